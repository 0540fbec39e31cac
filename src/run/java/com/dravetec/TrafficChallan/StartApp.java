/*
 * Drives the whole app on the JVM and prints the visible text of each screen it reaches. A local
 * challan service is started on the port of the challan.base.url property and stopped in finally.
 * The splash comes from the launcher intent, its page bridge is fed a made-up form with a random
 * auth code, and the screen that the splash then starts is used to look up one registration
 * number. open builds and prints any activity named by an explicit intent, show prints its view
 * tree plus any open dialog, and print walks that tree recursively.
 */
package com.dravetec.TrafficChallan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.time.Duration;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ChallanService;

/**
 * Starts the app under Robolectric, its host here, from the manifest's launcher activity, with the challan
 * service stand-in on this machine's loopback, and prints what each screen it reaches shows:
 * mvn -B -q test -Dtest=StartApp [-Dregno=GJ05AB1234]
 * Robolectric runs no web page, so this run plays the browser's part where the splash needs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port must match the app's configured base URL, or the lookup's requests would not
        // reach this server.
        HttpServer service = ChallanService.start(new URL(System.getProperty("challan.base.url")).getPort(), "stubs/challans.txt");
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = open(launcher);
            // Advancing the main looper clock by 500 ms runs the splash's delayed work before its
            // web view is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            WebView web = splash.findViewById(R.id.web_view);
            System.out.println("  the hidden page loads " + shadowOf(web).getLastLoadedUrl());
            System.out.println("  (browser played here: the page's form, holding its auth code, goes to HTMLOUT.processHTML)");
            ((SplashActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("HTMLOUT"))
                    .processHTML("<table><tr><td><input type=\"hidden\" value=\"" + UUID.randomUUID() + "\"></td></tr></table>");

            // The bridge call is what makes the splash start the challan screen; that intent is
            // taken from the shadow and built here.
            Activity challan = open(shadowOf(splash).getNextStartedActivity());
            EditText etRegNo = challan.findViewById(R.id.etRegNo);
            etRegNo.setText(System.getProperty("regno", "GJ05AB1234"));
            System.out.println("  typed " + etRegNo.getText() + ", tapped Submit");
            challan.findViewById(R.id.btnSubmit).performClick();
            // Submit is disabled while the lookup runs. Sleeping lets the background request
            // progress and idle delivers its result, giving up after about 500 × 10 ms = 5 s.
            for (int i = 0; i < 500 && !challan.findViewById(R.id.btnSubmit).isEnabled(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            show(challan);

            ListView lvChallan = challan.findViewById(R.id.lvChallan);
            // Position 0 is the list's header, so a count above 1 means at least one challan row
            // exists.
            if (lvChallan.getAdapter().getCount() > 1) {
                System.out.println("  tapped the first challan");
                lvChallan.getAdapter().getView(1, null, lvChallan).performClick();
                open(shadowOf(challan).getNextStartedActivity());
            }
        } finally {
            service.stop(0);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent, because a null component would throw here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        show(activity);
        return activity;
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView(), "  ");
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // WebView and ListView are tested before ViewGroup because both are ViewGroups. A
        // ListView's rows are built through its adapter, and every row after the first is marked
        // with "- ".
        if (view instanceof WebView) {
            System.out.println(indent + "[web page] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++)
                print(adapter.getView(i, null, (ListView) view), indent + (i > 0 ? "- " : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        } else if (view instanceof EditText) {
            System.out.println(indent + "[input] " + ((EditText) view).getText() + " (hint: " + ((EditText) view).getHint() + ")");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + (view instanceof Button ? "[button] " : "") + ((TextView) view).getText());
        }
    }
}
