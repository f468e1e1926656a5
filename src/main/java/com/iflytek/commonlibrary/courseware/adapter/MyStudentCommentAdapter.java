/*
 * Renders one flat list that mixes comments (CommentModel.CommentItem) and replies
 * (CommentFadeback), choosing a layout for each row by the runtime type of its element. Comment
 * rows show avatar, name, time and emoji text, plus delete and reply icons that depend on teacher
 * mode and authorship. Reply rows build a single "name回复name：text" line with both names colored.
 * Deleting a comment removes its rows from the caller's list right away and then sends the delete
 * request. Deleting a reply leaves the list alone and relies on the success callback to update the
 * host's count and post a CoursewareCommonEvent.
 */
package com.iflytek.commonlibrary.courseware.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.courseware.CoursewareStudentComment;
import com.iflytek.commonlibrary.courseware.model.CommentFadeback;
import com.iflytek.commonlibrary.courseware.model.CommentModel;
import com.iflytek.commonlibrary.courseware.other.CoursewareCommonEvent;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.List;

/**
 * 学生评论适配器
 */
public class MyStudentCommentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Mixed list whose elements are cast to one of two types, so any other element type fails in
     * getCommentView. A comment's replies are expected to sit directly after it, because deletion
     * removes that many following rows.
     */
    private List<Object> mList;
    /**
     * Shown by deleteComment and fadeBackToComment and dismissed in their callbacks;
     * deleteTeacherCommment only dismisses it on success.
     */
    private LoadingDialog mLoadingView;
    /**
     * Teacher mode lets the user delete any comment or reply and shows the reply icon on other
     * users' comments.
     */
    private boolean mIsFromTeacher;
    /**
     * Overwritten each time a comment row is bound, so it holds the name of the last row bound,
     * not a value tied to any position.
     */
    private String mStudentName;
    private static final int IS_TEACHER_MODEL = 1;
    private static final int IS_STUDENT_MODEL = 0;

    /**
     * Sent as sharedynamicid when a reply is posted.
     */
    private String mDynamicId;
    private String mCurrentCommentId;

    /**
     * @param context
     * @param list_body              数据list
     * @param loadingView            弹出框
     * @param isFromTeacher          是否是老师操作
     * @param sharedynamicId <p>     作业或分享的id
     */
    public MyStudentCommentAdapter(Context context, List<Object> list_body, LoadingDialog loadingView,
                                   boolean isFromTeacher, String sharedynamicId) {
        this.mContext = context;
        this.mList = list_body;
        this.mLoadingView = loadingView;
        this.mIsFromTeacher = isFromTeacher;
        this.mDynamicId = sharedynamicId;

    }


    @Override
    public int getCount() {
        // Comments and replies are flattened into one list, so the row count includes both kinds.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i) == null ? null : mList.get(i);

    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so after a deletion shifts the list the same id names a
        // different item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Anything that is not a CommentFadeback, including null, takes the comment path and is
        // cast to CommentItem there.
        if (getItem(position) instanceof CommentFadeback) {
            return getFadebackView(position, convertView, viewGroup);
        } else {
            return getCommentView(position, convertView, viewGroup);
        }
    }

    /**
     * @param position
     * @param convertView
     * @param viewGroup
     * @return 得到的评论回复以及下面的View
     */
    private View getCommentView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // BaseAdapter reports a single view type by default, so ListView may recycle a reply-row
        // view for a comment row. The per-layout tag key detects that case and a fresh layout is
        // inflated.
        if ((convertView == null) ||
                (convertView.getTag(R.id.tag_courseware_comment_student) == null)) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.courseware_comment_item, null);
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.comments = (TextView) convertView.findViewById(R.id.comments);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.btn_operator_delete);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.btn_operator_comment);
            convertView.setTag(R.id.tag_courseware_comment_student, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_courseware_comment_student);
        }
        final CommentModel.CommentItem tempInfo = (CommentModel.CommentItem) mList.get(position);
        // Reply rows take their target's name from the nearest comment above them in the list.
        mStudentName = tempInfo.getDisplayname();
        holder.name.setText(mStudentName);
        holder.time.setText(TimeUtils.formatData(tempInfo.getDatecreated()));
        SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, tempInfo.getComment());
        holder.comments.setText(spannableString);
        // On failure Glide shows the default avatar. Loading into a recycled ImageView replaces
        // any earlier request on that view.
        Glide.with(mContext).load(tempInfo.getPhoto()).error(R.drawable.user_avatar_default).into(holder.headImg);
        // Listeners and visibility are reset on every bind so that recycled icons act on the
        // current position.
        changeOperator(holder.commentIcon, mIsFromTeacher, position, tempInfo, holder.deleteIcon);
        return convertView;

    }

    /**
     * @param position
     * @param convertView
     * @param viewGroup
     * @return 自己点击评论产生的回复
     */
    private View getFadebackView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolderTeacher holderTeacher = null;
        // Same recycling guard as for comment rows, but keyed on the reply tag.
        if (convertView == null || convertView.getTag(R.id.tag_courseware_comment_teacher) == null) {
            holderTeacher = new ViewHolderTeacher();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.courseware_comment_item_teacher_fadeback, null);
            holderTeacher.tvReplyContents = (TextView) convertView.findViewById(R.id.tv_reply_contents);
            holderTeacher.imgDelete = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(R.id.tag_courseware_comment_teacher, holderTeacher);
        } else {
            holderTeacher = (ViewHolderTeacher) convertView.getTag(R.id.tag_courseware_comment_teacher);
        }
        final CommentFadeback fadeback = (CommentFadeback) mList.get(position);
        SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, fadeback.getComment());
        String studentTeacherName = fadeback.getDisplayname();
        // Its length sets where the second colored span ends.
        String studentName = MyCommentAdapter.getParentStudentName(mList, position);
        int studentTeacherNameLength = studentTeacherName.length();
        // Offset where the reply target's name starts. For example, "Li" gives 2 + 2 = 4, and the
        // second span then covers characters 4 up to 4 + the length of studentName.
        int replyToLength = studentTeacherName.length() + "回复".length();
        SpannableStringBuilder temp = new SpannableStringBuilder();
        // Worked case: "Wang" + "回复" + "Li：" gives a span 0..4 over "Wang" and a span 6..8 over
        // "Li". The full-width colon at 8 falls outside because only studentName.length() is
        // counted.
        temp.append(studentTeacherName).append("回复").append(studentName + "：").append(spannableString);
        // 对studentTeacherName和自己的名称设置不同的颜色
        SpannableStringBuilder ssb = new SpannableStringBuilder(temp);
        // INCLUSIVE_EXCLUSIVE colors the name characters but not the text that follows.
        ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_1_level_app_color)), 0,
                studentTeacherNameLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_1_level_app_color)), replyToLength,
                replyToLength + studentName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holderTeacher.tvReplyContents.setText(ssb);
        // 删除图标的控制
        if (GlobalVariables.getCurrentUserInfo().getUserId().equals(fadeback.getUserid()) || mIsFromTeacher) {
            holderTeacher.imgDelete.setVisibility(View.VISIBLE);
            holderTeacher.imgDelete.setImageResource(R.drawable.delete_small);
            holderTeacher.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is reattached on each bind and captures this row's fadeback id.
                    deleteTeacherCommment(fadeback.getId());
                }
            });
        } else {
            holderTeacher.imgDelete.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * @param id 删除老师评论
     */
    private void deleteTeacherCommment(String id) {
        // Sends the current user's id rather than the reply author's. The list is not changed
        // here; the host refreshes through the success path.
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("commentid", id);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.deleteComment(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        int code = CommonJsonParse.getRequestCode(result);
                        mLoadingView.dismiss();
                        // A code of 1 counts as success; anything else shows the server's message
                        // as a toast.
                        if (code != 1) {
                            String msg = CommonJsonParse.getRequestMsg(result);
                            ToastUtil.showShort(mContext, msg);
                        } else {
                            ((CoursewareStudentComment) mContext).changedNum(-1);
                            EventBus.getDefault().post(new CoursewareCommonEvent(0));
                        }
                    }

                    @Override
                    public void fail(String result) {

                    }
                }
        );
    }

    /**
     * 控制评论图标和删除图标是否显示
     */
    private void changeOperator(ImageView commentImg, boolean isFromTeacher, final int index, final
    CommentModel.CommentItem commentItem, ImageView deleteImg) {

        // Truth table: teacher and own comment gives delete only; teacher and another's comment
        // gives both icons; student and own comment gives delete only; student and another's
        // comment gives neither.
        if (isFromTeacher && isSelf(index)) {
            deleteImg.setVisibility(View.VISIBLE);
            commentImg.setVisibility(View.GONE);

        } else if (isFromTeacher && !isSelf(index)) {
            commentImg.setVisibility(View.VISIBLE);
            deleteImg.setVisibility(View.VISIBLE);

        } else if (!isFromTeacher && isSelf(index)) {
            commentImg.setVisibility(View.GONE);
            deleteImg.setVisibility(View.VISIBLE);

        } else if (!isFromTeacher && !isSelf(index)) {
            commentImg.setVisibility(View.GONE);
            deleteImg.setVisibility(View.GONE);

        }

        // index is captured at bind time. notifyDataSetChanged after the removal rebinds the rows,
        // so the listeners pick up shifted positions.
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 评论带有回复时，连同其下的回复条目一起移除
                if ((((CommentModel.CommentItem) mList.get(index)).getRelist() != null) && ((CommentModel.CommentItem)
                        mList.get(index)).getRelist().size() >= 1) {
                    int size = ((CommentModel.CommentItem) mList.get(index)).getRelist().size();
                    for (int j = 0; j < size + 1; j++) {
                        mList.remove(index);
                    }
                } else {
                    mList.remove(index);
                }
                // The request goes out after the local removal, and a failed request only shows a
                // toast, so the rows stay removed either way.
                deleteComment(commentItem.getUserid(), commentItem.getId());
                notifyDataSetChanged();
            }
        });

    }


    @SuppressWarnings("unused")
    private void fadeBackToComment(String parentid, CharSequence s) {
        mLoadingView.show();
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("sharedynamicid", mDynamicId);
        params.put("parentid", parentid);
        params.put("commenttype",String.valueOf(0));
        params.put("comment", convertorComment(s));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getFadeBackComment(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        int code = CommonJsonParse.getRequestCode(result);
                        mLoadingView.dismiss();
                        if (code != 1) {
                            String msg = CommonJsonParse.getRequestMsg(result);
                            ToastUtil.showShort(mContext, msg);
                        } else {
                            EventBus.getDefault().post(new CoursewareCommonEvent(0));
                        }
                    }

                    @Override
                    public void fail(String result) {
                        ToastUtil.showShort(mContext, "网络请求，失败请重试");
                        mLoadingView.dismiss();
                    }
                }
        );


    }


    /**
     * @param userid    用户id
     * @param commentid 评论id
     */
    private void deleteComment(String userid, String commentid) {
        mLoadingView.show();
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        params.put("commentid", commentid);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.deleteComment(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        int code = CommonJsonParse.getRequestCode(result);
                        mLoadingView.dismiss();
                        // Only failures are reported here; on success the row has already been
                        // removed locally.
                        if (code != 1) {
                            String msg = CommonJsonParse.getRequestMsg(result);
                            ToastUtil.showShort(mContext, msg);
                        }
                    }

                    @Override
                    public void fail(String result) {
                        ToastUtil.showShort(mContext, "评论删除失败，请重试");
                        mLoadingView.dismiss();
                    }
                }
        );
    }


    /**
     * Casts the element to CommentItem, so it is valid only for comment rows. It needs a non-null
     * current user id.
     */
    public boolean isSelf(int position) {
        return (GlobalVariables.getCurrentUserInfo().getUserId()).equals(((CommentModel.CommentItem) mList
                .get(position)).getUserid());
    }


    /**
     * 老师回复的ViewHolder
     */
    class ViewHolderTeacher {
        TextView tvReplyContents;
        ImageView imgDelete;

    }

    /**
     * 评论的ViewHolder
     */
    class ViewHolder {
        ImageView headImg;
        TextView name;
        TextView comments;
        TextView time;
        ImageView deleteIcon;
        ImageView commentIcon;

    }

    /**
     * @param s
     * @return 将输入的文字服务器无法存储的字符进行转换
     */
    private String convertorComment(CharSequence s) {
        // Two passes in order: ParseEmojiMessage turns the input into message text, then
        // EmojiParser.parseEmoji processes that result into the string that is sent.
        String res = ParseEmojiMessage.convertToMsg(s, mContext);
        EmojiParser emojiParser = EmojiParser.getInstance(mContext);
        return emojiParser.parseEmoji(res);
    }


}
