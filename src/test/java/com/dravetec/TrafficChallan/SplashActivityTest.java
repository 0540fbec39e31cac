package com.dravetec.TrafficChallan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher activity and lets the 500 ms splash pass. */
    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return splash;
    }

    private void assertChallanScreenOpened(SplashActivity splash) {
        assertEquals(ChallanActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private SplashActivity.JavaScriptInterface bridge(WebView webView) {
        return (SplashActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("HTMLOUT");
    }

    private String authCode() {
        return app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("AuthCode", null);
    }

    @Test
    public void withoutNetworkTheAuthCodeIsNoAndTheChallanScreenOpens() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        assertEquals("No", authCode());
        assertChallanScreenOpened(splash);
    }

    @Test
    public void withNetworkThePolicePageFormGivesTheAuthCode() {
        SplashActivity splash = launch();
        WebView webView = splash.findViewById(R.id.web_view);
        assertEquals("https://www.suratcitypolice.org/", shadowOf(webView).getLastLoadedUrl());

        // The page finishes loading and the app's script runs on it, handing the first form's HTML to the bridge.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, "https://www.suratcitypolice.org/");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("HTMLOUT.processHTML"));
        bridge(webView).processHTML("<table><tr><td><input type=\"hidden\" name=\"authcode\" value=\"7F3A9C\"></td><td><input type=\"text\" id=\"regno\"></td></tr></table>");
        assertEquals("7F3A9C", authCode());
        assertChallanScreenOpened(splash);

        // The script's click submits the form: the page that it loads gets no script, so the code is taken once.
        webView.loadUrl("https://www.suratcitypolice.org/challan");
        client.onPageFinished(webView, "https://www.suratcitypolice.org/challan");
        assertEquals("https://www.suratcitypolice.org/challan", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPageWithoutAFormStoresAuthCode0AndTheChallanScreenOpens() {
        SplashActivity splash = launch();
        // What the script hands the bridge when the page (or the error page of a site that is down) has no form.
        bridge(splash.findViewById(R.id.web_view)).processHTML("");
        assertEquals("0", authCode());
        assertChallanScreenOpened(splash);
    }
}
