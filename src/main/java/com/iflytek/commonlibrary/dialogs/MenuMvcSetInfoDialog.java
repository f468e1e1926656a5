/*
 * Shows a full-width dialog that lists question groups and their sub-questions in an expandable
 * list, with every group expanded, using SelectQuesNumExListAdapter. The constructor keeps the
 * caller's list itself, not a copy, so the selection flags read and cleared here belong to the
 * caller's UploadQuesInfo objects. Confirm requires at least one selected group or sub-question
 * before it notifies the listener with the dialog type and dismisses. If nothing is selected,
 * confirm only shows a toast. Cancel clears every selection flag, notifies the listener and then
 * dismisses.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.UploadQuesInfo;
import com.iflytek.commonlibrary.utils.SelectQuesNumExListAdapter;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置题号信息弹框
 */
public class MenuMvcSetInfoDialog extends Dialog implements View.OnClickListener {

    private TextView tv_sure;     //确定按钮
    private TextView tv_cancel;   //取消按钮
    private ExpandableListView expandableListView;     //列表

    /**
     * The default empty list lets the one-argument constructor size an empty list in onCreate. A
     * list passed to the three-argument constructor must not be null, because onCreate and both
     * click handlers iterate over it.
     */
    private List<UploadQuesInfo> mAllQuesInfos = new ArrayList<>();
    private SelectQuesNumExListAdapter mAdapter = null;

    /**
     * The listener gets this value back unchanged on both confirm and cancel, so one listener can
     * tell dialogs apart. It stays 0 with the one-argument constructor.
     */
    private int mType;   //弹框类型
    private Context mContext;     //context


    //设置题号信息弹框创建 传递参数有 创建弹框的类型 题号信息列表
    public MenuMvcSetInfoDialog(Context context, List<UploadQuesInfo> quesInfos, int type) {
        super(context, R.style.DialogUtil);
        mContext = context;
        mAllQuesInfos = quesInfos;
        mType = type;
    }

    /**
     * With an empty list the dialog shows no groups, and confirm always ends in the "nothing
     * selected" toast.
     */
    public MenuMvcSetInfoDialog(Context context) {
        super(context, R.style.DialogUtil);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_mcv_setinfo_dialog);

        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        //控件监听
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        //弹窗定义
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Positioning needs the Activity's window manager, so with any other Context the window
        // keeps the theme's default size and place.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
            // 设置窗口宽度为充满全屏
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 设置窗口高度为包裹内容
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 将属性设置给窗体
            onWindowAttributesChanged(wl);
        }
        //数据适配
        mAdapter = new SelectQuesNumExListAdapter(mContext);
        mAdapter.setData(mAllQuesInfos);
        expandableListView.setAdapter(mAdapter);
        //展开先
        int groupCount = mAllQuesInfos.size();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sure) {
            clickSure();
        } else if (id == R.id.tv_cancel) {
            clickCancel();
        }

    }


    /**
     * 点击取消
     */
    private void clickCancel() {
        // Clears selections at both levels before notifying, so the shared objects end up
        // unselected; getQuesInfos() must not return null.
        for (UploadQuesInfo rinfo : mAllQuesInfos) {
            if (rinfo.isSelect()) {
                rinfo.setSelect(false);
            }
            for (UploadQuesInfo.UploadDetailQuesInfo sinfo : rinfo.getQuesInfos()) {
                if (sinfo.isSelect()) {
                    sinfo.setSelect(false);
                }
            }
        }
        if (mSetMvcInfoCompleteListener != null) {
            mSetMvcInfoCompleteListener.onCancel(mType);
        }
        dismiss();
    }


    /**
     * 点击确定
     */
    private void clickSure() {
        // One selected group or sub-question is enough; the loops never stop early, they only set
        // the flag.
        boolean hasSelectedQues = false;
        for (UploadQuesInfo rinfo : mAllQuesInfos) {
            if (rinfo.isSelect()) {
                hasSelectedQues = true;
            }
            for (UploadQuesInfo.UploadDetailQuesInfo quesInfo : rinfo.getQuesInfos()) {
                if (quesInfo.isSelect()) {
                    hasSelectedQues = true;
                }
            }
        }
        if (!hasSelectedQues) {
            ToastUtil.showShort(getContext(), "没有选择应用题号");
        } else {
            if (mSetMvcInfoCompleteListener != null) {
                // Only the type carries information here; the other five arguments are empty
                // strings.
                mSetMvcInfoCompleteListener.onSure(mType,"","","","","");
            }
            dismiss();
        }
    }

    public interface SetMvcInfoCompleteListener {
        //设置完成回调
        void onSure(int mType, String subjectId, String quesId, String allQuesIds, String quesInfo, String quesRegions);

        //取消设置回调
        void onCancel(int mType);
    }

    private SetMvcInfoCompleteListener mSetMvcInfoCompleteListener = null;

    /**
     * The listener is read only when a button is clicked, so it can be set before or after show().
     */
    public void setSetMvcInfoCompleteListener(SetMvcInfoCompleteListener setMvcInfoCompleteListener) {
        mSetMvcInfoCompleteListener = setMvcInfoCompleteListener;
    }

}
