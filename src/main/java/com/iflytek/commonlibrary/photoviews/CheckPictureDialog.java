/*
 * Wraps a zoomable PhotoView dialog with a rotate button for viewing one picture at a time,
 * loading each picture through the shared ImageLoader.
 */
package com.iflytek.commonlibrary.photoviews;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.views.RotaImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看任务图片的对话框
 *
 */
public class CheckPictureDialog
{
	private Context mContext;
	
	private Dialog mDialog = null;
	
	private PhotoView mImage = null;
	public CheckPictureDialog(Context ctx)
	{
		mContext = ctx;
	}

	/**
	 * The dialog is built only on the first call; every call shows the picture at url in it.
	 */
	public Dialog createDialog(String url) {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.MyDialog);

			mDialog.setContentView(R.layout.rote_img);
			mDialog.setCanceledOnTouchOutside(true);
			ImageView rotaimg = (ImageView) mDialog.findViewById(R.id.rote_btn);
			mImage = (PhotoView) mDialog.findViewById(R.id.zoom_image_view);
			// Created once with the dialog and bound to mImage, so the rotate button acts on
			// whichever picture is currently loaded.
			final RotaImage rota = new RotaImage(mImage);
			rotaimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					rota.rotateImage();

				}
			});
			// A tap on the image dismisses the dialog, as does a touch outside it.
			mImage.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){

				@Override
				public void onViewTap(View view, float x, float y) {
					mDialog.dismiss();
				}
				
			});
		}
		// The dialog is returned without being shown; the caller must call show().
		ImageLoader.getInstance().displayImage(url, mImage);
		return mDialog;
	}
}
