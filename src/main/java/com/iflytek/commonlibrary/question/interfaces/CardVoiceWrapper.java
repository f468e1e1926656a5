/*
 * Renders each small question of a voice big question as one answer-card row in the given
 * LinearLayout. Each row lets the user rename its number through a TitleDialog, change its score
 * through CommonUtils.clickScore and, in delete mode, tick it for selection. Edits go straight
 * into the VoiceSmallQuestion objects and are announced with a REFRESH_SCORE broadcast.
 * setViewValues must run before any selection click, because the shared selQueListener reads the
 * mBigQues it stores.
 */
package com.iflytek.commonlibrary.question.interfaces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.common_ui.TitleDialog;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.question.impl.VoiceBigQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceSmallQuestion;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.List;

/**
 * 语音题答题卡小题展现类
 */
public class CardVoiceWrapper extends ViewWrapper {
	/**
	 * Message code broadcast through AppModule whenever a row is built, or a number or score is
	 * changed.
	 */
	public static final int REFRESH_SCORE = 0x32;
	private VoiceBigQuestion mBigQues = null;
	private boolean isDel = false;

	public CardVoiceWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit) {
		super(cxt, isSorderCanEdit, isAllCanEdit);
	}

	@Override
	@SuppressLint("InflateParams") public void setViewValues(Object obj, LinearLayout v, boolean isdel) {
		isDel = isdel;
		// Kept in a field because selQueListener, which is shared by every row, reads it on each
		// click.
		mBigQues = (VoiceBigQuestion) obj;

		int smallQuestionSize = mBigQues.getSmallQuestionCount();
		for (int index = 0; index < smallQuestionSize; index++) {
			final VoiceSmallQuestion smallQuestionItem = (VoiceSmallQuestion) mBigQues.getSmallQuestions().get(index);
			final int isable = smallQuestionItem.getIsAble();
			View view = View.inflate(v.getContext(), R.layout.judgelly, null);
			v.addView(view);

			RelativeLayout disable = (RelativeLayout) view.findViewById(R.id.not_do);
			final TextView subText = (TextView) view.findViewById(R.id.sub_sorder_txt);
			if (!this.isSorderCanEdit) {
				subText.setEnabled(false);
				subText.setBackgroundColor(0);
			}
			// isable 0 marks a question that cannot be answered: the not_do overlay is raised and
			// the number is struck through and left unselected. This keeps the number editor below
			// from being attached.
			if (isable == 0) {
				disable.bringToFront();
				disable.setBackgroundResource(R.color.que_sort_color_bg);
				subText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 不可作答的小题题号加中划线
				subText.setSelected(false);
			} else {
				subText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				subText.setSelected(true);
			}

			// 一个题的最后一个小题不显示虚线
			if (index == smallQuestionSize - 1)
				view.findViewById(R.id.choice_dashline_iv).setVisibility(View.GONE);
			else
				view.findViewById(R.id.choice_dashline_iv).setVisibility(View.VISIBLE);

			// 设置选择小题
			LinearLayout selquell = (LinearLayout) view.findViewById(R.id.selsque_ll);
			ImageView seliv = (ImageView) view.findViewById(R.id.selsque_iv);
			seliv.setSelected(smallQuestionItem.isSel());
			selquell.setTag(index);
			selquell.setVisibility(isdel ? View.VISIBLE : View.GONE);
			selquell.setOnClickListener(isdel ? selQueListener : null);

			final View v1 = v;
			subText.setText(smallQuestionItem.getQueSort() + "");
			// Only answerable rows get the number editor; the dialog's new text replaces both the
			// label and the model's sort value.
			if (subText.isSelected() && isable != 0) {
				// 点击题号弹框修改题号
				subText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						TitleDialog titleDialog = new TitleDialog(view.getContext());
						titleDialog.createDialog();
						titleDialog.setTitle(subText.getText().toString());
						titleDialog.setTitleChangeClickListener(new TitleDialog.TitleChangeClickListener() {
							@Override
							public void titleChange(String newTitle) {
								subText.setText(newTitle);
								smallQuestionItem.setQueSort(newTitle);
								AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
							}
						});
						titleDialog.show();
					}
				});
			} else
				subText.setOnClickListener(null);

			// 小分的点击监听器
			final TextView score = (TextView) view.findViewById(R.id.score);
			// Unanswerable rows lose clickability before the check below, so they get no score
			// listener.
			if (isable == 0)
				score.setClickable(false);
			score.setText("" + smallQuestionItem.getScore());
			if (!score.isClickable()) {
				score.setOnClickListener(null);
			} else {
				score.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The text comes from a float, so it carries a dot: "3.5" gives 3 and 5,
						// and "2.0" gives 2 and 0, which are passed as whole and fractional parts.
						String[] values = score.getText().toString().split("\\.");
						int zhengshu = StringUtils.parseInt(values[0]);
						int fenshu = StringUtils.parseInt(values[1]);
						CommonUtils.clickScore(arg0.getContext(), zhengshu,fenshu, 100, new CommonUtils.NumberChangeListenner() {
							@Override
							public void numberChanger(String num) {
								score.setText(num);
								smallQuestionItem.setScore(Float.parseFloat(num));

								// The total is recomputed from every small question and written to
								// title_tip in the layout's parent; scores 2.0 and 3.5 give
								// "（共2题，满分5.5分）".
								TextView totalscoretv = (TextView) ((View) v1.getParent()).findViewById(R.id.title_tip);
								float totalscore = 0;
								for (SmallQuestionAbstract sinfo : mBigQues.getSmallQuestions())
									totalscore += sinfo.getScore();
								totalscoretv.setText("（共" + mBigQues.getSmallQuestionCount() + "题，满分" + totalscore + "分）");

								AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
							}
						});
					}
				});
			}
			// 通知刷新分数
			AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
			// setOnClickListener makes a view clickable, so these calls come last and set the
			// final state: scores follow isAllCanEdit, and numbers are disabled in delete mode.
			score.setClickable(isAllCanEdit);
			subText.setClickable(!isDel);

			// 删除模式下隐藏右侧区域
			if (isdel)
				view.findViewById(R.id.right).setVisibility(View.INVISIBLE);
		}
	}

	View.OnClickListener selQueListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ImageView seliv = (ImageView) view.findViewById(R.id.selsque_iv);
			int index = StringUtils.parseInt(view.getTag().toString());
			boolean issel = seliv.isSelected();
			seliv.setSelected(!issel);

			// 小题选中状态联动大题选中状态
			List<SmallQuestionAbstract> smallInfos = mBigQues.getSmallQuestions();
			smallInfos.get(index).setSel(!issel);

			// issel is the state before the toggle, so unticking a row while the big question is
			// selected clears the big question's flag.
			if (mBigQues.isSel() && issel) {
				// 大题已选中时取消一个小题，大题取消选中
				mBigQues.setSel(false);
				refreshView();
			} else if (!mBigQues.isSel()) {
				// With the big question unselected, it becomes selected once every small question
				// is ticked; with three small questions and two ticked, ticking the third makes
				// count 3.
				int count = 0;
				for (int i = 0; i < smallInfos.size(); i++) {
					SmallQuestionAbstract smallinfo = smallInfos.get(i);
					if (smallinfo.isSel())
						count++;
				}
				if (count == smallInfos.size()) {
					// 小题全部选中，则大题选中
					mBigQues.setSel(true);
					refreshView();
				}
			}
		}
	};
}
