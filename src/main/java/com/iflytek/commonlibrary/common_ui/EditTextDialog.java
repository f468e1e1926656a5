/*
 * Wraps a Dialog with one text field and a confirm button. Confirming checks the text: if it
 * passes, the text goes to the TextClickListener and the dialog closes. createDialog must run
 * before setText, because the views are looked up only there; show and dismiss do nothing until it
 * has run.
 */
package com.iflytek.commonlibrary.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextDialog {
    private Dialog mDialog = null;
    private Context mCtx = null;
    private EditText mTextEdit;
    private Button mSureBtn;


    public EditTextDialog(Context content) {
        super();
        mCtx = content;
    }

    public Dialog createDialog() {
        // The dialog and its views are built only once. Later calls reuse them but attach a fresh
        // click listener.
        if (mDialog == null) {
            mDialog = new Dialog(mCtx, R.style.MyDialog);
            mDialog.setContentView(R.layout.edit_txt_dialog);
            mDialog.setCanceledOnTouchOutside(true);

            mTextEdit = (EditText) mDialog.findViewById(R.id.txt_et);
            mSureBtn = (Button) mDialog.findViewById(R.id.txt_sure_btn);
        }

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 识别是否是汉字
                String str = mTextEdit.getText().toString();
                // Rejects text made only of digits and semicolons, such as "12;3", while "12a"
                // passes. Empty text does not match, because + needs at least one character, so it
                // falls through to the next check.
                Matcher m = Pattern.compile("^[0-9;]+$", Pattern.CASE_INSENSITIVE).matcher(str);
                if (m.find()) {
                    ToastUtil.showShort(mCtx, "不能纯为数字！");
                } else {
                    // Each returned index gets a red span covering one character, for example
                    // index 2 covers [2,3). The cursor moves to the end and the dialog stays open.
                    List<Integer> indexs = CommonUtils.getChineseIndexs(str);
                    if (indexs.size() > 0) {
                        SpannableStringBuilder style = new SpannableStringBuilder(mTextEdit.getText().toString());
                        for (int index : indexs) {
                            style.setSpan(new ForegroundColorSpan(Color.RED), index, index + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        mTextEdit.setText(style);
                        mTextEdit.setSelection(mTextEdit.getText().length());
                        ToastUtil.showShort(mCtx, "输入文本有误！");
                    } else {
                        // The listener is optional; valid text still closes the dialog when none
                        // is set.
                        if (mListener != null) {
                            mListener.textChange(mTextEdit.getText().toString());
                        }
                        mDialog.dismiss();
                    }
                }
            }
        });


        return mDialog;
    }

    public void setText(String text) {
        mTextEdit.setText(text);
    }

    /**
     * May be called before or after createDialog, since the listener is read only when the button
     * is clicked.
     */
    public void setTextClickListener(TextClickListener listener) {
        mListener = listener;
    }

    private TextClickListener mListener = null;

    public interface TextClickListener {
        public void textChange(String txt);
    }

    /**
     * 显示Dialog
     */
    public void show() {
        // Shows the dialog only if it has been created and is not already visible.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 关闭Dialog
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
