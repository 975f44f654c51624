/*
 * Shows, in a WebView with JavaScript off, the page whose address arrives in the "action_url"
 * extra (SettingsFragment fills it with the privacy link), under a toolbar whose navigation button
 * acts as back.
 */
package de.ka.soluteoverlay.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.ka.soluteoverlay.OverlayResources;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OverlayResources.LayoutRes.webview);
        webView = (WebView) findViewById(OverlayResources.IdRes.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        // Links tapped in the page load into this same WebView instead of being handed to another
        // app.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        webView.loadUrl(getIntent().getStringExtra("action_url"));

        Toolbar toolbar = (Toolbar) findViewById(OverlayResources.IdRes.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
