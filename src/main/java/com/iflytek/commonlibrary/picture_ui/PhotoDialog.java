/*
 * Builds a picker dialog with five rows (camera, album, local material, material, music material).
 * Each tap is forwarded to a PhotoClickListener, and the dialog then closes. The dialog and its
 * views are created only on the first createDialog call and reused later. The visibility flags
 * therefore apply only the first time, while the click listeners are rebound on every call. show
 * and dismiss do nothing until createDialog has run.
 */
package com.iflytek.commonlibrary.picture_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;

public class PhotoDialog {
	
	private Dialog mDialog=null;
	
	private LinearLayout mOpenCamera;
	private LinearLayout mOpenAlbum;
	private LinearLayout mOpenMatiral;
	
	private LinearLayout mOpenlocalmaterial;
	private LinearLayout mOpenMusicMatiral;
	private Context mCtx=null;
	
	private PhotoClickListener mListener=null;
	
	public PhotoDialog(Context ctx){
		mCtx=ctx;
	}

	/**
	 * Each false flag hides its row. For example, createDialog(false, true, true) hides only the
	 * music material row; camera and album are always shown.
	 */
	public Dialog createDialog(boolean isShowMusic,boolean isShowMaterial,boolean isShowLocalMaterial) {
		if(null == mDialog) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.photo_dialog);
			// A tap outside the dialog closes it without calling any listener method.
			mDialog.setCanceledOnTouchOutside(true);

			mOpenCamera = (LinearLayout) mDialog
					.findViewById(R.id.opencamer);
			mOpenAlbum = (LinearLayout) mDialog.findViewById(R.id.openalbum);
			mOpenlocalmaterial=(LinearLayout) mDialog.findViewById(R.id.openlocalmaterial);
			mOpenMatiral=(LinearLayout) mDialog.findViewById(R.id.openmaterial);
			mOpenMusicMatiral=(LinearLayout) mDialog.findViewById(R.id.openmusicmaterial);
			if(!isShowMusic){
				mOpenMusicMatiral.setVisibility(View.GONE);
			}
			if(!isShowMaterial){
				mOpenMatiral.setVisibility(View.GONE);
			}
			if(!isShowLocalMaterial){
				mOpenlocalmaterial.setVisibility(View.GONE);
			}
			
		}
		
		
		mOpenCamera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after createDialog still works.
				// With no listener, the tap only dismisses the dialog.
				if(mListener!=null){
					mListener.openCamar();
				}
				mDialog.dismiss();
				
			}
		});
		mOpenlocalmaterial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.openlocalmaterial();
				}
				mDialog.dismiss();
				
			}
		});
		mOpenAlbum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.openAlbum();
				}
				mDialog.dismiss();
			}
		});
		
		mOpenMatiral.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.openMaterial();
				}
				mDialog.dismiss();
			}
		});
		
		
		mOpenMusicMatiral.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.openMusicMaterial();
				}
				mDialog.dismiss();
				
			}
		});
		return mDialog;
	}
	
	public void setPhotoClickListener(PhotoClickListener listener){
		mListener=listener;
	}
	
	public interface PhotoClickListener{
		public void openCamar();
		public void openlocalmaterial();
		public void openAlbum();
		public void openMaterial();
		public void openMusicMaterial();
	}

	public void show() {
		// Shows the dialog only if it exists and is not already showing.
		if(mDialog!=null&&!mDialog.isShowing()){
			mDialog.show();
		}
	}
	
	public void dismiss(){
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	
}
