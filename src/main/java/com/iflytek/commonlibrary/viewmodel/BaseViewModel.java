/*
 * Base for question view models that pair a data object with a layout inflated on first attach.
 * attach inflates getLayoutId() without attaching it, stores the result in mView, calls fillView
 * with the data, and only then inserts the view into the parent. Later calls return the cached
 * view. Subclasses supply the layout id and the binding.
 */
package com.iflytek.commonlibrary.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewModel<T> {


    public static final int DATA_TYPE_BIG_QUESTION_TITLE = 0;                   //大题

    public static final int DATA_TYPE_SELECT_QUESTION = 1;                      //选择题

    public static final int DATA_TYPE_JUDGE_QUESTION = 2;                       //判断题

    public static final int DATA_TYPE_FILL_AUTO_QUESTION = 3;                   //自动填空题

    public static final int DATA_TYPE_FILL_QUESTION = 4;                        //手动填空题

    public static final int DATA_TYPE_SUBJECTIVE_QUESTION = 5;                   //主观题


    /**
     * Holds whichever DATA_TYPE constant the subclass passed at construction.
     */
    protected int mDataType;        //填充数据的类型


    protected T mData;              //数据源


    protected View mView;           //填充的View


    protected Context mContext;


    public BaseViewModel(int dataType, T data) {
        this.mDataType = dataType;
        this.mData = data;
    }


    public View attach(Context context, ViewGroup parentView) {
        // An index of -1 makes ViewGroup.addView append the view after any existing children.
        return attach(context, parentView, -1);
    }


    /**
     * 将bean和布局绑定在一起
     *
     * @param context
     * @param parentView
     * @param index
     * @return
     */
    public View attach(Context context, ViewGroup parentView, int index) {
        this.mContext = context;
        // Only the first call inflates, fills and adds the view. Repeated calls, even with a
        // different parent, return the same view without re-adding or refilling it, though
        // mContext is still overwritten.
        if (mView == null) {
            // attachToRoot false gives the view layout params built by the parent, while leaving
            // the actual insertion and its index to the addView below.
            mView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);

            // mView is assigned before fillView runs, so subclasses can look up child views inside
            // it.
            fillView(mData);
            parentView.addView(mView, index);
        }


        return mView;
    }


    /**
     * 填充布局文件
     *
     * @param data
     */
    protected abstract void fillView(T data);


    /**
     * 获取布局文件
     *
     * @return
     */
    protected abstract int getLayoutId();


    public T getData() {
        return mData;
    }


    public View getView() {
        return mView;
    }


}
