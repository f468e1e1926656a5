/*
 * Single page of the image preview. onCreate reads the image URL from the arguments, and
 * onCreateView shows a spinner and starts a background download. The download fetches the image
 * through Glide's disk cache, records the cached file path and decodes it. Once decoding ends, the
 * spinner is hidden and the bitmap is shown. Other fragments read the cached path through
 * getImagePath.
 */
package com.iflytek.commonlibrary.module.imagepreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.views.PinchImageView;

import java.io.File;

public class PreviewFragment extends BaseMarkFragment<PinchImageView> {
    /**
     * Written on the background thread; stays null until the download succeeds.
     */
    private String imagePath;
    private ProgressBar pb;

    public static PreviewFragment newInstance(String imgUrl) {
        Bundle args = new Bundle();
        args.putString(IMG_URL, imgUrl);
        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preview, container, false);
        mT = (PinchImageView) rootView.findViewById(R.id.iv_pinch);
        pb = (ProgressBar) rootView.findViewById(R.id.pb);
        pb.setVisibility(View.VISIBLE);
        mT.setVisibility(View.GONE);
        // imgUrl is already set, because onCreate runs before onCreateView.
        new GetImageCacheTask(getContext()).execute(imgUrl);
        return rootView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in the base-class field that onCreateView passes to the download task.
        imgUrl = getArguments().getString(IMG_URL);

    }

    @Override
    public void rotate90() {
        mT.rotate90();
    }

    /**
     * Returns null until the download finishes, and also after a failed download.
     */
    public String getImagePath() {
        return imagePath;
    }

    private class GetImageCacheTask extends AsyncTask<String, Void, Bitmap> {

        private final Context context;

        public GetImageCacheTask(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(String... imgUrls) {

            // Only the first URL is used; execute is always called with exactly one.
            String imgUrl = imgUrls[0];
            Bitmap bitmap = null;
            try {
                // Integer.MIN_VALUE requests the original image size
                FutureTarget<File> target = Glide.with(context)
                        .load(imgUrl)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);

                // target.get() blocks until the file is ready, which is why this runs off the main
                // thread.
                File imageFile = target.get();
                imagePath = imageFile.getPath();
                bitmap = BitmapFactory.decodeFile(imagePath);
            } catch (Exception e) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread. The spinner is hidden even when bitmap is null.
            pb.setVisibility(View.GONE);
            mT.setVisibility(View.VISIBLE);
            mT.setImageBitmap(bitmap);

        }
    }
}
