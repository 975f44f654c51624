/*
 * Shows one of two info pages, IMPRINT or TIPS, in a web view and switches between them with two
 * toggle buttons. onCreateView builds the view through BaseFragment, finds the buttons and the web
 * view, sets how links are handled and then opens IMPRINT. showPage marks the matching button as
 * selected. It loads the online page when a network is available and a bundled offline asset
 * otherwise. Link taps are routed: mailto opens an email intent, tel opens the dialer, pages on
 * the own info host stay inside, and all others open externally.
 */
package de.mellatec.android.info;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import de.mellatec.android.BaseFragment;
import de.mellatec.android.util.NetworkHelper;
import de.mellatec.android.pro.R;
import de.mellatec.android.ui.TransparentWebView;

public class InfoFragment extends BaseFragment {

    /**
     * Chooses which page showPage loads; each value has its own online address, while both share
     * one offline asset.
     */
    private enum Page {
        IMPRINT, TIPS
    }

    private TransparentWebView contentView;
    private Button imprintButton;
    private Button tipsButton;
    /**
     * Depends on the fields set in onCreateView, so it may only run after the view exists; it
     * always leaves exactly one of the two buttons selected.
     */
    public void showPage(Page page) {
        switch (page) {
            case IMPRINT:
                imprintButton.setSelected(true);
                tipsButton.setSelected(false);
                // Connectivity is checked on each call, so a page switch after the network state
                // changes picks the matching source.
                if (NetworkHelper.isNetworkAvailable(getActivity())) {
                    contentView.loadUrl("https://company.pricewatch.example/impressum/?viewmode=blank");
                } else {
                    contentView.loadUrl("file:///android_asset/mellatec-docbase/html-de/offline.html");
                }
                break;

            case TIPS:
                imprintButton.setSelected(false);
                tipsButton.setSelected(true);
                if (NetworkHelper.isNetworkAvailable(getActivity())) {
                    contentView.loadUrl("https://company.pricewatch.example/service/mobiler-preisvergleich/rechtliche-tipps.php?viewmode=blank");
                } else {
                    contentView.loadUrl("file:///android_asset/mellatec-docbase/html-de/offline.html");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the lookups below, which read the inherited contentLayout.
        super.createView(inflater, container, savedInstanceState, R.layout.info_fragment_layout);

        this.imprintButton = (Button) this.contentLayout.findViewById(R.id.imprint);
        this.tipsButton = (Button) this.contentLayout.findViewById(R.id.tips);

        this.contentView = (TransparentWebView) this.contentLayout.findViewById(R.id.info_content);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy even if it has expired, and goes to the
        // network only when nothing is cached, so a page seen once can show older content.
        this.contentView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        this.contentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null or empty link is consumed and does nothing.
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                if (url.startsWith("mailto:")) {
                    // Without an attached activity, a mailto link is not consumed here and falls
                    // through to the host check below.
                    if (getActivity() != null) {
                        MailTo mt = MailTo.parse(url.replace("mail%20to:%20", ""));
                        Intent i = createEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                        getActivity().startActivity(i);
                        view.reload();
                        return true;
                    }
                } else if (url.startsWith("tel:") && getActivity() != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse(url));
                    getActivity().startActivity(dialIntent);
                    return true;
                }

                // Pages of our own info host stay inside the web view, everything else opens externally
                if ("company.pricewatch.example".equals(Uri.parse(url).getHost())) {
                    return false;
                } else {
                    // Any other host, or a link with no host at all, goes to whatever app handles
                    // ACTION_VIEW for that URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            }
        });

        this.imprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoFragment.this.showPage(Page.IMPRINT);
            }
        });

        this.tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoFragment.this.showPage(Page.TIPS);
            }
        });

        // Each time the view is created, it starts on IMPRINT, whatever page was shown before.
        this.showPage(Page.IMPRINT);

        return contentLayout;
    }

    /**
     * Builds a send intent from the parsed mailto fields; the recipient is wrapped in an array
     * because EXTRA_EMAIL expects a String array.
     */
    private Intent createEmailIntent(String email, String subject, String body, String cc) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // EXTRA_CC expects an array too; a link without cc adds none.
        emailIntent.putExtra(Intent.EXTRA_CC, cc != null ? new String[]{cc} : null);
        // The message/rfc822 type limits the app chooser to apps that handle email.
        emailIntent.setType("message/rfc822");

        return emailIntent;
    }

}
