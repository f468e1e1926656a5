/*
 * Bottom-sheet menu for one courseware item, offering download, share, delete and cancel. The
 * caller passes the item and its download state through setData, which may run before or after the
 * view exists. The values are stored in fields that onCreateView reads, and they are also applied
 * directly when the views already exist. Each action records a big data event, forwards the item
 * to the optional listener and dismisses the dialog; delete also posts an event on the shared
 * EventBus.
 */
package com.iflytek.homework.courseware.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.event.CoursewareMainEvent;
import com.iflytek.homework.courseware.model.MaterialModel;
import com.iflytek.xrx.xeventbus.EventBus;

/**
 * MainMenu
 */
public class CoursewareMainMenuDialog extends DialogFragment implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_download;
    /**
     * Boxed, but never null here: it starts as false and is only assigned from a primitive in
     * setData.
     */
    private Boolean mIsDownload = false;
    private MaterialModel model;
    /**
     * Optional; each callback is skipped while it is null.
     */
    public MenuDialogClickListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
    }

    public void setMenuDialogClickListener(MenuDialogClickListener listener) {
        this.mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is configured here because the dialog already exists by onCreateView, and the
        // title feature is requested before the fragment's view is set as its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.setGravity(Gravity.BOTTOM);
        // Zero decor padding together with MATCH_PARENT width lets the menu span the full screen
        // width at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        View view = inflater.inflate(R.layout.dialog_courseware_main_menu, container, false);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // The model is null if setData has not been called yet, so the title stays as the layout's
        // default.
        if (model != null) {
            tv_title.setText(model.getTitle());
        }
        tv_download = (TextView) view.findViewById(R.id.tv_download);
        // A downloaded item gets a grey, disabled button with no listener; otherwise the button is
        // enabled, dark and routed to onClick. setData repeats this block.
        if (mIsDownload) {
            tv_download.setText("已下载");
            tv_download.setEnabled(false);
            tv_download.setTextColor(Color.parseColor("#999999"));
            tv_download.setOnClickListener(null);
        } else {
            tv_download.setText("下载");
            tv_download.setEnabled(true);
            tv_download.setTextColor(Color.parseColor("#222222"));
            tv_download.setOnClickListener(this);
        }
        view.findViewById(R.id.ll_bg).setOnClickListener(this);
        view.findViewById(R.id.tv_share).setOnClickListener(this);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return view;
    }

    public void setData(MaterialModel model, boolean isDownload) {
        this.model = model;
        mIsDownload = isDownload;
        // The views are null until onCreateView runs, and the stored fields cover that case; once
        // tv_title exists, model must not be null because getTitle is called on it.
        if (tv_title != null) {
            tv_title.setText(model.getTitle());
        }
        if (tv_download != null) {
            if (mIsDownload) {
                tv_download.setText("已下载");
                tv_download.setEnabled(false);
                tv_download.setTextColor(Color.parseColor("#999999"));
                tv_download.setOnClickListener(null);
            } else {
                tv_download.setText("下载");
                tv_download.setEnabled(true);
                tv_download.setTextColor(Color.parseColor("#222222"));
                tv_download.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_download) {
            // Each menu action records its own big data event before calling the listener.
            CommonUtils.prepareBigData(BigDataEventID.newInstance().clickCoursewareDownload(), BigDataModulelID.newInstance().getModuleIdPart1003(), true);
            if (mListener != null) {
                mListener.onDownload(model);
            }
            // dismissAllowingStateLoss lets the dialog close even if the host's state has already
            // been saved.
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_share) {
            CommonUtils.prepareBigData(BigDataEventID.newInstance().clickShareDynamic(), BigDataModulelID.newInstance().getModuleIdPart1003(), true);
            if (mListener != null) {
                mListener.onShare(model);
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_delete) {
            CommonUtils.prepareBigData(BigDataEventID.newInstance().clickCoursewareDelete(), BigDataModulelID.newInstance().getModuleIdPart1003(), true);
            if (mListener != null) {
                mListener.onDelete(model);
            }
            // The delete event with code 3 is posted after the listener call, whether or not a
            // listener is set.
            EventBus.getDefault().post(new CoursewareMainEvent(3).buildModel(model));
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.ll_bg) {
            // A tap on the background area closes the menu, just as cancel does.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Callbacks receive the model last passed to setData, or null if setData was never called.
     */
    public interface MenuDialogClickListener {
        void onDownload(MaterialModel model);

        void onShare(MaterialModel model);

        void onDelete(MaterialModel model);
    }
}
