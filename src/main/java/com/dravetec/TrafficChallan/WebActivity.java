/*
 * Shows the page named by the url_traffic_police string resource inside a WebView, with toolbar
 * images for back, forward, reload, an exit prompt, and a logo that opens ExtraServiceActivity.
 * onCreate sets the layout and hands off to the inherited doWork. The view fields filled in init
 * are used without null checks by setOnClickListeners, onCreateActivity and the web client, so
 * init must run before them. While a page loads, myWebClient hides the WebView behind the progress
 * bar and swaps them back once loading finishes.
 */
package com.dravetec.TrafficChallan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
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

import com.dravetec.TrafficChallan.constants.AppConstant;
import com.dravetec.TrafficChallan.constants.AppGlobal;

/**
 * This activity is used to browse webview with application.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgBack, imgNext, imgRefresh, imgCancel;
    private ProgressBar progressbar;
    private RelativeLayout rlWebView, rlActionRight, rlActionLeft;
    private WebView web_view;
    private String url, title, galleryDirPath;
    private TextView tvTitle;
    private ImageView headerActionRight, imgAppLogo;
    private Bitmap bitmap;

    /**
     * this member is used for to keep check url loaded or not
     */
    private boolean isURLLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The layout must be set before any view lookup in init runs, or findViewById returns null
        // for every id.
        doWork();
    }


    @Override
    public void init() {
        // Each id must exist in activity_web, because every field assigned here is later
        // dereferenced without a null check.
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
        // The activity itself is the one listener for all these views, and onClick tells them
        // apart by view id.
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
        // loadUrl reads the url field, so the field must be assigned before the call.
        url = getString(R.string.url_traffic_police);
        loadUrl();
    }

    /**
     * This method is used to set url to webview using url data member
     */
    void loadUrl() {
        // The client is installed before the first load, so even the first page gets the
        // progress-bar swap and in-view link handling.
        web_view.setWebViewClient(new myWebClient());
        web_view.loadUrl(url);
        WebSettings webSettings = web_view.getSettings();
        // A wide viewport with overview mode lays the page out at its full width and then zooms
        // out to fit the screen; the built-in zoom lets the user pinch back in.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.imgBack:
                // Back and forward move through the WebView's own history; at either end an alert
                // is shown instead, and the activity stays open.
                if (web_view.canGoBack())
                    web_view.goBack();
                else
                    AppGlobal.showAlertDialog(this, getString(R.string.msg_error_go_back));
                break;
            case R.id.imgNext:
                if (web_view.canGoForward())
                    web_view.goForward(); // goes forward to the next page
                else
                    AppGlobal.showAlertDialog(this, getString(R.string.msg_error_go_forward));
                break;
            case R.id.imgRefresh:
                // Reloading goes through onPageStarted and onPageFinished again, so the spinner
                // covers the page during the refresh.
                web_view.reload(); // webView refresh
                break;
            case R.id.imgCancel:
                showExitDialog(this, getString(R.string.app_name), getString(R.string.msg_confirm_exit)); // show cancel/exit dialog
                break;
            case R.id.imgAppLogo:
                // The new activity is started on top without finishing this one, so pressing back
                // returns to the loaded page.
                showExtraActivity();
                break;
        }

    }

    private void showExtraActivity() {
        startActivity(new Intent(this, ExtraServiceActivity.class));
    }


    /**
     * this method is used to share application.
     */
    private void shareIntent() {
        // Offers the text_share string as plain text to any app that handles ACTION_SEND;
        // startActivity throws ActivityNotFoundException if no such app exists.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }


    /**
     * The client is an inner class so that it can reach the activity's progressbar and web_view
     * fields.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressbar.setVisibility(View.VISIBLE); // progressbar visible when page started 
            // GONE hides the WebView while the page loads, so the user sees only the spinner and
            // not a partly drawn page.
            web_view.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every requested URL is loaded into this same view, and returning true stops the
            // system from passing links to an outside browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The flag goes from false to true after the first finished page, and nothing in this
            // class sets it back.
            isURLLoaded = true;
            progressbar.setVisibility(View.GONE);
            web_view.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Builds a two-button dialog from dialog_app_ok_two_button. btnDialog1 (Cancel) only dismisses
     * it, and btnDialog2 (Yes) dismisses it and then calls exitFromApp. Tapping outside or
     * pressing back also dismisses it.
     */
    public void showExitDialog(Context context, String title, String message) {
        final Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, or requestWindowFeature
        // throws AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_ok_two_button, null);
        dialog.setContentView(view);

        // This local tvTitle hides the field of the same name, and the lookup on the dialog finds
        // the dialog's title view, not the activity's.
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        Button btnDialog1 = dialog.findViewById(R.id.btnDialog1);
        Button btnDialog2 = dialog.findViewById(R.id.btnDialog2);

        tvTitle.setText(title);
        tvMessage.setText(message);

        btnDialog1.setText(getText(R.string.str_Cancel));
        btnDialog2.setText(getString(R.string.str_Yes));

        tvMessage.setVisibility(View.VISIBLE);

        btnDialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        btnDialog2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitFromApp();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        // Copying the current attributes means only the size changes. For example, on a screen
        // 1080 px wide the dialog becomes (int)(1080 × 0.85) = 918 px wide, with its height fitted
        // to the content.
        wlp.copyFrom(window.getAttributes());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        wlp.width = (int) (width * 0.85);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        // A transparent window background lets the inflated layout's own background show in place
        // of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    private void exitFromApp() {
        // Sends the user to the launcher's home screen and then finishes only this activity,
        // without ending the process.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * This method is used to get data from bundle {@link AppConstant#PARAM_WEB_URL}, {@link AppConstant#PARAM_TITLE}
     */
    private void getBundleData() {
        // A missing extra gives null. actionBarUI passes the title through
        // AppGlobal.validateString before showing it.
        Intent intent = getIntent();
        url = intent.getStringExtra(AppConstant.PARAM_WEB_URL);
        title = intent.getStringExtra(AppConstant.PARAM_TITLE);
        actionBarUI();
    }

    /**
     * This method is used to set data to actionbar.
     */
    void actionBarUI() {
        tvTitle.setText(AppGlobal.validateString(title));
    }

}
