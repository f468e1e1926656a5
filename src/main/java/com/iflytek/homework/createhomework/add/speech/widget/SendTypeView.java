/*
 * A compound view for choosing how homework is sent: a send type (1, 2 or 3, as the field note
 * lists) plus two date-time strings. The constructor defaults to type 1 with both times set to
 * tomorrow 08:00. It also wires one reused BankChooseSendDialog whose button callback goes to
 * sendTypeClick. Both sendTypeClick and the host's setupValue update currentSendType, switch the
 * row visibility and report the type to the optional callback. The times are kept only as TextView
 * text, which the getters read back.
 */
package com.iflytek.homework.createhomework.add.speech.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.bank.util.BankChooseSendDialog;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.Calendar;

public class SendTypeView extends LinearLayout implements View.OnClickListener {

    private SendTypeViewCallBack listener;

    public SendTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.send_type_layout, this);
        // Returning here in the layout editor leaves every view field and the dialog null, so no
        // other method may run in edit mode.
        if (this.isInEditMode()) {
            return;
        }

        sendTypeTextView = (TextView) findViewById(R.id.tv_send_type);
        delayTimeTextView = (TextView) findViewById(R.id.delayed_sending_time);
        finishTimeTextView = (TextView) findViewById(R.id.finish_time);
        delayedSendingLayout = findViewById(R.id.delayed_sending_layout);
        finishTimeLayout = findViewById(R.id.finish_time_layout);


        // Type 1 matches the visibility set below: the finish-time row shows and the delayed-send
        // row is hidden, as in case 1 of sendTypeClick.
        currentSendType = 1;

        String time = getTime();

        delayTimeTextView.setText(time);
        finishTimeTextView.setText(time);

        delayedSendingLayout.setVisibility(View.GONE);
        finishTimeLayout.setVisibility(VISIBLE);

        sendDialog = new BankChooseSendDialog(context);
        sendDialog
                .setButtonClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendTypeClick(which);
                    }
                });

        delayedSendingLayout.setOnClickListener(this);
        finishTimeLayout.setOnClickListener(this);
        findViewById(R.id.send_layout).setOnClickListener(this);
    }

    public void setListener(SendTypeViewCallBack listener) {
        this.listener = listener;
    }

    /**
     * Takes the current date plus one day, formats it as a date and appends a fixed 08:00.
     * Calendar.add carries over month and year ends, so on the last day of a month the result is
     * the first of the next.
     */
    private String getTime() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        long time = cal.getTimeInMillis();
        return CommonUtilsEx.getStringDate(time, "yyyy-MM-dd") + " 08:00";
    }


    private int currentSendType;// 1_即时 2_定时 3_草稿箱

    private TextView sendTypeTextView;
    private TextView delayTimeTextView;
    private TextView finishTimeTextView;
    private View delayedSendingLayout;
    private View finishTimeLayout;


    private BankChooseSendDialog sendDialog;

    /**
     * An index of 0 keeps the previous type and hits the default branch, yet the dialog is still
     * dismissed and the listener still gets the unchanged type. Index 1 shows only the finish
     * time, 2 shows both times, and 3 hides both.
     */
    private void sendTypeClick(int which) {
        if (which != 0) {
            currentSendType = which;
        }

        switch (which) {
            case 1:
                sendTypeTextView.setText("立即发送");
                finishTimeLayout.setVisibility(VISIBLE);
                delayedSendingLayout.setVisibility(View.GONE);
                break;
            case 2:
                sendTypeTextView.setText("定时发送");
                finishTimeLayout.setVisibility(VISIBLE);
                delayedSendingLayout.setVisibility(VISIBLE);
                break;
            case 3:
                sendTypeTextView.setText("保存到草稿箱");
                finishTimeLayout.setVisibility(View.GONE);
                delayedSendingLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        sendDialog.dismiss();

        if (listener != null) {
            listener.onCurrentSendType(currentSendType);
        }
    }

    public boolean isSendedType(){
        return currentSendType == 1;
    }

    public boolean isTimingType(){
        return currentSendType == 2;
    }

    public boolean isDraftType(){
        return currentSendType == 3;
    }

    /**
     * Only the send-type row is affected; the two time rows keep their click listeners, so times
     * stay editable when this is false.
     */
    public void setSendTypEnable(boolean isEnable) {
        findViewById(R.id.send_layout).setEnabled(isEnable);
    }

    /**
     * As in sendTypeClick, a sendType of 0 keeps the current type and changes no visibility. Both
     * time texts are still overwritten with the given strings, and the listener is notified.
     */
    public void setupValue(int sendType, String sendTime, String finishTime) {
        if (sendType != 0) {
            currentSendType = sendType;
        }

        switch (sendType) {
            case 1:
                sendTypeTextView.setText("立即发布");
                finishTimeLayout.setVisibility(VISIBLE);
                delayedSendingLayout.setVisibility(View.GONE);
                break;
            case 2:
                sendTypeTextView.setText("定时发布");
                finishTimeLayout.setVisibility(VISIBLE);
                delayedSendingLayout.setVisibility(VISIBLE);
                break;
            case 3:
                sendTypeTextView.setText("保存到草稿箱");
                finishTimeLayout.setVisibility(View.GONE);
                delayedSendingLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        delayTimeTextView.setText(sendTime);
        finishTimeTextView.setText(finishTime);

        if (listener != null) {
            listener.onCurrentSendType(currentSendType);
        }
    }

    public int getCurrentSendType() {
        return currentSendType;
    }

    /**
     * Returns whatever getTime, setupValue or the time picker last wrote into the TextView.
     */
    public String getFinishTime() {
        return finishTimeTextView.getText().toString();
    }

    public String getSendTime() {
        return delayTimeTextView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_layout:
                sendDialog.show();
                break;
            case R.id.delayed_sending_layout:
                //定时任务时间选择
                CommonUtilsEx.timeCompToLocal(CommonUtilsEx.getLongTime(delayTimeTextView.getText().toString()), delayTimeTextView, getContext(), "不能选择过去的时间");
                break;
            case R.id.finish_time_layout:
                //完成时间选择
                CommonUtilsEx.timeCompToLocal(CommonUtilsEx.getLongTime(finishTimeTextView.getText().toString()), finishTimeTextView, getContext(), "不能选择过去的时间");
                break;
        }
    }

    public interface SendTypeViewCallBack {
        void onCurrentSendType(int sendType);
    }

}
