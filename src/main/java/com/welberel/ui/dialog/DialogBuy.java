/*
 * Builds a borderless, transparent purchase dialog whose three layout buttons are filled from
 * remote config. For slot i, FirebaseConfigManager supplies a SKU and ProdManager turns it into a
 * billing Product. A slot with no Product is hidden. Each other slot gets the Product as its tag,
 * a label of name and price, and a click handler. The handler passes the tapped view, and so its
 * Product, to the listener given to setOnButtonClickListener. The window animation is set later,
 * once the activity exists.
 */
package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welberel.config.FirebaseConfigManager;
import com.welberel.config.ProdManager;
import com.welberel.core.data.Product;

import com.welberel.AppLib;
import com.welberel.letsdrawlib.R;

/**
 * Premium purchase: one button per product that billing listed, tagged with its Product and
 * showing its name and price; a tap goes to the OnButtonClickListener.
 */
public class DialogBuy extends AbstractDialogFragment {

    /**
     * Receives the tapped button; its tag holds the Product to buy.
     */
    public interface OnButtonClickListener {
        void OnButtonClick(View view);
    }

    /**
     * Index i here pairs with entry i of R.array.premium_products, so that array needs at least
     * this many entries, in the same order.
     */
    private static final String[] PREMIUM_SKUS = {ProdManager.SKU_PREM_1M, ProdManager.SKU_PREM_3M,
            ProdManager.SKU_PREM_6M, ProdManager.SKU_PREM_1Y, ProdManager.SKU_PREM_LIFETIME};

    /**
     * Must be set before any button can be tapped, because the click handler calls it directly.
     */
    private OnButtonClickListener onButtonClickListener;

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_buy, container, false);
        // A window feature must be requested before content is added to the window, which is why
        // this runs here rather than after the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        buildView(view);
        return view;
    }

    private void buildView(View view) {
        TextView tTitle = (TextView) view.findViewById(R.id.TextTitle);
        tTitle.setTypeface(AppLib.fontMain);

        // Three fixed slots: slot i shows the product whose SKU the remote config gives at index
        // i, for indexes 0 to 2.
        int[] buttonIds = {R.id.Button1, R.id.Button2, R.id.Button3};
        for (int i = 0; i < buttonIds.length; i++) {
            Button button = (Button) view.findViewById(buttonIds[i]);
            Product product = ProdManager.getProductFromSku(FirebaseConfigManager.getInstance().getProductSKU(i));
            // The button becomes GONE rather than INVISIBLE, so the remaining buttons close the
            // gap.
            if (product == null) {
                button.setVisibility(View.GONE);
                continue;
            }
            button.setTag(product);
            // The label is the premium name followed by ": " and then the price, for example
            // "<name>: 0.99 EUR"; a SKU that matches no premium prefix shows the price alone.
            button.setText(productName(product) + product.getPrice());
            button.setTypeface(AppLib.fontMain);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClickListener.OnButtonClick(v);
                }
            });
        }
    }

    /** The name of a premium product, from the start of its SKU, followed by ": "; "" for others. */
    private String productName(Product product) {
        // Matching is by prefix, so a SKU with a suffix after the constant still matches. The
        // first constant in array order that matches wins.
        String[] names = getResources().getStringArray(R.array.premium_products);
        for (int i = 0; i < PREMIUM_SKUS.length; i++) {
            if (product.getSku().startsWith(PREMIUM_SKUS[i])) return names[i] + ": ";
        }
        return "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog window exists, and gives it the centre-out enter and exit
        // animation.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
    }
}
