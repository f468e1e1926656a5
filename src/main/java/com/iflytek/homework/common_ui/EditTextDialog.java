/*
 * Shows a single-field text dialog and hands the entered text to a TextClickListener only after it
 * passes two checks. Text made up only of digits and semicolons is refused. Characters at the
 * positions returned by CommonUtilsEx.getChineseIndexs are painted red, and the text is refused.
 * createDialog must run before setText, show or dismiss have anything to act on.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextDialog {
    private Dialog mDialog = null;
    private Button mSureBtn;
    private Context mCtx = null;
    private EditText mTextEdit;
    private TextClickListener mListener = null;
    public EditTextDialog(Context ctx){
        this.mCtx = ctx;
    }

    /**
     * 创建对话框
     */
    public Dialog createDialog(){
        // Views are created only once, but the click handler below is set again on every call,
        // replacing the previous one.
        if (mDialog == null){
            mDialog = new Dialog(mCtx, R.style.MyDialog);
            mDialog.setContentView(R.layout.edit_txt_dialog);
            mDialog.setCanceledOnTouchOutside(true);
            mTextEdit = (EditText)mDialog.findViewById(R.id.txt_et);
            mSureBtn = (Button) mDialog.findViewById(R.id.txt_sure_btn);
        }
        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = mTextEdit.getText().toString();
                // Rejects non-empty text made only of digits and semicolons, such as "12;34". Text
                // like "12a", or an empty string, passes on to the next check.
                Pattern pattern = Pattern.compile("^[0-9;]+$",Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(str);
                boolean b= matcher.find();
                if(b){
                    ToastUtil.showShort(mCtx, "不能纯为数字！");
                }else {
                    List<Integer> indexs = CommonUtilsEx.getChineseIndexs(str);
                    if (indexs.size() > 0) {
                        // Rebuilds the current text with a red one-character span at each reported
                        // index. For example, indexes 2 and 5 colour the characters at positions 2
                        // and 5.
                        SpannableStringBuilder style = new SpannableStringBuilder(mTextEdit.getText().toString());
                        for (int index : indexs) {
                            style.setSpan(new ForegroundColorSpan(Color.RED), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        mTextEdit.setText(style);
                        // Setting new text moves the cursor, so the cursor is put back at the end.
                        mTextEdit.setSelection(mTextEdit.getText().length());
                        ToastUtil.showShort(mCtx, "输入文本有误！");
                    } else {
                        // Accepted text goes to the listener if one is set, and the dialog closes
                        // either way.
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

    /**
     * 设置文本
     */
    public void setText(String text){
        // mTextEdit is assigned only inside createDialog, so createDialog must be called before
        // this.
        mTextEdit.setText(text);
    }

    public void setTextClickListener(TextClickListener listener){
        mListener = listener;
    }

    /**
     * 显示对话框
     */
    public void show(){
        if(mDialog != null && !mDialog.isShowing()){
            mDialog.show();
        }
    }

    /**
     * 销毁对话框
     */
    public void dismiss(){
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
    /**
     * 文本按钮点击回调函数
     */
    public interface TextClickListener{
        public void textChange(String text);
    }
}
