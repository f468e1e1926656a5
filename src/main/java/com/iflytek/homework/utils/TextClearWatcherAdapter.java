/*
 * Ties a clear button to an edit field: the button shows only while the field holds text that is
 * neither empty nor equal to its hint, and losing focus hides it. The constructor registers the
 * adapter as the field's focus and text listener and starts the button hidden. When the button's
 * id is pwd_cancel, the third view is shown exactly while the button is hidden, so that view must
 * be non-null in that case.
 */
package com.iflytek.homework.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.homework.R;

/**
 * 
 * 描述：文本编辑框清除点击适配类
 * 
 */
public class TextClearWatcherAdapter implements View.OnFocusChangeListener,
		TextWatcher {
	private View nBtnClear;
	private EditText mEdit;
	private TextView mRetrievePassword;
	private OnClearListener listener;

	public TextClearWatcherAdapter(View mBtnClear, EditText mEdit,
			TextView mRetrievePassword) {
		this.nBtnClear = mBtnClear;
		this.mEdit = mEdit;
		this.mRetrievePassword = mRetrievePassword;
		this.mEdit.setOnFocusChangeListener(this);
		this.mEdit.removeTextChangedListener(this);
		this.mEdit.addTextChangedListener(this);
		if (nBtnClear != null) {
			nBtnClear.setVisibility(View.GONE);
			nBtnClear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Setting empty text also fires afterTextChanged, which hides the button; the
					// listener runs after the field is already empty.
					TextClearWatcherAdapter.this.mEdit.setText(""); // 清除文本编辑框的值
					nBtnClear.setVisibility(View.GONE);
					if(listener != null)
					{
						listener.handler();
					}
				}
			});
		}

	}
	
	public void setOnClearListener(OnClearListener l){
		this.listener = l;
	}

	/*
	 * 将文本编辑框是否获取焦点 作为是否在编辑文本 来控制清除按钮的显示状态
	 * 
	 * @see
	 * android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
	 * boolean)
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus hides the button even if text remains.
		if (!hasFocus) {
			if (nBtnClear != null) {
				nBtnClear.setVisibility(View.GONE);
				if (nBtnClear.getId() == R.id.pwd_cancel) {
					mRetrievePassword.setVisibility(View.VISIBLE);
				}
			}
		} else if (nBtnClear != null) {
			setBtnClearState();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/*
	 * 在文本编辑框输入文本时 控制清除按钮的显示状态
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Runs whether or not the field has focus, so text set from code can show the button.
		if (mEdit != null && nBtnClear != null) {
			setBtnClearState();
		}
	}
	
	/**
	 * 设置清除按钮 的 显示或隐藏状态
	 */
	private void setBtnClearState(){
		if (mEdit.getText().toString().equals(mEdit.getHint())
				|| mEdit.getText().toString().equals("")) {
			nBtnClear.setVisibility(View.GONE);
			if (nBtnClear.getId() == R.id.pwd_cancel) {
				mRetrievePassword.setVisibility(View.VISIBLE);
			}
		} else {
			if (nBtnClear.getId() == R.id.pwd_cancel) {
				mRetrievePassword.setVisibility(View.GONE);
			}
			nBtnClear.setVisibility(View.VISIBLE);
		}
	}
	
	public interface OnClearListener{
		void handler();
	}
}
