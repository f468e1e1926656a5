/*
 * Renders one fill-in-the-blank big question into a container, with one row per blank entry, where
 * consecutive entries between an isFirst and an isLast flag belong to the same small question.
 * Each row shows the sort label on its first blank, a score, the answer images, add and remove
 * controls and a tappable content area. When bigQuestion.isBlank() is false, a small question's
 * score is copied onto its blanks, shown on the last blank and counted once in the total. When it
 * is true, every blank has its own score. Label or score edits write into the model and broadcast
 * REFRESH_SCORE. Tapping the content starts CustomKeyBoardShell for a result, passing the current
 * answers as JSON, and add and remove are handed to a HomeWorkAnswerCardActor.
 */
package com.iflytek.homework.createhomework.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.keyboardviews.CustomKeyBoardShell;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.TitleDialog;
import com.iflytek.homework.createhomework.add.CheckSentedActor;
import com.iflytek.homework.createhomework.add.HomeWorkAnswerCardActor;
import com.iflytek.homework.createhomework.question.impl.AutoFillBigQuestion;
import com.iflytek.homework.createhomework.question.impl.AutoFillSmallQuestion;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.commonlibrary.models.AutoFillAnswerModel;
import com.iflytek.homework.model.SmallQuestionAbstract;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填空题
 */
public class CardAutoFillWrapper extends ViewWrapper {

    /**
     * Message id broadcast through AppModule after any label or score change, and once per row as
     * it is built.
     */
    public static final int REFRESH_SCORE = 50;
    /**
     * Position of this big question; it is sent to the actor's add and remove calls and to the
     * keyboard intent as "bIndex".
     */
    private int bigIndex = 0;
    /**
     * Running counter shared across setViewValues iterations: it resets to 0 on a first entry and
     * increments otherwise, so it holds the zero-based blank position within the current small
     * question.
     */
    private int blankIndex = 0;
    private Context context;
    private LayoutInflater inflater;

