/*
 * Lets the user edit a self-introduction received in the "teaIntro" intent extra and sends it back
 * to the caller. initView seeds the field from the extra. onTextChanged copies every edit into
 * teaIntro. The confirm button checks that copy before returning it, and the back button finishes
 * with no result.
 */
package com.iflytek.homework.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;

public class SettingIntroduceActivity extends BaseShellEx implements
		View.OnClickListener, TextWatcher {
	private final String HINT_STR = "请输入您的自我介绍，200字以内";
	private final int KEY_CONTENT_SUCCESS = 0x201;
	private final int MAX_LENGTH = 200;
	private String teaIntro = "";
	private EditText mEtntroduce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_introduce);
		initView();
	}

	private void initView() {
		teaIntro = getIntent().getStringExtra("teaIntro");
		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("自我介绍");
		ImageButton back = (ImageButton) findViewById(R.id.leftImg);
		back.setVisibility(View.VISIBLE);
		TextView tv_mine = (TextView) findViewById(R.id.rightText);
		tv_mine.setVisibility(View.VISIBLE);
		tv_mine.setText("确定");
		
		mEtntroduce = (EditText) findViewById(R.id.et_introduce);
		// The literal text "null" counts as no introduction: the field stays empty and shows the
		// hint, and teaIntro becomes empty, so confirming without typing anything is rejected.
		if (teaIntro.equals("null")) {
			teaIntro = "";
			mEtntroduce.setHint(HINT_STR);
		} else {
			mEtntroduce.setText(teaIntro);
		}

		// Moves the cursor after the seeded text so that typing adds to it instead of inserting at
		// the start.
		if (mEtntroduce.getText() != null && mEtntroduce.getText().length() > 0) {
			mEtntroduce.setSelection(mEtntroduce.getText().length());
		}

		back.setOnClickListener(this);
		tv_mine.setOnClickListener(this);
		mEtntroduce.addTextChangedListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.rightText:
			sentContentBack();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks teaIntro, which holds the passed-in text (empty when the literal text "null" was
	 * passed) until the first edit and then mirrors the field. The result code is
	 * KEY_CONTENT_SUCCESS (0x201), not RESULT_OK, so the caller must
	 * match on it.
	 */
	private void sentContentBack() {
		if (TextUtils.isEmpty(teaIntro)) {
			XrxToastUtil.showErrorToast(SettingIntroduceActivity.this, "自我介绍内容不能为空");
		} else if (teaIntro.length() > MAX_LENGTH) {
			XrxToastUtil.showErrorToast(SettingIntroduceActivity.this, "最多只能输入"
					+ MAX_LENGTH + "字哦");
		} else {
			Intent intent = new Intent();
			intent.putExtra("teaIntro", teaIntro);
			setResult(KEY_CONTENT_SUCCESS, intent);
			finish();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field rather than s, so teaIntro always holds the full current text. The
		// warning fires at 200 characters and above, but the field is not cut. A 200-character
		// text warns and can still be sent, while 201 characters is rejected by sentContentBack.
		teaIntro = mEtntroduce.getText().toString();
		if (teaIntro.length() >= MAX_LENGTH) {
			ToastUtil.showShort(getContext(), "最多只能输入" + MAX_LENGTH + "字哦");
		}
	}
}
