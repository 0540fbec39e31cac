package com.dravetec.TrafficChallan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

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
        assertEquals("http://www.suratcitypolice.org/", shadowOf(webView).getLastLoadedUrl());

        // The page's script hands the first form's HTML to the bridge.
        SplashActivity.JavaScriptInterface bridge = (SplashActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("HTMLOUT");
        bridge.processHTML("<table><tr><td><input type=\"hidden\" name=\"authcode\" value=\"7F3A9C\"></td><td><input type=\"text\" id=\"regno\"></td></tr></table>");
        assertEquals("7F3A9C", authCode());
        assertChallanScreenOpened(splash);
    }
}
