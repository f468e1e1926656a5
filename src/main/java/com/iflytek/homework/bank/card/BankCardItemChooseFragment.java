/*
 * Shows one choice question with up to six options and restores any saved answer onto the option
 * rows. When the page pauses, it writes the IDs of the selected options back into the question
 * model. onCreateView collects the six option rows, ID labels and HTML texts into three parallel
 * lists, and init reads them by option position. A click toggles the option on a multiple-choice
 * question or selects only that option otherwise; a single-choice pick then calls the page
 * listener's onNext. The model is also stored in the fragment arguments, so onCreate can reload it
 * when the fragment is recreated.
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

import java.util.ArrayList;
import java.util.List;

public class BankCardItemChooseFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Question being shown; init reads it and onPause writes the student's answer back into it.
	 */
	private BankQuestionModel data;

	/**
	 * Told to move to the next page after a single-choice pick; multiple-choice clicks never call
	 * it.
	 */
	private BankCardPageShell.PageChangeListener listener;

	/**
	 * The options, nums and texts lists run in parallel: index i in each refers to the same option
	 * row, in order option1 to option6.
	 */
	private List<LinearLayout> options;
	private List<TextView> nums;
	private List<HtmlTextView> texts;
	private TextView page_title;
	private HtmlTextView page_content;
	private LinearLayout option1, option2, option3, option4, option5, option6; // 选项
	private TextView num1, num2, num3, num4, num5, num6; // 选项ID
	private HtmlTextView text1, text2, text3, text4, text5, text6; // 选项内容

	/**
	 * Set by init from the section code; it decides whether a click toggles one row or makes that
	 * row the only selection.
	 */
	private boolean isMultiple;
	private String studentAnswer = "";

	/** The form the system recreates the fragment with; the question comes back from its arguments. */
	public BankCardItemChooseFragment() {
		this(null, null);
	}

	/**
	 * The lists are created here rather than in onCreateView, so they belong to the fragment
	 * instance and are refilled each time the view is built.
	 */
	public BankCardItemChooseFragment(BankQuestionModel data,
			BankCardPageShell.PageChangeListener l) {
		options = new ArrayList<LinearLayout>();
		nums = new ArrayList<TextView>();
		texts = new ArrayList<HtmlTextView>();
		isMultiple = false;
		this.data = data;
		this.listener = l;
		Bundle arg = new Bundle();
		arg.putParcelable("model", data);
		setArguments(arg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the field with the model kept in the arguments under "model".
		data = getArguments().getParcelable("model");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.bank_card_page_choose, container,
				false);

		page_title = ((TextView) root.findViewById(R.id.page_title));
		page_content = ((HtmlTextView) root.findViewById(R.id.page_content));
		option1 = ((LinearLayout) root.findViewById(R.id.option1));
		option2 = ((LinearLayout) root.findViewById(R.id.option2));
		option3 = ((LinearLayout) root.findViewById(R.id.option3));
		option4 = ((LinearLayout) root.findViewById(R.id.option4));
		option5 = ((LinearLayout) root.findViewById(R.id.option5));
		option6 = ((LinearLayout) root.findViewById(R.id.option6));
		num1 = ((TextView) root.findViewById(R.id.num1));
		num2 = ((TextView) root.findViewById(R.id.num2));
		num3 = ((TextView) root.findViewById(R.id.num3));
		num4 = ((TextView) root.findViewById(R.id.num4));
		num5 = ((TextView) root.findViewById(R.id.num5));
		num6 = ((TextView) root.findViewById(R.id.num6));
		text1 = ((HtmlTextView) root.findViewById(R.id.text1));
		text2 = ((HtmlTextView) root.findViewById(R.id.text2));
		text3 = ((HtmlTextView) root.findViewById(R.id.text3));
		text4 = ((HtmlTextView) root.findViewById(R.id.text4));
		text5 = ((HtmlTextView) root.findViewById(R.id.text5));
		text6 = ((HtmlTextView) root.findViewById(R.id.text6));

		// Each onCreateView call adds six entries, so clearing first keeps the lists at six and
		// makes index i point at the newly inflated views.
		options.clear();
		nums.clear();
		texts.clear();
		options.add(option1);
		options.add(option2);
		options.add(option3);
		options.add(option4);
		options.add(option5);
		options.add(option6);

		nums.add(num1);
		nums.add(num2);
		nums.add(num3);
		nums.add(num4);
		nums.add(num5);
		nums.add(num6);

		texts.add(text1);
		texts.add(text2);
		texts.add(text3);
		texts.add(text4);
		texts.add(text5);
		texts.add(text6);

		init();

		return root;
	}

	private void init() {
		// Only as many rows as there are option IDs are made visible and clickable. The lists hold
		// six entries, so more than six IDs would throw IndexOutOfBoundsException, and the
		// description list must be at least as long as the ID list.
		for (int i = 0; i < data.getAccessoriesOptionsIds().size(); i++) {
			options.get(i).setVisibility(View.VISIBLE);
			nums.get(i).setText(data.getAccessoriesOptionsIds().get(i));
			texts.get(i).setHtmlText(data.getAccessoriesOptionsDescs().get(i));
			options.get(i).setOnClickListener(this);
		}

		// For example, title "3", section name "S" and score 5 give "3.S（5分）".
		String title = data.getTitle() + "." + data.getSectionName() + "（"
				+ data.getScore() + "分）";
		page_title.setText(title);
		page_content.setHtmlText(data.getContent());

		// Section codes "01" and "03" turn on multiple selection and give all six ID labels the
		// multiple-choice background.
		if (data.getSectionCode().equals("01")
				|| data.getSectionCode().equals("03")) {
			isMultiple = true;
			num1.setBackgroundResource(R.drawable.bank_card_multiple_bg);
			num2.setBackgroundResource(R.drawable.bank_card_multiple_bg);
			num3.setBackgroundResource(R.drawable.bank_card_multiple_bg);
			num4.setBackgroundResource(R.drawable.bank_card_multiple_bg);
			num5.setBackgroundResource(R.drawable.bank_card_multiple_bg);
			num6.setBackgroundResource(R.drawable.bank_card_multiple_bg);

		}

		// The saved answer must be non-null here. A row is selected when the saved string contains
		// its ID text, so a saved "AC" selects the rows labelled A and C.
		if (data.getStuAnswer().length() > 0) {
			for (int i = 0; i < data.getAccessoriesOptionsIds().size(); i++) {
				if (data.getStuAnswer().contains(nums.get(i).getText().toString())) {
					options.get(i).setSelected(true);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Runs on every pause, so the model holds the latest selection whenever the page is left.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// IDs of selected rows are joined in row order: rows A and C selected gives "AC". With
		// nothing selected the stored answer becomes "".
		String stuAnswer = "";
		if (option1.isSelected()) {
			stuAnswer += num1.getText();
		}
		if (option2.isSelected()) {
			stuAnswer += num2.getText();
		}
		if (option3.isSelected()) {
			stuAnswer += num3.getText();
		}
		if (option4.isSelected()) {
			stuAnswer += num4.getText();
		}
		if (option5.isSelected()) {
			stuAnswer += num5.getText();
		}
		if (option6.isSelected()) {
			stuAnswer += num6.getText();
		}

		data.setStuAnswer(stuAnswer);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * In single mode, clicking an already selected row keeps it selected, but afterChoose still
	 * runs and advances the page again.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.option1:
			if (isMultiple) {
				option1.setSelected(!option1.isSelected());
			} else {
				if (!option1.isSelected()) {
					resetOption();
					option1.setSelected(true);
				}
			}
			afterChoose();
			break;

		case R.id.option2:
			if (isMultiple) {
				option2.setSelected(!option2.isSelected());
			} else {
				if (!option2.isSelected()) {
					resetOption();
					option2.setSelected(true);
				}
			}
			afterChoose();
			break;

		case R.id.option3:
			if (isMultiple) {
				option3.setSelected(!option3.isSelected());
			} else {
				if (!option3.isSelected()) {
					resetOption();
					option3.setSelected(true);
				}
			}
			afterChoose();
			break;

		case R.id.option4:
			if (isMultiple) {
				option4.setSelected(!option4.isSelected());
			} else {
				if (!option4.isSelected()) {
					resetOption();
					option4.setSelected(true);
				}
			}
			afterChoose();
			break;

		case R.id.option5:
			if (isMultiple) {
				option5.setSelected(!option5.isSelected());
			} else {
				if (!option5.isSelected()) {
					resetOption();
					option5.setSelected(true);
				}
			}
			afterChoose();
			break;

		case R.id.option6:
			if (isMultiple) {
				option6.setSelected(!option6.isSelected());
			} else {
				if (!option6.isSelected()) {
					resetOption();
					option6.setSelected(true);
				}
			}
			afterChoose();
			break;
		}
	}

	/**
	 * Clears all six rows, including rows that init left hidden.
	 */
	public void resetOption() {
		option1.setSelected(false);
		option2.setSelected(false);
		option3.setSelected(false);
		option4.setSelected(false);
		option5.setSelected(false);
		option6.setSelected(false);
	}

	/**
	 * Multiple-choice pages stay put so more options can be picked.
	 */
	public void afterChoose() {
		if (!isMultiple) {
			listener.onNext();
		}
	}
}
