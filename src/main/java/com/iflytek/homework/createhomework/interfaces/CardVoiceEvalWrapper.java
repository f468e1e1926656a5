/*
 * Builds answer-card rows for voice-evaluation questions, one per small question, each with a
 * sequence label, a score and a text body. The question's voice option stores the path of a file
 * that holds the body. setViewValues loads that file into the row, and a tap on the content area
 * runs clickEditVoiceTxt. That method writes, overwrites or deletes the file and keeps the
 * option's selected flag equal to whether text is saved. Label and score edits go into the
 * VoiceEvalSmallQuestion and broadcast REFRESH_SCORE.
 */
package com.iflytek.homework.createhomework.interfaces;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.EditTextDialog;
import com.iflytek.homework.common_ui.TitleDialog;
import com.iflytek.homework.createhomework.question.impl.VoiceEvalBigQuestion;
import com.iflytek.homework.createhomework.question.impl.VoiceEvalSmallQuestion;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.io.File;

/**
 * Description 语音评测题包装类
 */
public class CardVoiceEvalWrapper extends ViewWrapper {

	/**
	 * Same context as the inherited cxt, used here to load the prompt string.
	 */
	private Context mContext = null;
	public static final int REFRESH_SCORE = 50;
	
	public CardVoiceEvalWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit) {
		super(cxt, isSorderCanEdit, isAllCanEdit);
		mContext = cxt;
	}

	@Override
	public void setViewValues(Object obj, final LinearLayout v) {
		// obj must be a VoiceEvalBigQuestion.
		VoiceEvalBigQuestion bigQuestion = (VoiceEvalBigQuestion) obj;

		int smallQuestionSize = bigQuestion.getSmallQuestionCount();
		for (int i = 0; i < smallQuestionSize; i++) {
			final VoiceEvalSmallQuestion smallQuestionItem = (VoiceEvalSmallQuestion) bigQuestion.getSmallQuestions().get(i);

			View view = View.inflate(v.getContext(),
					R.layout.voice_evallly, null);
			v.addView(view);
			
			// Declared final so the listeners can read it; 1 means enabled and 0 means not done.
			final int isable = smallQuestionItem.getIsAble();
			ImageView notDo = (ImageView) view.findViewById(R.id.not_do);
			final TextView subText = (TextView) view.findViewById(R.id.sub_sorder_txt);
			if(!isSorderCanEdit){
                 subText.setEnabled(false);
                 subText.setBackgroundColor(Color.TRANSPARENT);
            }
			
			if(isable == 0){
			    notDo.bringToFront();
			    notDo.setBackgroundResource(R.color.que_sort_color_bg);
			    subText.setSelected(false);
			}else{
			    subText.setSelected(true);
			}
			
			// 显示语音评测题的正文内容
			final TextView vTxt = (TextView) view.findViewById(R.id.show_voiceTxt_tv);
			String txtpath = smallQuestionItem.getVoiceOption().getText();
			// The body is loaded only when a path is stored and the file exists; otherwise the
			// view keeps its layout text.
			if(!StringUtils.isEmpty(txtpath) && new File(txtpath).exists()){
				vTxt.setText(FileUtils.readText(txtpath, "utf-8"));
			}
			view.findViewById(R.id.choice_content).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Checked at tap time: editing the body needs both sequence editing and an
					// enabled question.
					if(isSorderCanEdit && isable == 1){
					    clickEditVoiceTxt(vTxt, smallQuestionItem);
					}
				}
			});
			
			subText.setText(""+smallQuestionItem.getQueSort());
			// The isable test repeats the deselection above, so disabled questions never get the
			// rename dialog.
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
			// Unlike the judge card, both cases are set here, so every enabled question gets the
			// picker listener below.
			if(isable == 0){
			    score.setClickable(false);
			}else{
			    score.setClickable(true);
			}
			
			score.setText(""+smallQuestionItem.getScore());
			if(!score.isClickable()){
			    score.setOnClickListener(null);
			}else{
			    score.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // "3.5" splits into 3 and 5, which seed the picker; the result is stored
                        // as a float.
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
			
			AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
            // Runs after the listener is attached, so isAllCanEdit decides whether the score
            // reacts.
            score.setClickable(isAllCanEdit);
		}
	}
	
	//编辑语音评测题文本内容
	private void clickEditVoiceTxt(final TextView edt,final VoiceEvalSmallQuestion squestion){
		String oldContent = edt.getText().toString();
		// If no text is saved and the prompt text is shown, the editor opens empty. An empty label
		// also matches, since every string ends with "".
		if(StringUtils.isEmpty(squestion.getVoiceOption().getText())
				&& mContext.getString(R.string.english_eval_prompt).endsWith(oldContent)){
			oldContent = "";
		}
		
		// The dialog opens with oldContent, so the editor starts from the shown body.
		EditTextDialog txtDialog = new EditTextDialog(cxt);
		txtDialog.createDialog();
		txtDialog.setText(oldContent);
		txtDialog.setTextClickListener(new EditTextDialog.TextClickListener() {
			public void textChange(String newTitle) {
				OptionInfo option = squestion.getVoiceOption();
				// An empty result deletes the stored file, shows the prompt again and clears the
				// path and the selected flag.
				if(StringUtils.isEmpty(newTitle)){
				    if(!StringUtils.isEmpty(option.getText())){
				        FileUtils.deleteAllFiles(new File(option.getText()));
				    }
					edt.setText(mContext.getString(R.string.english_eval_prompt));
					option.setIsSelected(false);
					option.setText("");
				}else{
					// The first non-empty edit creates a temp file named by the current
					// millisecond time and stores its path; later edits overwrite that file.
					if(StringUtils.isEmpty(option.getText())){
						String despath = GlobalVariables.getTempPath()+System.currentTimeMillis()+".txt";
						FileUtils.writeString(despath, newTitle);
						option.setText(despath);
					}else{
						FileUtils.writeString(option.getText(), newTitle);
					}
					edt.setText(newTitle);
					// The selected flag is set whenever a body text has been saved.
					option.setIsSelected(true);
				}
			}
		});
		txtDialog.show();
	}
}
