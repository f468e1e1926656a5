/*
 * A LinearLayout that works as a registrable view group for a shell activity. It hands child
 * attach and lookup to a BaseViewLayout built over itself. It forwards its create, load, close and
 * release lifecycle to an optional IViewWrapper. A shell gives it an index once and stores it
 * under its class name plus that index. Load and close also report start and end to the app-wide
 * IMobileApkEvent, and mIsLoadView records which of the two ran last.
 */
package com.iflytek.elpmobile.framework.ui.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.BaseViewLayout;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseViewGroup;
import com.iflytek.elpmobile.framework.ui.interfaces.IMobileApkEvent;
import com.iflytek.elpmobile.framework.ui.interfaces.IViewWrapper;

public class BaseLinearView extends LinearLayout implements IBaseViewGroup {
	
	/**
	 * 视图是否已加载
	 */
	private boolean mIsLoadView = false;

	
	/**
	 * 视图组索引
	 */
	private int mActorIndex = 0;
	
	/**
	 * 视图管理器
	 */
	private BaseViewLayout mViewLayout = null;
	
	/**
	 * 视图包装器
	 */
	private IViewWrapper mViewWrapper = null;
	
	
	protected BaseLinearView(Context context) {
		super(context);
		mViewLayout = new BaseViewLayout(this);
		onCreateView();
	}
	
	public BaseLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewLayout = new BaseViewLayout(this);
		onCreateView();
	}
	
	/**
     * 设置视图包装器
     *
     * @param viewWrapper
     */
	@Override
    public void setViewWrapper(IViewWrapper viewWrapper){
		mViewWrapper = viewWrapper;
	}
	
	@Override
    public boolean isLoadView(){
		return mIsLoadView;
	}
	
	@Override
    public Resources getResources(){
		return getContext().getResources();
	}
	
	/**
	 * 只在索引尚未设置时生效
	 */
	@Override
    public void setViewIndex(int index){
		// Only the first non-zero index takes effect: setViewIndex(3) followed by setViewIndex(5)
		// leaves 3, while passing 0 leaves the slot open.
		if(mActorIndex==0) mActorIndex = index;
	}
	
    public int getViewIndex(){
		return mActorIndex;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		if(isLoadView()){
			onLoadView();
		}
	}
	
	@Override
    public String getInstanceName(){
		// Key used by a shell's registry: class pkg.MyView with index 2 gives "pkg.MyView.2", and
		// a shell's GetViewGroup rebuilds the same string from a class name and an index.
		return getClass().getName() + "." + getViewIndex();
	}
	
	@Override
    public View getLastView(){
		return mViewLayout.getLastView();
	}
	
	@Override
    public void AddChildView(View view){
		mViewLayout.AddChildView(view);
	}
	 
	@Override
    public void AttachView(int ctrl_id){
		mViewLayout.AttachView(ctrl_id);
	}
	
	@Override
    public String getViewName(){
		return  getClass().getSimpleName();
	}
	
	@Override
    public void onCreateView(){
		// With no wrapper set this does nothing; with one, the wrapper's layout id is attached
		// through the BaseViewLayout before the wrapper's own create step runs.
		if(mViewWrapper!=null){
			int id = mViewWrapper.getLayoutId();
			AttachView(id);
			mViewWrapper.onCreateView();
		}
	}

	@Override
    public void onLoadView() {
		// Reports the start to the app event before the loaded flag is set and before the
		// wrapper's load step runs.
		IMobileApkEvent apkEvent = AppModule.instace().getMobileApkEvent();
		apkEvent.onActorStart(this);
		mIsLoadView = true;
		if(mViewWrapper!=null){
			mViewWrapper.onLoadView();
		}
	}

	@Override
    public void onCloseView() {
		IMobileApkEvent apkEvent = AppModule.instace().getMobileApkEvent();
		apkEvent.onActorEnd(this);
		if(mViewWrapper!=null){
			mViewWrapper.onCloseView();
		}
		// Cleared last, after the end event and the wrapper's close step have run.
		mIsLoadView = false;
	}

	@Override
    public void onReleaseView(){
		if(mViewWrapper!=null){
			mViewWrapper.onReleaseView();
		}
		// The wrapper's release runs first, while the child views are still attached.
		removeAllViews();
	}

	public void hideChildView(int ctrl_id){
		View view = mViewLayout.findViewById(ctrl_id);
		// An id with no matching view is ignored instead of failing.
		if(view!=null) view.setVisibility(View.GONE);
	}
	
	public void showChildView(int ctrl_id){
		View view = mViewLayout.findViewById(ctrl_id);
		if(view!=null) view.setVisibility(View.VISIBLE);
	}

	@Override
    public Activity getActivity() {
		// Assumes the view was built with an Activity context; any other context type throws
		// ClassCastException here.
		return (Activity)super.getContext();
	}

	@Override
    public View findView(int id) {
		return super.findViewById(id);
	}

	@Override
    public Resources getResourcesManager() {
		return super.getResources();
	}

	@Override
    public void setAnim(Animation animation) {
		super.setAnimation(animation);
	}

}
