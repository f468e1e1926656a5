/*
 * Answer-card screen for a timed homework send. Its click handler closes the screen, uploads
 * answer media, saves a template or finishes the homework through base-class methods. Finishing
 * goes ahead only once AssignmentInfo reports the answer set complete. It then sets the send type
 * to MODIFY and mAutoSend to 1 before calling completeSetHomeWork.
 */
package com.iflytek.homework.createhomework.add;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.ToastUtil;

/**
 * 类描述：定时发送作业卡
 */
public class TimingAnswerCardActor extends HomeWorkAnswerCardActor {


    public TimingAnswerCardActor(Context c, int id) {
        super(c, id);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();

    }

    @Override
    public void onLoadView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                ((Activity) getContext()).finish();
                break;
            case R.id.finish:
                // With the answers unfinished, it shows a toast and nothing is sent.
                if (AssignmentInfo.getInstance().isAnswerSetCompleted()) {
                    // These two fields are set right before completeSetHomeWork so that the call
                    // runs with them as a modify with auto-send.
                    mSendType = SendTye.MODIFY;
                    mAutoSend = 1;
                    completeSetHomeWork();
                } else {
                    ToastUtil.showShort(getContext(), "请设置正确答案");
                }
                break;
            case R.id.upload_mvc_tv:
                 clickOpenAddMvcAnswer();
                 break;
            case R.id.upload_pic_tv:
                clickOpenAddPicAnswer();
                 break;
            case R.id.save_template:
                saveTempLate();
                break;

            default:
                break;
        }
    }


}
