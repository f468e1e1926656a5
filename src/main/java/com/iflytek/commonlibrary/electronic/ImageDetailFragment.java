/*
 * Shows one picture full screen. newInstance stores the url in the fragment's arguments;
 * onCreateView builds a PhotoView in code, fits it centred and asks the shared image loader to
 * fill it with the electronic options, which scale to the view size at full colour. A null or
 * empty url leaves the view blank.
 */
package com.iflytek.commonlibrary.electronic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

/**
 * One page of a school book's pictures: the picture at the url, which pinches to zoom.
 */
public class ImageDetailFragment extends Fragment {

    private static final String KEY_URL = "url";

    /**
     * The url goes into the arguments Bundle rather than a field, and the framework keeps
     * arguments when it recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String url) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(inflater.getContext());
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Arguments can be absent when the fragment was created without newInstance.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        if (url != null && url.length() > 0) {
            ImageLoader.getInstance().displayImage(url, photoView, CommonLibraryApplication.getDisplayElectronicOption());
        }
        return photoView;
    }
}
