/*
 * Shows one question's details from a serialized ElectronicQuestionModel passed in the intent.
 * onCreateShell first sets the model's type name from its whole flag and type code, then takes one
 * of three layouts. Whole questions list every picture and a joined answer string built by
 * convertList. Type 7 lists the blanks that convertAutoFillList parses from the JSON answer. Every
 * other type shows a single picture with its answer text or a placeholder. Tapping the picture
 * opens it in the photo viewer.
 */
package com.iflytek.homework.electronic.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.electronic.adapter.ElectronicCardItemAutoFillListAdapter;
import com.iflytek.commonlibrary.electronic.adapter.ElectronicCardItemClozeWithAnswerAdapter;
import com.iflytek.commonlibrary.electronic.common.ElectronicQuestionBaseShell;
import com.iflytek.commonlibrary.electronic.model.ElectronicAutoFillAnswerModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionClozeModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.homework.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElectronicQuestionDetailShell extends ElectronicQuestionBaseShell {
	private MarqueeTextView title;
	private TextView page_title, answer;
	private ImageView img;
	private ElectronicQuestionModel data;

	private AllSizeListView auto_listview, cloze_listview;

	private List<ElectronicAutoFillAnswerModel> autoList = new ArrayList<ElectronicAutoFillAnswerModel>();
	private List<String> clozeList = new ArrayList<String>();
	private String clozeAnswerStr = "";
	private ElectronicCardItemAutoFillListAdapter autoAdapter;
	private ElectronicCardItemClozeWithAnswerAdapter clozeAdapter;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// The model must be in the intent under "model"; any model whose isWhole() is true must be
		// an ElectronicQuestionClozeModel, since the whole branch and convertList cast it.
		data = (ElectronicQuestionModel) getIntent().getSerializableExtra("model");
		setContentView(R.layout.electronic_question_detail_shell);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		initUI();
		initEvent();
		

		// The type name is written into the model before any title is built, because each branch
		// below reads it back through getTypeName; a non-whole type outside 1, 2, 3, 6 and 7 keeps
		// whatever name the model already had.
		if (data.isWhole()) {
			data.setTypeName("综合题");
		} else {
			if (data.getType().equals("1")) {
				data.setTypeName("选择题");
			} else if (data.getType().equals("2")) {
				data.setTypeName("判断题");
			} else if (data.getType().equals("3")) {
				data.setTypeName("填空题");
			} else if (data.getType().equals("6")) {
				data.setTypeName("简答题");
			} else if (data.getType().equals("7")) {
				data.setTypeName("自动批阅填空题");
			}

		}

		if (data.isWhole()) {
			cloze_listview.setVisibility(View.VISIBLE);
			convertList();
			// Title is sort, dot, type name and score in full-width brackets; e.g. sort 3 with
			// score 5 gives "3.综合题（5分）".
			String title = String.valueOf(data.getQueSort()) + "." + data.getTypeName() + "（" + data.getScore() + "分）";
			page_title.setText(title);
			clozeAdapter = new ElectronicCardItemClozeWithAnswerAdapter(this, clozeList);
			cloze_listview.setAdapter(clozeAdapter);
			answer.setText(clozeAnswerStr);
			// Only choice and true/false sub-questions show their answers
			if (((ElectronicQuestionClozeModel) data).getList().size() > 0 && !((ElectronicQuestionClozeModel) data).getList().get(0).getType().equals("1") && !((ElectronicQuestionClozeModel) data).getList().get(0).getType().equals("2")) {
				answer.setText("略");
			}

		} else if (data.getType().equals("7")) {
			auto_listview.setVisibility(View.VISIBLE);
			// Auto-fill answers appear in the list built from the JSON answer, so the plain answer
			// text is hidden.
			answer.setVisibility(View.GONE);
			convertAutoFillList(data.getAnswer());
			String title = String.valueOf(data.getQueSort()) + "." + data.getTypeName() + "（" + data.getScore() + "分）";
			page_title.setText(title);
			loadImage(data.getPicUrl(), img);
			autoAdapter = new ElectronicCardItemAutoFillListAdapter(this, autoList);
			auto_listview.setAdapter(autoAdapter);
		} else {
			String title = String.valueOf(data.getQueSort()) + "." + data.getTypeName() + "（" + data.getScore() + "分）";
			page_title.setText(title);
			loadImage(data.getPicUrl(), img);
			answer.setText(data.getAnswer());
			// Empty answers and types 3 and 6 show the placeholder. For type 2 an answer of "A",
			// in either case, shows the true label and anything else the false label, while type 1
			// keeps the raw answer text.
			if (data.getAnswer() == null || data.getAnswer().length() == 0 || data.getType().equals("3") || data.getType().equals("6")) {
				answer.setText("略");
			} else {
				if (data.getType().equals("2")) {
					if (data.getAnswer().equalsIgnoreCase("A")) {
						answer.setText("正确");
					} else {
						answer.setText("错误");
					}

				}
			}
		}

	}

	public void initUI() {
		findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
		findViewById(R.id.title).setVisibility(View.VISIBLE);
		findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title = (MarqueeTextView) findViewById(R.id.title);
		title.setText("题目详情");

		page_title = (TextView) findViewById(R.id.page_title);
		img = (ImageView) findViewById(R.id.img);
		answer = (TextView) findViewById(R.id.answer);

		auto_listview = (AllSizeListView) findViewById(R.id.auto_listview);
		cloze_listview = (AllSizeListView) findViewById(R.id.cloze_listview);

	}

	private void initEvent() {
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ElectronicQuestionDetailShell.this, PhotoItemShell.class);
				// Wraps this question's single picture URL into a one-element list for the photo
				// viewer.
				ArrayList<String> arrayList = new ArrayList<String>();
				arrayList.add(data.getPicUrl());
				intent.putStringArrayListExtra("urls", arrayList);
				intent.putExtra("index", 1);
				intent.putExtra("IS", 1);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Expects an object whose "answer" array holds entries with a "detailAnswer" array of blanks,
	 * each giving blankAnswer and answerAddress. blankIndex restarts at 0 for every entry and only
	 * that first blank is flagged first; e.g. entries with 2 and 1 blanks give indexes 0, 1, 0 and
	 * flags true, false, true.
	 */
	private void convertAutoFillList(String answerStr) {
		try {
			// If the text cannot be parsed, the exception is caught before clear runs, so autoList
			// keeps its earlier contents; a failure midway keeps the entries added so far.
			JSONObject json = new JSONObject(answerStr);
			JSONArray array = json.optJSONArray("answer");
			autoList.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONArray detailAnswerArray = array.optJSONObject(i).optJSONArray("detailAnswer");
				for (int j = 0; j < detailAnswerArray.length(); j++) {

					JSONObject detailAnswerObj = detailAnswerArray.optJSONObject(j);
					ElectronicAutoFillAnswerModel model = new ElectronicAutoFillAnswerModel();
					model.setStr(detailAnswerObj.optString("blankAnswer"));
					model.setPath(detailAnswerObj.optString("answerAddress"));
					model.setBlankIndex(j);
					if (j == 0) {
						model.setFirst(true);
					} else {
						model.setFirst(false);
					}
					autoList.add(model);

				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Builds the image list as the special picture URLs followed by one URL per sub-question, and
	 * the answer string as numbered answers each followed by two spaces; e.g. answers A and B give
	 * "1.A  2.B  ".
	 */
	private void convertList() {
		clozeList.clear();
		clozeAnswerStr = "";
		clozeList.addAll(((ElectronicQuestionClozeModel) data).getSpecialPicUrls());
		for (int i = 0; i < ((ElectronicQuestionClozeModel) data).getList().size(); i++) {
			clozeList.add(((ElectronicQuestionClozeModel) data).getList().get(i).getPicUrl());
			clozeAnswerStr += String.valueOf(i + 1) + "." + ((ElectronicQuestionClozeModel) data).getList().get(i).getAnswer() + "  ";
		}
		// Only the first sub-question's type is checked; when it is type 2, every A and B in the
		// whole string becomes the true or false label, so "1.A  2.B  " turns into "1.正确  2.错误  ".
		if (((ElectronicQuestionClozeModel) data).getList().size() > 0) {
			if (((ElectronicQuestionClozeModel) data).getList().get(0).getType().equals("2")) {
				clozeAnswerStr = clozeAnswerStr.replaceAll("A", "正确");
				clozeAnswerStr = clozeAnswerStr.replaceAll("B", "错误");
			}
		}
	}

	private void loadImage(String url, ImageView image) {
		// Uses the application's shared display options for electronic question images.
		ImageLoader.getInstance().displayImage(url, image, CommonLibraryApplication.getDisplayElectronicOption());
	}

}
