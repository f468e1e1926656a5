package com.iflytek.mcv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.mcv.app.view.data.DataGuesser;
import com.iflytek.mcv.ooshare.MyShareManager;
import com.iflytek.mcv.record.Recorder;

/**
 * 一页课件的显示层：页面内容（图片或网页）加其上的笔迹层 PaintView。
 * 负责页面在视图中的摆放（mBitmapRect）和缩放平移（mSuppMatrix），
 * 并把变换交给笔迹层，使笔迹跟随页面。
 */
public abstract class TouchView extends RelativeLayout {
	public static int create_object_count = 0;

	/** 当前页面的设计尺寸（录制坐标系），所有页共用 */
	private static int sPageWidth = 0;
	private static int sPageHeight = 0;

	protected Context mContext;
	protected GestureDetector mGD = null;
	protected ImageView mForgroundImage = null;
	protected PaintView mPaintView = null;
	protected Recorder mRecorder = null;
	protected MyShareManager mShareManager = null;

	protected Bitmap mBitmap = null;
	protected float mBitmapDecodeRatio = 1.0f;
	/** 页面初始摆放 */
	protected Matrix mBaseMatrix = new Matrix();
	/** 用户缩放平移 */
	protected Matrix mSuppMatrix = new Matrix();
	/** 页面坐标到视图坐标的完整变换 */
	protected Matrix mBitmapOriginMatrix = new Matrix();
	protected ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_START;
	/** 页面在视图中（未缩放时）的区域 */
	protected RectF mBitmapRect = new RectF();
	protected boolean mbLayoutOK = false;
	protected boolean mbVideoPlaying = false;
	protected boolean mFinishInflate = false;
	protected DataGuesser mDataGuesser = new DataGuesser();

	private int mPagePosition = 0;
	private int mDrawMode = PaintView.MODE_NONE;
	private int mLineColor = android.graphics.Color.RED;
	private int mLineWidth = 4;
	private int mEraserWidth = 30;

	public TouchView(Context context) {
		super(context);
		mContext = context;
	}

	public static int getPageWidth() {
		return sPageWidth;
	}

	public static int getPageHeight() {
		return sPageHeight;
	}

	public static void setPageSize(int width, int height) {
		sPageWidth = width;
		sPageHeight = height;
	}

	/** 设置页面图片，decode_ratio 为解码时的缩小比例 */
	public abstract void setImageBitmap(Bitmap bmp, float decode_ratio);

	/** 页面复位（缩放为1），isSent 时同步给其他端 */
	public abstract void revertView(boolean isSent);

	public abstract void resume();

	public abstract void pause();

	public PaintView getPaintView() {
		return mPaintView;
	}

	public void setRecorder(Recorder recorder) {
		mRecorder = recorder;
		if (mPaintView != null) {
			mPaintView.setRecorder(recorder);
		}
	}

	public void setShareManager(MyShareManager shareManager) {
		mShareManager = shareManager;
		if (mPaintView != null) {
			mPaintView.setShareManaget(shareManager);
		}
	}

	public int getPagePosition() {
		return mPagePosition;
	}

	public void setPagePosition(int position) {
		mPagePosition = position;
	}

	public void setDrawMode(int mode) {
		mDrawMode = mode;
		if (mPaintView != null) {
			mPaintView.setDrawMode(mode);
		}
	}

	public int getDrawMode() {
		return mDrawMode;
	}

	public void setLineColor(int color) {
		mLineColor = color;
		if (mPaintView != null) {
			mPaintView.setLineColor(color);
		}
	}

	public void setLineWidth(int width) {
		mLineWidth = width;
		if (mPaintView != null) {
			mPaintView.setLineWidth(width);
		}
	}

	public void setEraserWidth(int width) {
		mEraserWidth = width;
		if (mPaintView != null) {
			mPaintView.setEraserWidth(width);
		}
	}

	/** 没有页面内容时为 true */
	public boolean isEmpty() {
		return mBitmap == null;
	}

	/** 已完成布局且有尺寸 */
	public boolean isAvailView() {
		return mbLayoutOK && getWidth() > 0 && getHeight() > 0;
	}

	public boolean isZoom() {
		return Math.abs(com.iflytek.mcv.utility.Utils.getScale(mSuppMatrix) - 1.0f) > 0.001f;
	}

