/*
 * Shows one picture in a zoomable dialog that is built on the first createDialog call and reused
 * afterwards. The rotate button turns the image through RotaImage, a tap on the image dismisses
 * the dialog, and each call loads a new URL into the same view.
 */
package com.iflytek.homework.schoolcontact;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.photo.RotaImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CheckPictureDialog {

	    /**
	     * Null until the first createDialog call, which also sets mImage.
	     */
	    private Dialog mDialog = null;
	    private PhotoView mImage = null;
	    private Context mContext;
		public CheckPictureDialog(Context ctx) {
	        mContext = ctx;
	    }

	    /*create dialog*/
	    public Dialog createDialog(String url){
	        // Built once per instance. Every call shows the picture at url in it.
	        if (mDialog == null) {
	            mDialog = new Dialog(mContext, R.style.MyDialog);
	            mDialog.setContentView(R.layout.rote_img);
	            mDialog.setCanceledOnTouchOutside(true);
	            ImageView rotaimg = (ImageView) mDialog.findViewById(R.id.rote_btn);
	            mImage = (PhotoView) mDialog.findViewById(R.id.zoom_image_view);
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
	        // Runs on every call, so the reused dialog shows the latest url. The caller still has
	        // to show the returned dialog.
	        ImageLoader.getInstance().displayImage(url, mImage,
	                HomeworkApplication.getDisplayOption(), null);
	        return mDialog;
	    }
}
