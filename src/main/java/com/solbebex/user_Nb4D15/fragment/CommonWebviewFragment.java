/*
 * Shows a web page inside a fragment. onCreate copies the arguments into fields, onCreateView
 * builds and configures the WebView, and onResume does the first load. Page titles update the
 * shared title field, and a local broadcast then prompts the action bar to read it again through
 * getTitle. The back key is sent into the page history first, and falls through to the host only
 * when there is no earlier page.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.widget.ActionbarButton;

/**
 * Shows a web page. Arguments: "web_url" the page; "title" the action-bar title, replaced by the
 * page's own title unless "hide_web_title" is set; "resume_reload" reloads the page each time the
 * screen comes back; "show_share_button" adds an action-bar button that shares the page's URL.
 * Links open in the same view, and back goes back in its history first.
 */
public class CommonWebviewFragment extends BaseFragment {
    /**
     * Null until onCreateView runs, which is why onBackKeyPressed checks it.
     */
    private WebView webView;
    private String webUrl;
    /**
     * Starts as the argument and may be replaced by page titles, and getTitle returns whatever it
     * holds at the time.
     */
    private String title;
    private boolean hideWebTitle;
    private boolean resumeReload;
    private boolean showShareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field stays null or false, so no page is loaded and no share
        // button is shown.
        if (args != null) {
            webUrl = args.getString("web_url");
            title = args.getString("title");
            hideWebTitle = args.getBoolean("hide_web_title");
            resumeReload = args.getBoolean("resume_reload");
            showShareButton = args.getBoolean("show_share_button");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_webview, container, false);
        webView = (WebView) view.findViewById(R.id.common_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this view instead
                // of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Empty titles are ignored, and so are titles that arrive after the fragment has
                // left its activity.
                if (!hideWebTitle && !TextUtils.isEmpty(pageTitle) && getActivity() != null) {
                    title = pageTitle;
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                            new Intent("com.solbebex.user_Nb4D15.service.action_bar_updated"));
                }
            }
        });
        // The web view holds the focus, so the back key reaches it rather than the fragment's root.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles one press once rather than on both down and up.
                // A false result lets the key go on to the host when there is no page history.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && onBackKeyPressed();
            }
        });
        return view;
    }

    /** The page is loaded on the first resume, and reloaded on later ones when asked to. */
    @Override
    public void onResume() {
        super.onResume();
        // A null URL means nothing has loaded yet, so this is the first resume.
        if (webView.getUrl() == null) {
            if (!TextUtils.isEmpty(webUrl)) {
                webView.loadUrl(webUrl);
            }
        } else if (resumeReload) {
            // Reloads the current page, which may be a link followed away from webUrl.
            webView.reload();
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private void share() {
        // Falls back to the argument URL when the view has not loaded anything.
        String url = webView.getUrl() != null ? webView.getUrl() : webUrl;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(intent, getString(R.string.share_text_title)));
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new StandardActionBar() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public View createActionBarView(LayoutInflater inflater, ViewGroup container) {
                // Returning null leaves the standard action bar without a custom view.
                if (!showShareButton) {
                    return null;
                }
                // Inflating with a container attaches the layout and returns the container, so the
                // button lookup searches the whole container.
                View view = inflater.inflate(R.layout.layout_action_bar_share, container);
                ActionbarButton button = (ActionbarButton) view.findViewById(R.id.web_share_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share();
                    }
                });
                return view;
            }
        };
    }
}
