/*
 * Hosts the English homework preview screen as a single container of fragments. It starts with a
 * ViewEnHomeworkFragment built from the flag, draft id and parent id extras. It then listens on
 * the event bus and, when a matching event arrives, replaces the container with a word detail,
 * text detail or send fragment, each pushed on the back stack. Registration with the bus lasts
 * from onCreate to onDestroy.
 */
package com.iflytek.homework.createhomework.add.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.event.EnHomeworkTextDetailFragmentEvent;
import com.iflytek.homework.createhomework.add.speech.event.EnHomeworkWordDetailFragmentEvent;
import com.iflytek.homework.createhomework.add.speech.event.HomeworkSendEvent;
import com.iflytek.homework.createhomework.add.speech.fragment.EnHomeworkTextDetailFragment;
import com.iflytek.homework.createhomework.add.speech.fragment.EnHomeworkWordDetailFragment;
import com.iflytek.homework.createhomework.add.speech.fragment.HomeworkSendFragment;
import com.iflytek.homework.createhomework.add.speech.fragment.ViewEnHomeworkFragment;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 预览英语作业Activity
 */

public class ViewEnHomeworkActivity extends FragmentBaseShellEx {

    /**
     * These are the values passed as flag. FLAG_DRAFT is also the default when no flag is given.
     */
    public static final int FLAG_SENT = 1;
    public static final int FLAG_TIMING = 2;
    public static final int FLAG_DRAFT = 3;

    private static final String FLAG = "flag";
    private static final String DRAFT_ID = "draftid";
    private static final String PARENT_ID = "parentid";

    /**
     * flag 作业状态: 已发送, 定时, 草稿
     * draftid 草稿id
     * parentid 父作业id
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnHomeworkState {

    }

    /**
     * Launches without a parent id, so getParentId returns null in the new activity.
     */
    public static void start(@EnHomeworkState int flag, String draftId, Context context) {
        Intent intent = new Intent(context, ViewEnHomeworkActivity.class);
        intent.putExtra(FLAG, flag);
        intent.putExtra(DRAFT_ID, draftId);
        context.startActivity(intent);
    }

    public static void startToViewEnHomeworkActivity(@EnHomeworkState int flag, String draftId, String parentId, Context context) {
        Intent intent = new Intent(context, ViewEnHomeworkActivity.class);
        intent.putExtra(FLAG, flag);
        intent.putExtra(DRAFT_ID, draftId);
        intent.putExtra(PARENT_ID, parentId);
        context.startActivity(intent);
    }

    /**
     * Falls back to FLAG_DRAFT when the intent carries no flag.
     */
    private int getFlag() {
        return getIntent().getIntExtra(FLAG, FLAG_DRAFT);
    }


    private String getDraftId() {
        return getIntent().getStringExtra(DRAFT_ID);
    }

    private String getParentId() {
        return getIntent().getStringExtra(PARENT_ID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_english_testing);
        // The first fragment is only added on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ViewEnHomeworkFragment.newInstanceToCheck(getFlag(), getDraftId(), getParentId()))
                    .commit();
        }
    }


    /**
     * Each handler wraps the event's payload in a new fragment and pushes it, so back returns to
     * the previous fragment.
     */
    @Subscriber
    public void showEnHomeworkWordDetailFragment(EnHomeworkWordDetailFragmentEvent event) {
        addFragment(EnHomeworkWordDetailFragment.newInstance(event.wordBigQueEntity), true);
    }

    @Subscriber
    public void showEnHomeworkTextDetailFragment(EnHomeworkTextDetailFragmentEvent event) {
        addFragment(EnHomeworkTextDetailFragment.newInstance(event.chapterBigQueList), true);
    }

    @Subscriber
    public void showHomeworkSendFragment(HomeworkSendEvent event) {
        addFragment(HomeworkSendFragment.newInstance(event.isFirstCreate, event.homeworkType, event.draftId, event.workDetailEntity), true);
    }

    /**
     * Replaces the container's fragment with slide animations. The animations are set before
     * replace so that they apply to it. The four resources are for enter and exit, then the
     * reverse pair used when the back stack pops.
     */
    private void addFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction actionBar = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            actionBar.addToBackStack(null);
        }
        actionBar.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
