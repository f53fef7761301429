/*
 * Shows the user agreement screen, where the user can open two policy pages in an embedded WebView
 * and then accept or decline. The choice is stored through AgreementStore. Accepting also opens
 * the home deep link, which is passed through TagMapConverter when the account is logged in. A
 * WebViewClient keeps a tips label in step with page loading and errors, and the back key closes
 * an open policy page before it leaves the screen.
 */
package com.yunos.tv.yingshi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yunos.tv.account.AccountManager;
import com.yunos.tv.account.TagMapConverter;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.AgreementStore;
import com.yunos.tv.yingshi.boutique.R;

public class AgreementActivity extends Activity {
    private TextView agreementMoreLink2;
    private TextView agreementMoreLink4;
    private WebView agreementWebView;
    private TextView webViewTips;
    private View yesButton;
    private View noButton;

    /**
     * One listener serves all four clickable views and tells them apart by identity, so each field
     * must be assigned before the listener is attached to it in onCreate.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == agreementMoreLink2) {
                Log.w("AgreementActivity", "onclick mAgreementMore2");
                // Both policy links reuse the same WebView, and the tips label shows a loading
                // message until the page finishes or fails.
                agreementWebView.loadUrl("https://market.example/app/tv_weex/user_negotiate/pages/iot?wh_weex=true");
                webViewTips.setText(R.string.agreement_webview_loading);
                agreementWebView.setVisibility(View.VISIBLE);
                webViewTips.setVisibility(View.VISIBLE);
            } else if (v == agreementMoreLink4) {
                Log.w("AgreementActivity", "onclick mAgreementMore4");
                agreementWebView.loadUrl("https://market.example/app/tv_weex/secret_policy/pages/iot?wh_weex=true");
                webViewTips.setText(R.string.agreement_webview_loading);
                agreementWebView.setVisibility(View.VISIBLE);
                webViewTips.setVisibility(View.VISIBLE);
            } else if (v == yesButton) {
                Log.w("AgreementActivity", "onclick mYes");
                AgreementStore.setAgreed(AgreementActivity.this, true);
                // The activity finishes before the home intent starts, and NEW_TASK lets the view
                // intent launch its target in its own task.
                finish();
                try {
                    String url = "yunostv_yingshi://home_v5";
                    if (AccountManager.getInstance().isLoggedIn()) {
                        // Only a logged-in user gets the URL rewritten by TagMapConverter;
                        // otherwise the plain home URL is used.
                        url = TagMapConverter.convert(url);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("AgreementActivity", "start home error", e);
                }
            } else if (v == noButton) {
                Log.w("AgreementActivity", "onclick mNo");
                AgreementStore.setAgreed(AgreementActivity.this, false);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make the activity use the application's display density
        DisplayMetrics displayMetrics = BusinessConfig.getAppContext().getResources()
            .getDisplayMetrics();
        Log.w("AgreementActivity", "app density:" + displayMetrics.density);

        DisplayMetrics activityDisplayMetrics = getResources().getDisplayMetrics();
        Log.w("AgreementActivity", "activity density:" + activityDisplayMetrics.density);
        // The application's density overwrites the activity's before setContentView, so the layout
        // inflates at the application density. Doing this after inflation would size the views
        // with the activity's own value.
        activityDisplayMetrics.density = displayMetrics.density;

        setContentView(R.layout.activity_agreement);

        agreementMoreLink2 = (TextView) findViewById(R.id.agreement_content_more2);
        agreementMoreLink4 = (TextView) findViewById(R.id.agreement_content_more4);

        agreementWebView = (WebView) findViewById(R.id.agreement_webview);
        webViewTips = (TextView) findViewById(R.id.agreement_webview_tips);
        agreementWebView.getSettings().setJavaScriptEnabled(true);
        agreementWebView.setWebViewClient(new WebViewClient() {
            // Set when the main page fails and cleared at each page start, so a failed page keeps
            // its error text instead of onPageFinished hiding the tips.
            private boolean mainFrameFailed;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mainFrameFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!mainFrameFailed) {
                    webViewTips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for sub-resources still show the error text, but they do not stop
                // onPageFinished from hiding it.
                if (request.isForMainFrame()) {
                    mainFrameFailed = true;
                }
                webViewTips.setText(R.string.agreement_webview_error);
                webViewTips.setVisibility(View.VISIBLE);
            }
        });

        agreementMoreLink2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementMoreLink2.getPaint().setAntiAlias(true);
        agreementMoreLink4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementMoreLink4.getPaint().setAntiAlias(true);
        agreementMoreLink2.setOnClickListener(clickListener);
        agreementMoreLink4.setOnClickListener(clickListener);

        yesButton = findViewById(R.id.agreement_yes);
        noButton = findViewById(R.id.agreement_no);
        yesButton.setOnClickListener(clickListener);
        noButton.setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        // While a policy page is open, back only hides the WebView and tips and does not leave the
        // screen.
        if (agreementWebView.getVisibility() == View.VISIBLE) {
            agreementWebView.setVisibility(View.GONE);
            webViewTips.setVisibility(View.GONE);
        } else {
            // A stored acceptance is cleared, and the process then ends through System.exit.
            if (AgreementStore.isAgreed(AgreementActivity.this)) {
                AgreementStore.setAgreed(this, false);
                System.exit(0);
            }
            super.onBackPressed();
        }
    }
}
