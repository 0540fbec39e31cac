/*
 * Tests the challan lookup screen against a local HTTP service that answers from
 * stubs/challans.txt on the port of WsConstant.BASE_URL. Every test gets a fresh service, a stored
 * AuthCode preference and a resumed activity. lookUp types a number, taps Submit and pumps the
 * main looper until Submit is enabled again; after that the list, total and vehicle panels are
 * read. row and challanCount skip the list's header views, so position 0 is the first challan.
 * Further tests cover input checks, the Surat prefix and input styling, reset, sharing and opening
 * a challan's details.
 */
package com.dravetec.TrafficChallan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetec.TrafficChallan.constants.AppGlobal;
import com.dravetec.TrafficChallan.constants.WsConstant;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ChallanService;

@RunWith(RobolectricTestRunner.class)
public class ChallanActivityTest {

    private HttpServer service;
    private ChallanActivity activity;
    private EditText etRegNo;
    private ListView lvChallan;

    @Before
    public void setUp() throws Exception {
        service = ChallanService.start(new URL(WsConstant.BASE_URL).getPort(), "stubs/challans.txt");
        // The auth code is stored before the activity is built so the screen can find it;
        // setStringPreference takes the value before the key.
        AppGlobal.setStringPreference(RuntimeEnvironment.getApplication(), "7F3A9C", "AuthCode");
        activity = Robolectric.buildActivity(ChallanActivity.class).setup().get();
        etRegNo = activity.findViewById(R.id.etRegNo);
        lvChallan = activity.findViewById(R.id.lvChallan);
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees the port for the next test's server.
        service.stop(0);
    }

