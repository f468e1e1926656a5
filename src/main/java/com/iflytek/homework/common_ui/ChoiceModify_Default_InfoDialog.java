/*
 * Edits one choice-type big question held in the AssignmentInfo singleton: its title,
 * small-question count, option count, default score, half-right flag and score, and the small
 * questions that need no grading. createDialog binds the question at an index and fills the
 * fields; the views are built once per instance and reused. Confirm checks the input, writes the
 * title, picture flag and half-right score into the question, and reports counts and score to
 * OnModifyDefaultChangeListener. Cancel restores the half-right flag captured when the dialog
 * opened. The no-grading list is edited in UnnecessaryQuesInfoDialog, after which the summary text
 * is rebuilt.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;

/**
 * 选择题默认分值
 * 
 */
public class ChoiceModify_Default_InfoDialog implements View.OnClickListener {

	private Dialog mDialog = null;
	private Context mCtx = null;
	/**
	 * Index into the big-question list, used again by showUndoQuestion to fetch the question.
	 */
	private int mCurrentBigQuestionIndex = 0;

	private EditText mOptionCountView = null;
	private TextView mUnDoQuestionView = null;
	private EditText mDefaultScoreView = null;
	private EditText mSmallCount = null;
	private EditText mQueTitleEt;// 题目名称

	private BigQuestionAbstract mBigQuestion = null;
	private ToggleButton mTogBtn;
	private LinearLayout mHalfright_score_lly;
	private EditText mHalfright_score_Edit;
	private Boolean mBigquizPicture = true;

	private OnModifyDefaultChangeListener mListener = null;
	/**
	 * Together with mIsXiaoben, decides which fields are clickable or greyed, applied only when
	 * the dialog is first built.
	 */
	private boolean mIsEdit = true;
	private boolean mIsXiaoben = false;
	/**
	 * The toggle writes the half-right flag into the question at once, so cancel needs this saved
	 * value to undo it.
	 */
	private boolean mHalfrightOnOpen = false;

	public ChoiceModify_Default_InfoDialog(Context ctx, boolean isEdit) {
		mCtx = ctx;
		mIsEdit = isEdit;
	}

	public void setOnRecordInfoListener(OnModifyDefaultChangeListener listener) {
		mListener = listener;
	}

	public void setIsXiaoben(boolean isXiaoben) {
		mIsXiaoben = isXiaoben;
	}

	/**
	 * The index must be valid for getBigQuestions(), or the get call throws.
	 */
	public Dialog createDialog(int index) {
		mCurrentBigQuestionIndex = index;

		AssignmentInfo homeworkinfo = AssignmentInfo.getInstance();
		mBigQuestion = homeworkinfo.getBigQuestions()
				.get(index);
		mHalfrightOnOpen = mBigQuestion.isHalfright();
		// The picture flag is captured on every call, and it is written back on confirm.
		mBigquizPicture = mBigQuestion.getIsBigPicture();

		// Clickability and greying are set only here, so changing mIsEdit or mIsXiaoben after the
		// first call has no effect on an existing dialog.
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.modify_default_dialog);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.findViewById(R.id.halfright_toggle_lly).setVisibility(
					View.VISIBLE);
			mQueTitleEt = (EditText) mDialog.findViewById(R.id.small_title_et);
			mTogBtn = (ToggleButton) mDialog.findViewById(R.id.togBtn);
			mHalfright_score_lly = (LinearLayout) mDialog
					.findViewById(R.id.halfright_score_lly);
			mHalfright_score_Edit = (EditText) mDialog
					.findViewById(R.id.halfright_score);

			mDialog.findViewById(R.id.takepicture_ll).setVisibility(View.GONE);

			mDialog.findViewById(R.id.takescore_ll).setVisibility(View.GONE);

			mBigQuestion.setIsSmallPicture(false);

			mOptionCountView = (EditText) mDialog
					.findViewById(R.id.option_size);
			mUnDoQuestionView = (TextView) mDialog
					.findViewById(R.id.undo_question_txt);
			mDefaultScoreView = (EditText) mDialog
					.findViewById(R.id.default_score);
			mSmallCount = (EditText) mDialog.findViewById(R.id.small_size);
			((TextView) mDialog.findViewById(R.id.prompt_tv)).setText("选择题设置");

