/*
 * Renders the teacher's comment block of a homework detail: comment text, a recorded audio clip,
 * and two grids of praise and criticism tag images. onBind chooses how to decode the text from the
 * state's voice type and shows each part only when it has content. A placeholder image appears
 * only when all four parts are empty. The add icon posts an event on the default EventBus under
 * the "child_click" tag and is hidden for students. Each grid gets a new JudgeTagAdapter that
 * loads one image per tag, choosing the file by screen density.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.annotation.LayoutRes;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailCommentModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailCommentModel.TeaCommentLabel;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Shows the teacher's comment: text, audio and encourage/criticize tags.
 */

public class HomeworkCommentView extends HomeworkBaseView<HomeworkBaseModel> {

    private ImageView iv_comment_add = getView(R.id.iv_comment_add);
    private ImageView iv_empty_img = getView(R.id.iv_empty_img);
    private TextView et_comment = getView(R.id.et_comment);
    private AudioPlayView v_audio = getView(R.id.audioplayview_image_play);
    private GridView mGvEncourageStudent = getView(R.id.gv_encourage_student);
    private GridView mGvCriticizeStudent = getView(R.id.gv_criticize_student);

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_item_comment;
    }

    public HomeworkCommentView(ViewGroup root_view, @LayoutRes int layoutId) {
        super(root_view, layoutId);
        // The context is cast to Activity, so the holder must be built with an Activity context. A
        // requested portrait orientation gives 3 tag columns; anything else, including
        // unspecified, gives 5.
        int numColumns;
        if (((Activity) (getContext())).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            numColumns = 3;
        } else {
            numColumns = 5;
        }
        mGvEncourageStudent.setNumColumns(numColumns);
        mGvCriticizeStudent.setNumColumns(numColumns);
    }

    @Override
    public void onBind(HomeworkBaseModel item, int index, HomeworkState state) {
        HomeworkDetailCommentModel mCommnetModel = (HomeworkDetailCommentModel) item;
        boolean isCommentEmpty = true, isAudioEmpty = true, isGoodTagEmpty = true, isBADTagEmpty = true;
        // iv_comment_add is only ever hidden in this method and never made visible, so the teacher
        // case depends on the visibility the layout starts with.
        if (state.isTeacher) {
            iv_empty_img.setImageResource(R.drawable.homework_detail_comment_bg);
        } else {
            iv_comment_add.setVisibility(View.GONE);
            iv_empty_img.setImageResource(R.drawable.homework_detail_comment_student_bg);
        }
        // With VoiceType.NO the comment is URL-decoded before display. Otherwise it is parsed for
        // emoji, and the literal text "null" also counts as no comment.
        if(state.voiceType == HomeworkState.VoiceType.NO){
            String phoneric = mCommnetModel.getTeaComment();
            if (!TextUtils.isEmpty(phoneric)) {
                isCommentEmpty = false;
                et_comment.setVisibility(View.VISIBLE);
                try {
                    // For example, "Good%20job" and "Good+job" both become "Good job". The catch
                    // keeps the undecoded text.
                    phoneric = URLDecoder.decode(phoneric, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                et_comment.setText(phoneric);
            } else {
                et_comment.setVisibility(View.GONE);
            }
        }else {
            if (!TextUtils.isEmpty(mCommnetModel.getTeaComment()) && !StringUtils.isEqual(mCommnetModel.getTeaComment(), "null")) {
                isCommentEmpty = false;
                et_comment.setVisibility(View.VISIBLE);
                SpannableString spannableStudent = ParseEmojiMessage.getExpressionString(getContext(), mCommnetModel.getTeaComment());
                et_comment.setText(spannableStudent);
            } else {
                et_comment.setVisibility(View.GONE);
            }

        }
        // Audio is shown only for a non-empty value that CommonUtils.isURL accepts. The stored
        // time is multiplied by 1000L in long arithmetic, so 12 becomes 12000. The same URL fills
        // both URL arguments.
        if (!TextUtils.isEmpty(mCommnetModel.getTeaCommentAudio()) && CommonUtils.isURL(mCommnetModel.getTeaCommentAudio())) {
            isAudioEmpty = false;
            v_audio.setVisibility(View.VISIBLE);
            v_audio.initData(mCommnetModel.getTeaCommentAudioTime() * 1000L, mCommnetModel.getTeaCommentAudio(), mCommnetModel.getTeaCommentAudio(), false);
        } else {
            v_audio.setVisibility(View.GONE);
        }
        List<TeaCommentLabel.Item> goodTagList = null;
        List<TeaCommentLabel.Item> badTagList = null;
        // A missing label object leaves both lists null, and the checks below treat that the same
        // as empty lists.
        TeaCommentLabel label = mCommnetModel.getTeaCommentLabel();
        if (label != null) {
            goodTagList = label.getGood();
            badTagList = label.getBad();
        }

        if (goodTagList != null && !goodTagList.isEmpty()) {
            isGoodTagEmpty = false;
            mGvEncourageStudent.setVisibility(View.VISIBLE);
            // A new adapter is created on each bind; true selects the encourage item layout and
            // false the criticize one.
            mGvEncourageStudent.setAdapter(new JudgeTagAdapter(goodTagList, true));
        } else {
            mGvEncourageStudent.setVisibility(View.GONE);

        }

        if (badTagList != null && !badTagList.isEmpty()) {
            isBADTagEmpty = false;
            mGvCriticizeStudent.setVisibility(View.VISIBLE);
            mGvCriticizeStudent.setAdapter(new JudgeTagAdapter(badTagList, false));
        } else {
            mGvCriticizeStudent.setVisibility(View.GONE);
        }


        // The placeholder is visible only when text, audio and both tag lists are all empty, and
        // it is hidden as soon as any one of them has content.
        iv_empty_img.setVisibility(isCommentEmpty && isAudioEmpty && isGoodTagEmpty && isBADTagEmpty ? View.VISIBLE : View.GONE);


        // The listener is replaced on every bind and posts event code 1 with the "child_click" tag
        // to whatever subscribes to it.
        iv_comment_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EventHomeworkDetail(1), "child_click");
            }
        });
    }



    /**
     * Adapter for one tag grid. It keeps the caller's list reference and reads the screen density
     * once, when it is built.
     */
    class JudgeTagAdapter extends BaseAdapter {

        private List<HomeworkDetailCommentModel.TeaCommentLabel.Item> mList;
        private boolean isEncourage;
        private int densityDpi;

        public JudgeTagAdapter(List<HomeworkDetailCommentModel.TeaCommentLabel.Item> list, boolean isEncourage) {
            mList = list;
            this.isEncourage = isEncourage;
            densityDpi = getDeviceDensity();
        }

        /**
         * Reads densityDpi from the default display of the hosting Activity, which again requires
         * an Activity context.
         */
        private int getDeviceDensity() {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) (getContext())).getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.densityDpi;
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid, so getItem and getView are never reached for it.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int i) {

            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // View-holder reuse: a recycled row carries its holder in its tag, so inflation and
            // the findViewById lookups happen only for new rows.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(isEncourage ? R.layout.item_encourage_comment : R.layout.item_criticize_comment, viewGroup, false);
                viewHolder.root = view.findViewById(R.id.root);
                viewHolder.ivJudgeTag = (ImageView) view.findViewById(R.id.iv_judge_tag);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            HomeworkDetailCommentModel.TeaCommentLabel.Item item = mList.get(position);
            // pick the image resolution by screen density
            String fileName = densityDpi < 480 ? "2.png" : "3.png";
            String url = item.getUrl();
            // Ensures exactly one slash before the file name, so ".../tag" and ".../tag/" both
            // become ".../tag/2.png".
            if (!url.endsWith("/"))
                url = url + "/";
            ImageLoadUtil.loadImageFromUrl(getContext(), url + fileName, viewHolder.ivJudgeTag);
            return view;
        }

        class ViewHolder {
            View root;
            ImageView ivJudgeTag;
        }

    }


}
