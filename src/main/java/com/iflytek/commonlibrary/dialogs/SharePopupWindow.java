/*
 * A full-width, wrap-height, focusable and animated share panel built on PopupWindow. The
 * constructor inflates the layout and sends clicks on all seven share icons to the caller's
 * listener, which tells them apart by view id. The cancel text dismisses the panel itself. A touch
 * released above the top of the share_rrl region also dismisses it.
 */
package com.iflytek.commonlibrary.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class SharePopupWindow extends PopupWindow {

	private View mView;
	private ImageView mShareSchool;
	private ImageView mShareClass;
	private ImageView mShareWeibo;
	private ImageView mShareQQ;
	private ImageView mShareQQKJ;
	private ImageView mShareWeixin;
	private ImageView mShareWeixinCircle;
	private TextView mShareCancel;
	
	private Context mContext = null;
	
	private RelativeLayout mTopCommentRl = null;
	
	/**
	 * The caller's listener is attached only to the icons; cancel and outside touches are handled
	 * inside the panel.
	 */
	public SharePopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.share_popupwindow, null);
		
		mTopCommentRl = (RelativeLayout) mView.findViewById(R.id.share_top_rl);
		mShareSchool = (ImageView) mView.findViewById(R.id.share_school);
		mShareClass = (ImageView) mView.findViewById(R.id.share_class);
		mShareWeibo = (ImageView) mView.findViewById(R.id.share_weibo);
		mShareQQ = (ImageView) mView.findViewById(R.id.share_qq);
		mShareQQKJ = (ImageView) mView.findViewById(R.id.share_qqkj);
		mShareCancel = (TextView) mView.findViewById(R.id.share_cancel);
		mShareWeixin = (ImageView) mView.findViewById(R.id.share_weixin);
		mShareWeixinCircle = (ImageView) mView.findViewById(R.id.share_weixin_circle);
		
		mShareSchool.setOnClickListener(itemsOnClick); 
		mShareClass.setOnClickListener(itemsOnClick); 
		mShareWeibo.setOnClickListener(itemsOnClick); 
		mShareQQ.setOnClickListener(itemsOnClick); 
		mShareQQKJ.setOnClickListener(itemsOnClick); 
		mShareWeixin.setOnClickListener(itemsOnClick); 
		mShareWeixinCircle.setOnClickListener(itemsOnClick);
		mShareCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mView);
		// 设置弹出窗体的背景和宽
		this.setBackgroundDrawable(null);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		// mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Compares the touch's y in root-view coordinates with the top of share_rrl. For
				// example, a release at y=100 with the top at 300 dismisses the panel.
				int height = mView.findViewById(R.id.share_rrl).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, not only the ones that
				// dismiss.
				return true;
			}
		});

	}
	
	
	
	/*
	 * 设置top留言可见
	 */
	public void setTopCommentVisible(int visible){
		// Takes a View visibility constant such as View.GONE and applies it to the top comment
		// area.
		if(mTopCommentRl != null){
			mTopCommentRl.setVisibility(visible);
		}
	}

}
