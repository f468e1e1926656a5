/*
 * Builds answer-card rows for voice fill-in questions. Each small question gets one row from the
 * judgelly layout that shows only its sequence label and score, with no option cells. Label and
 * score edits are written back into the VoiceSmallQuestion and announced with the REFRESH_SCORE
 * broadcast, as in the other wrappers.
 */
package com.iflytek.homework.createhomework.interfaces;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.TitleDialog;
import com.iflytek.homework.createhomework.question.impl.VoiceBigQuestion;
import com.iflytek.homework.createhomework.question.impl.VoiceSmallQuestion;
import com.iflytek.homework.utils.CommonUtilsEx;

/**
 * Description 语音填空题包装类
 */
public class CardVoiceWrapper extends ViewWrapper {

	public static final int REFRESH_SCORE = 50;
	 
	public CardVoiceWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit) {
		super(cxt, isSorderCanEdit, isAllCanEdit);
	}

	@Override
	public void setViewValues(Object obj, final LinearLayout v) {
		// obj must be a VoiceBigQuestion, or the cast throws.
		VoiceBigQuestion bigQuestion = (VoiceBigQuestion) obj;

		int smallQuestionSize = bigQuestion.getSmallQuestionCount();
		for (int i = 0; i < smallQuestionSize; i++) {
			final VoiceSmallQuestion smallQuestionItem = (VoiceSmallQuestion) bigQuestion.getSmallQuestions().get(i);

			int isable = smallQuestionItem.getIsAble();
			View view = View.inflate(v.getContext(), R.layout.judgelly, null);
			v.addView(view);
			
			ImageView notDo = (ImageView) view.findViewById(R.id.not_do);
			final TextView subText = (TextView) view.findViewById(R.id.sub_sorder_txt);
			
			// With sequence editing off, the label is disabled and drawn without a background.
			if(!isSorderCanEdit){
			    subText.setEnabled(false);
                 subText.setBackgroundColor(Color.TRANSPARENT);
			}
			
			// isAble 0 raises the not-done overlay and deselects the label, which blocks the
			// rename dialog below.
			if(isable == 0){
                 notDo.bringToFront();
                 notDo.setBackgroundResource(R.color.que_sort_color_bg);
                 subText.setSelected(false);
            }else{
                 subText.setSelected(true);
            }
			
			subText.setText(""+smallQuestionItem.getQueSort());
			// A confirmed rename updates both the label and the model's sequence, then triggers a
			// refresh.
			if(!subText.isSelected() || isable == 0){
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
			
			final TextView score = (TextView) view.findViewById(R.id.score);
			// Only disabled questions are forced non-clickable; for enabled ones the listener
			// depends on the score view's state as inflated.
			if(isable == 0){
                 score.setClickable(false);
            }
			score.setText(""+smallQuestionItem.getScore());
			if(!score.isClickable()){
			    score.setOnClickListener(null);
			}else{
			    score.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // "1.5" becomes 1 and 5 to seed the picker, and the chosen text is stored
                        // through Float.parseFloat.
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
			
			// Sent once per row, even without edits; then isAllCanEdit overrides the clickable
			// state set by setOnClickListener.
			AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
            score.setClickable(isAllCanEdit);
		}
	}
	
	
	
}
