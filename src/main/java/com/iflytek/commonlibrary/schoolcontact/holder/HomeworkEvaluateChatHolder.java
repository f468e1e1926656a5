/*
 * Binds a chat row for a homework evaluation: the message content is JSON that setData parses into
 * HomeworkEvaluateBean, then loads the label icon, builds a role-dependent sentence with the label
 * title in the warning color, and places the bubble beside the right or left avatar. For labeltype
 * 0 a student sees a claim button, and clicking it runs receiveLabel. receiveLabel shows a shared
 * loading dialog, posts the message id and, on success, rewrites the model's content so that isget
 * is true. The claim button's tag holds the bound model, and receiveLabel compares against it
 * before touching the button.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.SpannableStringBuilderCompact;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.http.RequestParams;

public class HomeworkEvaluateChatHolder extends BaseChatHolder {

    private ImageView iv_evaluate;

    private TextView tv_get;
    private TextView tv_evaluate_message;
    /**
     * Created lazily by getLoadingDialog and reused for every claim request made through this
     * holder.
     */
    private Dialog mLoadingDialog;
    private LinearLayout ll_evaluate;

    public HomeworkEvaluateChatHolder(View itemView) {
        super(itemView);
        iv_evaluate = $(R.id.iv_evaluate);
        tv_get = $(R.id.tv_get);
        tv_evaluate_message = $(R.id.tv_evaluate_message);
        ll_evaluate = $(R.id.ll_evaluate);
    }

    @Override
    public void setData(final ChatModel data) {
        super.setData(data);
        // Hidden first on every bind because holders are reused; only the labeltype 0 student case
        // shows it again. Resetting the tag on each bind means a late reply for an earlier model
        // fails the identity check in receiveLabel.
        tv_get.setVisibility(View.GONE);
        tv_get.setTag(data);
        // A content without isget leaves the boolean false, so the button starts out claimable.
        HomeworkEvaluateBean bean = new Gson().fromJson(data.content, HomeworkEvaluateBean.class);
        SpannableStringBuilderCompact stringBuilder = new SpannableStringBuilderCompact();
        int color = ContextCompat.getColor(getContext(), R.color.color_1_level_warning_or_forbidden);

        // The label url is used as a folder: a value of "a/b" becomes "a/b/" and the icon loaded
        // is "a/b/2.png"; a url already ending with a slash is used as is.
        String url = bean.label.url;
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        Glide.with(getContext()).load(url + "2.png").into(iv_evaluate);
        final boolean isTeacher = GlobalVariables.getCurrentUserInfo().isTeacher();
        // labeltype 0 is an award and 1 a criticism, and the teacher wording is the same for both.
        // For any other value no case matches, the message text is set empty and the claim button
        // stays hidden.
        switch (bean.labeltype) {
            case 0:
                // Only a student sees the claim button; a teacher or any other role gets the text
                // alone.
                if (GlobalVariables.getCurrentUserInfo().isStudent()) {
                    tv_get.setVisibility(View.VISIBLE);
                }

                if (isTeacher) {
                    stringBuilder.append("您对").append(data.toName).append("同学的【").append(bean.worktitle).append("】给以")
                            .append("“", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append(bean.label.title, new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("”", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("的评价");
                } else {
                    stringBuilder.append("针对【").append(bean.worktitle).append("】，")
                            .append(bean.teachername).append("老师给你颁发")
                            .append("“", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append(bean.label.title, new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("”", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("，希望你再接再厉哦！");
                }
                // isget comes from the message content. A successful claim in receiveLabel
                // sets isget in the content and updates the button if this row still shows it.
                if (bean.isget) {
                    // Disabled, so it no longer reacts to clicks; no listener is attached in this
                    // branch.
                    tv_get.setEnabled(false);
                    tv_get.setText("已领取");
                } else {
                    tv_get.setEnabled(true);
                    tv_get.setText("立即领取");
                    // A new listener is built on each bind and captures this bind's model, so a
                    // recycled row claims for the message it currently shows.
                    tv_get.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            receiveLabel(view, data);
                        }
                    });
                }
                break;
            case 1:
                tv_get.setVisibility(View.GONE);
                if (isTeacher) {
                    stringBuilder.append("您对").append(data.toName).append("同学的【").append(bean.worktitle).append("】给以")
                            .append("“", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append(bean.label.title, new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("”", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("的评价");
                } else {
                    stringBuilder.append("针对【").append(bean.worktitle).append("】，")
                            .append(bean.teachername).append("老师批评你")
                            .append("“", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append(bean.label.title, new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("”", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("，请继续努力！");
                }

                break;
        }
        tv_evaluate_message.setText(stringBuilder);
        ll_evaluate.setOnLongClickListener(mOnLongClickListener);


        // Rules are changed on the existing params in place. Passing 0 as the anchor removes that
        // rule; without clearing it, a reused row could keep the other side's rule and be tied to
        // both avatars.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_evaluate.getLayoutParams();
        if (data.isMine) {
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_avatar_right);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);

        } else {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_avatar_left);
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);

        }
    }

    /**
     * Builds the dialog only once per holder; the same instance is shown at request start and
     * dismissed on either outcome.
     */
    private Dialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), "领取中……");
        }
        return mLoadingDialog;
    }

    /**
     * Posts the message id to the label-claim URL. A reply whose request code is not 1 is handed
     * to fail, which dismisses the dialog and shows an error toast, so only code 1 counts as a
     * claim.
     */
    private void receiveLabel(final View view, final ChatModel chatModel) {
        getLoadingDialog().show();
        RequestParams params = new RequestParams();
        params.put("messageid", chatModel.id);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getReviceLabel(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int requestCode = CommonJsonParse.getRequestCode(result);
                if (requestCode != 1) {
                    fail(result);
                } else {
                    getLoadingDialog().dismiss();
                    // The content is marked as claimed; the view is updated only while still bound to it.
                    JsonObject content = new Gson().fromJson(chatModel.content, JsonObject.class);
                    content.addProperty("isget", true);
                    // Writing isget back into chatModel.content makes the next setData for this
                    // model show the claimed state, even if this row now shows another message.
                    chatModel.content = content.toString();
                    if (view.getTag() == chatModel) {
                        view.setEnabled(false);
                        tv_get.setText("已领取");
                    }
                    XrxToastUtil.showHookToast(getContext(), "领取成功");
                }
            }

            @Override
            public void fail(String result) {
                getLoadingDialog().dismiss();
                XrxToastUtil.showErrorToast(getContext(), "领取失败了，请重试!");
            }
        });
    }

    /**
     * Gson target for the content JSON; field names must match its keys exactly, since no naming
     * annotations are present.
     */
    private class HomeworkEvaluateBean {
        /**
         * teachername：老师名称
         * labeltype：0-颁发奖杯，1-批评
         * label：标签（id、title、图标地址 url）
         * worktitle：作业名称
         * isget：true-已经领取，false-未领取
         */

        public int labeltype;
        public LabelBean label;
        public String teachername;
        public String worktitle;
        public boolean isget;

        /**
         * url is treated as a folder for the icon: setData adds a slash if needed and then appends
         * "2.png".
         */
        public class LabelBean {
            public String id;
            public String title;
            public String url;
        }
    }
}