	/** 前景图（缩放时的快照）只保存引用，不显示 */
	protected void setForGroundShowBitmap(Bitmap bmp) {
		if (mForgroundImage != null) {
			mForgroundImage.setImageBitmap(bmp);
			mForgroundImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Places a page of width x height in this view by scale type: FIT_START scales to the view
	 * width from the top, FIT_CENTER fits the whole page centered, CENTER keeps the size.
	 */
	protected void getBitmapRect(ImageView.ScaleType scaleType, int width, int height) {
		int vw = getWidth();
		int vh = getHeight();
		if (width <= 0 || height <= 0 || vw <= 0 || vh <= 0) {
			mBitmapRect.set(0, 0, Math.max(vw, 0), Math.max(vh, 0));
		} else {
			float scale;
			if (scaleType == ImageView.ScaleType.FIT_START) {
				scale = (float) vw / width;
			} else if (scaleType == ImageView.ScaleType.CENTER) {
				scale = 1.0f;
			} else {
				scale = Math.min((float) vw / width, (float) vh / height);
			}
			float w = width * scale;
			float h = height * scale;
			float left = scaleType == ImageView.ScaleType.FIT_START ? 0 : (vw - w) / 2;
			float top = scaleType == ImageView.ScaleType.FIT_START ? 0 : (vh - h) / 2;
			mBitmapRect.set(left, top, left + w, top + h);
			if (sPageWidth <= 0 || sPageHeight <= 0) {
				setPageSize(width, height);
			}
		}
		mBaseMatrix.reset();
		float pw = sPageWidth > 0 ? sPageWidth : mBitmapRect.width();
		float s = pw > 0 ? mBitmapRect.width() / pw : 1.0f;
		mBaseMatrix.postScale(s, s);
		mBaseMatrix.postTranslate(mBitmapRect.left, mBitmapRect.top);
		updateMatrix();
	}

	/**
	 * The rect a document of srcWidth x srcHeight takes in a dstWidth x dstHeight area by scale
	 * type (same rules as getBitmapRect). Empty when any size is 0.
	 */
	protected RectF getDocumentRect(ImageView.ScaleType scaleType, float srcWidth, float srcHeight, float dstWidth,
			float dstHeight) {
		if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
			return new RectF();
		}
		float scale;
		if (scaleType == ImageView.ScaleType.FIT_START) {
			scale = dstWidth / srcWidth;
		} else if (scaleType == ImageView.ScaleType.CENTER) {
			scale = 1.0f;
		} else {
			scale = Math.min(dstWidth / srcWidth, dstHeight / srcHeight);
		}
		float w = srcWidth * scale;
		float h = srcHeight * scale;
		float left = scaleType == ImageView.ScaleType.FIT_START ? 0 : (dstWidth - w) / 2;
		float top = scaleType == ImageView.ScaleType.FIT_START ? 0 : (dstHeight - h) / 2;
		return new RectF(left, top, left + w, top + h);
	}

	/** 布局尺寸变化时，记录视图尺寸 */
	protected void updateUIModel(DataGuesser guesser) {
		DataGuesser.IDataBase best = guesser.getBest();
		if (best instanceof DataGuesser.UIModel) {
			DataGuesser.UIModel model = (DataGuesser.UIModel) best;
			if (sPageWidth <= 0 || sPageHeight <= 0) {
				setPageSize(model.width, model.height);
			}
		}
		updateMatrix();
	}

	private void updateMatrix() {
		mBitmapOriginMatrix.set(mBaseMatrix);
		mBitmapOriginMatrix.postConcat(mSuppMatrix);
		if (mPaintView != null) {
			mPaintView.parentSetOriginMatrixAndRect(mBitmapOriginMatrix, getCurrentBitmapRect());
		}
	}

	/** 当前（缩放平移后）页面在视图中的区域 */
	public RectF getCurrentBitmapRect() {
		RectF rect = new RectF(mBitmapRect);
		mSuppMatrix.mapRect(rect);
		return rect;
	}

	/** 页面居中时左上角的位置 */
	protected PointF getCenterOffset(int width, int height) {
		if (getWidth() == 0 || getHeight() == 0) {
			return null;
		}
		RectF rect = getCurrentBitmapRect();
		float x = rect.width() < getWidth() ? (getWidth() - rect.width()) / 2 : 0;
		float y = rect.height() < getHeight() ? (getHeight() - rect.height()) / 2 : 0;
		if (mScaleType == ImageView.ScaleType.FIT_START) {
			y = 0;
		}
		return new PointF(x, y);
	}

	public void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		updateMatrix();
		invalidate();
	}

	/** 以 (cx, cy) 为中心缩放到 scale 倍 */
	public void zoomTo(float scale, int cx, int cy) {
		float current = com.iflytek.mcv.utility.Utils.getScale(mSuppMatrix);
		if (current <= 0) {
			mSuppMatrix.reset();
			current = 1.0f;
		}
		float delta = scale / current;
		mSuppMatrix.postScale(delta, delta, cx, cy);
		updateMatrix();
		invalidate();
	}

	/**
	 * Applies the current transform to the paint layer; with isSent the page zoom is also recorded
	 * while recording.
	 */
	public void sendZoom(boolean isSent, boolean isRevert) {
		updateMatrix();
		if (isSent && mRecorder != null && mRecorder.getRecorderStatus() == Recorder.STATUS_RECORDING) {
			mRecorder.pageZoom(com.iflytek.mcv.utility.Utils.getScale(mSuppMatrix), getWidth() / 2f, getHeight() / 2f);
		}
	}

	/** 释放页面图片 */
	public void release() {
		if (mPaintView != null) {
			mPaintView.clearCanvas(false);
		}
		mBitmap = null;
		setForGroundShowBitmap(null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateMatrix();
	}
}
