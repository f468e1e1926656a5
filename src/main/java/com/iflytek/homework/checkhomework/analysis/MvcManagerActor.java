/*
 * Sets up the view layer of a page built on the mcv_manager_main layout. onLoadView binds two
 * expandable lists and their two containers, creates a DAO and a progress dialog, and resets the
 * network record list and the acceptor list. The acceptor list gets three fixed choices (all
 * students, students with errors and specified students), each tagged with its AcceptType.
 * handleMessage and onKeyDown return false for every input, so the hosting shell never gets a
 * handled result from them.
 */
package com.iflytek.homework.checkhomework.analysis;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.models.AcceptorInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.dao.McvDAO;
import com.iflytek.homework.director.Director;

import java.util.ArrayList;
import java.util.List;

public class MvcManagerActor extends BaseViewWrapper {
    /**
     * 全体同学
     */
    public static final String AllSTU = "全体同学";
    /**
     * 错误同学
     */
    public static final String WrongSTU = "错误同学";
    /**
     * 指定学生
     */
    private static final String SpecialSTU = "指定学生";

    /**
     * 本地Mvc-ExpandableListView
     */
    private ExpandableListView mLocalMvc_lv = null;

    private ExpandableListView mAirMvc_lv = null;

    private LinearLayout mLocalMvc_ll = null;

    private LinearLayout mAirMvc_ll = null;

    private McvDAO mMcvDao = null;
    /**
     * 网络数据
     */
    private List<McvInfo> mNetworkRecordInfos = null;

    private ProgressDialog mSaveDialog = null;

    private List<AcceptorInfo> mAcceptorlist = null;

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int action = msg.what;
        }
    };


    /**
     * 构造方法
     *
     * @param context
     * @param parentViewId
     */
    public MvcManagerActor(Context context, int parentViewId) {
        super(context, parentViewId);
    }

    /**
     * There is no case here, so every action falls to default and false is returned.
     */
    public boolean handleMessage(Context context, int action, Object param) {
        switch (action) {
            default:
                break;
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mcv_manager_main;
    }

    @Override
    public void onLoadView() {
        mLocalMvc_lv = (ExpandableListView) findViewById(R.id.newmvc_exlv);
        mAirMvc_lv = (ExpandableListView) findViewById(R.id.mvc_exlv);
        mLocalMvc_ll = (LinearLayout) findViewById(R.id.unupload_lly);
        mAirMvc_ll = (LinearLayout) findViewById(R.id.upload_lly);
        mMcvDao = new McvDAO(null);

        // The dialog is built on the application context taken from NetworkUtils, not on the
        // context passed to the constructor.
        mSaveDialog = new ProgressDialog(NetworkUtils.getApplicationContext());
        // Emptying the existing list instead of allocating a new one keeps the same list object
        // across repeated loads.
        if (null == mNetworkRecordInfos) {
            mNetworkRecordInfos = new ArrayList<McvInfo>();
        } else {
            mNetworkRecordInfos.clear();
        }
        // The acceptor choices are rebuilt on every load, after the views are bound.
        setAcceptorDatas();
    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {

    }

    /**
     * 设置接收者列表数据
     */
    private void setAcceptorDatas(){
        // Clearing before the three adds keeps the list at exactly three entries however many
        // times the view loads; without it, each reload would append another three.
        if(null==mAcceptorlist) {
            mAcceptorlist = new ArrayList<AcceptorInfo>();
        }else{
            mAcceptorlist.clear();
        }
        AcceptorInfo bysj_info = new AcceptorInfo();
        bysj_info.setType(AcceptorInfo.AcceptType.ALL_STU);
        bysj_info.setTitle(AllSTU);

        AcceptorInfo mvc_info = new AcceptorInfo();
        mvc_info.setType(AcceptorInfo.AcceptType.WRONG_STU);
        mvc_info.setTitle(WrongSTU);

        AcceptorInfo stu_info = new AcceptorInfo();
        stu_info.setType(AcceptorInfo.AcceptType.SPECIFIED);
        stu_info.setTitle(SpecialSTU);

        // The resulting order is all students, students with errors, then specified students, at
        // indices 0, 1 and 2.
        mAcceptorlist.add(bysj_info);
        mAcceptorlist.add(mvc_info);
        mAcceptorlist.add(stu_info);
    }

    private void showView() {
        Director.getTeacherAllMcvList().clear();
    }

}
