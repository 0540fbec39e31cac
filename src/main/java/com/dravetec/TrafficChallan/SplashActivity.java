/*
 * Shows a splash layout, then after a short delay reads an auth code from a public web page,
 * stores it in preferences under "AuthCode" and opens ChallanActivity. onPostCreate schedules
 * setContent on a Handler. When a network is available, setContent loads the page into a WebView,
 * injects JavaScript that fills a field and clicks a button, and passes the first form's HTML to
 * the JavaScriptInterface bridge. processHTML parses that HTML with Jsoup, stores the first
 * input's value and moves on. Offline, the stored code is "No"; if the WebView setup throws, it is
 * "0".
 */
package com.dravetec.TrafficChallan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.dravetec.TrafficChallan.constants.AppGlobal;

import io.fabric.sdk.android.Fabric;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class SplashActivity extends BaseActivity {

    // SharedPreferences variables
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private final Handler mShowHandler = new Handler();
    /**
     * Delay in milliseconds before setContent runs.
     */
    private static final int SPLASH_TIME = 500;
    /**
     * Runs setContent once the splash delay has passed.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            setContent();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is set, so the rest of startup already runs
        // with it active.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);

        doWork();
    }


    @Override
    public void init() {


    }

    @Override
    public void setOnClickListeners() {

    }

    @Override
    public void onCreateActivity() {

    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Runs after onCreate, so the 500 ms delay counts from the end of activity setup.
        super.onPostCreate(savedInstanceState);
        hide();
    }

    private void hide() {
        mShowHandler.postDelayed(mHideRunnable, SPLASH_TIME);
    }

    private void showMainScreen() {
        final Intent intentHome = new Intent(this, WebActivity.class);
        startActivity(intentHome);
        finish();
    }

    private void setContent() {

        // Offline, "No" is stored and the app moves on at once. A setup exception stores "0".
        // Otherwise ChallanActivity opens only when the page calls processHTML.
        if (AppGlobal.isNetwork(this)) {

            try {
                JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
                final WebView browser = findViewById(R.id.web_view);
                browser.getSettings().setJavaScriptEnabled(true);
                // The bridge is registered under HTMLOUT before loading, so the injected script
                // can call window.HTMLOUT.processHTML.
                browser.addJavascriptInterface(myJavaScriptInterface, "HTMLOUT");
                browser.loadUrl("https://www.suratcitypolice.org/");

                browser.setWebViewClient(new WebViewClient() {
                    // The click below loads another page: the auth code is taken from the first page only.
                    boolean scriptRun;

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (scriptRun)
                            return;
                        scriptRun = true;
                        // The form's inner HTML is wrapped in a table element so that any row and
                        // cell tags inside it survive Jsoup's HTML parsing.
                        browser.loadUrl("javascript:document.getElementById('regno').value = 'AB12CD3456';document.getElementById('getList').click();");
                        // A page without a form (or a site that is down) hands over "".
                        browser.loadUrl("javascript:var form=document.getElementsByTagName('form')[0];window.HTMLOUT.processHTML(form?'<table>'+form.innerHTML+'</table>':'');");
                    }
                });

            } catch (Exception e) {
                AppGlobal.printLog(e);
                // setStringPreference takes the value before the key: this stores "0" under
                // AuthCode.
                AppGlobal.setStringPreference(this, "0", "AuthCode");
                showMainActivity();
            }

        } else {
            // Same argument order: "No" under AuthCode marks a start without a network.
            AppGlobal.setStringPreference(this, "No", "AuthCode");
            showMainActivity();
        }

    }

    /**
     * Shared exit point of the splash: opens ChallanActivity and finishes this activity so Back
     * does not return to the splash.
     */
    void showMainActivity() {
        final Intent intent = new Intent(this, ChallanActivity.class);
        startActivity(intent);
        finish();
    }

    public class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }



        /**
         * Called from page JavaScript on a WebView bridge thread, not the main thread, with the
         * form HTML or "". Jsoup picks the first input in document order; for example, a form
         * whose first input is <input value="abc"> stores "abc".
         */
        @JavascriptInterface
        public void processHTML(String html) {
            AppGlobal.printLog("processHTML");
            // process the html as needed by the app

            // No input on the page (no form, or the site is down): "0", as when the page cannot be loaded.
            Element input = Jsoup.parse(html).select("input").first();
            String authCode = input != null ? input.val() : "0";
            // The code is stored before showMainActivity is called.
            AppGlobal.setStringPreference(SplashActivity.this, authCode, "AuthCode");
            showMainActivity();
            AppGlobal.printLog("authCode");


        }
    }

}
