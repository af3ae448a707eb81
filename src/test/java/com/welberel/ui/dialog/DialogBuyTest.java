/*
 * Opens the buy dialog from the cart on the main screen once the products have loaded. It checks
 * the three buttons, each of which carries its Product as its tag and shows the period with a
 * price. Tapping the first one closes the dialog without granting premium, and the cart stays
 * visible.
 */
package com.welberel.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.welberel.config.ProdManager;
import com.welberel.core.data.Product;
import com.welberel.letsdrawlib.R;
import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.testing.AppTest;
import com.welberel.testing.Wait;

import org.junit.Test;

public class DialogBuyTest extends AppTest {

    @Test
    public void theProductsBillingListedAndATapThatLeavesPremiumOff() {
        MainActivity main = mainScreen("Buyer");
        // The dialog is opened only after ProdManager has a product list for the buttons to read.
        Wait.until("the products", () -> ProdManager.getProducts() != null);

        main.findViewById(R.id.ContCart).performClick();
        Wait.until("the buy dialog", () -> dialog(main) != null);
        Button first = dialog(main).findViewById(R.id.Button1);
        Product product = (Product) first.getTag();
        assertEquals("sub_prem_1m_2", product.getSku());
        // The label joins the period and the price.
        assertEquals("1 month: 0.99 EUR", first.getText().toString());
        assertEquals("1 year: 0.99 EUR", ((Button) dialog(main).findViewById(R.id.Button2)).getText().toString());
        Button third = dialog(main).findViewById(R.id.Button3);
        assertEquals("man_prem_lifetime_2", ((Product) third.getTag()).getSku());
        assertEquals("Lifetime: 0.99 EUR", third.getText().toString());

        first.performClick();
        Wait.until("the dialog closed", () -> dialog(main) == null);
        // Gives any purchase result time to arrive before premium is checked.
        Wait.idle(200);
        assertFalse(ProdManager.hasPremium());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ContCart).getVisibility());
    }

    private static View dialog(MainActivity main) {
        // The buy dialog is looked up under the tag tag_dialog_hsv_color_picker.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("tag_dialog_hsv_color_picker");
        return f == null ? null : f.getView();
    }
}
