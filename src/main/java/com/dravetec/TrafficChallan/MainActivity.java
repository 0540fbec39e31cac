/*
 * Hosts the main screen: a WebView that always opens the address held in the url_traffic_police
 * string resource, with toolbar buttons for back, forward, reload, an exit confirmation and a jump
 * to ExtraServiceActivity. onCreate only sets the layout and calls the base class's doWork. The
 * init, setOnClickListeners and onCreateActivity overrides bind views, attach this activity as the
 * click listener and start the load. The inner WebViewClient hides the WebView behind the progress
 * bar while a page loads and records that a page has finished. Leaving goes through a custom
 * two-button dialog that, on confirmation, sends the user to the home screen and finishes this
 * activity.
 */
package com.dravetec.TrafficChallan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravetec.TrafficChallan.constants.AppGlobal;
import com.dravetec.TrafficChallan.models.PogoHome;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    final ArrayList<PogoHome> homeList = new ArrayList<>();
    private WebView web_view;
    private String galleryDirPath;
    private Bitmap bitmap;
    private ImageView imgBack, imgNext, imgRefresh, imgCancel, imgAppLogo;
    private ProgressBar progressbar;

    private RelativeLayout rlActionLeft, rlActionRight;
    private ImageView headerActionRight;
    private TextView tvTitle;
    /**
     * Turns true once any page finishes loading and is never set back to false in this class.
     */
    private boolean isURLLoaded = false;
    private String title, url;
    private RelativeLayout rlWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        doWork();
    }

    @Override
    public void init() {

        web_view = findViewById(R.id.web_view);
        imgBack = findViewById(R.id.imgBack);
        imgAppLogo = findViewById(R.id.imgAppLogo);
        imgNext = findViewById(R.id.imgNext);
        imgRefresh = findViewById(R.id.imgRefresh);
        imgCancel = findViewById(R.id.imgCancel);

        progressbar = findViewById(R.id.progressbar);

        rlWebView = findViewById(R.id.rlWebView);
        rlActionRight = findViewById(R.id.rlActionRight);
        headerActionRight = findViewById(R.id.headerActionRight);
        rlActionLeft = findViewById(R.id.rlActionLeft);

        tvTitle = findViewById(R.id.tvTitle);
    }

    @Override
    public void setOnClickListeners() {
        imgBack.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
        rlActionRight.setOnClickListener(this);
        rlActionLeft.setOnClickListener(this);
        imgAppLogo.setOnClickListener(this);
    }

    @Override
    public void onCreateActivity() {

        // This screen reads no Intent extras and does no network check; it always loads the fixed
        // address from resources.
        url = getString(R.string.url_traffic_police);
        loadUrl();
    }

    private void getBundleData() {
        Intent intent = getIntent();

        url = intent.getStringExtra("URL");
        title = intent.getStringExtra("title");

        actionBarUI();


    }

    void actionBarUI() {

        tvTitle.setText(AppGlobal.validateString(title));
    }


    void loadUrl() {
        // Attaching the client first means even the first page shows the progress bar and keeps
        // its links inside this WebView.
        web_view.setWebViewClient(new myWebClient());
        web_view.loadUrl(url);


        WebSettings webSettings = web_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.imgBack:
                // Back and forward move only through this WebView's own history; at either end an
                // alert explains why nothing happened.
                if (web_view.canGoBack()) {
                    web_view.goBack();
                } else
                    AppGlobal.showAlertDialog(this, getString(R.string.msg_error_go_back));
                break;

            case R.id.imgNext:
                if (web_view.canGoForward()) {
                    web_view.goForward();
                } else
                    AppGlobal.showAlertDialog(this, getString(R.string.msg_error_go_forward));
                break;
            case R.id.imgRefresh:
                web_view.reload();
                break;

            // Closing goes through showExitDialog rather than finish(); only the dialog's Yes
            // button leaves the app.
            case R.id.imgCancel:
                showExitDialog(this, getString(R.string.app_name), getString(R.string.msg_confirm_exit));
                break;


            // The logo opens ExtraServiceActivity on top of this screen, which stays in the back
            // stack because finish() is not called.
            case R.id.imgAppLogo:
                showExtraActivity();
                break;

        }

    }

    private void showExtraActivity() {
        Intent intent = new Intent(this, ExtraServiceActivity.class);
        startActivity(intent);
    }


    private void shareIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }


    /**
     * Builds a titleless dialog from dialog_app_ok_two_button, fills in the title and message,
     * wires Cancel to dismiss and Yes to dismiss and exit, then sizes it to 85 percent of the
     * screen width.
     */
    public void showExitDialog(Context context, String title, String message) {
        // Create custom dialog object
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside or pressing back dismisses the dialog without exiting, just like
        // Cancel.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // Inflate the content
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_app_ok_two_button, null);
        dialog.setContentView(dialogView);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        Button btnDialog1 = dialog.findViewById(R.id.btnDialog1);
        Button btnDialog2 = dialog.findViewById(R.id.btnDialog2);

        tvTitle.setText(title);
        tvMessage.setText(message);
        btnDialog1.setText(getText(R.string.str_Cancel));
        btnDialog2.setText(getString(R.string.str_Yes));

        // Set visible explicitly so the message shows whatever default visibility the layout gives
        // it.
        tvMessage.setVisibility(View.VISIBLE);

        btnDialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnDialog2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissing before exitFromApp finishes the activity keeps the dialog window from
                // outliving its activity.
                dialog.dismiss();
                exitFromApp();

            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current window attributes first means only width and height change and the
        // dialog window's other settings are kept.
        lp.copyFrom(window.getAttributes());

        // Set Dialog size (width and height)
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Example: on a 1080-pixel-wide display the dialog is (int)(1080 × 0.85) = 918 pixels
        // wide, and its height wraps the content.
        int dialogWindowWidth = (int) (displayWidth * 0.85);
        int dialogWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        lp.width = dialogWindowWidth;
        lp.height = dialogWindowHeight;

        window.setAttributes(lp);
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Brings the launcher forward with an ACTION_MAIN / CATEGORY_HOME intent in a new task, then
     * finishes this activity so it leaves the back stack.
     */
    private void exitFromApp() {


        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();

    }


    void parseResponse() {
        String response = "";
        Document doc = Jsoup.parse(response);
        Elements ele_header = doc.select("table.table-bordered[width] tr td");
        Elements ele_body = doc.select("tr.danger");

        for (Element row : ele_body) {
            Elements ele_body_td = row.select("tr.danger td");
            PogoHome HomeListItem = new PogoHome();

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

        int i = 0;
        for (Element temp : ele_header) {
            i++;
            if (i == 1) {
            }
        }

        if (ele_body.size() == 0) {
        }
    }


    /**
     * Same progress handling as in the other web screen, plus setting isURLLoaded when a page
     * finishes.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            progressbar.setVisibility(View.VISIBLE);
            // The WebView is hidden while loading and shown again in onPageFinished.
            web_view.setVisibility(View.GONE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading here keeps every followed link inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Set on every finished page, including pages reached by later navigation.
            isURLLoaded = true;

            progressbar.setVisibility(View.GONE);
            web_view.setVisibility(View.VISIBLE);

        }


    }

}
