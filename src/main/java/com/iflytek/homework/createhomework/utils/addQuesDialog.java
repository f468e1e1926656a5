/*
 * Lets the user choose a question type and a range of question numbers, then reports the start
 * number, count and type to an AddQuesNumListener. createDialog builds the dialog once and, on
 * every call, refills it from the given type, first number and count. Tapping the title opens a
 * type picker that changes the pending type. The confirm button checks the range before notifying
 * the listener and closing. setAddQuesNumListener must be called before confirming for the values
 * to be delivered.
 */
package com.iflytek.homework.createhomework.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.model.ModelConst;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class addQuesDialog implements View.OnClickListener {
	
	private Dialog mDialog = null;
	private Context mCtx = null;
	
	private AddQuesNumListener mListener = null;
	/**
	 * These pending values back the dialog: clickSure overwrites the first number and count, and
	 * clickSwitchQueType overwrites the type.
	 */
	private int mFirstNum = 0;
	private int mQuesCount = 0;
	private QuestionEnum mQuesType = null;
	
	private EditText mFirstNumEt = null;
	private EditText mFinNumEt = null;
	private TextView mTitleTv = null;
	
	public addQuesDialog(Context context) {	
		mCtx = context;
	}
	
	public void setAddQuesNumListener(AddQuesNumListener listener) {
		mListener = listener;
	}
	
	public Dialog createDialog(QuestionEnum questionType, int firstnum, int quescount) {
		mQuesType = questionType;
		mFirstNum = firstnum;
		mQuesCount = quescount;
					
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.add_ques_dialog_layout);
			mDialog.setCanceledOnTouchOutside(false);
			
			mTitleTv = (TextView) mDialog.findViewById(R.id.title_tv);
			mFirstNumEt = (EditText) mDialog.findViewById(R.id.addque_firnum_et);
			mFinNumEt = (EditText) mDialog.findViewById(R.id.addque_fisnum_et);				
			// The phone input type brings up a numeric keypad but still allows characters such as
			// + and *, which clickSure's pattern rejects.
			mFirstNumEt.setInputType(InputType.TYPE_CLASS_PHONE);
			mFinNumEt.setInputType(InputType.TYPE_CLASS_PHONE);
		
			mTitleTv.setOnClickListener(this);
			mDialog.findViewById(R.id.sure_btn).setOnClickListener(this);
			mDialog.findViewById(R.id.cancel_btn).setOnClickListener(this);
		}
			
		
		mTitleTv.setText(ModelConst.getCurQuesTypeText(questionType));
		mFirstNumEt.setText("" + mFirstNum);
		
		// The end number is shown as first + count - 1, so first 5 with 10 questions shows 14.
		// With a count of 0 or less the field is left empty.
		if(quescount > 0) {
			int finishnum = firstnum + quescount - 1;
			mFinNumEt.setText("" + finishnum);
			
		}
		else {
			mFinNumEt.setText("");
		}
		
		// Focus and the cursor go to the end of the end-number field, ready for editing.
		mFinNumEt.requestFocus();
		mFinNumEt.setSelection(mFinNumEt.getText().length());

		return mDialog;
	}
	
	public interface AddQuesNumListener {
		public void setQuesNum(int firstNum, int quesCount, QuestionEnum questionType);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			if(mDialog != null) mDialog.dismiss();
			break;
		case R.id.title_tv:
			clickSwitchQueType();
			break;
		case R.id.sure_btn:
			clickSure();
			break;
		}
	}
	
	private void clickSwitchQueType() {
		CharSequence[] mItems = ModelConst.QuestionType;
		
		AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(
				mCtx);
		mAlertDialogBuilder.setNegativeButton("取消", null);

		mAlertDialogBuilder.setTitle("请选择题目类型");
		mAlertDialogBuilder.setItems(mItems,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// The chosen index is mapped to the enum by its position in
						// ModelConst.QuestionType, and an index outside 0 to 6 leaves the type
						// unchanged. The choice is only shown until the user confirms.
						switch (which) {
						case 0:
							mQuesType = QuestionEnum.CHANCE;
							break;
						case 1:
							mQuesType = QuestionEnum.JUDGE;
							break;
						case 2:
							mQuesType = QuestionEnum.FILL;
							break;
						case 3:
							mQuesType = QuestionEnum.AUTO_FILL;
							break;
						case 4:
							mQuesType = QuestionEnum.SHORT;
							break;
						case 5:
							mQuesType = QuestionEnum.VOICE;
							break;
						case 6:
							mQuesType = QuestionEnum.VOICE_EVAL;
							break;
						}
						
						mTitleTv.setText(ModelConst.getCurQuesTypeText(mQuesType));
						
					}
				});
		AlertDialog alter = mAlertDialogBuilder.create();
		alter.show();
	}
	
	private void clickSure() {
		String firnumtxt = mFirstNumEt.getText().toString();
		String finnumtxt = mFinNumEt.getText().toString();	
		
		if(StringUtils.isEmpty(firnumtxt)) {
			ToastUtil.showShort(mCtx, "起始题号不能为空！");
			return;
		}
		else {
			// An empty end number defaults to the start number, which gives a single question.
			if(StringUtils.isEmpty(finnumtxt)) {
				finnumtxt = firnumtxt;
			}
		}
		
		// Accepts positive integers with an optional leading plus and no leading zero, so "0",
		// "07" and "-3" fail.
		Pattern date = Pattern.compile("^\\+?[1-9][0-9]*$");
		Matcher result1 = date.matcher(firnumtxt);
		Matcher result2 = date.matcher(finnumtxt);  
		if(result1.matches() && result2.matches()) {
			int firsttxt = StringUtils.parseInt(firnumtxt);
			int finishtxt = StringUtils.parseInt(finnumtxt);
			
			if(firsttxt > finishtxt) {
				ToastUtil.showShort(mCtx, "起始题号不能大于结束题号！");
				return;
			}
			
			// At most 300 questions are allowed: start 1 with end 300 differs by 299 and passes,
			// while end 301 differs by 300 and is rejected.
			if((finishtxt - firsttxt) >= 300) {
				ToastUtil.showShort(mCtx, "题目个数不能超过300！");
				return;
			}
			
			
			// Without a listener the values are neither stored nor reported, yet the dialog still
			// closes below.
			if(mListener != null) {
				mFirstNum = firsttxt;
				mQuesCount = finishtxt - firsttxt + 1;
				mListener.setQuesNum(mFirstNum, mQuesCount, mQuesType);
			}
		}
		else {
			ToastUtil.showShort(mCtx, "题号格式不正确！");
			return;
		}

	
		// Reached only with a valid range, since every error path returns early and leaves the
		// dialog open.
		mDialog.dismiss();
	}
}
