/*
 * Binds one homework-detail item that shows the work tips, the question attachments and the answer
 * attachments in two horizontal lists, plus a hint about when answers become visible. onBind reads
 * the model and the HomeworkState viewer flags and decides four show flags. It gives each
 * non-empty list a fresh adapter and click listener, and only then applies visibility, hiding the
 * whole layout_main block when nothing is to be shown. Both lists share one click routine: mp3
 * audio opens a playback dialog, items whose convertstatus is not "3" open in a web view, and the
 * rest open an image viewer. The mLastTime field is shared by both listeners, so the one-second
 * audio throttle spans the two lists.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.homeworkdetail.adapter.HomeworkDetailResourceAdapter;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailResourceModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.StuCardResVo;
import com.iflytek.commonlibrary.module.webviewDoc.WebviewActivity;
import com.iflytek.commonlibrary.views.HorizontalListViewNew;
import com.iflytek.commonlibrary.views.PhotoItemShell;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeworkResourceView extends HomeworkBaseView<HomeworkBaseModel> {
    private final LinearLayout layout_main;
    private final LinearLayout layout_tips;
    private final LinearLayout layout_question;
    private final LinearLayout layout_answer;
    private final LinearLayout layout_answer_hint;
    private final TextView tv_tips;
    private final HorizontalListViewNew list_question;
    private final HorizontalListViewNew list_answer;
    private final TextView tv_answer;
    private HomeworkDetailResourceAdapter mQuestionAdapter;
    private HomeworkDetailResourceAdapter mAnswerAdapter;
    /**
     * Formats the publish time for the answer hint as year, month, day, hour and minute. As a
     * plain SimpleDateFormat it uses the device's default time zone and is held per view instance.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
    /**
     * Wall-clock time in milliseconds of the last audio click that opened a dialog. It starts at
     * 0, so the first audio click always passes the one-second check, and both list listeners read
     * and write it.
     */
    private long mLastTime;

    public HomeworkResourceView(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
        layout_main = getView(R.id.layout_main);
        layout_tips = getView(R.id.layout_tips);
        layout_question = getView(R.id.layout_question);
        layout_answer = getView(R.id.layout_answer);
        layout_answer_hint = getView(R.id.layout_answer_hint);
        tv_tips = getView(R.id.tv_tips);
        list_question = getView(R.id.list_question);
        list_answer = getView(R.id.list_answer);
        tv_answer = getView(R.id.tv_answer);
    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_item_resource;
    }

    @Override
    public void onBind(HomeworkBaseModel baseModel, int pos, HomeworkState state) {
        // The cast requires the bound model to be a HomeworkDetailResourceModel; any other subtype
        // throws ClassCastException. The question and answer lists are read with size() directly,
        // so they must not be null.
        final HomeworkDetailResourceModel model = (HomeworkDetailResourceModel) baseModel;

        boolean isShowTip = true;
        boolean isShowQueList = true;
        boolean isShowAwsList = true;
        boolean isShowUnPubTip = false;

        String tipStr = model.getWorkTips();
        // A null or empty tip string hides the tips block; otherwise the text is set here and
        // visibility is applied further down.
        if (tipStr == null || tipStr.length() == 0) {
            isShowTip = false;
        } else {
            isShowTip = true;
            tv_tips.setText(tipStr);
        }

        if (model.getQuesResList().size() == 0) {
            isShowQueList = false;
        } else {
            isShowQueList = true;
            // A new adapter and listener are created on every bind, and the listener captures this
            // bind's model, so clicks resolve against the list bound last. When a later bind has
            // an empty list, the old adapter stays attached but its block is hidden below.
            mQuestionAdapter = new HomeworkDetailResourceAdapter(getContext(), model.getQuesResList());
            list_question.setAdapter(mQuestionAdapter);
            list_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    StuCardResVo vo = model.getQuesResList().get(position);

                    // Only type 1 items whose path ends in "mp3" count as audio; a type 1 item
                    // with another ending falls through to the web view or image branches.
                    if(vo.getVoType() == 1 && vo.getSourcePath().endsWith("mp3")){

                        // ignore repeated clicks within one second
                        long curTime = System.currentTimeMillis();
                        // Example: clicks at 10000 ms and 10600 ms open one dialog; a further
                        // click at 11000 ms passes because the gap to the stored 10000 equals
                        // 1000.
                        if(curTime - mLastTime >= 1000){
                            MusicPlayDialog dialog = new MusicPlayDialog(getContext());
                            dialog.start(vo.getSourcePath());
                            mLastTime = curTime;
                        }

                    }else if(!"3".equals(vo.convertstatus)){
                        // Opens downloadurl rather than the source path; every item whose
                        // convertstatus is not "3" goes here, whatever its type.
                        WebviewActivity.start(parent.getContext(), vo.downloadurl, null);
                    }else {
                        // collect all images and find the index of the clicked one among them
                        ArrayList<String> photos_list = new ArrayList<String>();
                        // j is the 1-based count of items walked and index the count of type 0
                        // items so far. When j equals the 0-based position, index is the number of
                        // images before the clicked item, which is the clicked image's place in
                        // photos_list. Example: items [doc, image, image], click position 2: at
                        // j=2 index is 1, so the viewer starts at the second of two URLs. Position
                        // 0 never matches j and keeps realIndex 0.
                        int index = 0, j = 0, realIndex = 0;
                        for (StuCardResVo rv : model.getQuesResList()) {
                            j++;
                            if (rv.getVoType() == 0) {
                                index++;
                                photos_list.add(rv.getSourcePath());
                            }
                            if (j == position) {
                                realIndex = index;
                            }
                        }
                        // The viewer gets every image of the list under "urls", not only the
                        // clicked one, with the start position under "index".
                        Intent intent = new Intent(getContext(), PhotoItemShell.class);
                        intent.putStringArrayListExtra("urls", photos_list);
                        intent.putExtra("index", realIndex);
                        intent.putExtra("IS", 1);
                        getContext().startActivity(intent);

                    }
                }
            });
        }

        // Answers are hidden when there are none or when the viewer is neither a teacher nor
        // looking at a public work. The else branch leaves isShowAwsList at its initial true.
        if (model.getAnswerResList().size() == 0){
            isShowAwsList = false;
        } else if(!state.isTeacher && !state.isPublic){
            isShowAwsList = false;
        } else {
            mAnswerAdapter = new HomeworkDetailResourceAdapter(getContext(), model.getAnswerResList());
            list_answer.setAdapter(mAnswerAdapter);
            list_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Same routine as the question list, applied to the answer list and sharing
                    // mLastTime with it.
                    StuCardResVo vo = model.getAnswerResList().get(position);

                    if(vo.getVoType() == 1 && vo.getSourcePath().endsWith("mp3")){

                        // ignore repeated clicks within one second
                        long curTime = System.currentTimeMillis();
                        if(curTime - mLastTime >= 1000){
                            MusicPlayDialog dialog = new MusicPlayDialog(getContext());
                            dialog.start(vo.getSourcePath());
                            mLastTime = curTime;
                        }

                    }else  if(!"3".equals(vo.convertstatus)){
                        WebviewActivity.start(parent.getContext(), vo.downloadurl, null);
                    }else {

                        // collect all images and find the index of the clicked one among them
                        ArrayList<String> photos_list = new ArrayList<String>();
                        int index = 0, j = 0, realIndex = 0;
                        for (StuCardResVo rv : model.getAnswerResList()) {
                            j++;
                            if (rv.getVoType() == 0) {
                                index++;
                                photos_list.add(rv.getSourcePath());
                            }
                            if (j == position) {
                                realIndex = index;
                            }
                        }
                        Intent intent = new Intent(getContext(), PhotoItemShell.class);
                        intent.putStringArrayListExtra("urls", photos_list);
                        intent.putExtra("index", realIndex);
                        intent.putExtra("IS", 1);
                        getContext().startActivity(intent);
                    }
                }
            });
        }

        // This is set only for non-teachers, since the hint is never shown to teachers.
        if(!state.isPublic && !state.isTeacher){
            isShowUnPubTip = true;
        }

        // The outer block disappears only when all four parts are off. For a student on an
        // unpublished work, isShowUnPubTip alone keeps it visible even with no tips or
        // attachments.
        if(!isShowTip && !isShowQueList && !isShowAwsList && !isShowUnPubTip){
            layout_main.setVisibility(View.GONE);
        } else {
            layout_main.setVisibility(View.VISIBLE);
        }

        if(isShowTip){
            layout_tips.setVisibility(View.VISIBLE);
        } else {
            layout_tips.setVisibility(View.GONE);
        }

        if(isShowQueList){
            layout_question.setVisibility(View.VISIBLE);
        } else {
            layout_question.setVisibility(View.GONE);
        }

        if(isShowAwsList){
            layout_answer.setVisibility(View.VISIBLE);
        } else {
            layout_answer.setVisibility(View.GONE);
        }

        // The hint shows only for a non-teacher on an unpublished work whose voiceType is NO. That
        // is the same case in which the answer list above is withheld, plus the voice type
        // condition.
        if(isShowUnPubTip && !state.isTeacher){
            if(state.voiceType == HomeworkState.VoiceType.NO) {
                layout_answer_hint.setVisibility(View.VISIBLE);
                // getPublicTime is taken as epoch milliseconds by Date(long), and the formatted
                // text fills the format argument of the hint string resource.
                String pubTime = mFormat.format(new Date(model.getPublicTime()));
                tv_answer.setText(getContext().getResources().getString(R.string.homework_detail_resource_answer_hint, pubTime));
            } else {
                layout_answer_hint.setVisibility(View.GONE);
            }
        } else {
            layout_answer_hint.setVisibility(View.GONE);
        }
    }
}
