/*
 * Shows one image full-screen in a zoomable BigImageView, for the URL given to newInstance. The
 * URL travels in the fragment arguments under "image_url". onCreate sets up the viewer's
 * Glide-backed loader before any view exists. onViewCreated then reads the URL back and hands it
 * to the bound view.
 */
package com.quarovex.apteka366.item_details;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;

public class ImagePreviewFragment extends BaseTitledFragment {


    @BindView(R.id.bigImage)
    BigImageView bigImageView;

    public static ImagePreviewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("image_url", url);
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_preview;
    }

    @Override
    public CharSequence getTitleText(Context context, int menuId) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before showImage in onViewCreated, because the viewer loads through the loader
        // set here. It runs again on each creation of this fragment.
        BigImageViewer.initialize(GlideImageLoader.with(getActivity().getApplicationContext()));
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        String url = "";
        // Without arguments nothing is shown.
        if (getArguments() != null) {
            url = getArguments().getString("image_url");
            // Any exception from parsing or showing the URL is printed to the log and otherwise
            // ignored.
            try {
                bigImageView.showImage(Uri.parse(url));
            } catch (Exception e) {

                e.printStackTrace();
            }

        }

    }
}
