/*
 * Shows a popup with three image sources: camera, album and physical booth. Each click starts an
 * activity in a new task and then tells the optional CallBack which source was picked. Camera and
 * album open the same activity and differ only in the "ImgType" extra.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.wps.R;
import com.iflytek.wps.WpsImageSelectActivity;
import com.iflytek.wps.WpsPhysicalBoothActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * wps 摄像头
 */

public class WpsImageSelectorView extends LinearLayout implements View.OnClickListener {
    /**
     * May stay null; every click checks it before calling.
     */
    private CallBack callBack;

    public interface CallBack {
        void onAlbumClick();

        void onCameraClick();

        void onPhysicalBoothClick();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private List<View> viewList;

    public WpsImageSelectorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.wps_camera_layout, this);
        // In a layout editor preview no listeners are set.
        if (!isInEditMode()) {
            viewList = new ArrayList<>();
            viewList.add(this.findViewById(R.id.cameraType));
            viewList.add(this.findViewById(R.id.albumType));
            viewList.add(this.findViewById(R.id.physicalBoothType));

            this.findViewById(R.id.cameraType).setOnClickListener(this);
            this.findViewById(R.id.albumType).setOnClickListener(this);
            this.findViewById(R.id.physicalBoothType).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cameraType) {
            // 相机
            Intent intent = new Intent(getContext(), WpsImageSelectActivity.class);
            // The shared activity reads "ImgType" to pick its source; the key and the values
            // "camera" and "album" must match what it expects.
            intent.putExtra("ImgType", "camera");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            // The callback runs only after the activity has been started.
            if (callBack != null) {
                callBack.onCameraClick();
            }
        } else if (v.getId() == R.id.albumType) {
            // 相册
            Intent intent = new Intent(getContext(), WpsImageSelectActivity.class);
            intent.putExtra("ImgType", "album");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            if (callBack != null) {
                callBack.onAlbumClick();
            }
        } else if (v.getId() == R.id.physicalBoothType) {
            // 实物展台
            Intent intent = new Intent(getContext(), WpsPhysicalBoothActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            if (callBack != null) {
                callBack.onPhysicalBoothClick();
            }
        }
    }
}
