/*
 * Binds a list of ChatInfo messages to chat rows, using a right-hand layout when a message's user
 * id matches the current user and a left-hand layout otherwise. For each row, getView inflates or
 * reuses the view and resets the sections a recycled row may still show. It then fills the avatar,
 * the time and the send-failure marker, and branches on the message type to show text, a picture,
 * voice, a microcourse card, a deadline reminder, a shared-note card, or an evaluation, pull-back
 * or returned-work notice. The evaluation branches parse the message content as JSON with Gson,
 * and receiveLabel posts a claim request and rewrites that content so the next bind shows it as
 * claimed. Multi-select mode shows a checkbox on each row; each ChatInfo keeps its own isSelected
 * flag, which getSelected reads back and clearMulti resets.
 */
package com.iflytek.commonlibrary.schoolcontact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.helpers.VoiceAniManager;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ChatEvaluateContent;
import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.photoviews.CheckPictureDialog;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.ImageViewAniEx;
import com.iflytek.commonlibrary.views.ImageViewAniExBlack;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * None of setData, setMultiSelectStatus, setmMsgType or clearMulti calls notifyDataSetChanged, so
 * the caller must call it after them for visible rows to change.
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Twelve fixed header colours returned by switchColor. COLOR1 is both the starting value and
     * the colour for the first keyword, and COLOR12 is the result when no keyword matches.
     */
    private final int COLOR1 = Color.parseColor("#F76246");
    private final int COLOR2 = Color.parseColor("#5AA5FA");
    private final int COLOR3 = Color.parseColor("#AD5CA1");
    private final int COLOR4 = Color.parseColor("#02B9AD");
    private final int COLOR5 = Color.parseColor("#4278B7");
    private final int COLOR6 = Color.parseColor("#8FC320");
    private final int COLOR7 = Color.parseColor("#FFA126");
    private final int COLOR8 = Color.parseColor("#32B16C");
    private final int COLOR9 = Color.parseColor("#B38850");
    private final int COLOR10 = Color.parseColor("#FA386E");
    private final int COLOR11 = Color.parseColor("#7650E3");
    private final int COLOR12 = Color.parseColor("#8995A5");

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts as an empty list so getCount returns 0 before setData. setData stores the caller's
     * reference instead of building a new list, so later changes to that list show up here, and
     * getList returns the same object.
     */
    private List<ChatInfo> mList = new ArrayList<>();
    /**
     * Receives taps on the send-failure icon of the current user's own rows, together with the
     * row's ChatInfo and position. The adapter itself takes no other action on a failed send.
     */
    private SendFailInterfaces mInterfaces;
    /**
     * Compared with "0" during each bind. When equal, every row's avatar is replaced with the logo
     * drawable, whoever sent the message.
     */
    private String mMsgType = "1";
    /**
     * Created on first use by getLoadingDialog and then reused for every claim request, so the
     * adapter holds at most one loading dialog.
     */
    private Dialog mLoadingDialog;

    /**
     * Implemented by the host screen, which decides what a tap on a failed message's marker does.
     */
    interface SendFailInterfaces {
        void clickSendFail(ChatInfo chatInfo, int pos);
    }

    /**
     * The new value is used only on the next bind of each row.
     */
    public void setmMsgType(String mMsgType) {
        this.mMsgType = mMsgType;
    }

    public ChatAdapter(Context context, SendFailInterfaces interfaces) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mInterfaces = interfaces;
    }

    /**
     * Passing null would make getCount and every later bind throw, so callers should pass an empty
     * list for no messages.
     */
    public void setData(List<ChatInfo> list) {
        mList = list;
    }

    /**
     * Row kinds returned by getItemViewType. The values must stay below getViewTypeCount so the
     * list recycles right-hand rows only into right-hand rows.
     */
    public interface IMsgViewType {
        int IMVT_MY_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when items are inserted or removed before
        // a row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same user-id test as the layout choice in getView, so a convertView handed back
        // for this type always has the layout for the correct side.
        ChatInfo cdEnt = mList.get(position);
        return cdEnt.getUserid().equals(GlobalVariables.getCurrentUserInfo().getUserId()) ? IMsgViewType.IMVT_MY_MSG
                : IMsgViewType.IMVT_TO_MSG;
    }

    @Override
    public int getViewTypeCount() {
        // One kind for the current user's messages and one for everyone else's, matching
        // IMsgViewType.
        return 2;
    }

    /**
     * Caches the child views of one inflated row so that recycled rows skip findViewById. Some
     * fields depend on the side: mVoice_ani_img is set only for right-hand rows and
     * mVoiceBlack_ani_img only for left-hand rows. mSendFail is looked up later in getView, and
     * only for the current user's rows.
     */
    class ViewHolder {
        public CircleProgressBar mAvator;
        public ImageView mSendFail;
        public ImageView mIvContent;
        public TextView mTvContent;
        public ProgressBar mProgressBar;
        public ImageView mPlay_iv;
        public ImageViewAniEx mVoice_ani_img;
        public ImageViewAniExBlack mVoiceBlack_ani_img;
        public RelativeLayout mVoice_rela;
        public TextView mVoice_time_tv;
        public RelativeLayout mMcv_rly;
        public ImageView mMcv_iv;
        public TextView mLabel;
        public TextView mSendme;
        public TextView mTitle;
        public TextView mWorkdate;
        public TextView mSharepictitle;
        public TextView mSharepicworkdate;
        public TextView mTv_mcv;
        public RelativeLayout mChatwork;
        public RelativeLayout mSharepic;
        public RelativeLayout mTop_ll;
        public TextView mTvSendTime;
        public RelativeLayout rl_iv_tv;
        public TextView mPicCount;

        /**
         * Visible only while multi-select mode is on; its checked state mirrors the item's
         * isSelected flag.
         */
        public CheckBox cb_select;
        /**
         * Container around the avatar, found by a different id on each side. Pull-back rows hide
         * it.
         */
        View containAvatarView;
        /**
         * Wraps the ordinary message content. Evaluation and returned-work rows hide it and show
         * their own sections instead.
         */
        ViewGroup rlOldMessage;
        ViewGroup llEncourageAdd;
        ImageView ivEncourage;
        TextView tvEncourageMessage;
        TextView tvReceiveNow;
        ViewGroup llCriticizeAdd;
        ImageView ivCriticize;
        TextView tvCriticizeMessage;
        ViewGroup rlBackReason;
        TextView tvBackReason;
        TextView tvBackReasonMessage;
        TextView tvJudgePullBack;

    }


    /**
     * Clears only the model flags; checkboxes already on screen keep their state until the rows
     * are bound again.
     */
    public void clearMulti() {
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            mList.get(i).isSelected = false;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ChatInfo info = mList.get(position);
        // New row: the side is fixed at inflation time from the user id, and the holder keeps it
        // for the life of the view.
        if (convertView == null) {
            holder = new ViewHolder();
            if (info.getUserid().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
                // Inflated with a null parent, so the inflater does not apply the root layout
                // parameters from the XML against a parent.
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
                holder.mVoice_ani_img = (ImageViewAniEx) convertView.findViewById(R.id.voice_ani_img);
                holder.containAvatarView = convertView.findViewById(R.id.chatmain_rly);
            } else {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
                holder.mVoiceBlack_ani_img = (ImageViewAniExBlack) convertView.findViewById(R.id.voice_ani_img);
                holder.containAvatarView = convertView.findViewById(R.id.linearLayout1);
            }
            holder.rlOldMessage = (ViewGroup) convertView.findViewById(R.id.rl_old_message);
            holder.rl_iv_tv = (RelativeLayout) convertView.findViewById(R.id.rl_iv_tv);
            holder.llEncourageAdd = (ViewGroup) convertView.findViewById(R.id.ll_encourage_add);
            holder.ivEncourage = (ImageView) convertView.findViewById(R.id.iv_encourage);
            holder.tvEncourageMessage = (TextView) convertView.findViewById(R.id.tv_encourage_message);
            holder.tvReceiveNow = (TextView) convertView.findViewById(R.id.tv_receive_now);

            holder.llCriticizeAdd = (ViewGroup) convertView.findViewById(R.id.ll_criticize_add);
            holder.ivCriticize = (ImageView) convertView.findViewById(R.id.iv_criticize);
            holder.tvCriticizeMessage = (TextView) convertView.findViewById(R.id.tv_criticize_message);

            holder.rlBackReason = (ViewGroup) convertView.findViewById(R.id.rl_back_reason);
            holder.tvBackReason = (TextView) convertView.findViewById(R.id.tv_back_reason);
            holder.tvBackReasonMessage = (TextView) convertView.findViewById(R.id.tv_back_reason_message);

            holder.tvJudgePullBack = (TextView) convertView.findViewById(R.id.tv_judge_pull_back);


            holder.mAvator = (CircleProgressBar) convertView.findViewById(R.id.avator_menu);
            holder.mIvContent = (ImageView) convertView.findViewById(R.id.image_chatcontent);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            holder.mTvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.mPlay_iv = (ImageView) convertView.findViewById(R.id.play_iv);
            holder.mVoice_rela = (RelativeLayout) convertView.findViewById(R.id.voice_rela);
            holder.mVoice_time_tv = (TextView) convertView.findViewById(R.id.voice_time_tv);
            holder.mMcv_rly = (RelativeLayout) convertView.findViewById(R.id.mcv_rly);
            holder.mMcv_iv = (ImageView) convertView.findViewById(R.id.mcv_iv);
            holder.mLabel = (TextView) convertView.findViewById(R.id.label);
            holder.mSendme = (TextView) convertView.findViewById(R.id.sendme);
            holder.mSharepic = (RelativeLayout) convertView.findViewById(R.id.sharepic);
            holder.mSharepictitle = (TextView) convertView.findViewById(R.id.sharepictitle);
            holder.mChatwork = (RelativeLayout) convertView.findViewById(R.id.chatwork);
            holder.mTop_ll = (RelativeLayout) convertView.findViewById(R.id.top_ll);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mWorkdate = (TextView) convertView.findViewById(R.id.workdate);
            holder.mSharepicworkdate = (TextView) convertView.findViewById(R.id.sharepicworkdate);
            holder.mTv_mcv = (TextView) convertView.findViewById(R.id.tv_mcv);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            // Stores the holder as the view's tag so that the recycling branch can get it back
            // with getTag.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //为了重用
        holder.rlOldMessage.setVisibility(View.VISIBLE);
        // Evaluation, pull-back and returned-work sections are hidden and the avatar shown on
        // every bind, because a recycled row may still carry the state set for a type 7, 8 or 9
        // message.
        holder.llEncourageAdd.setVisibility(View.GONE);
        holder.llCriticizeAdd.setVisibility(View.GONE);
        holder.rlBackReason.setVisibility(View.GONE);
        holder.tvJudgePullBack.setVisibility(View.GONE);
        holder.containAvatarView.setVisibility(View.VISIBLE);
        // The microcourse caption depends on both side and role. The "please explain" wording is
        // used for a student's own message or for another user's message seen by a teacher; every
        // other case gets the new-microcourse wording.
        if ((info.getUserid().equals(GlobalVariables.getCurrentUserInfo().getUserId()) && GlobalVariables.getCurrentUserInfo().isStudent())
                || (!info.getUserid().equals(GlobalVariables.getCurrentUserInfo().getUserId()) && GlobalVariables.getCurrentUserInfo().isTeacher())) {
            holder.mTv_mcv.setText("请老师讲解");
        } else {
            holder.mTv_mcv.setText("发送的新微课,请及时学习~");
        }
        if (info.getUserid().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
            // Looked up on each bind of an own message instead of at inflation; left-hand rows
            // never set this field.
            holder.mSendFail = (ImageView) convertView.findViewById(R.id.sendfail);
            // Loads the current user's avatar first. When mMsgType is "0", a second load into the
            // same view replaces it with the logo.
            Glide.with(mContext).load(GlobalVariables.getCurrentUserInfo().getAvator()).into(holder.mAvator);
            if (mMsgType.equals("0")) {
                Glide.with(mContext).load(R.drawable.logo_msg).into(holder.mAvator);
            }
            if (info.isSendFail()) {
                holder.mSendFail.setVisibility(View.VISIBLE);
            } else {
                holder.mSendFail.setVisibility(View.GONE);
            }
            holder.mSendFail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mList at tap time with the position captured at bind time, so it
                    // reports whichever item sits at that index when tapped.
                    mInterfaces.clickSendFail(mList.get(position), position);
                }
            });
        } else {
            Glide.with(mContext).load(info.getAvator()).into(holder.mAvator);
            if (mMsgType.equals("0")) {
                Glide.with(mContext).load(R.drawable.logo_msg).into(holder.mAvator);
            }
        }

        // A preformatted send time takes priority; otherwise the numeric time is formatted as
        // year-month-day hour:minute.
        if (!TextUtils.isEmpty(info.getmSendTime())) {
            holder.mTvSendTime.setText(info.getmSendTime());
        } else {
            //获取可读时间
            String time = CommonUtils.getStringDate(info.getTime(), "yyyy-MM-dd HH:mm");
            holder.mTvSendTime.setText(time);
        }
        // Tapping the microcourse card with a non-empty lesson path opens the video player if the
        // path contains ".mp4" anywhere, and the courseware player otherwise. For example,
        // "a/b.mp4" plays as a video while "a/b.html" goes to courseware; an empty path does
        // nothing.
        holder.mMcv_rly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!info.getLessonPath().isEmpty()) {
                    if (info.getLessonPath().contains(".mp4")) {
                        CommonUtils.startPlayVideoActivity(mContext, info.getLessonPath());
                    } else {
                        CommonUtils.startCoursewareBasePlayerActivity(mContext, true, info.getLessonPath(), "");
                    }

                }
            }
        });
        // Opens the avatar in a picture dialog, using the current user's avatar URL for own rows
        // and the sender's URL otherwise. The mMsgType logo substitution does not apply here.
        holder.mAvator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPictureDialog pictureDialog = new CheckPictureDialog(mContext);
                if( info.getUserid().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
                    pictureDialog.createDialog(GlobalVariables.getCurrentUserInfo().getAvator()).show();
                }else {
                    pictureDialog.createDialog( info.getAvator()).show();
                }

            }
        });

        //type  0文字 1图片 2音频
        int type = info.getType();
        // Plain text goes through the emoji parser, so emoji codes in the content become image
        // spans in the TextView.
        if (type == 0 && info.getPiclist().size() <= 0) {//文字
            // The null checks let a layout without progressBar or chatwork still bind text rows.
            if (holder.mProgressBar != null) {
                holder.mProgressBar.setVisibility(View.GONE);
            }
            holder.rl_iv_tv.setVisibility(View.VISIBLE);
            holder.mIvContent.setVisibility(View.GONE);
            holder.mPlay_iv.setVisibility(View.GONE);
            holder.mVoice_rela.setVisibility(View.GONE);
            holder.mSharepic.setVisibility(View.GONE);
            holder.mMcv_rly.setVisibility(View.GONE);
            if (holder.mChatwork != null) {
                holder.mChatwork.setVisibility(View.GONE);
            }
            holder.mTvContent.setVisibility(View.VISIBLE);
            SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, info.getContent());
            holder.mTvContent.setText(spannableString);
        } else if (type == 1 && info.getPiclist().size() > 0) {//图片
            // The progress bar follows the item's upload flag: shown while isUpload is true,
            // hidden otherwise.
            if (mList.get(position).isUpload() && holder.mProgressBar != null) {
                holder.mProgressBar.setVisibility(View.VISIBLE);
            } else {
                if (!mList.get(position).isUpload() && holder.mProgressBar != null) {
                    holder.mProgressBar.setVisibility(View.GONE);
                }
            }

            holder.rl_iv_tv.setVisibility(View.VISIBLE);
            holder.mIvContent.setVisibility(View.VISIBLE);
            holder.mPlay_iv.setVisibility(View.GONE);
            holder.mChatwork.setVisibility(View.GONE);
            holder.mSharepic.setVisibility(View.GONE);
            holder.mVoice_rela.setVisibility(View.GONE);
            holder.mMcv_rly.setVisibility(View.GONE);
            holder.mTvContent.setVisibility(View.GONE);
            // Only the first picture in the list is shown, center-cropped. The placeholder appears
            // until it loads, and dontAnimate sets the image without a transition.
            Glide.with(mContext).load(info.getPiclist().get(0)).centerCrop().placeholder(R.drawable.ic_placeholder).dontAnimate().into(holder.mIvContent);
        } else if (type == 2 && !info.getSound().isEmpty()) {//音频
            holder.mVoice_rela.setVisibility(View.VISIBLE);
            holder.mIvContent.setVisibility(View.GONE);
            holder.mTvContent.setVisibility(View.GONE);
			holder.mSharepic.setVisibility(View.GONE);
            holder.mChatwork.setVisibility(View.GONE);
          
            holder.mMcv_rly.setVisibility(View.GONE);
            holder.mPlay_iv.setVisibility(View.GONE);
            holder.rl_iv_tv.setVisibility(View.GONE);
            if (holder.mProgressBar != null) {
                holder.mProgressBar.setVisibility(View.GONE);
            }
            // The duration is shown with an "s" suffix; for example, a sound time of 12 shows
            // "12s".
            holder.mVoice_time_tv.setText(info.getmSoundTime() + "s");

            // The side decides which animated view exists. Own rows use the ImageViewAniEx and
            // other rows use the ImageViewAniExBlack, and each resets to its own idle drawable
            // when playback completes.
            if (info.getUserid().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
                final ImageViewAniEx ani_iv = holder.mVoice_ani_img;
                holder.mVoice_rela.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Playback and animation are started through the shared VoiceAniManager
                        // instance, not by this adapter.
                        VoiceAniManager.getInstance().startImageAni(ani_iv);
                    }
                });
                // When the sound finishes, the animation is stopped only if it is still running,
                // and the idle background is restored.
                ani_iv.setMp3Path(info.getSound(), new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (ani_iv.isPlaying()) {
                            ani_iv.stopAnimation();
                            ani_iv.setBackgroundResource(R.drawable.chatto_voice_playing);
                        }
                    }
                });

            } else {
                final ImageViewAniExBlack ani_iv = holder.mVoiceBlack_ani_img;
                holder.mVoice_rela.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VoiceAniManager.getInstance().startImageAni(ani_iv);
                    }
                });
                // Attaches the sound only when the left-hand animated view was found in the
                // layout.
                if (ani_iv != null) {
                    ani_iv.setMp3Path(info.getSound(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (ani_iv.isPlaying()) {
                                ani_iv.stopAnimation();
                                ani_iv.setBackgroundResource(R.drawable.chatto_voice_playing_b3);
                            }

                        }
                    });
                }

            }
        }  else if (type == 4) {//作业截止提醒
            holder.rl_iv_tv.setVisibility(View.GONE);
            holder.mChatwork.setVisibility(View.VISIBLE);
            holder.mPlay_iv.setVisibility(View.GONE);
            holder.mIvContent.setVisibility(View.GONE);
            holder.mSharepic.setVisibility(View.GONE);
            holder.mTvContent.setVisibility(View.GONE);
            holder.mVoice_rela.setVisibility(View.GONE);
            if (holder.mProgressBar != null) {
                holder.mProgressBar.setVisibility(View.GONE);
            }
            holder.mMcv_rly.setVisibility(View.GONE);

            // Type 4 content is JSON with title, bankName and deadline fields. The title is shown
            // in brackets and the deadline after a fixed label.
            String json = info.getContent();
            String title = CommonJsonParse.getObjectValue("title", json);
            String bankName = CommonJsonParse.getObjectValue("bankName", json);
            String deadline = CommonJsonParse.getObjectValue("deadline", json);
            // For example, a bankName containing 数学 gives COLOR2, and one containing no known
            // subject keyword gives COLOR12.
            holder.mTop_ll.setBackgroundColor(switchColor(bankName));
            holder.mTitle.setText("【" + title + "】 快要截止了,快点去完成吧");
            holder.mWorkdate.setText("截止日期：" + deadline);

        }  else if (type == 3 || type == 5) {//视频
            holder.mPlay_iv.setVisibility(View.GONE);
            holder.mIvContent.setVisibility(View.GONE);
            holder.mSharepic.setVisibility(View.GONE);
            holder.mTvContent.setVisibility(View.GONE);
            holder.mChatwork.setVisibility(View.GONE);
            holder.mVoice_rela.setVisibility(View.GONE);
            holder.rl_iv_tv.setVisibility(View.GONE);
            if (holder.mProgressBar != null) {
                holder.mProgressBar.setVisibility(View.GONE);
            }
            // Types 3 and 5 both show the microcourse card; the sendme marker appears only for
            // type 5 from another user.
            holder.mMcv_rly.setVisibility(View.VISIBLE);

            holder.mMcv_iv.setVisibility(View.VISIBLE);
            // Concatenating with "" turns a null title into the text null, which counts as
            // non-empty. Only an empty title hides the label, and it uses INVISIBLE so the label
            // keeps its space.
            holder.mLabel.setText("" + info.getmTitle());
            if (holder.mLabel.getText().toString() != null && holder.mLabel.getText().toString().length() > 0) {
                holder.mLabel.setVisibility(View.VISIBLE);
            } else {
                holder.mLabel.setVisibility(View.INVISIBLE);
            }

            if (type == 5 && !info.getUserid().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
                holder.mSendme.setVisibility(View.VISIBLE);
            } else {
                holder.mSendme.setVisibility(View.GONE);
            }
        }else if (type==6){
            holder.rl_iv_tv.setVisibility(View.GONE);
            holder.mPlay_iv.setVisibility(View.GONE);
            holder.mIvContent.setVisibility(View.GONE);
            holder.mTvContent.setVisibility(View.GONE);
            holder.mChatwork.setVisibility(View.GONE);
            holder.mVoice_rela.setVisibility(View.GONE);
            if (holder.mProgressBar != null) {
                holder.mProgressBar.setVisibility(View.GONE);
            }
            holder.mMcv_rly.setVisibility(View.GONE);
            // Type 6 shows the shared-note card; the tappable line under it appears only for
            // students.
            holder.mSharepic.setVisibility(View.VISIBLE);
            // The display name is inserted as-is, so getmDisplayname() becomes part of the HTML
            // that Html.fromHtml parses. The prefix and the remainder carry separate colours.
            String textview = String.format("<font color = '#297FDF'>[课件分享]</font><font color = '#333333'>%s老师给你分享了一个课堂笔记，请到教案文件夹下查看！</font>", info.getmDisplayname());
            holder.mSharepictitle.setText(Html.fromHtml(textview));
            if (GlobalVariables.getCurrentUserInfo().isStudent()){
                holder.mSharepicworkdate.setVisibility(View.VISIBLE);
                holder.mSharepicworkdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts an activity in another application package by explicit class
                        // name, with the boolean extra message set to true. If no such activity is
                        // installed, startActivity throws ActivityNotFoundException.
                        Intent intent = new Intent();
                        intent.setClassName("com.iflytek.studenthomework", "com.iflytek.studenthomework.login.MainFragmentShell");
                        intent.putExtra("message", true);
                        mContext.startActivity(intent);
                    }
                });
            }else {
                holder.mSharepicworkdate.setVisibility(View.GONE);
            }
        } else if(type==7){
            //作业评价
            showAddWorkEvaluateItem(info,holder);
        }else if(type==8){
            // Types 7, 8 and 9 are drawn by helper methods, and each helper expects
            // info.getContent() to hold ChatEvaluateContent JSON.
            showPullbackWorkEvaluateItem(info,holder);
        } else if (type==9){
            showBackWorkItem(info,holder);
        }

        // Visibility follows the adapter-wide mode, while the checked state comes from the item,
        // so a recycled checkbox always shows its current item's flag.
        holder.cb_select.setVisibility(isMultiSelectStatus ? View.VISIBLE : View.GONE);
        holder.cb_select.setChecked(info.isSelected);
        final ViewHolder finalHolder = holder;
        // A click listener is used instead of a change listener so that the setChecked call made
        // while binding does not also flip the model flag.
        holder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles based on the model flag rather than the checkbox state, then sets both
                // to the same new value.
                if (info.isSelected) {
                    info.isSelected = false;
                    finalHolder.cb_select.setChecked(false);
                } else {
                    info.isSelected = true;
                    finalHolder.cb_select.setChecked(true);
                }
            }
        });
        return convertView;
    }

    private Dialog getLoadingDialog() {
        if (null == mLoadingDialog) {
            // Built only once and then returned to every caller; the text reads as a "claiming"
            // message.
            mLoadingDialog = XrxDialogUtil.createLoadingDialog(mContext, "领取中……");
        }
        return mLoadingDialog;
    }

    /**
     * Shows the loading dialog and posts the message id to the label-claim URL. Any response code
     * other than 1 is routed to fail, so the dialog is dismissed on both outcomes. On success the
     * content JSON is parsed, isget is set to true, and the JSON is written back into the same
     * ChatInfo. notifyDataSetChanged then redraws the row, and showAddWorkEvaluateItem sees isget
     * and shows the disabled "claimed" button.
     */
    private void receiveLabel(final ChatInfo info) {
        getLoadingDialog().show();
        RequestParams params = new RequestParams();
        params.put("messageid", info.getId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getReviceLabel(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int code = CommonJsonParse.getRequestCode(result);
                if (code != 1) {
                    fail(result);
                } else {
                    getLoadingDialog().dismiss();
                    XrxToastUtil.createCustomToast(mContext, "领取成功", R.drawable.icon_share_success).show();
                    ChatEvaluateContent chatEvaluateContent = new Gson().fromJson(info.getContent(), ChatEvaluateContent.class);
                    chatEvaluateContent.setIsget(true);
                    // Writing the JSON back replaces the whole content string, so any JSON fields
                    // that ChatEvaluateContent does not map are left out of it.
                    info.setContent( new Gson().toJson(chatEvaluateContent));
                    notifyDataSetChanged();
                }
            }

            @Override
            public void fail(String result) {
                getLoadingDialog().dismiss();
                ToastUtil.showShort(mContext, "领取失败了，请重试!");
            }
        });
    }

    /**
     * 撤回作业评价主题
     */
    private void showPullbackWorkEvaluateItem(final ChatInfo info, final ViewHolder holder) {
        // Hides the normal content and the avatar, leaving only the one-line pull-back notice.
        holder.rlOldMessage.setVisibility(View.GONE);
        holder.containAvatarView.setVisibility(View.GONE);
        holder.tvJudgePullBack.setVisibility(View.VISIBLE);
        ChatEvaluateContent chatEvaluateContent = new Gson().fromJson(info.getContent(), ChatEvaluateContent.class);
        int labelType = chatEvaluateContent.getLabeltype();
        String teacherName = chatEvaluateContent.getTeachername();
        String workTitle = chatEvaluateContent.getWorktitle();
        ChatEvaluateContent.Label label = chatEvaluateContent.getLabel();
        String judgePullBackMessage;
        // Label type 0 is an award and 1 a criticism. A teacher sees the same sentence for both,
        // naming the student from getReuserName, while a student sees award or criticism wording
        // naming the teacher.
        if (labelType == 0) {
            if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
                judgePullBackMessage = "你对" + info.getReuserName() + "同学的作业[" + workTitle + "]评价为“" + label.getTitle() + "”已撤回";
            } else {
                judgePullBackMessage = "针对[" + workTitle + "]，" + teacherName + "给你颁发“" + label.getTitle() + "”已撤回";
            }
            holder.tvJudgePullBack.setText(judgePullBackMessage);
        } else if (labelType == 1) { //批评
            if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
                judgePullBackMessage = "你对" + info.getReuserName() + "同学的作业[" + workTitle + "]评价为“" + label.getTitle() + "”已撤回";
            } else {
                judgePullBackMessage = "针对[" + workTitle + "]，" + teacherName + "批评你“" + label.getTitle() + "”已撤回";
            }
            holder.tvJudgePullBack.setText(judgePullBackMessage);
        }
    }

    /**
     * Builds an encouragement or criticism card from the content JSON. The label image is loaded
     * from the label's base URL plus a file name chosen by screen density.
     */
    private void showAddWorkEvaluateItem(final ChatInfo info, final ViewHolder holder) {
        holder.rlOldMessage.setVisibility(View.GONE);
        ChatEvaluateContent chatEvaluateContent = new Gson().fromJson(info.getContent(), ChatEvaluateContent.class);
        int labelType = chatEvaluateContent.getLabeltype();
        String teacherName = chatEvaluateContent.getTeachername();
        String workTitle = chatEvaluateContent.getWorktitle();
        ChatEvaluateContent.Label label = chatEvaluateContent.getLabel();
        String addContent;
        // Below 480 dpi the file is 2.png, otherwise 3.png. For example, a base URL ".../label" at
        // 440 dpi loads ".../label/2.png", while a base that already ends in a slash gets no
        // second slash.
        if (getDeviceDensity() < 480) {
            addContent = "2.png";
        } else {
            addContent = "3.png";
        }
        String url = label.getUrl();
        if (!url.endsWith("/")) {
            url += "/";
        }
        SpannableStringBuilder ssb;
        String workTitleStr;
        String encourageMessage;
        String criticizeMessage;
        if (labelType == 0) { // 鼓励
            holder.llEncourageAdd.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImageFromUrl(mContext, url + addContent, holder.ivEncourage);
            workTitleStr = "[" + workTitle + "]";
            if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
                encourageMessage = "你对" + info.getReuserName() + "同学的作业" + workTitleStr + "评价为“" + label.getTitle() + "”";
            } else {
                encourageMessage = "针对" + workTitleStr + "，" + teacherName + "给你颁发了“" + label.getTitle() + "”以资鼓励！";
            }
            // 设置颜色
            ssb = new SpannableStringBuilder(encourageMessage);
            // Colours only the bracketed work title, found by its first occurrence. For example,
            // for the title Unit 1 the span covers the 8 characters of "[Unit 1]". The
            // INCLUSIVE_EXCLUSIVE flag lets text inserted at the start join the span, but not text
            // inserted at the end.
            int startIndex = encourageMessage.indexOf(workTitleStr);
            int endIndex = startIndex + workTitleStr.length();
            ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_1_level_warning_or_forbidden)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            holder.tvEncourageMessage.setText(ssb);

            // The claim button may be absent from the layout. When present, a claimed label shows
            // it disabled, which also blocks any listener left from an earlier bind; otherwise a
            // tap calls receiveLabel.
            if (null != holder.tvReceiveNow) {
                boolean isget = chatEvaluateContent.isget();
                if (isget) {
                    holder.tvReceiveNow.setEnabled(false);
                    holder.tvReceiveNow.setText("已领取");
                } else {
                    holder.tvReceiveNow.setEnabled(true);
                    holder.tvReceiveNow.setText("立即领取");
                    holder.tvReceiveNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            receiveLabel(info);
                        }
                    });
                }
            }
        } else if (labelType == 1) { //批评
            // Criticism cards reuse the same image and title-colouring steps but have no claim
            // button.
            holder.llCriticizeAdd.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImageFromUrl(mContext, url + addContent, holder.ivCriticize);
            workTitleStr = "[" + workTitle + "]";
            if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
                criticizeMessage = "你对" + info.getReuserName() + "同学的作业" + workTitleStr + "评价为“" + label.getTitle() + "”";
            } else {
                criticizeMessage = "针对" + workTitleStr + "，" + teacherName + "批评你“" + label.getTitle() + "”，请继续努力！";
            }
            // 设置颜色
            ssb = new SpannableStringBuilder(criticizeMessage);
            int startIndex = criticizeMessage.indexOf(workTitleStr);
            int endIndex = startIndex + workTitleStr.length();
            ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_1_level_warning_or_forbidden)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvCriticizeMessage.setText(ssb);
        }
    }

    /**
     * Returned-work rows show the label title as the reason in tvBackReason and again inside the
     * sentence, with the bracketed work title coloured as in the evaluation cards. A teacher sees
     * the student's name from getReuserName, and a student sees the teacher's name from the
     * content.
     */
    private void showBackWorkItem(ChatInfo info, ViewHolder holder) {
        holder.rlOldMessage.setVisibility(View.GONE);
        holder.rlBackReason.setVisibility(View.VISIBLE);

        ChatEvaluateContent chatEvaluateContent = new Gson().fromJson(info.getContent(), ChatEvaluateContent.class);
        String teacherName = chatEvaluateContent.getTeachername();
        String workTitle = chatEvaluateContent.getWorktitle();
        ChatEvaluateContent.Label label = chatEvaluateContent.getLabel();

        holder.tvBackReason.setText(label.getTitle());

        String workTitleStr = "[" + workTitle + "]";
        String backReasonMessage;
        if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
            backReasonMessage = "你打回了" + info.getReuserName() + "的作业" + workTitleStr + "，原因是“" + label.getTitle() + "”";
        } else {
            backReasonMessage = "你的作业" + workTitleStr + "被" + teacherName + "打回，原因是“" + label.getTitle() + "”";
        }
        // 设置颜色
        SpannableStringBuilder ssb = new SpannableStringBuilder(backReasonMessage);
        int startIndex = backReasonMessage.indexOf(workTitleStr);
        int endIndex = startIndex + workTitleStr.length();
        ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_1_level_warning_or_forbidden)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvBackReasonMessage.setText(ssb);
    }

    /**
     * Casts mContext to Activity, so the adapter must be built with an Activity context; any other
     * Context throws ClassCastException here. Returns the display's densityDpi.
     */
    private int getDeviceDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    /**
     * Creates the player dialog every time, but starts playback only when the sound path is
     * non-empty.
     */
    private void ShowMp3PlayerDialog(ChatInfo info) {
        MusicPlayDialog mpDialog = new MusicPlayDialog(mContext);
        if (!StringUtils.isEmpty(info.getSound())) {
            mpDialog.start(info.getSound());
        }
    }

    /**
     * Tests subject keywords with indexOf in a fixed order and returns the colour of the first
     * match. A name that contains two keywords therefore gets the earlier one's colour; for
     * example, one holding both 语文 and 数学 gets COLOR1. bankName must not be null.
     */
    private int switchColor(String bankName) {
        int color = COLOR1;
        if (bankName.indexOf("语文") > -1) {
            color = COLOR1;
        } else if (bankName.indexOf("数学") > -1) {
            color = COLOR2;
        } else if (bankName.indexOf("英语") > -1) {
            color = COLOR3;
        } else if (bankName.indexOf("物理") > -1) {
            color = COLOR4;
        } else if (bankName.indexOf("化学") > -1) {
            color = COLOR5;
        } else if (bankName.indexOf("生物") > -1) {
            color = COLOR6;
        } else if (bankName.indexOf("政治") > -1) {
            color = COLOR7;
        } else if (bankName.indexOf("地理") > -1) {
            color = COLOR8;
        } else if (bankName.indexOf("历史") > -1) {
            color = COLOR9;
        } else if (bankName.indexOf("美术") > -1) {
            color = COLOR10;
        } else if (bankName.indexOf("信息技术") > -1) {
            color = COLOR11;
        } else {
            color = COLOR12;
        }
        return color;
    }

    /**
     * Uses the same keyword order as switchColor but returns a one-character abbreviation, or 其
     * when nothing matches. When adding a subject, update both methods together so colour and
     * abbreviation stay paired.
     */
    private String switchName(String bankName) {
        String name = "";
        if (bankName.indexOf("语文") > -1) {
            name = "语";
        } else if (bankName.indexOf("数学") > -1) {
            name = "数";
        } else if (bankName.indexOf("英语") > -1) {
            name = "英";
        } else if (bankName.indexOf("物理") > -1) {
            name = "物";
        } else if (bankName.indexOf("化学") > -1) {
            name = "化";
        } else if (bankName.indexOf("生物") > -1) {
            name = "生";
        } else if (bankName.indexOf("政治") > -1) {
            name = "政";
        } else if (bankName.indexOf("地理") > -1) {
            name = "地";
        } else if (bankName.indexOf("历史") > -1) {
            name = "历";
        } else if (bankName.indexOf("美术") > -1) {
            name = "美";
        } else if (bankName.indexOf("信息技术") > -1) {
            name = "信";
        } else {
            name = "其";
        }
        return name;
    }

    /**
     * Only records the mode; call notifyDataSetChanged so the checkboxes appear or disappear on
     * visible rows.
     */
    public void setMultiSelectStatus(boolean isMultiSelectStatus) {
        this.isMultiSelectStatus = isMultiSelectStatus;
    }

    private boolean isMultiSelectStatus = false;

    public boolean isMultiSelectStatus() {
        return isMultiSelectStatus;
    }

    /**
     * Returns a new list of the flagged items in list order, so adding to or removing from it does
     * not change the adapter's data.
     */
    public List<ChatInfo> getSelected() {
        List<ChatInfo> chatInfoss = new ArrayList<>();
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            ChatInfo chatInfo = mList.get(i);
            if (chatInfo.isSelected) {
                chatInfoss.add(chatInfo);
            }
        }
        return chatInfoss;
    }

    /**
     * Returns the live backing list, so changes made through it change the adapter's data
     * directly.
     */
    public List<ChatInfo> getList() {
        return mList;
    }
}
