/*
 * Shows one web page in an in-app WebView, taking the address and header title from the launching
 * Intent's "URL" and "title" extras. onCreate only sets the layout and calls the base class's
 * doWork. The init, setOnClickListeners and onCreateActivity overrides bind views, attach this
 * activity as the click listener and start the load. The inner WebViewClient swaps the progress
 * bar and the WebView while a page loads. The toolbar buttons step through WebView history, reload
 * the page or close the screen.
 */
package com.dravetec.TrafficChallan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravetec.TrafficChallan.constants.AppGlobal;

public class ExtraWebActivity extends BaseActivity implements View.OnClickListener {

    private WebView web_view;
    private ImageView imgBack, imgNext, imgRefresh, imgCancel;
    private ProgressBar progressbar;

    private RelativeLayout rlActionLeft, rlActionRight;
    private TextView tvTitle;

    /**
     * Both come from Intent extras and are null when the caller supplied none.
     */
    private String title, url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_web);

        doWork();
    }

    @Override
    public void init() {

        web_view = findViewById(R.id.web_view);
        imgBack = findViewById(R.id.imgBack);
        imgNext = findViewById(R.id.imgNext);
        imgRefresh = findViewById(R.id.imgRefresh);
        imgCancel = findViewById(R.id.imgCancel);

        progressbar = findViewById(R.id.progressbar);

        rlActionRight = findViewById(R.id.rlActionRight);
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
    }

    @Override
    public void onCreateActivity() {

        // Extras are read before the network check, so the title is shown even when offline and
        // nothing is loaded.
        getBundleData();

        if (AppGlobal.isNetwork(this)) {
            // A missing or invalid URL leaves the WebView blank and shows no message.
            if (AppGlobal.isStringValid(url))
                loadUrl();
        } else {
            AppGlobal.noInternet(this);

        }
    }

    private void getBundleData() {
        // Any exception here is only logged, leaving url and title as they were, which is null on
        // first creation.
        try {
            Intent intent = getIntent();
            url = intent.getStringExtra("URL");
            title = intent.getStringExtra("title");


            actionBarUI();
        } catch (Exception e) {
            AppGlobal.printLog(e);
        }
    }

    private void actionBarUI() {

        tvTitle.setText(AppGlobal.validateString(title));
        // With one argument setTextSize uses scaled pixels, so 13 follows the user's font-size
        // setting.
        tvTitle.setTextSize(13);

        // INVISIBLE rather than GONE keeps the right slot's space in the header layout.
        rlActionRight.setVisibility(View.INVISIBLE);
    }

    private void loadUrl() {
        // The client is attached before loading so the first page already goes through its
        // progress handling and link interception.
        web_view.setWebViewClient(new myWebClient());
        web_view.loadUrl(url);


        // A scale of 1 percent asks for the smallest zoom; with wide viewport and overview mode
        // the page opens zoomed out to its full width.
        web_view.setInitialScale(1);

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
                // alert is shown instead.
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

            // The cancel icon and the left header area both just close this screen.
            case R.id.imgCancel:
                finish();
                break;

            case R.id.rlActionLeft:
                finish();
                break;



        }

    }


    /**
     * Uses the enclosing activity's progressbar and web_view fields, so it serves only that
     * activity's WebView.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            progressbar.setVisibility(View.VISIBLE);
            // The WebView stays hidden while loading so a half-drawn page is not shown;
            // onPageFinished makes it visible again.
            web_view.setVisibility(View.GONE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of passing it to an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressbar.setVisibility(View.GONE);
            web_view.setVisibility(View.VISIBLE);

        }


    }
}