			// In edit mode all three pickers open. Outside it, the xiaoben case keeps only the
			// no-grading picker active, and the other case disables and greys all three.
			if (mIsEdit) {
				mSmallCount.setOnClickListener(this);
				mOptionCountView.setOnClickListener(this);
				mUnDoQuestionView.setOnClickListener(this);
			} else {
				if (mIsXiaoben) {
					mUnDoQuestionView.setOnClickListener(this);

					((TextView) mDialog.findViewById(R.id.small_title_tv))
							.setTextColor(Color.GRAY);
					((EditText) mDialog.findViewById(R.id.small_size))
							.setTextColor(Color.GRAY);

					((TextView) mDialog.findViewById(R.id.title_tv))
							.setTextColor(Color.GRAY);
					((EditText) mDialog.findViewById(R.id.option_size))
							.setTextColor(Color.GRAY);

					mSmallCount.setOnClickListener(null);
					mOptionCountView.setOnClickListener(null);
				} else {
					((TextView) mDialog.findViewById(R.id.small_title_tv))
							.setTextColor(Color.GRAY);
					((EditText) mDialog.findViewById(R.id.small_size))
					.setTextColor(Color.GRAY);
					((TextView) mDialog.findViewById(R.id.notdo)).setTextColor(Color.GRAY);
					
					((TextView) mDialog.findViewById(R.id.title_tv))
							.setTextColor(Color.GRAY);
					((EditText) mDialog.findViewById(R.id.option_size))
							.setTextColor(Color.GRAY);

					mSmallCount.setOnClickListener(null);
					mOptionCountView.setOnClickListener(null);
					mUnDoQuestionView.setOnClickListener(null);

				}
			}

