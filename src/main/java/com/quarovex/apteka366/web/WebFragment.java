/*
 * Picks both the title and the address from the page number in its arguments. getTitleText serves
 * the host's toolbar, and onViewCreated loads the web view from the app config's URL. Any number
 * other than 4 or 6 falls back to the user agreement in both places.
 */
package com.quarovex.apteka366.web;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.config.ApiService;
import com.quarovex.apteka366.data.AppModule;

/**
 * One of the server's web pages, by number: 0 the user agreement, 4 the bonus programme's terms,
 * 6 the privacy policy. The addresses are server parameters.
 */
public class WebFragment extends BaseTitledFragment {

    private static final String ARGS_PAGE = "args_page";

    /**
     * Returns the base type, so callers cast to WebFragment, as WebActivity does.
     */
    public static BaseTitledFragment newInstance(int page) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    private int getPage() {
        // getInt gives 0 when the key is missing, which selects the default page.
        return getArguments().getInt(ARGS_PAGE);
    }

    @Override
    public CharSequence getTitleText(Context context, int width) {
        switch (getPage()) {
            case 4: return context.getString(R.string.label_bonus_terms);
            case 6: return context.getString(R.string.label_privacy_policy);
            default: return context.getString(R.string.label_terms_of_use);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ApiService config = AppModule.provideConfig(getActivity());
        String url;
        // Keep these cases in step with getTitleText, so that a page's title matches its address.
        switch (getPage()) {
            case 4: url = config.getBonusTermsUrl(); break;
            case 6: url = config.getPrivacyPolicyUrl(); break;
            default: url = config.getAgreementsUrl(); break;
        }
        WebView webView = view.findViewById(R.id.webView);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Null until the server parameters are loaded; the page then stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
