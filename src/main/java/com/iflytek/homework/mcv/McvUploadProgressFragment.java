/*
 * Shows a dialog with no title bar and a transparent background, holding an animated uploading
 * image, a status line and a cancel button, and it cannot be closed by the back key or an outside
 * touch. newInstance stores the total size in the arguments, onCreate reads it back, and
 * setProgress combines it with a percentage to show uploaded against total. The cancel button
 * calls the optional listener first and then dismisses the dialog.
 */
package com.iflytek.homework.mcv;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.homework.R;

public class McvUploadProgressFragment extends DialogFragment {

    private TextView tv_progress;
    private ImageView iv_uploading;

    public static final String TOTAL_M = "total_m";
    /**
     * The total goes into the arguments bundle so it survives the fragment being recreated;
     * onCreate reads it back under TOTAL_M.
     */
    public static McvUploadProgressFragment newInstance(float totalM){
        Bundle args = new Bundle();
        args.putFloat(TOTAL_M, totalM);
        McvUploadProgressFragment fragment = new McvUploadProgressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onCancelClick();
    }

    private float totalM;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested here because onCreateView runs before the dialog's content view is set, which
        // is when window features must be chosen.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the inflated layout is visible and not the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(R.layout.fragment_mcv_upload_progress, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        totalM = getArguments().getFloat(TOTAL_M);
        // The back key and outside touches no longer close the dialog, so the cancel button or
        // code calling dismiss must end it.
        setCancelable(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        tv_progress.setText("上传中...");
        iv_uploading = (ImageView) view.findViewById(R.id.iv_uploading);
        Glide.with(this).load(R.drawable.ic_uploading).asGif().into(iv_uploading);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and the dialog is dismissed whether or not one is set.
                if (mOnClickListener != null)
                    mOnClickListener.onCancelClick();
                // Allowing state loss avoids an IllegalStateException when cancel is tapped after
                // the activity has saved its state.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Call only after onViewCreated, since tv_progress is assigned there. progress is a
     * percentage: totalM 20 and progress 25 give 20*25/100 = 5 uploaded out of 20, each formatted
     * by CommonUtils.getNumber with 1 as its second argument.
     */
    public void setProgress(float progress) {
        tv_progress.setText(CommonUtils.getNumber(totalM * progress / 100, 1) + " / " + CommonUtils.getNumber(totalM, 1) + "M");
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.mOnClickListener = onClickListener;
    }
}
