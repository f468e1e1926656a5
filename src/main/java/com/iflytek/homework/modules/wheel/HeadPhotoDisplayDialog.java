/*
 * Dialog that shows one image, loaded by Glide from the path given at construction, with an error
 * drawable if loading fails. The layout and the load both happen in onCreate, so nothing is
 * fetched until the dialog is first shown.
 */
package com.iflytek.homework.modules.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.homework.R;

public class HeadPhotoDisplayDialog extends Dialog {

    private Context mContext;
    private String mImgPath;

    public HeadPhotoDisplayDialog(Context context, String imgUrl) {
        super(context,R.style.HeadPhotoDialog);
        mContext = context;
        mImgPath = imgUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View layout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.headphoto_display_dialog, null);

        setContentView(layout);

        ImageView img= ((ImageView) findViewById(R.id.photo));
        // dontAnimate shows the loaded image with no transition.
        Glide.with(getContext()).load(mImgPath)
                .dontAnimate().error(R.drawable.loaded_failed).into(img);


        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // The window is always centered. When built from an Activity context, it is also stretched
        // to full width with a height that wraps its content; other contexts keep the theme's
        // size.
        if(mContext instanceof Activity) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            wl.y = 0;
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            onWindowAttributesChanged(wl);
        }
    }
}
