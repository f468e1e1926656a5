/*
 * A TouchView that shows a page bitmap in a full-size ImageView with a PdfPaintView layered on top
 * for strokes. Each image setter resets the supplementary matrix to the base matrix and chooses
 * FIT_START or FIT_CENTER from the bitmap and view aspect ratios. It then recomputes the bitmap
 * rectangle and either adds the paint view on first use or clears the existing one. A
 * GestureDetector sees every touch before normal dispatch, and its listener returns true only for
 * single taps. onLayout records that layout has happened and recomputes the rectangle from the
 * bitmap, the page size or the view bounds.
 */
package com.iflytek.mcv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.mcv.app.BaseImportedCourse;
import com.iflytek.mcv.app.MyApplication;
import com.iflytek.mcv.app.view.data.DataGuesser;
import com.iflytek.mcv.app.view.recorder.RecorderView;
import com.iflytek.mcv.player.loader.IPlayerActivity;

public class PdfTouchView extends TouchView{
	private ImageView mImageView = null;
	
	public PdfTouchView(Context context) {
		super(context);
		mGD = new GestureDetector(context, new MyGestureListener());
			
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
		                     RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mImageView = new ImageView(context);
		this.addView(mImageView, rlp);
		
		mForgroundImage = new ImageView(context);
		mForgroundImage.setVisibility(View.GONE);

		// Created only if the superclass constructor left it null; recorder and share manager are
		// attached when already set.
		if(mPaintView == null){
			mPaintView = new PdfPaintView(mContext);
			
			this.addView(mPaintView,  rlp);
	
			if(mRecorder != null) mPaintView.setRecorder(mRecorder);
			if(mShareManager != null) mPaintView.setShareManaget(mShareManager);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector's result is ignored, so gestures never stop normal dispatch.
		mGD.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
	
	public class MyGestureListener implements GestureDetector.OnGestureListener {
		public boolean onDown(MotionEvent e) {
			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		public void onLongPress(MotionEvent e) {
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	}
	
	public void setImageBitmap(Bitmap bmp, float decode_ratio, int width, int height){
		mBitmapDecodeRatio = decode_ratio;
		// Each new image starts from the base matrix, discarding whatever the supplementary matrix
		// held.
		mSuppMatrix.set(mBaseMatrix);
		mBitmap = bmp;
		// Example: a 1000x1200 bitmap (ratio 1.2) in 1080x1920 (1.78) is relatively shorter, so
		// FIT_START; 1000x2000 (2.0) gives FIT_CENTER. A null bitmap or zero width also gives
		// FIT_START before any division by zero.
		if (mBitmap == null || 
				mBitmap.getWidth() == 0 || 
				width == 0 || 
				1.0*mBitmap.getHeight()/mBitmap.getWidth() < 1.0*height/width){
			mScaleType = ImageView.ScaleType.FIT_START;
		}else{
			mScaleType = ImageView.ScaleType.FIT_CENTER;
		}	
		mImageView.setScaleType(mScaleType);
		mImageView.setImageBitmap(bmp);
		
		setForGroundShowBitmap(mBitmap);
		if(mBitmap != null)
			getBitmapRect(mScaleType, mBitmap.getWidth(), mBitmap.getHeight());
		if(mPaintView == null){
			mPaintView = new PdfPaintView(mContext);
			
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			this.addView(mPaintView, rlp);
	
			if(mRecorder != null) mPaintView.setRecorder(mRecorder);
			if(mShareManager != null) mPaintView.setShareManaget(mShareManager);
		}else{
			// A reused paint view is cleared with clearCanvas(false) and marked unedited instead
			// of being added again.
			mPaintView.clearCanvas(false);
			mPaintView.setEdited(false);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bmp, float decode_ratio){
		mBitmapDecodeRatio = decode_ratio;
		mSuppMatrix.set(mBaseMatrix);
		mBitmap = bmp;
		int width = 0;
		int height = 0;
			// Target height is the screen height minus MyApplication.getTopH() once for recorder
			// and player activities, twice for BaseImportedCourse, and not at all otherwise; e.g.
			// 1920 with 96 gives 1824 or 1728.
			DisplayMetrics outMetrics = mContext.getApplicationContext().getResources().getDisplayMetrics();
			width = outMetrics.widthPixels;
			if(mContext instanceof RecorderView.IRecorderActivity){
				height = outMetrics.heightPixels - MyApplication.getTopH();
			}else if(mContext instanceof BaseImportedCourse){
				height = outMetrics.heightPixels - MyApplication.getTopH() * 2;
			}else if(mContext instanceof IPlayerActivity){
				height = outMetrics.heightPixels - MyApplication.getTopH();
			}else{
				height = outMetrics.heightPixels;
			}
		if (mBitmap == null || 
				mBitmap.getWidth() == 0 || 
				width == 0 || 
				1.0*mBitmap.getHeight()/mBitmap.getWidth() < 1.0*height/width){
			mScaleType = ImageView.ScaleType.FIT_START;
		}else{
			mScaleType = ImageView.ScaleType.FIT_CENTER;
		}	
		mImageView.setScaleType(mScaleType);
		mImageView.setImageBitmap(bmp);
		
		setForGroundShowBitmap(mBitmap);
		if(mBitmap != null)
			getBitmapRect(mScaleType, mBitmap.getWidth(), mBitmap.getHeight());
		if(mPaintView == null){
			mPaintView = new PdfPaintView(mContext);
			
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			this.addView(mPaintView, rlp);
	
			if(mRecorder != null) mPaintView.setRecorder(mRecorder);
			if(mShareManager != null) mPaintView.setShareManaget(mShareManager);
		}else{
			mPaintView.clearCanvas(false);
			mPaintView.setEdited(false);
		}
	}
	
	/**
	 * Sets up a page with no bitmap; the rectangle is computed from the given size only once
	 * layout has happened, and the previous mScaleType is kept.
	 */
	public void setImageBitmapWidthAndHeight( int width, int height){
		mBitmapDecodeRatio = 1;
		mSuppMatrix.set(mBaseMatrix);
		mBitmap = null;
		mImageView.setImageBitmap(null);
		
		setForGroundShowBitmap(mBitmap);
		if(mbLayoutOK)
			getBitmapRect(mScaleType, width, height);		
		if(mPaintView == null){
			mPaintView = new PdfPaintView(mContext);
			
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(mPaintView, rlp);

			if(mRecorder != null) mPaintView.setRecorder(mRecorder);
			if(mShareManager != null) mPaintView.setShareManaget(mShareManager);
		}else{
			mPaintView.clearCanvas(false);
			mPaintView.setEdited(false);
		}
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void pause() {
		
	}
	
	@Override
	public void revertView(boolean isSent){
		// Zooms back to 1.0 around the view center, then shifts the current bitmap rectangle so
		// its top-left lands at the center offset, using the view size when there is no bitmap;
		// with no rectangle only the zoom is applied.
		zoomTo(1.0f, this.getWidth() / 2, this.getHeight() / 2);
		RectF rt = getCurrentBitmapRect();
		if(rt != null){
			int bmp_width = (mBitmap == null)?(this.getWidth()):(mBitmap.getWidth());
			int bmp_height = (mBitmap == null)?(this.getHeight()):(mBitmap.getHeight());
			PointF offsetPos = this.getCenterOffset(bmp_width, bmp_height);
			if(offsetPos != null)
				postTranslate(-rt.left + offsetPos.x, -rt.top + offsetPos.y);
			sendZoom(isSent,true);
			mPaintView.resetConstantValue();
			invalidate();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mbLayoutOK = true;
		if(this.mBitmap != null){
			getBitmapRect(mScaleType, mBitmap.getWidth(), mBitmap.getHeight());
			// With a bitmap, the view size is fed to mDataGuesser and applied through
			// updateUIModel.
			mDataGuesser.put(new DataGuesser.UIModel(this.getWidth(), this.getHeight()));
			updateUIModel(mDataGuesser);	
		}else if (!mbVideoPlaying) {
			// Without a bitmap and while no video plays, a known page size is used; otherwise the
			// rectangle is the layout bounds.
			if (this.getPageWidth() > 0 && this.getPageHeight() > 0) {
				getBitmapRect(mScaleType, getPageWidth(), getPageHeight());
			}
			else{
				mBitmapRect.set(left,top,right, bottom);
			}
		}
		// An unknown page width also feeds the view size to the guesser, which can repeat the
		// update made above.
		if(this.getPageWidth() == 0){
			mDataGuesser.put(new DataGuesser.UIModel(this.getWidth(), this.getHeight()));
			updateUIModel(mDataGuesser);	
		}
		mFinishInflate = true;
	}

}