    private void lookUp(String regNo) throws InterruptedException {
        etRegNo.setText(regNo);
        View btnSubmit = activity.findViewById(R.id.btnSubmit);
        btnSubmit.performClick();
        // Waits up to 1000 × 10 ms, about 10 s. Sleeping lets the request finish off the main
        // thread, and idle runs its posted result. If Submit is already enabled, the loop ends at
        // once.
        for (int i = 0; i < 1000 && !btnSubmit.isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle drains anything still queued on the main looper before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The challan row at position (0 is the first challan), as the list shows it. */
    private View row(int position) {
        // With one header, position 0 maps to adapter index 1 and position 1 maps to index 2.
        return lvChallan.getAdapter().getView(position + lvChallan.getHeaderViewsCount(), null, lvChallan);
    }

    private String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int challanCount() {
        return lvChallan.getAdapter().getCount() - lvChallan.getHeaderViewsCount();
    }

    @Test
    public void lookupListsChallansTotalAndVehicleAndANewLookupReplacesThem() throws Exception {
        // Lower-case input still finds the vehicle, and the vehicle number is then shown in upper
        // case.
        lookUp("gj05ab1234");
        assertEquals(3, challanCount());
        View first = row(0);
        assertEquals("12/03/2019", rowText(first, R.id.tvDate));
        assertEquals("Fine: 500", rowText(first, R.id.tvAmount));
        assertEquals("Signal jump", rowText(first, R.id.tvReason));
        assertEquals("Majura Gate", rowText(first, R.id.tvPlace));
        assertEquals("Challan Number: GJ05-2019-004512", rowText(first, R.id.tvNumber));
        assertEquals("Status: Unpaid", rowText(first, R.id.tvStatus));
        assertEquals("1800", text(R.id.tvTotalAmount));
        assertEquals(View.VISIBLE, visibility(R.id.rlTotalAmount));
        assertEquals(View.VISIBLE, visibility(R.id.rlVehicleDetails));
        assertEquals("GJ05AB1234", text(R.id.tvVehicleNumber));
        assertEquals("Motor Car", text(R.id.tvVehicleType));
        assertEquals("Maruti Swift", text(R.id.tvVehicleModel));
        assertEquals("White", text(R.id.tvVehicleColor));

        // A second lookup replaces the rows, so the count is 2 and not 3 + 2.
        lookUp("GJ05CD5678");
        assertEquals(2, challanCount());
        assertEquals("Riding without helmet", rowText(row(0), R.id.tvReason));
        assertEquals("700", text(R.id.tvTotalAmount));
        assertEquals("Honda Activa", text(R.id.tvVehicleModel));

        // Its colour cell is "Color:" with nothing after the colon.
        lookUp("GJ05GH3456");
        assertEquals("Hyundai i20", text(R.id.tvVehicleModel));
        assertEquals("", text(R.id.tvVehicleColor));
    }

    @Test
    public void aVehicleWithoutChallansGetsTheNoChallanDialogAndNoTotalOrDetails() throws Exception {
        // The first lookup makes the total and details visible, so the GONE checks below show that
        // the empty result hides them again.
        lookUp("GJ05AB1234");
        lookUp("GJ05EF9012");
        assertEquals(0, challanCount());
        assertEquals(activity.getString(R.string.str_msg_no_challan), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, visibility(R.id.rlTotalAmount));
        assertEquals(View.GONE, visibility(R.id.rlVehicleDetails));
    }

    @Test
    public void emptyInputOrNoNetworkSendsNoRequest() {
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter valid vehicle number", ShadowToast.getTextOfLatestToast());
        // No loader with id 1 exists, so no request was started.
        assertNull(activity.getLoaderManager().getLoader(1));

        // A null active network makes AppGlobal.isNetwork return false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        etRegNo.setText("GJ05AB1234");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.msg_no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(activity.getLoaderManager().getLoader(1));
    }

    private void assertInputStyle(int editTextBackground, int buttonBackground, int titleColor) {
        // getCreatedFromResId tells which drawable resource each background was loaded from.
        assertEquals(editTextBackground, shadowOf(etRegNo.getBackground()).getCreatedFromResId());
        assertEquals(buttonBackground, shadowOf(activity.findViewById(R.id.btnSubmit).getBackground()).getCreatedFromResId());
        assertEquals(activity.getColor(titleColor), ((TextView) activity.findViewById(R.id.tvRegTitle)).getCurrentTextColor());
    }

    @Test
    public void suratPrefixFillsTheInputAndTheInputStyleFollowsItsText() {
        activity.findViewById(R.id.tvSurat).performClick();
        assertEquals("GJ05", etRegNo.getText().toString());
        // The cursor sits after the four inserted characters.
        assertEquals(4, etRegNo.getSelectionStart());
        assertInputStyle(R.drawable.et_bg_yellow, R.drawable.btn_bg_blue, R.color.colorYellow);

        // Emptying the text alone restores the white style, so the style follows the text rather
        // than the tap.
        etRegNo.setText("");
        assertInputStyle(R.drawable.et_bg_white, R.drawable.btn_bg_white, R.color.colorWhite);
    }

    @Test
    public void resetClearsListTotalDetailsAndInput() throws Exception {
        lookUp("GJ05AB1234");
        activity.findViewById(R.id.imgReset).performClick();
        assertEquals(0, challanCount());
        assertEquals(View.GONE, visibility(R.id.rlTotalAmount));
        assertEquals(View.GONE, visibility(R.id.rlVehicleDetails));
        assertEquals("", etRegNo.getText().toString());
    }

    @Test
    public void shareSendsTheShareText() {
        activity.findViewById(R.id.rlActionRight).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.text_share), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tappingAChallanOpensItsDetails() throws Exception {
        lookUp("GJ05AB1234");
        // row(1) is the second challan, and its fields travel as challan_* extras.
        row(1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("GJ05-2019-011873", details.getStringExtra("challan_number"));
        assertEquals("300", details.getStringExtra("challan_fine_amount"));

        // Building the details screen from that intent shows the place and only the time part of
        // its date-time value.
        EmptyActivity shown = Robolectric.buildActivity(EmptyActivity.class, details).setup().get();
        assertEquals("Place: Athwa Lines", ((TextView) shown.findViewById(R.id.tvChallanPlace)).getText().toString());
        assertEquals("Time: 18:40", ((TextView) shown.findViewById(R.id.tvChallanTime)).getText().toString());
    }
}
