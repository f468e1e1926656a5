/*
 * Builds the answer-card rows for a two-option judge question. setViewValues adds one row per
 * small question to the given LinearLayout and shows the not-done overlay on rows whose isAble is
 * 0. It then passes each row to setView, which fills the sequence label, the score and the option
 * cells. The label's selected state carries the enabled flag from setViewValues into setView, so
 * it must be set first. Edits write back into the JudgeSmallQuestion and broadcast REFRESH_SCORE,
 * and MyClickListenner clears the row's options before marking the tapped one.
 */
package com.iflytek.homework.createhomework.interfaces;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.TitleDialog;
import com.iflytek.homework.createhomework.question.impl.JudgeBigQuestion;
import com.iflytek.homework.createhomework.question.impl.JudgeSmallQuestion;
import com.iflytek.homework.model.SmallQuestionAbstract;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.List;

/**
 * Description 判断题包装类
 */
public class CardJudgeWrapper extends ViewWrapper {

    /**
     * Gives the label for each option index: option i is labelled NUM[i], so a question can have
     * at most two options here.
     */
    public static String[] NUM = new String[]{"正确", "错误"};
	/**
	 * Event code sent through AppModule after a label or score edit and after each row is built.
	 */
	public static final int REFRESH_SCORE = 50;

	public CardJudgeWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit) {
		super(cxt, isSorderCanEdit, isAllCanEdit);
	}

	@Override
	public void setViewValues(Object obj, final LinearLayout v) {
		// obj must be a JudgeBigQuestion, or this cast throws ClassCastException.
		JudgeBigQuestion bigQuestion = (JudgeBigQuestion) obj;

		int smallQuestionSize = bigQuestion.getSmallQuestionCount();
		for (int index = 0; index < smallQuestionSize; index++) {
			final JudgeSmallQuestion smallQuestionItem = (JudgeSmallQuestion) bigQuestion
					.getSmallQuestions().get(index);
			int answerSize = smallQuestionItem.getOptionCount();
            int isable = smallQuestionItem.getIsAble();
			
			// Each row is inflated without a parent and appended to v, so rows follow the order of
			// getSmallQuestions().
			View view = View.inflate(v.getContext(), R.layout.judgelly, null);
			v.addView(view);
			final TextView subText = (TextView) view.findViewById(R.id.sub_sorder_txt);
			final TextView score = (TextView) view.findViewById(R.id.score);
            ImageView notDo = (ImageView) view.findViewById(R.id.not_do);
            
            // With sequence editing off, the label is disabled and loses its background.
            if(!isSorderCanEdit){
			    subText.setEnabled(false);
			    subText.setBackgroundColor(Color.TRANSPARENT);
			}
			
			// isAble 0 means the question is not done: the overlay is raised and the label is
			// deselected, which later stops setView from attaching the rename listener.
			if(isable == 0){
			    notDo.bringToFront();
			    notDo.setBackgroundResource(R.color.que_sort_color_bg);
			    subText.setSelected(false);
			}else{
			    subText.setSelected(true);
			}
			
			// setView reads subText.isSelected(), so the selection above must be set before this
			// call.
			this.setView(view, score, subText, smallQuestionItem, answerSize);
		}
	}

	protected void setView(final View view, final TextView score,
			final TextView subText, 
			final JudgeSmallQuestion smallQuestionItem,
			int answerSize) {
		// Clearing the container first lets the same row be rebuilt without duplicate option
		// cells.
		LinearLayout viewGroup = (LinearLayout)view.findViewById(R.id.choice_content);
		viewGroup.removeAllViews();
		subText.setText(""+smallQuestionItem.getQueSort());
		// Only a selected label, meaning an enabled question, opens the rename dialog; a confirmed
		// title updates both the label and the model's sequence.
		if(!subText.isSelected()){
			subText.setOnClickListener(null);
		}else{
    		subText.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				TitleDialog titleDialog = new TitleDialog(view.getContext());
    				titleDialog.createDialog();
    				titleDialog.setTitle(subText.getText().toString());
    				titleDialog.setTitleChangeClickListener(new TitleDialog.TitleChangeClickListener() {
    					public void titleChange(String newTitle) {
    						subText.setText(newTitle);
    						smallQuestionItem.setQueSort(newTitle);
    						AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
    					}
    				});
    				titleDialog.show();
    			}
    		});
		}
		score.setText(""+smallQuestionItem.getScore());
		// Disabled questions lose clickability, so the branch below removes the listener; for
		// enabled ones it depends on the score view's state as inflated.
		if(smallQuestionItem.getIsAble() == 0){
		    score.setClickable(false);
		}
		if(!score.isClickable()){
			score.setOnClickListener(null);
		}else{
    		score.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// Splits the score at the decimal point, so "2.5" gives 2 and 5 to seed the
    				// picker; the picked string is parsed back into the model's score.
    				String[] values = score.getText().toString().split("\\.");
    				int zhengshu = StringUtils.parseInt(values[0]);
    				int fenshu = StringUtils.parseInt(values[1]);
    				CommonUtilsEx.clickScore(v.getContext(), zhengshu, fenshu, 100, new CommonUtilsEx.NumberChangeListenner() {
    					public void numberChanger(String num) {
    						score.setText(num);
    						smallQuestionItem.setScore(Float.parseFloat(num));
    						AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
    					}
    				});
    			}
    		});
		}
		// Options are matched by position, and any index the model lacks gets a new unselected
		// OptionInfo added through addOption.
		for (int i = 0; i < answerSize; i++) {
			OptionInfo optioninfo = null;
			List<OptionInfo> options = smallQuestionItem.getOptions();
			if(options.size()>i){
				optioninfo = smallQuestionItem.getOptions().get(i);
			}
			
			if(optioninfo==null){
				optioninfo = new OptionInfo();
				optioninfo.setIndex(i);
				optioninfo.setIsSelected(false);					
				smallQuestionItem.addOption(optioninfo);
			}
			View item = View.inflate(view.getContext(), R.layout.judge_item,
					null);
			TextView text =  (TextView) item.findViewById(R.id.desc_text);
			text.setBackgroundResource(R.drawable.judge_normal_rount_rect);
			if (optioninfo.getIsSelected()) {
			    text.setTextColor(Color.WHITE);
                text.setBackgroundResource(R.drawable.judge_stu_select_rount_rect);
            } else {
                text.setTextColor(Color.parseColor("#989898"));
                text.setBackgroundResource(R.drawable.judge_normal_rount_rect);
            }
			
			text.setText(String.valueOf(NUM[i]));
			// Writes the displayed label into the option so the model carries the same text.
			optioninfo.setText(String.valueOf(NUM[i]));
			if(smallQuestionItem.getIsAble() == 1){
			    text.setOnClickListener(new MyClickListenner(smallQuestionItem, i, viewGroup));
			}
			// setOnClickListener makes the view clickable, so this later call lets isAllCanEdit
			// decide whether the cell reacts.
			text.setClickable(isAllCanEdit);
			viewGroup.addView(item);
		}
		
		//动态设置选项视图的权重
        int count = viewGroup.getChildCount();
        // Weight 1 on each cell splits the row width equally; the params cast holds because the
        // cells sit in a LinearLayout.
        for(int i = 0; i < count; i++){
            LinearLayout lly = (LinearLayout) viewGroup.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lly.getLayoutParams();
            params.weight = 1;
            lly.setLayoutParams(params);
        }
        
        AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
        // As with the options, isAllCanEdit overrides the clickable state that setOnClickListener
        // set above.
        score.setClickable(isAllCanEdit);
	}

	class MyClickListenner implements View.OnClickListener {
		private SmallQuestionAbstract smallinfo = null;
		private int mIndex = 0;
		private OptionInfo mCurrentOptionInfo = null;
		public MyClickListenner(SmallQuestionAbstract smallinfo, int index,
				LinearLayout viewGroup) {
			this.smallinfo = smallinfo;
			mIndex = index;
			this.viewGroup = viewGroup;
		}

		private LinearLayout viewGroup;
		/**
		 * initOption resets every option and cell first, so after this tap only the tapped option
		 * is selected and highlighted.
		 */
		public void onClick(View v) {
			TextView text = (TextView) v;
			initOption();
			mCurrentOptionInfo.setIsSelected(true);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.judge_stu_select_rount_rect);
		}

		private void initOption() {
		    List<OptionInfo> options = smallinfo.getOptions();
	        mCurrentOptionInfo = options.get(mIndex);
			for (int i = 0; i < options.size(); i++) {
			    options.get(i).setIsSelected(false);
			    
			    // Assumes child i of viewGroup shows option i, which holds because setView adds
			    // the cells in option-index order.
			    TextView text =  (TextView) viewGroup.getChildAt(i).findViewById(R.id.desc_text);
                text.setTextColor(Color.parseColor("#989898"));
                text.setBackgroundResource(R.drawable.judge_normal_rount_rect);
			}
		}
	}
}
