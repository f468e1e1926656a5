/*
 * Bottom-anchored dialog with three buttons. Two of them pass the stored position to a
 * HomeWorkInterface callback, sendHomeWorkTeacher or sendHomeWork, and then close. The third only
 * closes. Layout, window animation and bottom placement are all set in onCreate, so they take
 * effect when the framework first creates the dialog.
 */
package com.iflytek.homework.common_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.interfaces.HomeWorkInterface;

/**
 * 下方弹出对话框
 */
public class BottomDialog  extends  Dialog implements View.OnClickListener{

    private Context mContext;
    private Button button1;
    private Button button2;
    private Button buttonCancle;
    private Integer mPosition;
    private HomeWorkInterface mInterface=null;
    /**
     * The position is passed unchanged to whichever send callback is clicked.
     */
    public BottomDialog(Context context, HomeWorkInterface nInterface,Integer position){
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext=context;
        mInterface =nInterface;
        this.mPosition=position;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendhomeword_student_teacher_cancel);

        button1 = (Button) findViewById(R.id.send_teacher);
        button2 = (Button) findViewById(R.id.send_student);
        buttonCancle = (Button) findViewById(R.id.send_cancel);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        buttonCancle.setOnClickListener(this);

        // The animation style is set on the window before its position is adjusted.
        Window window = BottomDialog.this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);//PS:设置窗体动画


        //PS:设置窗体置底
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams wl = BottomDialog.this.getWindow().getAttributes();
            wl.x = 0;
            wl.y = ((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Pushes the edited layout params into the window so the new placement applies.
            BottomDialog.this.onWindowAttributesChanged(wl);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.send_cancel:
                dismiss();
                break;
            case R.id.send_teacher:
                // The callback runs before dismiss, so it sees the dialog still open.
                mInterface.sendHomeWorkTeacher(mPosition);
                dismiss();
                break;
            case R.id.send_student:
                mInterface.sendHomeWork(mPosition);
                dismiss();
                break;
        }
    }
}
