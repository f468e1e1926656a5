package com.iflytek.homework.schoolcontact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.schoolcontact.NoticeReplyHomePage;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.homework.R;

public class SchoolContactShell extends BaseShellEx{
    private BaseViewWrapperEx mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        // Must run before setContentView so the title bar can be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baselinelayout);
        // The "flag" extra picks which actor fills the layout: 1028 for ChatHomePageEx, 6551 for
        // SendNoticeActor, 1033 for NoticeReplyHomePage. A missing extra reads as 0.
        if(getIntent()!=null&&getIntent().getIntExtra("flag",0)==1028){
            mActor = new ChatHomePageEx(this, R.id.baselinelayout);
        }else if(getIntent()!=null&&getIntent().getIntExtra("flag",0)==6551){
            mActor = new SendNoticeActor(this, R.id.baselinelayout);
        }else if (getIntent() != null && getIntent().getIntExtra("flag", 0) == 1033) {
            mActor = new NoticeReplyHomePage(this, R.id.baselinelayout);
        }
        mActor.setSavedInstanceState(savedInstanceState);
        registerViewGroup(mActor);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode,event);
    }


    @Override
    public void onBackPressed() {
        // Only the chat actor handles back itself. Other actors, or one without a context, fall
        // back to the default back behaviour.
        if (mActor.getContext() == null || !(mActor instanceof ChatHomePageEx)) {
            super.onBackPressed();
        } else {
            mActor.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActor != null) {
            mActor.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object body) {

        // The actor must implement IMsgHandler for this cast to succeed.
        return ((IMsgHandler) mActor).handleMessage(context, what, body);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActor != null) {
            mActor.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (mActor != null) {
            mActor.onRestoreInstanceState(savedInstanceState);
        }
    }
}
