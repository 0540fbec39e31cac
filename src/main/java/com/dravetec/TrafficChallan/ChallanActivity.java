/*
 * Looks up traffic challans for one vehicle registration number and lists them. The form sits in
 * the list header: submit stores the number, and a loader posts it with the saved auth code. The
 * returned HTML is parsed with Jsoup into PogoHome rows and vehicle details. Control runs from the
 * submit click through getVehicleDetails, onCreateLoader, onLoadFinished and parseResponse to
 * setAdapter. homeList and totalAmount are shared: resetForm clears them before each refill, and
 * setAdapter sums the fines into the footer total. Tapping a row opens EmptyActivity with that
 * challan's fields.
 */
package com.dravetec.TrafficChallan;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravetec.TrafficChallan.constants.AppConstant;
import com.dravetec.TrafficChallan.constants.AppGlobal;
import com.dravetec.TrafficChallan.models.PogoHome;
import com.dravetec.TrafficChallan.ws.PostDataLoader2;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ChallanActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Object>{

    private ListView lvChallan;
    private RelativeLayout rlVehicleDetails, rlNoData, rlTotalAmount, rlActionRight;
    ViewGroup header;
    private TextView tvVehicleNumber, tvVehicleModel, tvVehicleType, tvVehicleColor, tvRegTitle, tvError, tvTotalAmount, tvHintTotalAmount, tvSurat;
    private ImageView imgReset, imgAppLogo;
    EditText etRegNo;
    Button btnSubmit;
    /**
     * authCode is read once in onCreateActivity and vehicleNo on each submit; onCreateLoader reads
     * both later to build the request body.
     */
    String authCode, vehicleNo;
    boolean isSearchPerformed;
    /**
     * The one list shared by the parser and the adapter; it is final so the adapter's reference
     * stays valid, and it is cleared and refilled in place.
     */
    final ArrayList<PogoHome> homeList = new ArrayList<PogoHome>();
    private ViolationList violationListAdapter;
    /**
     * Raw response text, kept in a field so the runnable posted by parseResponse can read it after
     * onLoadFinished returns.
     */
    String result = "";
    /**
     * Created during construction on the main thread, so runnables posted to it run on that
     * thread, where views may be changed.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Tracks whether the input currently shows the highlighted style, so the watcher restyles only
     * when the text turns empty or non-empty.
     */
    private boolean isActivated = false;

    /**
     * Running sum of fines for the current list; setAdapter adds to it and resetForm zeroes it.
     */
    int totalAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challan);
        // doWork runs after the layout is set, so init's findViewById calls can resolve.
        doWork();
    }

    @Override
    public void init() {
        lvChallan = findViewById(R.id.lvChallan);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with the list as parent only for layout params; attachToRoot is false because
        // addHeaderView attaches it below.
        header = (ViewGroup) inflater.inflate(R.layout.row_header_challan, lvChallan, false);
        rlVehicleDetails = header.findViewById(R.id.rlVehicleDetails);
        tvVehicleNumber = header.findViewById(R.id.tvVehicleNumber);
        tvVehicleModel = header.findViewById(R.id.tvVehicleModel);
        tvVehicleType = header.findViewById(R.id.tvVehicleType);
        tvVehicleColor = header.findViewById(R.id.tvVehicleColor);
        etRegNo = header.findViewById(R.id.etRegNo);
        tvRegTitle = header.findViewById(R.id.tvRegTitle);
        btnSubmit = header.findViewById(R.id.btnSubmit);
        imgReset = header.findViewById(R.id.imgReset);
        imgAppLogo = findViewById(R.id.imgAppLogo);
        tvHintTotalAmount = findViewById(R.id.tvHintTotalAmount);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        rlNoData = findViewById(R.id.rlNoData);
        tvError = findViewById(R.id.tvError);
        tvSurat = header.findViewById(R.id.tvSurat);
        rlTotalAmount = findViewById(R.id.rlTotalAmount);
        rlActionRight = findViewById(R.id.rlActionRight);

        // AllCaps upper-cases letters as they enter the field, so the number sent is upper case.
        etRegNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // Not selectable (false), so taps on the form are not list item clicks; added in init,
        // before onCreateActivity's setAdapter, since older Android needs header views added
        // before the adapter.
        lvChallan.addHeaderView(header, null, false);
    }

    @Override
    public void setOnClickListeners() {
        tvSurat.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        imgAppLogo.setOnClickListener(this);
        imgReset.setOnClickListener(this);
        rlActionRight.setOnClickListener(this);

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restyles only on a transition: the first typed character activates and deleting
                // the last one deactivates; edits in between do nothing.
                if(s.length() > 0){
                    if(!isActivated)
                        setActivated();
                }else{
                    if(isActivated)
                        setDeActivated();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etRegNo.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgAppLogo:
                shareIntent();
                break;
            case R.id.rlActionRight:
                shareIntent();
                break;
            case R.id.tvSurat:
                tvSuratSelected();
                break;
            case R.id.imgReset:
                resetFully();
                break;
            case R.id.btnSubmit:
                // Kept in a field because onCreateLoader reads it when the request is built.
                vehicleNo = etRegNo.getText().toString();
                if (AppGlobal.isStringValid(vehicleNo)) {
                    AppGlobal.hideKeyboard(this);
                    getVehicleDetails();
                } else {
                    AppGlobal.showToast(this, "Please enter valid vehicle number");
                }
                break;
        }
    }

    void shareIntent(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Shares a fixed text from resources with any app that handles plain-text ACTION_SEND.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    void tvSuratSelected(){
        // Prefills a four-character prefix and puts the cursor at 4, just after it; the non-empty
        // text also triggers the watcher's activated style.
        etRegNo.setText("GJ05");
        etRegNo.requestFocus();
        etRegNo.setSelection(4);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etRegNo, InputMethodManager.SHOW_IMPLICIT);
    }

    void setActivated(){
        etRegNo.setBackgroundResource(R.drawable.et_bg_yellow);
        btnSubmit.setBackgroundResource(R.drawable.btn_bg_blue);
        tvRegTitle.setTextColor(ContextCompat.getColor(this, R.color.colorYellow));
        isActivated = true;
    }

    void setDeActivated(){
        etRegNo.setBackgroundResource(R.drawable.et_bg_white);
        btnSubmit.setBackgroundResource(R.drawable.btn_bg_white);
        tvRegTitle.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        isActivated = false;
    }

    /**
     * Binds homeList to the list and shows or hides the total footer; called again after each
     * parse or reset so the list reflects the current data.
     */
    void setAdapter(){
        // The adapter is created once. Later calls hand it the same homeList instance.
        if(violationListAdapter == null){
            violationListAdapter = new ViolationList(this, homeList);
        }else{
            violationListAdapter.refreshData(homeList);
        }

        lvChallan.setAdapter(violationListAdapter);
        // Adds each fine that passes isStringValid after validateInteger, e.g. fines "500", "" and
        // "1000" skip the empty one and give 1500. totalAmount is not zeroed here, so callers run
        // resetForm first.
        if(homeList.size() > 0) {
            gotSuccessResponse();
            for (PogoHome pogoHome : homeList) {
                String strFineAmount = pogoHome.GetFineAmount();
                if(AppGlobal.isStringValid(strFineAmount)){
                    int intFineAmount = AppGlobal.validateInteger(strFineAmount);
                    totalAmount = totalAmount + intFineAmount;
                }
            }
            setTotalAmount();
        }else{
            // An empty list, as after a reset or a search with no rows, hides the footer.
            rlTotalAmount.setVisibility(View.GONE);
        }
    }

    void gotSuccessResponse(){
        rlTotalAmount.setVisibility(View.VISIBLE);
    }

    void gotFailureResponse(){
        rlTotalAmount.setVisibility(View.GONE);
        AppGlobal.showAlertDialog(this, getString(R.string.str_title_no_challan), getString(R.string.str_msg_no_challan));
    }

    void setTotalAmount(){
        // Concatenation turns the int into text, e.g. 1500 becomes "1500".
        tvTotalAmount.setText("" + totalAmount);
    }

    /**
     * Clears data only; the views change when setAdapter runs next.
     */
    void resetForm(){
        homeList.clear();
        totalAmount = 0;
    }

    void disableSubmitButton(){
        btnSubmit.setEnabled(false);
    }

    void enableSubmitButton(){
        btnSubmit.setEnabled(true);
    }

    /**
     * Clearing the field fires the watcher, but setDeActivated has already cleared isActivated, so
     * nothing restyles twice; the final setAdapter binds the empty list and hides the footer.
     */
    void resetFully(){
        resetForm();
        rlVehicleDetails.setVisibility(View.GONE);
        setDeActivated();
        etRegNo.setText("");
        setAdapter();
    }

    @Override
    public void onCreateActivity() {
        // Read once per activity creation; the request uses this value for every search.
        authCode = AppGlobal.getStringPreference(this, "AuthCode");
        setAdapter();
    }

    private void getVehicleDetails(){
        if(AppGlobal.isNetwork(this)){
            // initLoader calls onCreateLoader only when no loader with this id exists;
            // onLoadFinished destroys it, so each submit builds a new request with the current
            // vehicleNo. forceLoad starts loading at once.
            getLoaderManager().initLoader(AppConstant.LOADER_REGISTER, null, this).forceLoad();
        }else {
            AppGlobal.noInternet(this);
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int i, Bundle bundle) {
        // Stays null when the id is unknown or building the loader throws.
        Loader<Object> obj = null;
        try {
            switch (i) {
                case AppConstant.LOADER_REGISTER:
                    // Builds a form-encoded body such as "authcode=<code>&regno=GJ05AB1234", with
                    // both values percent-encoded.
                    Uri.Builder builder = new Uri.Builder().
                            appendQueryParameter("authcode", authCode).
                            appendQueryParameter("regno", vehicleNo);
                    final String query = builder.build().getEncodedQuery();

                    obj = new PostDataLoader2(this, query, "");
                    // Submit stays disabled until onLoadFinished, so only one request runs at a
                    // time.
                    disableSubmitButton();
                    break;
            }
        }catch(Exception e){
            // Re-enabled so the user can retry after a failed build.
            enableSubmitButton();
            AppGlobal.printLog(e);
        }
        return obj;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        switch (loader.getId()) {
            case AppConstant.LOADER_REGISTER:
                enableSubmitButton();
                // Destroyed so the next initLoader with this id creates a fresh loader instead of
                // returning this one.
                getLoaderManager().destroyLoader(AppConstant.LOADER_REGISTER);
                // A null or invalid result leaves the current list and total unchanged; submit is
                // already re-enabled.
                if (data != null) {
                    result = data.toString();
                    if(AppGlobal.isStringValid(result)) {
                        parseResponse();
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    void parseResponse() {
        // The parse runs later on the main thread via the handler's queue, where it may update
        // views.
        handler.post(new Runnable() {
            public String vehicle_number;
            public String vehicle_model;
            public String vehicle_type;
            public String vehicle_color;

            @Override
            public void run() {

                Document doc = Jsoup.parse(result);
                // Cells of a bordered table that has a width attribute; the first four supply the
                // vehicle details.
                Elements ele_header = doc.select("table.table-bordered[width] tr td");
                AppGlobal.printLog("ele_header: " + ele_header);
                // Each challan row is a tr with class danger.
                Elements ele_body = doc.select("tr.danger");
                AppGlobal.printLog("ele_body: " + ele_body);

                // Clears earlier results so rows from separate searches never mix and the total
                // restarts at 0.
                resetForm();

                for (Element row : ele_body) {
                    Elements ele_body_td = row.select("tr.danger td");
                    PogoHome HomeListItem = new PogoHome();

                    // Cells map by position: 1 number, 2 date, 3 challan number, 4 type, 5 place,
                    // 6 fine, 7 status. Cells past seven are ignored; missing ones leave that
                    // field unset.
                    int cellIndex = 0;
                    for (Element element_inner : ele_body_td) {
                        cellIndex++;
                        if (cellIndex == 1) {
                            HomeListItem.SetNo(element_inner.text());
                        }
                        if (cellIndex == 2) {
                            HomeListItem.SetDate(element_inner.text());
                        }
                        if (cellIndex == 3) {
                            HomeListItem.SetChallanNumber(element_inner.text());
                        }
                        if (cellIndex == 4) {
                            HomeListItem.SetType(element_inner.text());
                        }
                        if (cellIndex == 5) {
                            HomeListItem.SetPlace(element_inner.text());
                        }
                        if (cellIndex == 6) {
                            HomeListItem.SetFineAmount(element_inner.text());
                        }
                        if (cellIndex == 7) {
                            HomeListItem.SetPaymentStatus(element_inner.text());
                        }
                    }
                    homeList.add(HomeListItem);
                }

                // No rows shows the no-challan dialog, and setAdapter still runs to bind the empty
                // list and hide the footer.
                if(homeList.size() <= 0){
                    gotFailureResponse();
                }
                setAdapter();

                //for Vehicle Details
                int headerCellIndex = 0;
                // Header cells map by position: 1 number, 2 type, 3 model, 4 color; each shows the
                // text after the label, e.g. "Type: Car" gives " Car".
                for (Element element_header_inner : ele_header) {
                    headerCellIndex = headerCellIndex + 1;

                    if (headerCellIndex == 1) {
                        vehicle_number = cellValue(element_header_inner);
                        tvVehicleNumber.setText("" + vehicle_number);
                    }
                    if (headerCellIndex == 2) {
                        vehicle_type = cellValue(element_header_inner);
                        tvVehicleType.setText("" + vehicle_type);
                    }
                    if (headerCellIndex == 3) {
                        vehicle_model = cellValue(element_header_inner);
                        tvVehicleModel.setText("" + vehicle_model);
                    }
                    if (headerCellIndex == 4) {
                        vehicle_color = cellValue(element_header_inner);
                        tvVehicleColor.setText("" + vehicle_color);
                    }
                }

                // The panel's visibility follows the challan rows, not the header cells, so a
                // vehicle with no challans keeps it hidden.
                if (ele_body.size() == 0) {
                    rlVehicleDetails.setVisibility(View.GONE);
                } else {
                    rlVehicleDetails.setVisibility(View.VISIBLE);
                }
            }
        });

        handler.sendEmptyMessage(0);
    }

    /**
     * The text between the first and second colon of a "Label:Value" cell, keeping any leading
     * space; empty when the cell has no colon or nothing after it.
     */
    private static String cellValue(Element cell) {
        String[] parts = cell.text().split(":", -1);
        return parts.length > 1 ? parts[1] : "";
    }

    /**
     * Holds the activity's homeList itself, so changes to that list show after
     * notifyDataSetChanged.
     */
    private class ViolationList extends BaseAdapter {
        private Activity activity;
        ArrayList<PogoHome> challans;
        LayoutInflater inflater;

        /**
         * Swaps the list reference and redraws; this activity always passes the same homeList.
         */
        public void refreshData(ArrayList<PogoHome> arrNewData){
            challans = arrNewData;
            notifyDataSetChanged();
        }

        public ViolationList(Activity act, ArrayList<PogoHome> challans) {
            activity = act;
            this.challans = challans;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            // Follows the list's live size, so clearing homeList empties the view at the next
            // notify.
            return challans.size();
        }

        @Override
        public PogoHome getItem(int position) {
            if (challans != null
                    && challans.get(position) != null)
                return challans.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            ViewHolder viewHolder;
            // A recycled row reuses its holder from the tag, skipping the findViewById lookups.
            if(view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.row_lv_challan, parent, false);

                viewHolder.tvPlace = view.findViewById(R.id.tvPlace);
                viewHolder.tvDate = view.findViewById(R.id.tvDate);
                viewHolder.tvReason = view.findViewById(R.id.tvReason);
                viewHolder.tvAmount = view.findViewById(R.id.tvAmount);
                viewHolder.tvNumber = view.findViewById(R.id.tvNumber);
                viewHolder.tvStatus = view.findViewById(R.id.tvStatus);

                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }

            // Set on every bind, because a recycled row may now show a different position.
            view.setOnClickListener(new rowViewClickListener(position));
            PogoHome pogoHome = getItem(position);
            if(pogoHome != null){
                // Only the first space-separated token is shown, e.g. "dd-mm-yyyy hh:mm" shows
                // "dd-mm-yyyy".
                String[] stDate = pogoHome.GetDate().split(" ");
                viewHolder.tvDate.setText(stDate[0]);
                viewHolder.tvAmount.setText("Fine: " + pogoHome.GetFineAmount());
                viewHolder.tvReason.setText(pogoHome.GetType());
                viewHolder.tvPlace.setText(pogoHome.GetPlace());
                viewHolder.tvNumber.setText("Challan Number: " + pogoHome.GetChallanNumber());
                viewHolder.tvStatus.setText("Status: " + pogoHome.GetPaymentStatus());
            }

            return view;
        }

        private class ViewHolder {
            public TextView tvDate, tvReason, tvPlace, tvAmount, tvStatus, tvNumber;
        }

        class rowViewClickListener implements View.OnClickListener {
            int position;

            public rowViewClickListener(int pos) {
                this.position = pos;
            }

            @Override
            public void onClick(View v) {
                // Reads challans when tapped, so it takes the row's current data.
                Bundle b = new Bundle();
                Intent i = new Intent(ViolationList.this.activity, EmptyActivity.class);
                b.putString("challan_number", challans.get(position).GetChallanNumber());
                b.putString("challan_date", challans.get(position).GetDate());
                // Both date and time keys carry the same full date text.
                b.putString("challan_time", challans.get(position).GetDate());
                b.putString("challan_place", challans.get(position).GetPlace());
                b.putString("challan_violation", challans.get(position).GetType());
                b.putString("challan_fine_amount", challans.get(position).GetFineAmount());
                b.putString("challan_status", challans.get(position).GetPaymentStatus());

                i.putExtras(b);
                startActivity(i);
            }
        }
    }
}
