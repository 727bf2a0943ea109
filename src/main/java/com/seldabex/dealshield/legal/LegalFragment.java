/*
 * Shows a static page from the server inside a WebView. onCreateView binds the view and installs a
 * client that sends every link tap to another app instead of navigating inside the view. It then
 * asks the API for the page whose type comes from the ARG_PAGE_TYPE argument. When the reply
 * arrives, each /pages/ path in the body gets a fixed https host put in front, the body is wrapped
 * in a minimal HTML document and loaded, and the activity title is set from the reply. canGoBack
 * and goBack let a host forward back presses to the WebView's own history.
 */
package com.seldabex.dealshield.legal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.seldabex.dealshield.API.APICallback;
import com.seldabex.dealshield.R;
import com.seldabex.dealshield.models.APIResult;
import com.seldabex.dealshield.utils.BaseFragment;

import retrofit.client.Response;

public class LegalFragment extends BaseFragment {
    public static String ARG_PAGE_TYPE = "legal_page_type";
    @InjectView(R.id.body)WebView mBody;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_generic_text, container, false);
        ButterKnife.inject(this, rootView);

        // The arguments bundle is read without a null check, so the fragment must be created with
        // arguments; the page type read from it goes unchanged to GetStaticPage.
        Bundle b = getArguments();
        String type = b.getString(ARG_PAGE_TYPE);

        // Every URL the page tries to open is handed to another app and true is returned, so the
        // WebView itself never leaves the loaded page.
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An index of 0 means the URL starts with mailto:. The whole URL, not just the
                // address, becomes the SENDTO data, and it is shown through a chooser titled with
                // the email string.
                if (url.indexOf("mailto:") == 0) {
                    String email =  url.substring(url.indexOf("mailto:") + 7);
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(url));
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.email)));
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse(url));
                    startActivity(in);

                } else {
                    // relative links are resolved against the site root
                    url = "http://www.site.example" + url;
                    // Any other scheme lands here too, not only relative paths. For example, a
                    // link of /help becomes the fixed root followed by /help before it is opened
                    // outside the app.
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse(url));
                    startActivity(in);
                }
                return true;
            }

            // These three overrides only call the default implementation, so loading and
            // interception behave as in a plain WebViewClient.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view,url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        };
        mBody.setWebViewClient(wvc);


        // The request is asynchronous: onCreateView returns the still empty view at once, and
        // content appears only when success runs.
        api.GetStaticPage(type, new APICallback(api) {
            @Override
            public void success(APIResult result, Response response) {
                super.success(result, response);
                // The reply can arrive after the fragment is detached, when its activity is gone.
                if (!isAdded()) {
                    return;
                }
                // A reply without content goes to finish() and nothing is loaded.
                if (result.content == null) {
                    finish();
                } else {
                    // Each /pages/ in the body gets a fixed https host put in front, so page links
                    // become absolute; for example, /pages/terms turns into that host followed by
                    // /pages/terms. The backslashes in the replacement are escapes, and replaceAll
                    // turns them into plain slashes.
                    String body = result.content.body.replaceAll("\\/pages\\/", "https:\\/\\/www.pages.example\\/pages\\/");
                    getActivity().setTitle(result.content.title);
                    // JavaScript is switched on only once real content is ready to load.
                    mBody.getSettings().setJavaScriptEnabled(true);
                    // The zero margin and padding on body let the content reach the WebView's
                    // edges.
                    String html = "<html><head></head><body style=\"margin:0px;padding:0px;\">" + body + "</body></html>";
                    mBody.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    mBody.setBackgroundColor(getResources().getColor(R.color.grey));
                }
            }
        });

        return rootView;
    }

    /**
     * Returns false when mBody is null as well as when the WebView has no earlier page in its
     * history.
     */
    public boolean canGoBack() {
        boolean can = false;
        if (mBody!=null && mBody.canGoBack()) {
            can = true;
        }
        return can;
    }

    /**
     * Does nothing when mBody is null, so it can be called after reset has cleared the view.
     */
    public void goBack() {
        if (mBody!=null) {
            mBody.goBack();
        }
    }
}
