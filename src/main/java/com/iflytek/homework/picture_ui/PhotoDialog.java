/*
 * Wraps a Dialog offering five choices: camera, album, local material, material and music
 * material. createDialog builds the view once, hides the optional rows according to its flags, and
 * attaches click handlers that call the matching PhotoClickListener method when a listener is set
 * and then close the dialog. show and dismiss do nothing unless the dialog has been created and is
 * in the opposite state.
 */
package com.iflytek.homework.picture_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.homework.R;

public class PhotoDialog {	
	private Dialog mDialog = null;
	private LinearLayout mOpenCamera,mOpenAlbum,mOpenMatiral,mOpenMusicMaterial;
	private LinearLayout mOpenlocalmaterial;
	private Context mCtx = null;
	private PhotoClickListener mListener = null;
	public interface PhotoClickListener {
		public void openCamar();
		public void openAlbum();
		public void openMaterial();
		public void openMusicMaterial();
		public void openlocalmaterial();
	}
	public PhotoDialog(Context ctx) {
		this.mCtx = ctx;
	}
	
	/**
	 * 创建布局
	 */
	public Dialog createDialog(boolean isShowMusic,boolean isShowMaterial,boolean isShowLocalMaterial) {
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.photo_dialog);
			mDialog.setCanceledOnTouchOutside(true);
			mOpenCamera = (LinearLayout) mDialog.findViewById(R.id.opencamer);
			mOpenAlbum = (LinearLayout) mDialog.findViewById(R.id.openalbum);
			mOpenlocalmaterial = (LinearLayout) mDialog.findViewById(R.id.openlocalmaterial);
			mOpenMatiral = (LinearLayout) mDialog.findViewById(R.id.openmaterial);
			mOpenMusicMaterial = (LinearLayout) mDialog.findViewById(R.id.openmusicmaterial);
			if(!isShowMusic)
			{
				mOpenMusicMaterial.setVisibility(View.GONE);
			}
			if(!isShowMaterial)
			{
				mOpenMatiral.setVisibility(View.GONE);
			}
			if(!isShowLocalMaterial)
			{
				mOpenlocalmaterial.setVisibility(View.GONE);
			}
		}
		// Handlers read mListener at click time, so setPhotoClickListener may be called before or
		// after createDialog.
		mOpenCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.openCamar();
				}
				mDialog.dismiss();
			}
		});
		mOpenlocalmaterial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
				{
					mListener.openlocalmaterial();
				}
				mDialog.dismiss();
			}
		});
		
		mOpenAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.openAlbum();
				}
				mDialog.dismiss();
			}
		});
		mOpenMatiral.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
				{
					mListener.openMaterial();
				}
				mDialog.dismiss();
			}
		});
		mOpenMusicMaterial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
				{
					mListener.openMusicMaterial();
				}
				mDialog.dismiss();
			}
		});
		return mDialog;
	}

	public void setPhotoClickListener(PhotoClickListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Does nothing until createDialog has been called.
	 */
	public void show() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
