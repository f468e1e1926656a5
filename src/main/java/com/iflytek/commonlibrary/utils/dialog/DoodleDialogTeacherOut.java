/*
 * Shows an amount and a duration in a dialog that ignores back and outside touch, so only ok
 * closes it. setInfo formats both values and stores them, writing them straight to the views once
 * they exist; onCreate copies in any stored values. hasValue and clearValue let the caller check
 * whether info is pending and reset it.
 */
package com.iflytek.commonlibrary.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

import java.text.DecimalFormat;

public class DoodleDialogTeacherOut extends Dialog implements View.OnClickListener {

    private TextView money;
    private TextView time;
    private TextView ok;

    private String mMoney;
    private String mTime;

    private DialogInterface.OnClickListener clickListener;

    public DoodleDialogTeacherOut(Context context) {
        super(context, R.style.DialogUtil);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_doodle_teacher_out);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        money = (TextView) this.findViewById(R.id.money);
        time = (TextView) this.findViewById(R.id.time);
        ok = (TextView) this.findViewById(R.id.ok);
        ok.setOnClickListener(this);

        if (!TextUtils.isEmpty(mMoney)) {
            money.setText(mMoney);
        }

        if (!TextUtils.isEmpty(mTime)) {
            time.setText(mTime);
        }
    }


    public void setClickListener(DialogInterface.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    /**
     * stime is split into whole units and a remainder in sixtieths; e.g. 0.125 gives totals 7, m
     * 0, s 7 and the text "0:07" after the label, while smoney 3.5 becomes "3.50".
     */
    public void setInfo(float smoney, float stime) {
        DecimalFormat df = new DecimalFormat("###0.00");
        // The cast truncates, so any fraction of a second is dropped.
        int totals = (int) (stime * 60);
        int m = totals / 60;
        int s = totals - m * 60;

        mMoney = df.format(smoney);
        // Pads single-digit seconds to two digits.
        if (s < 10)
            mTime = "时长  " + String.valueOf(m) + ":0" + String.valueOf(s);
        else
            mTime = "时长  " + String.valueOf(m) + ":" + String.valueOf(s);
        // The views are assigned together in onCreate, so checking money alone guards both.
        if (money != null) {
            money.setText(mMoney);
            time.setText(mTime);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            if (clickListener != null)
                clickListener.onClick(this, 0);
            else
                dismiss();
        }
    }

    /**
     * True from setInfo until clearValue; clearing does not change the text already shown.
     */
    public boolean hasValue() {
        return (mMoney != null || mTime != null);
    }

    public void clearValue() {
        mMoney = null;
        mTime = null;
    }
}
