/*
 * Screen that lists classes and their students in an expandable list, lets the user tick students,
 * and on confirmation reports how many were ticked. onCreate wires the two header buttons, fills
 * mList, then builds AppointStuAdapter over that same list, so taps in the grid set isSelected on
 * Student objects this activity later reads. Confirming opens a two-button dialog whose confirm
 * side counts selected students across all classes, passes the count to the static listener, shows
 * their names and closes the screen.
 */
package com.iflytek.homework.createhomework;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.iflytek.commonlibrary.dialogs.BankChooseDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生列表
 */
public class AppointStuWorkActor extends BaseShell implements View.OnClickListener{
    private ExpandableListView mExpandableListView;
    private List<AppointStuWorkInfo> mList;
    private AppointStuAdapter mAdapter;

    /**
     * Static, so one listener is shared by every instance of this screen; it must be set before
     * confirming, since onRightClick calls it without a null check.
     */
    private static OnAppointStuWorkListener mListener;

    /**
     * Writes the shared static field, so the last call on any instance decides which listener is
     * used.
     */
    public void setAppointStuWorkListener(OnAppointStuWorkListener listener){
        this.mListener=listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_stu_work_dialog);
        inithead();
        // getData must run before initView, which hands mList to the adapter and reads its size to
        // choose groups to expand.
        getData();
        initView();
    }

    // 标题
    private void inithead() {
        findViewById(R.id.cancel_asw_tv).setOnClickListener(this);
        findViewById(R.id.confirm_asw_tv).setOnClickListener(this);
    }

    private void initView(){
        mAdapter=new AppointStuAdapter(this,mList);
        mExpandableListView=(ExpandableListView) findViewById(R.id.appoint_stu_elv);
        // The built-in indicator is removed because group rows draw their own arrow.
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setAdapter(mAdapter);
        if (mList.size() > 0 && mAdapter != null) {
            // Expands at most the first three groups; the two groups built by getData are both
            // opened.
            for (int i = 0; i < 3; i++) {
                if(i >= mList.size())
                    break;
                mExpandableListView.expandGroup(i);
            }
        }
    }

    /**
     * Builds two classes, 班级0 and 班级1, with twenty students each; stuId is "id" plus the index
     * within the class, so the same ids appear in both classes.
     */
    private void getData(){
        mList=new ArrayList<>();
        for (int i=0;i<2;i++){
            AppointStuWorkInfo info=new AppointStuWorkInfo();
            info.setClassName("班级"+i);
            for (int j=0;j<20;j++){
                AppointStuWorkInfo.Student student = new AppointStuWorkInfo.Student();
                student.stuId = "id" + j;
                student.stuName="班级"+i+"学生"+j;
                info.addStuList(student);
            }
            mList.add(info);
        }

    }

    private void getRequest(){
        RequestParams requestParams = new RequestParams();
        requestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
    }

    /**
     * 实现点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_asw_tv:
                // Cancel closes the screen without calling the listener.
                this.finish();
                break;
            case R.id.confirm_asw_tv:
                confirmDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 确认布置作业的对话框
     */

    private void confirmDialog() {
        BankChooseDialog chooseDialog = new BankChooseDialog(this);
        chooseDialog.createDialog("确定布置！", "取消", "确定",
                new BankChooseDialog.DialogClickListener() {

                    // Choosing the left button runs no code here, leaving the screen and its
                    // selections as they are.
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // Example: with 班级0学生1 and 班级1学生2 ticked, number is 2 and the toast shows
                        // the names joined with no separator, "班级0学生1班级1学生2".
                        StringBuffer str=new StringBuffer();
                        int number=0;
                        for(AppointStuWorkInfo infos:mList){
                            List<AppointStuWorkInfo.Student> list=infos.getStuList();
                            for(AppointStuWorkInfo.Student info:list){
                                if(info.isSelected){
                                    str.append(info.stuName);
                                    number++;
                                }
                            }
                        }
                        mListener.setNumber(number);
                        ToastUtil.showLong(getApplicationContext(),str.toString());
                        finish();
                    }
                }).show();
    }

    /**
     * Receives the count of selected students across all classes when the user confirms.
     */
    public interface OnAppointStuWorkListener{
        public void setNumber(int number);
    }
}
