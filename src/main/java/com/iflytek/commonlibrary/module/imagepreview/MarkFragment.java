/*
 * Drawing fragment for a single local image file. The file is decoded into a bitmap in onCreate
 * and wrapped in a GraffitiView that supports rotate, undo and clear. Saving happens in two steps:
 * saveImage records whether to send and asks the view to save, and the view's onSaved callback
 * then hands back the drawn bitmap, which save() writes as a JPEG to external storage. The
 * recorded flag then decides between returning the path to the caller and finishing, or showing a
 * toast and registering the photo.
 */
package com.iflytek.commonlibrary.module.imagepreview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.hzw.graffiti.GraffitiListener;
import cn.hzw.graffiti.GraffitiParams;
import cn.hzw.graffiti.GraffitiSelectableItem;
import cn.hzw.graffiti.GraffitiView;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MarkFragment extends BaseMarkFragment<GraffitiView> {
    private Bitmap mBitmap;
    private GraffitiParams mGraffitiParams;
    /**
     * Set by saveImage and read later by save(), because the bitmap only arrives afterwards
     * through onSaved.
     */
    private boolean delayedSend;

    public static MarkFragment newInstance(String imagePath) {
        Bundle args = new Bundle();
        args.putString(IMG_URL, imagePath);
        MarkFragment fragment = new MarkFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // decodeFile returns null when the path cannot be decoded, for example when the preview
        // never finished downloading.
        mBitmap = BitmapFactory.decodeFile(getArguments().getString(IMG_URL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mT = new GraffitiView(getContext(), mBitmap, new GraffitiListener() {
            @Override
            public void onSaved(Bitmap bitmap, Bitmap bitmapEraser) {
                // Only the drawn bitmap is kept, so the eraser bitmap is released at once.
                if (bitmapEraser != null) bitmapEraser.recycle();
                // Replacing mBitmap means save() writes the marked image, not the original.
                MarkFragment.this.mBitmap = bitmap;
                save();
            }

            @Override
            public void onError(int i, String msg) {

            }

            @Override
            public void onReady() {
                // The brush size is set once the view reports it is ready.
                mT.setPaintSize(5);
            }

            @Override
            public void onSelectedItem(GraffitiSelectableItem graffitiSelectableItem, boolean b) {

            }

            @Override
            public void onCreateSelectableItem(GraffitiView.Pen pen, float v, float v1) {

            }
        });
        return mT;
    }


    @Override
    public void rotate90() {
        // Adds 90 to the current angle each tap, so 0 becomes 90 and 270 becomes 360.
        mT.rotate(mT.getGraffitiRotateDegree() + 90);
    }

    public void pre() {
        mT.undo();
    }

    public void clear() {
        mT.clear();
    }

    @Override
    public boolean saveImage(boolean delayedSend) {
        this.delayedSend = delayedSend;
        // Saving finishes later in onSaved, so true only means the save was requested.
        mT.save();
        return true;
    }


    private boolean save() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        StringBuilder pathBuilder = new StringBuilder();
        // Appends a separator only when one is missing, so "/sdcard" and "/sdcard/" both give
        // "/sdcard/Boohee".
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        String filename = pathBuilder.append(filePath).append("Boohee").toString();
        // Millisecond time names each file, so repeated saves normally do not overwrite one
        // another.
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(filename);
        // 目录不存在时创建目录
        if (!file.exists()) {
            file.mkdirs();
        }
        FileOutputStream fos = null;
        boolean succeed = true;
        try {
            fos = new FileOutputStream(new File(filename, name));
            // Quality 100 keeps JPEG compression as light as possible.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (delayedSend) {
                Intent intent = new Intent();
                // The caller reads the saved file's absolute path from the "img" extra.
                intent.putExtra("img", new File(filename, name).getAbsolutePath());
                // The activity finishes right after sending the path.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                XrxToastUtil.showHookToast(getActivity(), "保存成功！");
                CommonUtils.notifyPhoto(new File(filename, name).getAbsolutePath(), name, getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            succeed = false;
            // With delayedSend the error toast is skipped, and the activity stays open.
            if (!delayedSend)
                XrxToastUtil.showErrorToast(getActivity(), "等待图片加载成功,才可保存！");
        } finally {
            // The stream is closed on every path. A failure while closing is ignored and does not
            // change the result.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return succeed;
    }


}
