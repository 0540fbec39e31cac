/*
 * Tests the screens that show web pages, and the extra services list, without fetching any real
 * page. assertPageControls works on any screen with a web view. It calls the WebViewClient
 * callbacks directly to check that the progress bar and page swap places. It taps Back and Next on
 * an empty history to get their error alerts, then pushes two history entries by hand so the same
 * taps reach the WebView. WebActivity, MainActivity and ExtraWebActivity each pass this check. The
 * other tests cover the exit dialog, the services list and its intent extras, and the no-network
 * case.
 */
package com.dravetec.TrafficChallan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    private static String latestAlert() {
        // Reads the message of the most recent alert; a test must have shown an alert first, since
        // the helper reads it without a null check.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertLoadsWithJavaScript(Activity activity, String url) {
        assertEquals(url, shadowOf(webView(activity)).getLastLoadedUrl());
        assertTrue(webView(activity).getSettings().getJavaScriptEnabled());
    }

    /** The progress bar stands in for the page while it loads; Back, Next and Refresh work the page's history. */
    private static void assertPageControls(Activity activity) {
        WebView web = webView(activity);
        View progressbar = activity.findViewById(R.id.progressbar);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The callbacks are called directly, so nothing is fetched and the URL is only passed
        // along.
        client.onPageStarted(web, "https://example.org/next", null);
        assertEquals(View.VISIBLE, progressbar.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        client.onPageFinished(web, "https://example.org/next");
        assertEquals(View.GONE, progressbar.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // Nothing is in the history yet, so Back and Next show error alerts instead of navigating.
        activity.findViewById(R.id.imgBack).performClick();
        assertEquals(activity.getString(R.string.msg_error_go_back), latestAlert());
        activity.findViewById(R.id.imgNext).performClick();
        assertEquals(activity.getString(R.string.msg_error_go_forward), latestAlert());

        // A link opens in this page, and the browser records both pages in its history.
        String first = shadowOf(web).getLastLoadedUrl();
        // A return of true means the client handled the link itself, and the shadow confirms it
        // loaded that URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/next"));
        assertEquals("https://example.org/next", shadowOf(web).getLastLoadedUrl());
        // Entries are pushed in visit order, which leaves the second one current and gives Back
        // somewhere to go.
        shadowOf(web).pushEntryToHistory(first);
        shadowOf(web).pushEntryToHistory("https://example.org/next");
        activity.findViewById(R.id.imgBack).performClick();
        // Each count is 1 because the earlier taps on an empty history never reached goBack or
        // goForward.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        activity.findViewById(R.id.imgNext).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        activity.findViewById(R.id.imgRefresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void webActivityShowsThePolicePageAndItsControlsWork() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertLoadsWithJavaScript(activity, activity.getString(R.string.url_traffic_police));
        assertPageControls(activity);

        // The logo leads to the extra services list.
        activity.findViewById(R.id.imgAppLogo).performClick();
        assertEquals(ExtraServiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitDialogCancelOnlyDismissesAndYesGoesHome() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        activity.findViewById(R.id.imgCancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.app_name), text(content, R.id.tvTitle));
        assertEquals(activity.getString(R.string.msg_confirm_exit), text(content, R.id.tvMessage));
        assertEquals("Cancel", text(content, R.id.btnDialog1));
        assertEquals("Yes", text(content, R.id.btnDialog2));
        // Cancel only dismisses the dialog: the activity neither finishes nor starts anything.
        content.findViewById(R.id.btnDialog1).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.imgCancel).performClick();
        // Yes sends the user to the home screen and finishes this activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog2).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainActivityShowsThePolicePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertLoadsWithJavaScript(activity, activity.getString(R.string.url_traffic_police));
        assertPageControls(activity);
    }

    @Test
    public void extraServicesListTheServicesAndOpenTheTappedOne() {
        ExtraServiceActivity activity = Robolectric.buildActivity(ExtraServiceActivity.class).setup().get();
        assertEquals(activity.getString(R.string.tv_title_extra_services), text(activity.getWindow().getDecorView(), R.id.tvTitle));
        ListView list = activity.findViewById(R.id.lvExtraServices);
        assertEquals(3, list.getAdapter().getCount());
        // Index 2 is the third of the three items, matching list_item_name_3.
        assertEquals(activity.getString(R.string.list_item_name_3), text(list.getAdapter().getView(2, null, list), R.id.tvName));

        // Position 1 opens the second service, with its name and page passed as the title and URL
        // extras.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtraWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(activity.getString(R.string.list_item_name_2), page.getStringExtra("title"));
        assertEquals(activity.getString(R.string.list_item_url_2), page.getStringExtra("URL"));

        activity.findViewById(R.id.rlActionLeft).performClick();
        assertTrue(activity.isFinishing());
    }

    private static ExtraWebActivity openExtraWeb() {
        // The extra keys must be exactly "title" and "URL", as the extra services list sends them.
        Intent intent = new Intent().putExtra("title", "Driving licence services").putExtra("URL", "https://sarathi.example/");
        return Robolectric.buildActivity(ExtraWebActivity.class, intent).setup().get();
    }

    @Test
    public void extraWebPageShowsTheGivenPageUnderItsTitle() {
        ExtraWebActivity activity = openExtraWeb();
        TextView title = activity.findViewById(R.id.tvTitle);
        assertEquals("Driving licence services", title.getText().toString());
        // 13 sp is converted to pixels for the current display before comparing, allowing 0.01 px
        // for rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, activity.getResources().getDisplayMetrics()), title.getTextSize(), 0.01);
        // INVISIBLE hides the right action but keeps its space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlActionRight).getVisibility());
        assertLoadsWithJavaScript(activity, "https://sarathi.example/");
        assertPageControls(activity);

        // Both imgCancel and rlActionLeft finish this screen directly, with no exit dialog; a
        // fresh instance is built for the second check because the first one is already finishing.
        activity.findViewById(R.id.imgCancel).performClick();
        assertTrue(activity.isFinishing());
        ExtraWebActivity again = openExtraWeb();
        again.findViewById(R.id.rlActionLeft).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void extraWebPageWithoutNetworkSaysSoAndLoadsNothing() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The screen's network check looks for exactly this null active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ExtraWebActivity activity = openExtraWeb();
        assertEquals(activity.getString(R.string.msg_no_internet), latestAlert());
        // A null last URL shows that loadUrl was never called.
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
    }
}
