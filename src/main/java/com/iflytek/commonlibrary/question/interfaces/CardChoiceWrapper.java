/*
 * Builds one row per small question of a choice big question inside the given LinearLayout. Each
 * row has a question-order label that can be renamed through a dialog, a score that opens a number
 * picker and refreshes the total shown in the parent's title_tip view, and a grid of lettered
 * option circles that toggle selection on the question's OptionInfo objects. In delete mode each
 * row also shows a select toggle, and selQueListener keeps the big question's selected flag in
 * step with whether every small question is selected. setViewValues must run before any listener
 * fires, because the listeners read mBigQues, mRootView and isDel, which it stores and which each
 * later call overwrites.
 */
package com.iflytek.commonlibrary.question.interfaces;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.common_ui.TitleDialog;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.question.impl.ChoiceBigQuestion;
import com.iflytek.commonlibrary.question.impl.ChoiceSmallQuestion;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CardChoiceWrapper extends ViewWrapper {

    private LinearLayout mRootView;
	public final static int REFRESH_SCORE = 50;

    /**
     * Maps an option position to its letter, so position 0 becomes "A" and position 3 becomes "D";
     * used both for padded options and for the grid labels.
     */
    public static char[] NUM = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S' ,'T','U','V','W','X','Y','Z'};
    
    private ChoiceBigQuestion mBigQues = null;  //大题目
    /**
     * Copied from the isdel argument of setViewValues and read later when rows are bound, to hide
     * the right view and block option and order-label clicks.
     */
    private boolean isDel = false;
	public CardChoiceWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit) {
        super(cxt, isSorderCanEdit, isAllCanEdit);
	}

	@Override
	public void setViewValues(Object obj, LinearLayout v, boolean isdel) {
        // obj must be a ChoiceBigQuestion or the cast throws; the loop below indexes the
        // small-question list up to getSmallQuestionCount, so that count must not exceed the list
        // size.
        mBigQues = (ChoiceBigQuestion)obj;
        mRootView = v;

        isDel = isdel;

        int smallQuestionSize = mBigQues.getSmallQuestionCount();
        List<SmallQuestionAbstract> smallQuesInfos = mBigQues.getSmallQuestions();
        for (int index = 0;index<smallQuestionSize;index++){
            ChoiceSmallQuestion smallQuestionItem = (ChoiceSmallQuestion) smallQuesInfos.get(index);
            int answerSize = smallQuestionItem.getOptionCount();
            View view = View.inflate(v.getContext(),
                    R.layout.choicelly, null);
            // Rows are appended after any children v already has.
            v.addView(view);
            
            TextView score = (TextView)view.findViewById(R.id.score);
            setView(view, score, smallQuestionItem, answerSize);


            // Only the last row hides its dashed separator; with 3 questions rows 0 and 1 show it
            // and row 2 does not.
            if(index==smallQuestionSize-1){
                view.findViewById(R.id.choice_dashline_iv).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.choice_dashline_iv).setVisibility(View.VISIBLE);
            }

            //选做题按钮
            LinearLayout selquell = (LinearLayout) view.findViewById(R.id.selsque_ll);
            ImageView seliv = (ImageView) view.findViewById(R.id.selsque_iv);
            seliv.setSelected(smallQuestionItem.isSel());
            // The row index stored here is how selQueListener finds which small question was
            // toggled.
            selquell.setTag(index);
            selquell.setVisibility(isdel?View.VISIBLE:View.GONE);
            selquell.setOnClickListener(isdel ? selQueListener : null);
        }
	}

    /**
     * Flips one small question's selection and keeps the big question's flag consistent. Example
     * with 3 small questions and the big flag false: 2 already selected, tapping the third gives
     * count 3 == 3, so the big flag becomes true and refreshView runs; tapping any of them again
     * (issel true while big is true) clears the big flag. Selecting while the big flag is already
     * true changes neither branch.
     */
    View.OnClickListener selQueListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageView seliv = (ImageView) view.findViewById(R.id.selsque_iv);
            int index = StringUtils.parseInt(view.getTag().toString());
            boolean issel = seliv.isSelected();
            seliv.setSelected(!issel);
            List<SmallQuestionAbstract> smallInfos = mBigQues.getSmallQuestions();
            smallInfos.get(index).setSel(!issel);

            if (mBigQues.isSel() && issel) {
                //如果被选全中，但是下面有一个小题被取消选择，则需要修改大题目的状态
                mBigQues.setSel(false);
                refreshView();
            } else if(!mBigQues.isSel()) {
                //如果没被选全中，则判断是否所有题目均被选
                int count = 0;
                for (int i = 0; i < smallInfos.size(); i++) {
                    SmallQuestionAbstract smallinfo = smallInfos.get(i);
                    if (smallinfo.isSel()) {
                        count++;
                    }
                }

                if (count == smallInfos.size()) {
                    mBigQues.setSel(true);
                    refreshView();
                }
            }
        }
    };

	/**
	 * Binds one row: order label, score and option grid. It broadcasts REFRESH_SCORE each time a
	 * row is bound, and again whenever a title or score is edited.
	 */
	private void setView(View view, final TextView score, final ChoiceSmallQuestion smallQuestionItem,
                         int answerSize) {

		AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
		GridView viewGroup = (GridView) view.findViewById(R.id.choice_content);

        RelativeLayout notDo = (RelativeLayout) view.findViewById(R.id.not_do);
		final TextView subText = (TextView) view.findViewById(R.id.sub_sorder_txt);
		// isable 0 covers the row with notDo, strikes through the label and leaves it unselected;
		// that selected state is what gates the rename dialog below.
		int isable = smallQuestionItem.getIsAble();
		if (isable == 0) {
			//1- 是可以做的  0是不可以做的
			notDo.bringToFront();
			subText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            notDo.setBackgroundResource(R.color.que_sort_color_bg);
			subText.setSelected(false);
		} else {
			subText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			subText.setSelected(true);
		}
        // setOnClickListener would make a view clickable again, but the listener below is only
        // attached when not in delete mode, so this stays false there.
        subText.setClickable(isDel?false:true);

        //小题选做
        if(isDel){
            view.findViewById(R.id.right).setVisibility(View.INVISIBLE);
        }

        if (!isSorderCanEdit) {
			//设置题序是否可修改
            subText.setEnabled(false);
        	subText.setBackgroundColor(Color.TRANSPARENT);
		}

		subText.setText(smallQuestionItem.getQueSort());
	
		// The rename dialog is offered only for answerable rows outside delete mode; otherwise any
		// earlier listener is removed.
		if (subText.isSelected() && isable != 0 && !isDel) {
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
        } else {
            subText.setOnClickListener(null);
        }
		// The float score becomes text such as "2.0", which the click handler splits at the dot.
		score.setText(smallQuestionItem.getScore()+"");
		if (isable == 0) {
			score.setOnClickListener(null);
		} else {

			score.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// For "2.5", values gives zhengshu 2 and fenshu 5, which seed the picker.
					String[] values = score.getText().toString().split("\\.");
					int zhengshu = StringUtils.parseInt(values[0]);
					int fenshu = StringUtils.parseInt(values[1]);

					CommonUtils.clickScore(view.getContext(), zhengshu, fenshu,
							100, new CommonUtils.NumberChangeListenner() {

								@Override
								public void numberChanger(String num) {
									score.setText(num);
                                    smallQuestionItem.setScore(Float.parseFloat(num));

                                    // mRootView's parent must contain a title_tip view. The total
                                    // is re-summed over all small questions: scores 2.0 and 3.5
                                    // with a count of 2 give "（共2题，满分5.5分）".
                                    TextView totalscoretv = (TextView)((View)mRootView.getParent()).findViewById(R.id.title_tip);
                                    float totalscore = 0;
                                    List<SmallQuestionAbstract> sinfos = mBigQues.getSmallQuestions();
                                    for (SmallQuestionAbstract sinfo:sinfos){
                                        totalscore += sinfo.getScore();
                                    }
                                    totalscoretv.setText("（共"+mBigQues.getSmallQuestionCount()+"题，满分"+totalscore+"分）");
                                    AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
								}
							});

				}
			});
		}
		// 补齐缺少的选项
		for (int i = 0; i < answerSize; i++) {
			
			OptionInfo optioninfo = null;

			List<OptionInfo> options = smallQuestionItem.getOptions();
			// Pads the question up to answerSize options: with answerSize 4 and only 2 options,
			// positions 2 and 3 get new unselected options "C" and "D" through addOption. The list
			// is fetched again on each pass, so the growth is seen.
			if (options.size() > i) {
				optioninfo = smallQuestionItem.getOptions().get(i);
			}
			if (optioninfo == null) {
				OptionInfo optioninfo1 = new OptionInfo();
				optioninfo1.setIndex(i);
				optioninfo1.setText(String.valueOf(NUM[i]));
				optioninfo1.setIsSelected(false);
				smallQuestionItem.addOption(optioninfo1);
			}
		}
		// The adapter is built over the question's own option list, so toggling a circle writes
		// straight into the model. score.setClickable comes after the score listener is attached,
		// so isAllCanEdit decides the final clickability.
		OptionAdapter adapter = new OptionAdapter(smallQuestionItem);
		viewGroup.setAdapter(adapter);
		
		//设置分数是否可修改
		score.setClickable(isAllCanEdit);
	}

	/**
	 * Toggles one option and restyles the tapped TextView directly, without going back through the
	 * adapter.
	 */
	class MyClickListenner implements View.OnClickListener {
		private OptionInfo optioninfo;

		public MyClickListenner(OptionInfo optioninfo) {
			this.optioninfo = optioninfo;
		}

		@Override
		public void onClick(View arg0) {
			TextView text = (TextView) arg0;

			if (optioninfo.getIsSelected()) {
				optioninfo.setIsSelected(false);
				text.setTextColor(Color.parseColor("#989898"));
				text.setBackgroundResource(R.drawable.choice_normal_circle_shap);
			} else {
				optioninfo.setIsSelected(true);
				text.setTextColor(Color.WHITE);
				text.setBackgroundResource(R.drawable.choice_stu_select_circle_shap);
			}
		}

	}

	/**
	 * Feeds the option grid from the list returned by getOptions; one cell per option.
	 */
	class OptionAdapter extends BaseAdapter {
		private List<OptionInfo> mOptions = new ArrayList<>();
		private ChoiceSmallQuestion mSmallQuestionItem;

		public OptionAdapter(ChoiceSmallQuestion smallQuestionItem) {
			mOptions = smallQuestionItem.getOptions();
			mSmallQuestionItem = smallQuestionItem;
		}

		@Override
		public int getCount() {
			return mOptions.size();
		}

		@Override
		public OptionInfo getItem(int arg0) {
			return mOptions.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Reuses convertView when given and inflates choice_item only otherwise, so every styling
		 * property is reset on each bind. The cell label and the option's stored text are both
		 * rewritten from NUM by position, so position 1 always reads "B".
		 */
		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			OptionInfo optioninfo = getItem(arg0);
			if (null == convertView) {
				convertView = ActivityCenter.getView(cxt, R.layout.choice_item);
			}
			TextView text = (TextView) ViewHolder.get(convertView, R.id.desc_text);
			text.setBackgroundResource(R.drawable.choice_normal_circle_shap);
			if (optioninfo.getIsSelected()) {
				text.setTextColor(Color.WHITE);
				text.setBackgroundResource(R.drawable.choice_stu_select_circle_shap);
			} else {
				text.setTextColor(Color.parseColor("#7d7d7d"));
				text.setBackgroundResource(R.drawable.choice_normal_circle_shap);
			}
			text.setText(String.valueOf(NUM[arg0]));
			optioninfo.setText(String.valueOf(NUM[arg0]));
			
			// The toggle listener is attached only for answerable questions. Clickability is set
			// after it, because attaching a listener makes the view clickable; the cell ends up
			// clickable only when isAllCanEdit is true and not in delete mode.
			if (mSmallQuestionItem.getIsAble() == 1) {
				text.setOnClickListener(new MyClickListenner(optioninfo));
			}
			text.setClickable(isAllCanEdit);
			if(isDel){
				text.setClickable(false);
			}
			return convertView;
		}

	}

}
