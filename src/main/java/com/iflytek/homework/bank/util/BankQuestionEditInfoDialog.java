/*
 * Edits a question group's title, starting number and score in a dialog built lazily on the first
 * createDialog call and reused afterwards. Each call refreshes the size, tag and type fields and
 * refills the inputs. A text watcher keeps the end-number field equal to start + size - 1. The
 * right button checks that score and start are non-empty, then reports title, start number, score
 * and type to DialogClickListener.
 */
package com.iflytek.homework.bank.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;

public class BankQuestionEditInfoDialog implements View.OnClickListener
{
	private Dialog mDialog = null;
	private Context context = null;
	private DialogClickListener mListener = null;
	private EditText edit1;
	private EditText edit2;
	private EditText edit3;
	private EditText edit4;
	private Button left;
	private Button right;
	private int size = 0;
	private int tag = 0;
	private int type = 0;
	
	public interface DialogClickListener
	{
		void onLeftClick();
		/**
		 * number is the start number typed in edit2, not the original tag, and score falls back to
		 * 0.0f when parsing fails.
		 */
		void onRightClick(String title, int number, float score, int type);
	}
	
	public BankQuestionEditInfoDialog(Context context)
	{
		this.context = context;
	}
	
	public void setDialogClickListener(DialogClickListener l)
	{
		this.mListener = l;
	}
	
	public Dialog createDialog(String title, int mtag, int msize, float score, int mtype)
	{
		// size must be set before edit2.setText below, because that setText fires the watcher,
		// which reads size to fill edit3.
		size = msize;
		type = mtype;
		tag = mtag;
		if(mDialog == null)
		{
			mDialog = new Dialog(context, R.style.MyDialog);
			mDialog.setContentView(R.layout.bank_dialog_question_edit_info);
			mDialog.setCanceledOnTouchOutside(false);
		
			left = (Button) mDialog.findViewById(R.id.left);
			right = (Button) mDialog.findViewById(R.id.right);
			edit1 = (EditText) mDialog.findViewById(R.id.edit1);
			edit2 = (EditText) mDialog.findViewById(R.id.edit2);
			edit3 = (EditText) mDialog.findViewById(R.id.edit3);
			edit4 = (EditText) mDialog.findViewById(R.id.edit4);
		
			left.setOnClickListener(this);
			right.setOnClickListener(this);
		
			// The watcher is only added when the dialog is first built, but it reads the size
			// field, so later createDialog calls still update edit3 correctly.
			edit2.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				
				}
			
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after)
				{
				
				}
			
				@Override
				public void afterTextChanged(Editable s)
				{
					// 结束题号 = 起始题号 + 数量 - 1
					int num = StringUtils.parseInt(edit2.getText().toString());
					// Example: size 3 and start 5 give an end number of 7.
					edit3.setText(String.valueOf(size + num - 1));
				}
			});
		}
		edit1.setText(title);
		// The tag is zero-based while the displayed number is one-based, so tag 4 shows as 5.
		edit2.setText(String.valueOf(tag + 1));
		edit4.setText(String.valueOf(score));
		
		return mDialog;
	}
	
	public void showKeyBoard()
	{
		// Only valid after createDialog, because edit4 is assigned there.
		CommonUtilsEx.showKeyboard(context, edit4);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.left:
				if (mListener != null)
				{
					mListener.onLeftClick();
				} 
				mDialog.dismiss();
				break;
				
			case R.id.right:
				// The score is checked before the start number. On either failure the toast shows
				// and the break keeps the dialog open.
				if (StringUtils.isEmpty(edit4.getText()))
				{
					ToastUtil.showShort(context, "分数不能为空");
					break;
				} 
				if (StringUtils.isEmpty(edit2.getText()))
				{
					ToastUtil.showShort(context, "题号不能为空");
					break;
				} 
				if (mListener != null)
				{
					mListener.onRightClick(edit1.getText().toString(), StringUtils.parseInt(edit2.getText().toString()), StringUtils.parseFloat(edit4.getText().toString(), 0.0f), type);
				} 
				mDialog.dismiss();
				break;
			default:
				break;
		}
	}
}
