/*
 * Builds the auto-fill answer review. For each report item, it parses the standard-answer and
 * student-answer JSON arrays into one AutoFillAnswerModel per blank, then inflates one row per
 * blank. Each row shows the student's answer image and a right or wrong mark, plus the standard
 * answer images when the blank is wrong. A score is shown either per correct blank or once per
 * small question, depending on info.isBlank().
 */
package com.iflytek.commonlibrary.question.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.models.ReportQuestionInfo;
import com.iflytek.commonlibrary.models.ReportQuestionItemInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 自动填答案解析
 */
public class AutoFillWrapper extends ViewWrapper {
	private LayoutInflater inflater;
	private Context context;

	public AutoFillWrapper(Context cxt, boolean flag) {
		super(cxt, flag);
		context = cxt;

		inflater = LayoutInflater.from(context);
	}

	/**
	 * Parse result for one blank; sourceStrList and sourcePathList are filled together, so equal
	 * positions belong to the same standard answer.
	 */
	public class AutoFillAnswerModel {
		public List<String> sourceStrList = new ArrayList<String>();
		public List<String> sourcePathList = new ArrayList<String>();
		
		public float sourceBlankScore = -1f;
		public boolean hasStuAnswer = false;

		/**
		 * index为该空在小题中的序号，等于0表示小题的第一个空；
		 * isRight表示该空是否答对，blankScore为该空分值
		 */
		public int index = -1;
		public String str = "";
		public String path = "";
		public boolean isRight = false;
		public float blankScore = -1f;
	}

