/*
 * Renders one big question as a row showing its number, its type and the range of its small
 * questions, and owns the BigQuestionAbstract model behind that row. loadData and setQuesNum build
 * a model of the class matching the QuestionEnum and fill it with blank small questions.
 * setBigQuestion instead adopts an existing model along with its small questions. Tapping the row
 * opens addQuesDialog, whose result comes back through setQuesNum, and tapping delete reports the
 * row's index to the ChangeListenner.
 */
package com.iflytek.homework.common_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.question.impl.AutoFillBigQuestion;
import com.iflytek.commonlibrary.question.impl.AutoFillSmallQuestion;
import com.iflytek.commonlibrary.question.impl.ChoiceBigQuestion;
import com.iflytek.commonlibrary.question.impl.ChoiceSmallQuestion;
import com.iflytek.commonlibrary.question.impl.FillBigQuestion;
import com.iflytek.commonlibrary.question.impl.FillSmallQuestion;
import com.iflytek.commonlibrary.question.impl.JudgeBigQuestion;
import com.iflytek.commonlibrary.question.impl.JudgeSmallQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceBigQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceEvalBigQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceEvalSmallQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceSmallQuestion;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.utils.addQuesDialog;
import com.iflytek.homework.model.ModelConst;

import java.io.Serializable;

