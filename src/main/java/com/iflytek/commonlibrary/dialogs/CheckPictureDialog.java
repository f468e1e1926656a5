/*
 * Shows the image at a URL in a zoomable PhotoView inside a dialog that is built once and reused.
 * Each createDialog call only reloads the picture through ImageLoader. A button rotates the view
 * through RotaImage, and tapping the image closes the dialog.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.views.RotaImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CheckPictureDialog {
	private Dialog mDialog = null;
	private PhotoView mImage = null;

	private Context mContext;

	public CheckPictureDialog(Context ctx) {
		mContext = ctx;
	}

	@SuppressWarnings("deprecation")
	public Dialog createDialog(String url) {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.MyDialog);
			mDialog.setContentView(R.layout.rote_img);
			mDialog.setCanceledOnTouchOutside(true);
			final ImageView rotaimg = (ImageView) mDialog.findViewById(R.id.rote_btn);
			mImage = (PhotoView) mDialog.findViewById(R.id.zoom_image_view);

			// A single RotaImage instance, created with the dialog, handles every tap on the
			// rotate button.
			final RotaImage rota = new RotaImage(mImage);
			rotaimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					rota.rotateImage();
					
				}
			});
			mImage.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					mDialog.dismiss();
				}

			});
		}
		// This runs on every call, outside the null check, so reusing the dialog with a new URL
		// replaces the picture.
		ImageLoader.getInstance().displayImage(url, mImage, CommonLibraryApplication.getDisplayOption(), null);
		return mDialog;

	}

}