	@Override
	@SuppressLint("InflateParams")
	public void setViewValues(Object qustioninfo, LinearLayout v) {
		ReportQuestionInfo reportQuestionInfo = (ReportQuestionInfo) qustioninfo;
		for (int index = 0; index < reportQuestionInfo.getReportQuestionList().size(); index++) {
			ReportQuestionItemInfo info = reportQuestionInfo.getReportQuestionList().get(index);
			List<AutoFillAnswerModel> answerList = new ArrayList<AutoFillAnswerModel>();
			// If parsing throws, the error is logged and the blanks parsed before the failure are
			// still rendered.
			try {
				JSONArray sourceAnswerArray = new JSONArray(info.getSourceAnwser());
				JSONArray studentAnswerArray = new JSONArray(info.getStuAnwser());
				// j walks the student array only when an entry matches the current blank, so
				// entries must come in rising index order. Example: 3 blanks and student indexes 0
				// and 2 match blanks 0 and 2, leaving blank 1 unanswered.
				int j = 0;
				for (int i = 0; i < sourceAnswerArray.length(); i++) {
					AutoFillAnswerModel model = new AutoFillAnswerModel();
					model.index = i;
					// A missing blankScore leaves the score at -1 and a missing detailAnswer
					// leaves the blank without standard answers.
					model.sourceBlankScore = (float) sourceAnswerArray.optJSONObject(i).optDouble("blankScore", -1);
					JSONArray detailAnswerArray = sourceAnswerArray.optJSONObject(i).optJSONArray("detailAnswer");
					for (int k = 0; detailAnswerArray != null && k < detailAnswerArray.length(); k++) {
						model.sourceStrList.add(detailAnswerArray.optJSONObject(k).optString("blankAnswer"));
						model.sourcePathList.add(detailAnswerArray.optJSONObject(k).optString("answerAddress"));
					}
					// 学生答案可能少于标准答案的空数
					if (studentAnswerArray.optJSONObject(j) != null && studentAnswerArray.optJSONObject(j).optInt("index") == i) {
						model.hasStuAnswer = true;
						model.str = studentAnswerArray.optJSONObject(j).optString("blankAnswer");
						model.path = studentAnswerArray.optJSONObject(j).optString("answerAddress");
						model.isRight = studentAnswerArray.optJSONObject(j).optBoolean("isRight");
						// The score is copied only for answered blanks; unanswered ones keep -1
						// and so never show a score.
						model.blankScore = (float) sourceAnswerArray.optJSONObject(i).optDouble("blankScore", -1);
						j++;
					}
					answerList.add(model);
				}
			} catch (Exception e) {
				Log.e("xrx", "AutoFillWrapper JSON解析错误", e);
			}
			for (int blankIndex = 0; blankIndex < answerList.size(); blankIndex++) {
				AutoFillAnswerModel answerModel = answerList.get(blankIndex);
				// answerList holds a single small question's blanks, so a question with three
				// blanks yields three rows.
				View view = View.inflate(v.getContext(), R.layout.normalautofillwrapper_improve, null);
				v.addView(view);
				TextView sorder = (TextView) (view.findViewById(R.id.sorder));
				LinearLayout content1 = (LinearLayout) view.findViewById(R.id.content1);
				LinearLayout content2 = (LinearLayout) view.findViewById(R.id.content2);
				RelativeLayout content_layout2 = (RelativeLayout) view.findViewById(R.id.content_layout2);
				LinearLayout score_layout = (LinearLayout) view.findViewById(R.id.score_layout);
				TextView score = (TextView) view.findViewById(R.id.score);
				ImageView correct = (ImageView) view.findViewById(R.id.correct);

				// Only the first blank's row shows the question number; later rows also hide the
				// score area unless the per-blank branch below shows it again.
				if (answerModel.index == 0) {
					sorder.setVisibility(View.VISIBLE);
					sorder.setText(info.getSorder());
				} else {
					sorder.setVisibility(View.INVISIBLE);
					score_layout.setVisibility(View.INVISIBLE);
				}


				// A correct blank hides the standard-answer area.
				if (answerModel.isRight) {
					correct.setBackgroundResource(R
							.drawable.checkautofill_right);
					content_layout2.setVisibility(View.GONE);
				} else {
					correct.setBackgroundResource(R
							.drawable.checkautofill_wrong);
					content_layout2.setVisibility(View.VISIBLE);
				}

				// For per-blank scoring, each correct blank with a score of 0 or more shows its
				// own score. Otherwise only the first blank's row shows a score, and only when
				// every blank of the question is correct.
				if ((info.isBlank() && answerModel.isRight && answerModel.blankScore >= 0)) {
					score_layout.setVisibility(View.VISIBLE);
					score.setText(String.valueOf(answerModel.blankScore));
				} else if (!info.isBlank() && answerModel.index == 0) {
					boolean isCorrect = answerModel.isRight;
					int temp = blankIndex+1;
					// 检查同一小题的其余空，越界时结束
					try {
						// Indexes in this list run 0..n-1 with a single 0, so the scan normally
						// ends when get passes the last blank and the empty catch absorbs the
						// exception.
						while (true) {
							if (answerList.get(temp).index == 0) {
								break;
							}
							if (!answerList.get(temp).isRight) {
								isCorrect = false;
							}
							temp++;
						}
					}catch (Exception e){

					}
					// The value shown is the first blank's blankScore, not a sum over the blanks.
					if (isCorrect && answerModel.blankScore >= 0) {
						score_layout.setVisibility(View.VISIBLE);
						score.setText(String.valueOf(answerModel.blankScore));
					} else {
						score_layout.setVisibility(View.INVISIBLE);
					}
				} else {
					score_layout.setVisibility(View.INVISIBLE);
				}


				// The student image is loaded only when the answer text is non-empty, using the
				// LaTeX display options.
				if (answerModel.str != null && answerModel.str.length() != 0) {
					View view1 = inflater.inflate(R.layout.auto_fill_image,
							null);
					content1.addView(view1);
					ImageLoader.getInstance().displayImage(answerModel.path,
							(ImageView) view1.findViewById(R.id.image),
							CommonLibraryApplication.getLatexDisplayOption());
				}

				// For a wrong blank, one image is shown per non-empty standard answer, loaded from
				// the path at the same position.
				if (!answerModel.isRight) {
					for (int i = 0; i < answerModel.sourceStrList.size(); i++) {
						if (answerModel.sourceStrList.get(i) != null && answerModel.sourceStrList.get(i).length() > 0) {
							View view2 = inflater.inflate(
									R.layout.auto_fill_image, null);
							content2.addView(view2);
							ImageLoader.getInstance().displayImage(answerModel.sourcePathList.get(i), (ImageView) view2.findViewById(R.id.image),
									CommonLibraryApplication.getLatexDisplayOption());
						}
					}
				}
			}
		}
	}
}