public class QuestionUIRly extends LinearLayout implements View.OnClickListener,
		Serializable, addQuesDialog.AddQuesNumListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Built lazily by createBigQuestionInfo when null. setQuesNum sets it to null when the type
	 * changes, so that a model of the new class is made.
	 */
	private BigQuestionAbstract mBigQuestion = null;
	private TextView mBQuesNumTv = null;
	private TextView mQuesTypeTv = null;
	private TextView mSQuesNumTv = null;
	private int mBQuesIndex = 0;
	/**
	 * First small question number and how many follow. Together they give the range first to first
	 * + count - 1.
	 */
	private int mSQuesFirIndex = 0;
	private int mSQuesCount = 0;
	private QuestionEnum mQuestionType = QuestionEnum.CHANCE;
	private addQuesDialog mAddDialog = null;
	private ChangeListenner mListenner = null;
	private View mRootView = null;
	private Context mContext = null;

	public interface ChangeListenner {
		public void delete(int index);
	}

	public QuestionUIRly(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();

	}

	public void setChangeListenner(ChangeListenner listenner) {
		mListenner = listenner;
	}

	public QuestionUIRly(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QuestionUIRly(Context context) {
		this(context, null);
	}

	private void init() {
		if (mRootView == null) {
			mRootView = ActivityCenter.getView(mContext,
					R.layout.question_layout);

			mQuesTypeTv = (TextView) mRootView
					.findViewById(R.id.questiontype_tv);
			mBQuesNumTv = (TextView) mRootView.findViewById(R.id.index);
			mSQuesNumTv = (TextView) mRootView.findViewById(R.id.squestionnum_tv);

			mRootView.findViewById(R.id.delete_btn).setOnClickListener(this);
			mRootView.findViewById(R.id.question_rl).setOnClickListener(this);
		}

		addView(mRootView);
	}

	/**
	 * Starts a fresh row. When there is no model yet, a new one of the given type is created with
	 * squescount blank small questions numbered from squesfirindex.
	 */
	public void loadData(int bquesindex, int squesfirindex, int squescount,
			QuestionEnum questype) {
		mBQuesIndex = bquesindex;
		mSQuesFirIndex = squesfirindex;
		mSQuesCount = squescount;
		mQuestionType = questype;
		createBigQuestionInfo(false);
		updateUI(mQuestionType);
	}

	public int getSQuesFirIndex() {
		return mSQuesFirIndex;
	}

	public int getSQuesCount() {
		return mSQuesCount;
	}

	/**
	 * For first 3 and count 5 this is 7, the last small question number.
	 */
	public int getSQuesMaxIndex() {
		return mSQuesCount + mSQuesFirIndex - 1;
	}

	public BigQuestionAbstract getBigQuestion() {

		if (mBigQuestion != null) {
			return mBigQuestion;
		} else {
			// Passing true builds only the big question shell, with no small questions added.
			createBigQuestionInfo(true);
			return mBigQuestion;
		}
	}

	public void setBigQuestion(int bquesindex,
			BigQuestionAbstract bquestion) {
		mBQuesIndex = bquesindex;
		mBigQuestion = bquestion;
		// Start number, count and type are read from the given model. createBigQuestionInfo(true)
		// keeps its small questions while writing the start number and count back.
		mSQuesFirIndex = mBigQuestion.getStartQueNum();
		mSQuesCount = mBigQuestion.getSmallQuestionCount();
		mQuestionType = bquestion.getQuestionType();
		createBigQuestionInfo(true);
		updateUI(mQuestionType);
	}

	public void reSetBQuesIndex(int bquesindex) {
		mBQuesIndex = bquesindex;
		updateUI(mQuestionType);
	}

	public QuestionEnum getQuestionType() {
		return mQuestionType;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.delete_btn:
			if (mListenner != null) {
				// Only the index is reported; this view does not remove itself.
				mListenner.delete(mBQuesIndex);
			}
			break;
		case R.id.question_rl:
			modifyQuestion();
			break;
		default:
			break;
		}
	}

	private void modifyQuestion() {
		// One dialog per row, with this row as its listener. Each show is seeded with the current
		// type, first number and count.
		if (mAddDialog == null) {
			mAddDialog = new addQuesDialog(mContext);
			mAddDialog.setAddQuesNumListener(this);

		}
		mAddDialog.createDialog(mQuestionType, mSQuesFirIndex, mSQuesCount)
				.show();
	}

	private void createBigQuestionInfo(boolean isoldshow) {
		// Each case creates the model class and flags for its type only when no model exists.
		// Then, unless isoldshow is set, it appends mSQuesCount new small questions.
		switch (mQuestionType) {
		case CHANCE:
			if (mBigQuestion == null) {
				mBigQuestion = new ChoiceBigQuestion();
				// 设置小图
				mBigQuestion.setIsSmallPicture(false);
				mBigQuestion.setIsNew(true);
			}
			if (!isoldshow) {
				// For first 4 and count 3 the loop adds small questions with indices 0, 1 and 2
				// and sort labels "4", "5" and "6".
				for (int i = 0; i < mSQuesCount; i++) {
					ChoiceSmallQuestion csmallQuestion = new ChoiceSmallQuestion();
					addSmallQuestion(mBigQuestion, csmallQuestion, i,
							mSQuesFirIndex + i);
				}
			}
			break;
		case JUDGE:
			if (mBigQuestion == null) {
				mBigQuestion = new JudgeBigQuestion();
				// 设置小图
				mBigQuestion.setIsSmallPicture(false);
				mBigQuestion.setIsNew(true);
			}
			if (!isoldshow) {
				for (int i = 0; i < mSQuesCount; i++) {
					JudgeSmallQuestion jsmallQuestion = new JudgeSmallQuestion();
					addSmallQuestion(mBigQuestion, jsmallQuestion, i,
							mSQuesFirIndex + i);
				}
			}

			break;
		case FILL:
			if (mBigQuestion == null) {
				mBigQuestion = new FillBigQuestion(QuestionEnum.FILL);
				mBigQuestion.setIsBigPicture(true);
				mBigQuestion.setIsCheckSmall(true);
				// 设置小图
				mBigQuestion.setIsSmallPicture(false);
				mBigQuestion.setIsNew(true);
			}
			if (!isoldshow) {
				for (int i = 0; i < mSQuesCount; i++) {
					FillSmallQuestion fsmallQuestion = new FillSmallQuestion();
					addSmallQuestion(mBigQuestion, fsmallQuestion, i,
							mSQuesFirIndex + i);
				}
			}

			break;
		case AUTO_FILL:
			if (mBigQuestion == null) {
				mBigQuestion = new AutoFillBigQuestion();
				mBigQuestion.setIsCheckSmall(true); // 标准答案必须单个批阅
				mBigQuestion.setIsNew(true);
			}
			if (!isoldshow) {
				for (int i = 0; i < mSQuesCount; i++) {
					AutoFillSmallQuestion fsmallQuestion = new AutoFillSmallQuestion();
					addSmallQuestion(mBigQuestion, fsmallQuestion, i,
							mSQuesFirIndex + i);
				}
			}
			break;
		case SHORT:
			if (mBigQuestion == null) {
				mBigQuestion = new FillBigQuestion(QuestionEnum.SHORT);
				mBigQuestion.setIsNew(true);
			}
			if (!isoldshow) {
				for (int i = 0; i < mSQuesCount; i++) {
					FillSmallQuestion ssmallQuestion = new FillSmallQuestion();
					addSmallQuestion(mBigQuestion, ssmallQuestion, i,
							mSQuesFirIndex + i);
				}
			}
			break;
		case VOICE:
			if (mBigQuestion == null) {
				mBigQuestion = new VoiceBigQuestion();
				mBigQuestion.setIsNew(true);
			}
			if (!isoldshow) {
				for (int i = 0; i < mSQuesCount; i++) {
					VoiceSmallQuestion vsmallQuestion = new VoiceSmallQuestion();
					addSmallQuestion(mBigQuestion, vsmallQuestion, i,
							mSQuesFirIndex + i);
				}
			}
			break;
		case VOICE_EVAL:
			if (mBigQuestion == null) {
				mBigQuestion = new VoiceEvalBigQuestion();
				mBigQuestion.setIsNew(true);
				// The default score is set before the loop below, because addSmallQuestion copies
				// it into each small question, here 100.
				mBigQuestion.setDefaultScore(100);
			}
			if (!isoldshow) {
				for (int i = 0; i < mSQuesCount; i++) {
					VoiceEvalSmallQuestion vesmallQuestion = new VoiceEvalSmallQuestion();
					addSmallQuestion(mBigQuestion, vesmallQuestion, i,
							mSQuesFirIndex + i);
				}
			}
			break;
			default:
				break;
		}
		// Runs after the switch whether or not small questions were added, so the model's start
		// number and count match the fields.
		mBigQuestion.setStartQueNum(mSQuesFirIndex);
		mBigQuestion.setSmallQuestionCount(mSQuesCount);
	}

	private void addSmallQuestion(BigQuestionAbstract bques,
			SmallQuestionAbstract sques, int index, int quesort) {
		// index is the zero-based position within the big question; quesort is the displayed
		// number, stored as a string.
		sques.setIndex(index);
		// Option count and score come from the big question, so they must be set on it before
		// small questions are added.
		sques.setOptionCount(bques.getOptionCount());
		sques.setQueSort(String.valueOf(quesort));
		sques.setScore(bques.getDefaultScore());
		bques.addSmallQuestion(sques);
	}

	private void updateUI(QuestionEnum questionType) {
		mBQuesNumTv.setText("" + (mBQuesIndex + 1));
		int squesfinnum = mSQuesCount + mSQuesFirIndex - 1;
		// For first 3 and count 5 the range label reads 3到7.
		mSQuesNumTv.setText(mSQuesFirIndex + "到" + squesfinnum);
		// 根据题型显示题型名称
		mQuesTypeTv.setText(ModelConst.getCurQuesTypeText(questionType));
	}

	@Override
	public void setQuesNum(int firstNum, int quesCount, QuestionEnum queType) {

		// A new type needs a different model class, so the old model is dropped. The same type
		// keeps the model and its settings but clears its small questions, so that the rebuild
		// below does not append to old ones.
		if (mQuestionType != queType) {
			mBigQuestion = null;
		} else {
			mBigQuestion.getSmallQuestions().clear();
		}
		mSQuesFirIndex = firstNum;
		mSQuesCount = quesCount;
		// The fields, including the type, are updated before createBigQuestionInfo because its
		// switch and loop read them.
		mQuestionType = queType;
		createBigQuestionInfo(false);
		updateUI(mQuestionType);
	}
}
