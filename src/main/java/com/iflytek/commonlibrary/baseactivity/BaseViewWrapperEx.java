/*
 * View wrapper base that provides empty lifecycle and state hooks for subclasses to override,
 * holds the saved-state Bundle passed to setSavedInstanceState, and finishes the host activity on
 * back.
 */
package com.iflytek.commonlibrary.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;

public class BaseViewWrapperEx extends BaseViewWrapper{

    protected Bundle savedInstanceState = null;

    public BaseViewWrapperEx(Context context, int appStyle) {
        super(context, appStyle);
    }

    @Override
    public int getLayoutId() {
        // Zero is never a valid layout resource id, so a subclass that shows a layout must
        // override this.
        return 0;
    }

    @Override
    public void onLoadView() {

    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {

    }

    public void onSaveInstanceState(Bundle outState){

    }

    public void onRestoreInstanceState(Bundle savedInstanceState){

    }

    public void setSavedInstanceState(Bundle savedInstanceState){
        this.savedInstanceState = savedInstanceState;
    }

    public void onBackPressed(){
        // mContext comes from the base class and is cast to Activity, so the wrapper must be built
        // with an Activity context.
        if(mContext!=null){
            ((Activity)mContext).finish();
        }
    }
}
