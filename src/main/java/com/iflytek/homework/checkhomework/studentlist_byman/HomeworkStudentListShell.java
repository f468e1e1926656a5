/*
 * An activity shell that hosts HomeworkStudentListActor and passes framework callbacks on to it.
 * Callers open it through startActivity, which puts the launch values into extras under the EXTRA_
 * keys. onCreateShell registers the shell with the event bus, sets the layout, creates and
 * registers the actor, then may show a tip dialog. Messages, activity results, back presses and
 * RefreshWorkListEvent all go to the actor first, and onDestroy destroys the actor before
 * unregistering from the bus.
 */
package com.iflytek.homework.checkhomework.studentlist_byman;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.banner_dialog.CheckDialog;
import com.iflytek.homework.checkhomework.quickpreview.event.RefreshWorkListEvent;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

/**
 * desc:学生列表壳
 */
public class HomeworkStudentListShell extends BaseShellEx {
    public static final String EXTRA_WORK_ID = "workid";
    public static final String EXTRA_WORK_TITLE = "title";
    public static final String EXTRA_AUTO_BLANK = "autoblank";
    public static final String EXTRA_IS_OFF_LINE = "isoffline";
    public static final String EXTRA_VOICE_TYPE = "voicetype";
    public static final String EXTRA_HOMEWORK_COARSE_INFO = "homeworkCoarseInfo";

    // 定义Actor
    private HomeworkStudentListActor mActor = null;

    /**
     * Every launch value becomes an extra. homeworkCoarseInfo goes in as an object extra, so its
     * type must be Serializable or Parcelable for putExtra to accept it.
     */
    public static void startActivity(Context context, String workid, String title, boolean autoblank, boolean isOffLine,int voiceType, HomeworkCoarseInfo homeworkCoarseInfo) {
        Intent intent = new Intent(context, HomeworkStudentListShell.class);
        intent.putExtra(EXTRA_WORK_ID, workid);
        intent.putExtra(EXTRA_WORK_TITLE, title);
        intent.putExtra(EXTRA_AUTO_BLANK, autoblank);
        intent.putExtra(EXTRA_IS_OFF_LINE, isOffLine);
        intent.putExtra(EXTRA_VOICE_TYPE,voiceType);
        intent.putExtra(EXTRA_HOMEWORK_COARSE_INFO,homeworkCoarseInfo);
        context.startActivity(intent);
    }

    /**
     * 创建壳
     */
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Registration happens before the actor exists, which is why the event handler checks
        // mActor for null.
        EventBus.getDefault().register(this);
        // 装载布局文件
        setContentView(R.layout.baselinelayout);
        // 创建Actor
        if (null == mActor) {
            // The null check makes sure each shell instance creates only one actor.
            mActor = new HomeworkStudentListActor(this, R.id.baselinelayout);
        }

        // 加入框架中
        registerViewGroup(mActor);
        showCheckTipDialog();
    }

    private void showCheckTipDialog() {
        // The tip dialog is shown at most three times per user, counted under the user id plus
        // "checktipcount". For example, a stored count of 2 shows the dialog and saves 3, and
        // later launches skip it.
        String key = GlobalVariables.getCurrentUserInfo().getUserId() + "checktipcount";
        int showcount = IniUtils.getInt(key,0);
        if(showcount < 3) {
            CheckDialog dialog = new CheckDialog(this);
            dialog.createDialog().show();
            showcount ++;
            IniUtils.putInt(key,showcount);
        }
    }

    /**
     * 消息处理
     */
    @Override
    public boolean handleMessage(Context context, int messageId, Object message) {
        // Once the actor exists, its return value is used as the result and super is not asked.
        if (null != mActor) {
            return mActor.handleMessage(context, messageId, message);
        }
        return super.handleMessage(context, messageId, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The actor sees the result before super does.
        if (null != mActor)
            mActor.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        mActor.onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this private method through the annotation for as long as the shell is
     * registered.
     */
    @Subscriber
    private void onRefreshWorkListEvent(RefreshWorkListEvent refreshWorkListEvent) {
        //刷新作业列表
        if(mActor != null){
           mActor.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        if(mActor!=null){
            // The actor gets the first chance at the back press. A true return consumes it; false
            // falls through to the default behaviour.
            if(mActor.onBackPressed()){
                return;
            }else{
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }
}
