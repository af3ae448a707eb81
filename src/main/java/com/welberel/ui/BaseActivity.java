/*
 * Common activity layer. It makes the window fullscreen, reports start and stop to Google
 * Analytics, pauses sound effects and stops the background melody on pause, and restarts the
 * melody on restart. It also offers helpers for animated transitions, toasts and the shared
 * dialogs. isActivityPaused is true between onPause and onResume, and subclasses read it to skip
 * UI work while in the background. A single in-app billing object is kept in a static field and
 * used by the buy dialog. Fragment messages arrive through onFragmentMessage, where only the
 * settings request is handled.
 */
package com.welberel.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.config.PreferencesManager;
import com.welberel.config.inapp.InAppBilling;
import com.welberel.config.inapp.InAppBillingGoogle2;
import com.welberel.core.data.Product;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.sound.SoundPoolPlayer;
import com.welberel.libs.sound.SoundServiceManager;
import com.welberel.libs.utils.Helper;
import com.welberel.ui.dialog.DialogAppInfo;
import com.welberel.ui.dialog.DialogBuy;
import com.welberel.ui.dialog.DialogOK;
import com.welberel.ui.dialog.DialogPreferences;
import com.welberel.ui.dialog.DialogRanking;
import com.welberel.ui.dialog.OnFragmentInteractionListener;

/**
 * Base activity with basic functions, shared with {@link AbstractGameActivity}
 */
public class BaseActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    protected boolean isActivityPaused = false;

    private String currLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //make the window fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
    }



    protected void init(){

    }


    /**
     * Static, so one billing object serves every activity. It is built with whichever activity
     * calls initInap first and reused afterwards.
     */
    private static InAppBilling inapp;

    protected void initInap(){
        if(inapp == null) {
            inapp = new InAppBillingGoogle2(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        // Debug builds switch Google Analytics to dry run, in which hits are not sent.
        if(AppLib.DEBUG) {
            GoogleAnalytics.getInstance(this).setDryRun(true);
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    @Override
    public void onPause(){
        super.onPause();

        // Read by bottomMessage in the game activities to drop messages while in the background.
        isActivityPaused = true;

        SoundPoolPlayer.getInstance().setIsPaused(true);

        // Paired with onRestart, which starts the melody again when the activity returns from
        // being stopped.
        stopBackgroundSound();
    }


    @Override
    public void onRestart() {
        super.onRestart();

        startBackgroundSound();
    }


    @Override
    public void onResume() {
        super.onResume();

        isActivityPaused = false;
        SoundPoolPlayer.getInstance().setIsPaused(false);
    }

    public void startActivityWithAnim(Intent intent){
        startActivity(intent);
        // The transition override follows startActivity so that it applies to that launch.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }


    protected void startActivityForResultWithAnim(Intent intent, int requestCode){
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Function to show custom message
     */
    public void showMessage(String msg) {

        // Customises the default Toast view where there is one; getView() returns null for
        // toasts on newer Android versions, which then show the plain toast.
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);

        View view =  toast.getView();

        if (view != null) {
            view.setBackgroundResource(R.drawable.background_message);

            final TextView text = view.findViewById(android.R.id.message);

            text.setTextColor(Color.WHITE);
            text.setTypeface(AppLib.fontMain);
            text.setTextSize(20);
            text.setPadding(10, 10, 10, 10);
        }

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showMessage(int strId){
        showMessage(getString(strId));
    }

    // --------------------------------------------

    public void showSimpleMessageDialog(String message){
        Bundle args = new Bundle();
        args.putString(Constants.BUNDLE_DIALOG_MESSAGE, message);

        DialogOK df = new DialogOK();
        df.setArguments(args);

        df.show(getSupportFragmentManager(), "");
    }


    protected void showBuyDialog(){
        DialogBuy df = new DialogBuy();
        df.setCancelable(true);
        df.setOnButtonClickListener(new DialogBuy.OnButtonClickListener() {
            @Override
            public void OnButtonClick(View view) {
                //get sku
                Product product = (Product) view.getTag();

                // A missing product or SKU is logged to Crashlytics together with the stored
                // products JSON, and no purchase starts.
                if (product == null || product.getSku() == null) {

                    FirebaseCrashlytics.getInstance().recordException(
                            new Exception("Product not found, product:" + (product != null ? product.toString() : "null")
                                    + ", raw products:" + PreferencesManager.getInstance().getProductsJson()));

                } else {

                    int id = view.getId();

                    // Only the three purchase buttons start a purchase, and only if initInap has
                    // already created the billing object.
                    if (id == R.id.Button1 || id == R.id.Button2 || id == R.id.Button3) {

                        if (inapp != null) {
                            inapp.buyClick(product.getSku());
                        }
                    }
                }

                // The dialog is dismissed on every click, whether or not a purchase started.
                df.dismiss();
            }
        });

        df.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_HSV_COLOR_PICKER);
    }


    protected void showChampionsDialog(){

        DialogRanking df = new DialogRanking();
        df.setCancelable(true);
        df.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_RANKING);
    }


    protected void showServerConnectivityErrorDialog(boolean exitApp){

        // Nothing is shown when Helper.isAppRunning reports that the app is not running.
        if (!Helper.isAppRunning(this)) {
            return;
        }

        Bundle args = new Bundle();
        args.putString(Constants.BUNDLE_DIALOG_MESSAGE, getString(R.string.err_server_connectivity));

        DialogOK df = new DialogOK();
        df.setArguments(args);
        // exitApp only selects the tag the dialog is shown under.
        df.show(getSupportFragmentManager(), exitApp ? Constants.TAG_FRAGMENT_DIALOG_SERVER_CONNECTIVITY_ERROR : Constants.TAG_FRAGMENT_DIALOG_SERVER_CONNECTIVITY_ERROR_NO_EXIT);
    }

    protected void showInternetConnectivityErrorDialog(){

        if (!Helper.isAppRunning(this)) {
            return;
        }

        Bundle args = new Bundle();
        args.putString(Constants.BUNDLE_DIALOG_MESSAGE, getString(R.string.err_internet_connectivity));

        DialogOK df = new DialogOK();
        df.setArguments(args);
        df.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_INET_CONNECTIVITY_ERROR);
    }

    @Override
    public void onFragmentMessage(String tag, Object param) {

        // tag must be non-null. Only the settings request is acted on here, and other tags fall
        // through without effect.
        if(tag.equals(Constants.TAG_FRAGMENT_MSG_START_SETTINGS_ACTIVITY)){
            openPreferences();
        }
    }

    // --------------------------------------------

    protected void openPreferences() {

        DialogPreferences df = new DialogPreferences();
        df.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_PREFERENCES);
    }


    protected void openAppInfoDialog(){
        DialogAppInfo df = new DialogAppInfo();
        df.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_APP_INFO);
    }


    public void startBackgroundSound() {

        // The melody starts only when it is enabled in preferences, using the raw background_sound
        // resource.
        if(PreferencesManager.getInstance().isMelodyOn()) {

            SoundServiceManager.getInstance().startBackgroundSoundService(this,
                    R.raw.background_sound, true);
        }
    }


    public void stopBackgroundSound() {

        SoundServiceManager.getInstance().stopBackgroundSoundService();
    }

    public void finishWithAnim(){
        // finish comes first, then the override, so leaving uses the same animations as the
        // launches.
        finish();
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    public boolean isActivityPaused() {
        return isActivityPaused;
    }
}
