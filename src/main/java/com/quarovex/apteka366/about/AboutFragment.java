/*
 * Shows the about screen, a fragment with three links. Two of them log an analytics event and then
 * open an in-app web page through WebActivity. The third hands a URL from resources to whatever
 * app handles ACTION_VIEW. Clicks reach these handlers through AboutFragment_ViewBinding.
 * createPresenter builds an AboutPresenterImpl, whose constructor calls attachView back on this
 * fragment, and the fragment keeps no reference to it.
 */
package com.quarovex.apteka366.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.web.WebActivity;

public class AboutFragment extends BaseTitledFragment implements PresenterProvider, AboutView {


    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public CharSequence getTitleText(Context context, int titleStyle) {
        return getString(R.string.title_about);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    /**
     * Nothing to keep; the presenter is built in createPresenter and only needs to call this
     * back.
     */
    @Override
    public void attachView(AboutPresenter presenter) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.terms_of_use)
    public void onTermsClick() {
        Analytics.reportEvent(AnalyticsEvent.TERMS_CLICK);
        // page 0: terms of use
        WebActivity.start(getActivity(), 0);
    }

    @OnClick(R.id.privacy_policy)
    public void onPrivacyPolicyClick() {
        Analytics.reportEvent(AnalyticsEvent.PRIVACY_POLICY_CLICK);
        // page 6: privacy policy
        WebActivity.start(getActivity(), 6);
    }

    @OnClick(R.id.vitamin)
    public void onVitaminClick() {
        String url = getString(R.string.vigroup_url);
        // An implicit ACTION_VIEW intent lets the system pick the app for the URL; startActivity
        // throws ActivityNotFoundException when no app on the device can handle it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public Presenter createPresenter(Context context) {
        // The config and repository come from AppModule using the fragment's context, and the new
        // presenter registers itself through attachView before this returns.
        return new AboutPresenterImpl(this, AppModule.provideConfig(getContext()), AppModule.provideRepository(getContext()));
    }
}