			mDialog.findViewById(R.id.sure_btn).setOnClickListener(this);
			mDialog.findViewById(R.id.cancel_btn).setOnClickListener(this);
		}

		// The listener is attached before setChecked below, so a state change fires it. Its
		// half-of-default value is then overwritten by the stored half-right score set after.
		setToggleButtonListener();

		setUnDoTextView(mBigQuestion);

		mSmallCount.setText(mBigQuestion.getSmallQuestionCount() + "");
		mOptionCountView.setText(mBigQuestion.getOptionCount() + "");

		mDefaultScoreView.setText(mBigQuestion.getDefaultScore() + "");

		mTogBtn.setChecked(mBigQuestion.isHalfright());
		mHalfright_score_Edit.setText(mBigQuestion.getHalfrightScore() + "");

		mQueTitleEt.setText(mBigQuestion.getTitle());
		return mDialog;
	}

	/**
	 * Checking requires a default score. With one, it shows the half-right row prefilled with
	 * half, so 5 gives "2.5". With none, it unchecks itself, which fires again with false and
	 * hides the row, and shows a toast.
	 */
	private void setToggleButtonListener() {
		mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mBigQuestion.setIsHalfright(isChecked);
				if (isChecked) {
					if (!mDefaultScoreView.getText().toString().isEmpty()) {
						mHalfright_score_lly.setVisibility(View.VISIBLE);
						mHalfright_score_Edit.setText(Float.parseFloat(mDefaultScoreView
								.getText().toString()) / 2 + "");
					} else {
						mTogBtn.setChecked(false);
						ToastUtil.showShort(mCtx, "请输入默认分值");
					}
				} else {
					mHalfright_score_lly.setVisibility(View.GONE);
				}

			}
		});

	}

	public void showKeyBoard() {
		CommonUtilsEx.showKeyboard(mCtx, mDefaultScoreView);
	}

	/**
	 * 选择不需要批改的题
	 */
	private void showUndoQuestion() {
		// Fetches the question from the singleton by the stored index, not through mBigQuestion.
		final AssignmentInfo homeworkinfo = AssignmentInfo.getInstance();
		final BigQuestionAbstract bigQuestion = homeworkinfo
				.getBigQuestions().get(mCurrentBigQuestionIndex);

		UnnecessaryQuesInfoDialog unDoDialog = new UnnecessaryQuesInfoDialog(
				mCtx);
		unDoDialog
				.setOnShowRecordQuesInfoListener(new UnnecessaryQuesInfoDialog.OnShowRecordQuesInfoListener() {

					@Override
					public void OnDismiss() {

					}

					@Override
					public void OnChange() {
						// Rebuilds the summary once the sub-dialog reports a change.
						setUnDoTextView(bigQuestion);
					}
				});
		unDoDialog.createDialog(bigQuestion);
		unDoDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// Only the half-right flag is restored, because the other fields are written to the
			// question on confirm alone.
			mBigQuestion.setIsHalfright(mHalfrightOnOpen);
			if (mListener != null) {
				mListener.onCancelClick();
			}
			mDialog.dismiss();
			break;
		case R.id.sure_btn:
			// Checks run in order. The first failure shows a toast and keeps the dialog open.
			if (StringUtils.isEmpty(mQueTitleEt.getText())) {
				ToastUtil.showShort(mCtx, "题目名称不能为空");
				return;
			}

			// The title may hold at most 20 characters.
			if (mQueTitleEt.getText().length() > 20) {
				ToastUtil.showShort(mCtx, "题目名称最多20字！");
				return;
			}

			if (StringUtils.isEmpty(mDefaultScoreView)
					|| StringUtils.isEmpty(mOptionCountView.getText())) {
				ToastUtil.showShort(mCtx, "输入不能为空");
				break;
			}

			// 添加默认分值大小限制
			if (!StringUtils.isEmpty(mDefaultScoreView)
					&& StringUtils.parseFloat(
							mDefaultScoreView.getText().toString(), 0) > 1000) {
				ToastUtil.showShort(mCtx, "分数不能大于1000分");
				return;
			}

			// 保留一位小数
			if (mDefaultScoreView.getText().toString().contains(".")) {
				String str = mDefaultScoreView.getText().toString()
						.substring(
								mDefaultScoreView.getText().toString()
										.indexOf(".") + 1,
								mDefaultScoreView.getText().toString().length());
				if (str.length() > 1) {
					ToastUtil.showShort(mCtx, "请保留一位小数");
					return;
				}
			}
			if (mBigQuestion.isHalfright()
					&& StringUtils.isEmpty(mHalfright_score_Edit)) {
				ToastUtil.showShort(mCtx, "半对分数不能为空");
				return;
			}

			if (mBigQuestion.isHalfright()
					&& !StringUtils.isEmpty(mHalfright_score_Edit)
					&& mHalfright_score_Edit.getText().toString().contains(".")) {
				String str = mHalfright_score_Edit.getText().toString()
						.substring(
								mHalfright_score_Edit.getText().toString()
										.indexOf(".") + 1,
								mHalfright_score_Edit.getText().toString()
										.length());
				if (str.length() > 1) {
					ToastUtil.showShort(mCtx, "半对分数请保留一位小数");
					return;
				}
			}

			// 半对分值不能大于默认分数
			if (mBigQuestion.isHalfright()
					&& StringUtils.parseFloat(mHalfright_score_Edit.getText()
							.toString(), 0) >= StringUtils.parseFloat(
							mDefaultScoreView.getText().toString(), 0)) {
				ToastUtil.showShort(mCtx, "半对分数不能大于满分");
				return;
			}

			// Writes back the picture flag read in createDialog.
			mBigQuestion.setIsBigPicture(mBigquizPicture);
			if (mBigQuestion.isHalfright()) {
				mBigQuestion.setHalfrightScore(Float
						.parseFloat(mHalfright_score_Edit.getText().toString()));
			}
			mBigQuestion.setTitle(mQueTitleEt.getText().toString());
			// The default score falls back to 0 when StringUtils.parseFloat cannot parse it.
			mListener.onSureClick(
					StringUtils.parseInt(mSmallCount.getText().toString()),
					StringUtils
							.parseInt(mOptionCountView.getText().toString()),
					StringUtils.parseFloat(mDefaultScoreView.getText()
							.toString(), 0));
			mDialog.dismiss();
			break;
		case R.id.small_size:
			CommonUtilsEx.hideKeyboard(mSmallCount);
			// Hands the current count and 100 to CommonUtilsEx.clickNumber; the number picked is
			// written back into the field.
			CommonUtilsEx.clickNumber(mCtx,
					StringUtils.parseInt(mSmallCount.getText().toString()),
					100, "", new CommonUtilsEx.NumberChangeListenner() {
						@Override
						public void numberChanger(String number) {
							mSmallCount.setText(number);
						}
					});
			break;
		case R.id.option_size:
			CommonUtilsEx.hideKeyboard(mOptionCountView);
			// Same picker flow for the option count, with 7 passed instead of 100.
			CommonUtilsEx.clickNumber(mCtx,
					StringUtils.parseInt(mOptionCountView.getText().toString()),
					7, "", new CommonUtilsEx.NumberChangeListenner() {

						@Override
						public void numberChanger(String number) {
							mOptionCountView.setText(number);
						}
					});
			break;
		case R.id.undo_question_txt:
			showUndoQuestion();
			break;
		default:
			break;
		}

	}

	/**
	 * 设置不需要批改的题目
	 */
	private void setUnDoTextView(BigQuestionAbstract bigQuestion) {
		// Lists the small questions whose getIsAble() is not 1. Numeric sorts become "第N题" and
		// others are kept as-is, each followed by "、". Sorts 2 and 5 give "第2题、第5题".
		mUnDoQuestionView.setText("");
		StringBuffer buffer = new StringBuffer();
		for (SmallQuestionAbstract smallQuestion : bigQuestion
				.getSmallQuestions()) {
			if (smallQuestion.getIsAble() != 1) {
				if (CommonUtils.isNumber(smallQuestion.getQueSort())) {
					buffer.append("第").append(smallQuestion.getQueSort())
							.append("题").append("、");
				} else {
					buffer.append(smallQuestion.getQueSort()).append("、");
				}
			}
		}
		// Drops the trailing separator. A buffer holding only one character, such as a lone "、",
		// leaves the text empty.
		if (buffer.length() > 1) {
			mUnDoQuestionView.setText(buffer.substring(0, buffer.length() - 1));
		}
	}

	public interface OnModifyDefaultChangeListener {
		public void onCancelClick();

		public void onSureClick(int smallSize, int optionSize,
								float defaultScore);
	}

}