	/**
	 * The owning view; its runtime type picks the behaviour: CheckSentedActor hides the add and
	 * remove controls, only HomeWorkAnswerCardActor receives add and remove calls, and either type
	 * may open the keyboard.
	 */
	private BaseViewWrapper actor;
    public CardAutoFillWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit, int bigIndex,BaseViewWrapper actor) {
        super(cxt, isSorderCanEdit, isAllCanEdit);
        this.bigIndex = bigIndex;
        context = cxt;
		this.actor=actor;
        inflater = LayoutInflater.from(cxt);
    }

    @Override
    public void setViewValues(Object data, final LinearLayout container) {
        // data must be an AutoFillBigQuestion, or the cast throws ClassCastException.
        final AutoFillBigQuestion bigQuestion = (AutoFillBigQuestion) data;
        bigQuestion.getSmallQuestionCount();
        for (int index = 0; index < bigQuestion.getSmallQuestions().size(); index++) {
            final AutoFillSmallQuestion smallQuestionItem = (AutoFillSmallQuestion) bigQuestion
                    .getSmallQuestions().get(index);
            final int isable = smallQuestionItem.getIsAble();
            // Final copy of the loop index, so the click listeners can use this row's position.
            final int findex = index;
            View view = View.inflate(container.getContext(), R.layout.wrapper_auto_fill_item, null);
            container.addView(view);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.content_layout);
            LinearLayout control_layout = (LinearLayout) view.findViewById(R.id.control_layout);
            LinearLayout score_layout = (LinearLayout) view.findViewById(R.id.score_layout);
            final TextView sorder = (TextView) view.findViewById(R.id.sorder);

            LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
            ImageView sub = (ImageView) view.findViewById(R.id.sub);
            ImageView add = (ImageView) view.findViewById(R.id.add);
            final TextView score = (TextView) view.findViewById(R.id.score);
            ImageView not_do = (ImageView) view.findViewById(R.id.not_do);
            TextView hint = (TextView) view.findViewById(R.id.hint);
            // For entries flagged first, middle, last, blankIndex becomes 0, 1, 2. INVISIBLE
            // rather than GONE keeps the label's space, so the rows stay aligned.
            if (smallQuestionItem.isFirst()) {
                sorder.setVisibility(View.VISIBLE);
                sorder.setText(smallQuestionItem.getQueSort());
                blankIndex = 0;
            } else {
                sorder.setVisibility(View.INVISIBLE);
                blankIndex++;
            }
            if(actor instanceof CheckSentedActor){
                control_layout.setVisibility(View.GONE);
            }else {
                // Add and remove appear once per small question, on its last blank.
                if (smallQuestionItem.isLast()) {
                    control_layout.setVisibility(View.VISIBLE);
                } else {
                    control_layout.setVisibility(View.INVISIBLE);
                }
            }
            // Per-question scoring shows the score only on the last blank; per-blank scoring shows
            // it on every row.
            if (!bigQuestion.isBlank() && smallQuestionItem.isLast()) {
                score_layout.setVisibility(View.VISIBLE);
                score.setText("" + smallQuestionItem.getScore());
            } else if (bigQuestion.isBlank()) {
                score_layout.setVisibility(View.VISIBLE);
                score.setText("" + smallQuestionItem.getScore());
            } else {
                score_layout.setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < smallQuestionItem.getAnswerList().size(); i++) {
                if (smallQuestionItem.getAnswerList().get(i).getStr() == null
                        || smallQuestionItem.getAnswerList().get(i).getStr().length() <= 0) {
                    continue;
                }
                View view1 = inflater.inflate(R.layout.auto_fill_image, null);
                content.addView(view1);
                if (!smallQuestionItem.getAnswerList().get(i).getPath().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(
                            "file://" + smallQuestionItem.getAnswerList().get(i).getPath(),
                            (ImageView) view1.findViewById(R.id.image),
                            HomeworkApplication.getLatexDisplayOption());
                } else {
                    ImageLoader.getInstance().displayImage(
                            smallQuestionItem.getAnswerList().get(i).getPath(),
                            (ImageView) view1.findViewById(R.id.image),
                            HomeworkApplication.getLatexDisplayOption());
                }
            }
            // The hint shows only when the answer list has no entries at all.
            if (smallQuestionItem.getAnswerList().size() == 0) {
                hint.setVisibility(View.VISIBLE);
            } else {
                hint.setVisibility(View.GONE);
            }
            if (!isSorderCanEdit) {
                sorder.setEnabled(false);
                sorder.setBackgroundColor(Color.TRANSPARENT);
            }

            // isable 0 marks the entry as not to be done: the overlay is raised and the label is
            // left unselected, which later blocks label editing.
            if (isable == 0) {
                not_do.bringToFront();
                not_do.setBackgroundResource(R.color.que_sort_color_bg);
                sorder.setSelected(false);
            } else {
                sorder.setSelected(true);
            }
            // Since selected tracks isable != 0, this test passes exactly for entries that are
            // still active.
            if (sorder.isSelected() && isable != 0) {

                sorder.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // The dialog opens with the current label; a new label updates the view
                        // and the model and then broadcasts.
                        TitleDialog titleDialog = new TitleDialog(view.getContext());
                        titleDialog.createDialog();
                        titleDialog.setTitle(sorder.getText().toString());
                        titleDialog
                                .setTitleChangeClickListener(new TitleDialog.TitleChangeClickListener() {

                                    @Override
                                    public void titleChange(String newTitle) {

                                        sorder.setText(newTitle);
                                        smallQuestionItem.setQueSort(newTitle);
                                        AppModule.instace().broadcast(cxt, REFRESH_SCORE,
                                                null);
                                    }

                                });
                        titleDialog.show();
                    }

                });
            } else {
                sorder.setOnClickListener(null);
            }

            score.setVisibility(View.VISIBLE);
            score.setText("" + smallQuestionItem.getScore());
            score.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The score text is split at the dot, so "2.5" gives a whole part of 2 and a
                    // fraction part of 5 for the score picker.
                    String[] values = score.getText().toString().split("\\.");
                    int zhengshu = StringUtils.parseInt(values[0]);
                    int fenshu = StringUtils.parseInt(values[1]);
                    CommonUtilsEx.clickScore(container.getContext(), zhengshu, fenshu, 100,
                            new CommonUtilsEx.NumberChangeListenner() {

                                @Override
                                public void numberChanger(String num) {
                                    score.setText(num);
                                    smallQuestionItem.setScore(Float.parseFloat(num));
                                    // With per-question scoring, the loop walks back from this row
                                    // to the small question's first entry and copies the score.
                                    // For entries 3 (first), 4 and 5, editing 5 sets 4 and then 3
                                    // and stops; later entries are not touched.
                                    if (!bigQuestion.isBlank()) {
                                        // 同一小题的前面各空（含首空）同步分数
                                        int i = findex;
                                        while (i > 0 && !bigQuestion.getSmallQuestions().get(i)
                                                .isFirst()) {
                                            i--;
                                            bigQuestion.getSmallQuestions().get(i)
                                                    .setScore(Float.parseFloat(num));
                                        }
                                    }
                                    // The total view is the R.id.score found in the container's
                                    // parent, which is separate from this row's score.
                                    TextView totalscoretv = ((TextView) ((View) container
                                            .getParent()).findViewById(R.id.score));
                                    float totalscore = 0.0f;
                                    // Per-question scoring sums only first entries, because each
                                    // blank carries a copy. Two small questions scored 2 and 3
                                    // with two blanks each total 5.0, not 10.0.
                                    for (SmallQuestionAbstract sinfo : bigQuestion
                                            .getSmallQuestions()) {
                                        if (!bigQuestion.isBlank() && !sinfo.isFirst()) {
                                            continue;
                                        }
                                        totalscore += sinfo.getScore();
                                    }
                                    totalscoretv.setText("" + totalscore);
                                    AppModule.instace()
                                            .broadcast(cxt, REFRESH_SCORE, null);
                                }
                            });

                }

            });
            if (isable == 0) {
                score.setClickable(false);
            }
            AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
            // This runs last, so isAllCanEdit and isable decide whether the score can be clicked.
            score.setClickable(isAllCanEdit && isable != 0);
            // Remove and add do nothing unless the actor is a HomeWorkAnswerCardActor.
            sub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(actor!=null && actor instanceof HomeWorkAnswerCardActor) {
                        ((HomeWorkAnswerCardActor) actor).delAutoFillBlank(bigIndex, findex);
                    }

                }
            });
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(actor!=null && actor instanceof HomeWorkAnswerCardActor) {
                        ((HomeWorkAnswerCardActor) actor).addAutoFillBlank(bigIndex, findex);
                    }
                }
            });
            // Snapshot taken because the blankIndex field keeps changing on later loop iterations.
            final int fBlankIndex = blankIndex;
            content.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // bIndex and sIndex let the result handler find the entry being edited.
                    Intent intent = new Intent(context, CustomKeyBoardShell.class);
                    intent.putExtra("maxBlankCount", 7);
                    intent.putExtra("bIndex", bigIndex);
                    intent.putExtra("sIndex", findex);
                    String title = smallQuestionItem.getQueSort();
                    // A numeric label such as "3" on the second blank gives "第3小题第2空";
                    // Integer.valueOf throws on a non-numeric label.
                    try {
                        title =
                                "第" + Integer.valueOf(title) + "小题第" + String.valueOf(fBlankIndex + 1)
                                        + "空";
                    } catch (Exception e) {
                        // 题号不是数字时直接在其后拼接第几空
                        title = title + "第" + String.valueOf(fBlankIndex + 1) + "空";
                    }
                    intent.putExtra("title", title);
                    intent.putExtra("iscanadd", true);
                    // Each answer becomes {"text", and "servelpath" for "http" or "aliba"
                    // prefixes, otherwise "localpath"}.
                    JSONArray dataArray = new JSONArray();
                    for (AutoFillAnswerModel model : smallQuestionItem.getAnswerList()) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("text", model.getStr());
                            if (model.getPath().startsWith("http")
                                    || model.getPath().startsWith("aliba")) {
                                object.put("servelpath", model.getPath());
                            } else {
                                object.put("localpath", model.getPath());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dataArray.put(object);
                    }
                    // An empty answer list is sent as an empty string instead of "[]".
                    if (dataArray.length() == 0) {
                        intent.putExtra("data", "");
                    } else {
                        intent.putExtra("data", dataArray.toString());
                    }
                    // context must be an Activity. The screen opens only for the two known actor
                    // types, and both use the same request code.
                    if(actor!=null && actor instanceof HomeWorkAnswerCardActor) {
                        ((Activity) context).startActivityForResult(intent, 65670);
                    }else if(actor!=null && actor instanceof CheckSentedActor){
                        ((Activity) context).startActivityForResult(intent, 65670);
                    }
                }
            });
        }
    }
}
