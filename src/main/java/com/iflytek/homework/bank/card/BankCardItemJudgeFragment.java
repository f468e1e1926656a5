/*
 * Shows a two-option question whose rows map to the answers "A" and "B", restores any saved
 * answer, and writes the current choice back to the model on pause. Every option click makes that
 * row the only selection and then calls the listener's onNext. The model is also stored in the
 * fragment arguments, so onCreate can reload it when the fragment is recreated.
 */
package com.iflytek.homework.bank.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.html.HtmlTextView;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.model.BankQuestionModel;

public class BankCardItemJudgeFragment extends Fragment implements
		View.OnClickListener {
	private BankQuestionModel data;

	private BankCardPageShell.PageChangeListener listener;

	private TextView page_title;
	private HtmlTextView page_content;
	private LinearLayout option1, option2; // 选项
	private TextView num1, num2; // 选项ID

	private String studentAnswer = "";

	/** The form the system recreates the fragment with; the question comes back from its arguments. */
	public BankCardItemJudgeFragment() {
		this(null, null);
	}

	/**
	 * Stores the model in the arguments under "model", the key onCreate reads back.
	 */
	public BankCardItemJudgeFragment(BankQuestionModel data,
			BankCardPageShell.PageChangeListener l) {
		this.data = data;
		this.listener = l;
		Bundle arg = new Bundle();
		arg.putParcelable("model", data);
		setArguments(arg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = getArguments().getParcelable("model");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.bank_card_page_judge, container,
				false);

		page_title = ((TextView) root.findViewById(R.id.page_title));
		page_content = ((HtmlTextView) root.findViewById(R.id.page_content));
		option1 = ((LinearLayout) root.findViewById(R.id.option1));
		option2 = ((LinearLayout) root.findViewById(R.id.option2));
		num1 = ((TextView) root.findViewById(R.id.num1));
		num2 = ((TextView) root.findViewById(R.id.num2));

		option1.setOnClickListener(this);
		option2.setOnClickListener(this);

		init();

		return root;
	}

	private void init() {
		String title = data.getTitle() + "." + data.getSectionName()
				+ "（" + data.getScore() + "分）";
		page_title.setText(title);
		page_content.setHtmlText(data.getContent());

		// Only an exact "A" or "B" restores a selection. Null, empty or any other value leaves
		// both rows at their layout state.
		if (data.getStuAnswer() != null && data.getStuAnswer().length() > 0
				&& data.getStuAnswer().equals("A")) {
			option1.setSelected(true);
			option2.setSelected(false);
		} else if (data.getStuAnswer() != null && data.getStuAnswer().length() > 0
				&& data.getStuAnswer().equals("B")) {
			option1.setSelected(false);
			option2.setSelected(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Clicks keep at most one row selected, so the result is "A", "B", or "" when neither is
		// chosen. If both were selected, option2 is checked last and "B" would win.
		String stuAnswer = "";
		if (option1.isSelected()) {
			stuAnswer = "A";
		}
		if (option2.isSelected()) {
			stuAnswer = "B";
		}

		data.setStuAnswer(stuAnswer);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clicking the row that is already selected keeps it and still advances the page.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.option1:
			if (!option1.isSelected()) {
				option1.setSelected(true);
				option2.setSelected(false);
			}
			afterChoose();
			break;

		case R.id.option2:
			if (!option2.isSelected()) {
				option2.setSelected(true);
				option1.setSelected(false);
			}
			afterChoose();
			break;
		}
	}

	/**
	 * Unlike the choice page, this always advances, since only one answer is allowed.
	 */
	public void afterChoose() {
		listener.onNext();
	}
}
