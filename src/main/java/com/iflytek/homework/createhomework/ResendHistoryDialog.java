/*
 * Shows a reusable dialog for resending a timed homework: it fills three time fields and an
 * acceptor line from a Timing_SentedBean, fetches the user's class list over HTTP, and lets the
 * user pick classes in a drop-down popup. createDialog must run before any click, because it sets
 * mCurrentBean, starts the class request and builds the views that onClick and the popup use. The
 * class list mClassInfos is shared state: the request callback fills and preselects it, the popup
 * toggles each entry's selected flag, and Cancel clears the flags. The time fields hand off to the
 * listener's calendar, and Sure reports the three times.
 */
package com.iflytek.homework.createhomework;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.db.dao.ClassInfosDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.homework.createhomework.bean.Timing_SentedBean;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

public class ResendHistoryDialog implements View.OnClickListener {
    private Dialog mDialog = null;
    private Context mContext = null;
    
    private Button mSure_btn = null;
    private Button mCancel_btn = null;
    private TextView mShowTitle_tv = null;
    
    private ImageView mTitle_triangle_img = null;
    
    private TextView mFinishTime_tv = null;
    private TextView mHwSendTime_tv = null;
    private TextView mAnwSendTime_tv = null;
    
    private ShowClassSelectDialog mShowClassSelectDialog = null;
    
    /**
     * Shared by the HTTP callback, the popup rows and the Cancel button; a class's selection is
     * kept in its own ClassInfo flag rather than in a separate set.
     */
    private List<ClassInfo> mClassInfos = new ArrayList<ClassInfo>();
    
    /**
     * Optional: every use below checks for null, so with no listener Sure just closes the dialog
     * and tapping a time field does nothing.
     */
    private OnResendHistoryListener mListener = null;
    private Timing_SentedBean mCurrentBean;

    /**
     * Kept between calls, so the one-argument createDialog reuses whatever the last two-argument
     * call set; it starts false, which shows the answer row.
     */
    private boolean answerLayoutHide = false;
    public ResendHistoryDialog(Context context) {
        mContext = context;
    }
    
    /**
     * Callbacks to the host: onSureClick gets the three time strings as displayed, and
     * onShowCalendar gets the field's current time as a long plus the TextView itself, so the host
     * can write a picked time back into it.
     */
    public interface OnResendHistoryListener{
        public abstract void onSureClick(String finishTime,String hwSendTime, String anwSendTime);
        public abstract void onShowCalendar(long time, TextView textView);
    }
    
    public void setOnResendHistoryListener(OnResendHistoryListener listener){
        mListener = listener;
    }
    
    /**
     * Requests the current user's classes; the result arrives later on the callback, so the list
     * can still be empty when the dialog first shows.
     */
    private void initClassList() {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.HttpCallBack httpCallBack = new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                // Parsed entries are added into mClassInfos and then stored through
                // ClassInfosDAO.insertAll.
                JSONParse.parseClassInfo(result, mClassInfos);
                ClassInfosDAO database = new ClassInfosDAO(null);
                database.insertAll(mClassInfos);
                // Preselect the classes already named as acceptors of the current bean
                for (ClassInfo aClassInfo : mClassInfos) {
                    // Matching is a substring test on the acceptor text: with acceptor "A、B", the
                    // classes named "A" and "B" are marked, as is any class whose name occurs
                    // anywhere inside that text.
                    if (!(mCurrentBean.getTimingAcceptor().indexOf(aClassInfo.getClassName()) == -1)) {
                        aClassInfo.setSelected(true);

                    }

                }
            }

            @Override
            public void fail(String result) {
                // On failure mClassInfos keeps whatever it already held, and the popup lists those
                // entries.
                ToastUtil.showShort(mContext, "获取班级列表失败");
            }
        };

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getClassInfoListUrl(), httpCallBack);
    }
    
    /**
     * Stores the answer-row flag first so that the shared createDialog below applies it.
     */
    public Dialog createDialog(Timing_SentedBean bean, boolean answerLayoutHide) {
        this.answerLayoutHide = answerLayoutHide;
        return createDialog(bean);
    }

    public Dialog createDialog(Timing_SentedBean bean){
        // Assigned before initClassList because the success callback reads mCurrentBean to
        // preselect classes.
        mCurrentBean = bean;
        initClassList();
        // Views and listeners are built only once; later calls reuse the same Dialog and only
        // refresh the answer row and the texts below.
        if(mDialog == null){
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.resend_history_dialog);
            mDialog.setCanceledOnTouchOutside(false);
            
            mFinishTime_tv = (TextView) mDialog.findViewById(R.id.show_finish_time_tv);
            mHwSendTime_tv = (TextView) mDialog.findViewById(R.id.show_hw_send_time_tv);
            mAnwSendTime_tv = (TextView) mDialog.findViewById(R.id.show_anw_send_time_tv);
            
            mSure_btn = (Button) mDialog.findViewById(R.id.sure_btn);
            mCancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);
            mShowTitle_tv = (TextView) mDialog.findViewById(R.id.show_title_tv);
            mTitle_triangle_img = (ImageView) mDialog.findViewById(R.id.title_triangle_img);
            
            mFinishTime_tv.setOnClickListener(this);
            mHwSendTime_tv.setOnClickListener(this);
            mAnwSendTime_tv.setOnClickListener(this);
            
            mSure_btn.setOnClickListener(this);
            mCancel_btn.setOnClickListener(this);
            mShowTitle_tv.setOnClickListener(this);
        }

        // Applied on every call, in both directions, because the reused dialog otherwise keeps the
        // visibility from its previous showing.
        if (answerLayoutHide) {
            ((RelativeLayout)mDialog.findViewById(R.id.answer_layout)).setVisibility(View.GONE);
        } else {
            ((RelativeLayout)mDialog.findViewById(R.id.answer_layout)).setVisibility(View.VISIBLE);
        }
        
        mFinishTime_tv.setText(mCurrentBean.getFinishTime());
        mHwSendTime_tv.setText(mCurrentBean.getTimingSendTime());
        mAnwSendTime_tv.setText(mCurrentBean.getTimingAnsTime());
        // The title row starts as the bean's acceptor text; the popup replaces it with a list
        // built from the selections as soon as a class is toggled.
        mShowTitle_tv.setText(mCurrentBean.getTimingAcceptor());
        return mDialog;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Cancel clears every class's selected flag so that the next popup starts with nothing
        // ticked, then closes.
        case R.id.cancel_btn:
            for (ClassInfo aClassInfo : mClassInfos) {
                aClassInfo.setSelected(false);
            }

            mDialog.dismiss();
            break;
        case R.id.sure_btn:
            // An empty title means no class is named, for example after every class is unticked,
            // because showClassNameTxt then writes an empty string.
            if(StringUtils.isEmpty(mShowTitle_tv.getText())){
                ToastUtil.showShort(mContext, "输入不能为空");
                break;
            }
            // Only the times are passed out; the chosen classes stay in mClassInfos and in the
            // title text.
            if(mListener != null){
                mListener.onSureClick(mFinishTime_tv.getText().toString(), mHwSendTime_tv.getText().toString(), mAnwSendTime_tv.getText().toString());
            }
            mDialog.dismiss();
            break;
        // A tap on the title opens or closes the class popup through showClassSelectDialog.
        case R.id.show_title_tv:
        case R.id.title_triangle_img:
            
            showClassSelectDialog();
            break;
        // Each time field passes its own text, converted by CommonUtilsEx.getLongTime, together
        // with itself, so the listener edits the field that was tapped.
        case R.id.show_hw_send_time_tv:
            if(mListener != null){
                mListener.onShowCalendar(CommonUtilsEx.getLongTime(mHwSendTime_tv.getText().toString()), mHwSendTime_tv);
            }
            break;
        case R.id.show_finish_time_tv:
            if(mListener != null){
                mListener.onShowCalendar(CommonUtilsEx.getLongTime(mFinishTime_tv.getText().toString()), mFinishTime_tv);
            }
            break;
        case R.id.show_anw_send_time_tv:
            if(mListener != null){
                mListener.onShowCalendar(CommonUtilsEx.getLongTime(mAnwSendTime_tv.getText().toString()), mAnwSendTime_tv);
            }
            break;
        }
        
    }
    
    /**
     * The popup object is kept, but its view and PopupWindow are rebuilt from mClassInfos on each
     * call, so the rows reflect the latest list contents and selection flags.
     */
    private void showClassSelectDialog() {
        if (mShowClassSelectDialog == null) {
            mShowClassSelectDialog = new ShowClassSelectDialog();
        }
        mShowClassSelectDialog.createDialog();
        // The open case rotates the arrow from 180 to 360 and closes the popup; the closed case
        // shows the list and turns the arrow from 0 to 180.
        if (mShowClassSelectDialog.isShowing()) {
            mShowClassSelectDialog.dismiss();
            Animation animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
            mTitle_triangle_img.startAnimation(animation);
        } else {
            mShowClassSelectDialog.showPopWindow();
            Animation animation = AnimationUtils.getInstance().showRotateAnimation(0, 180);
            mTitle_triangle_img.startAnimation(animation);
        }

    }
    
    /**
     * Inner class, so it reads the outer mClassInfos, mContext, mShowTitle_tv and arrow image
     * directly.
     */
    public class ShowClassSelectDialog{
        private PopupWindow mPopWindow = null;
        
        /**
         * Adds one row per class, in list order, each showing the ticked or unticked image
         * according to that ClassInfo's flag.
         */
        private void addItemView(LinearLayout root){
            int size = mClassInfos.size();
            ClassInfo info;
            for(int i = 0;i < size;i++){
                info = mClassInfos.get(i);
                View itemView = ActivityCenter.getView(mContext, R.layout.resend_history_class_select_dialog_item);
                TextView name_tv = (TextView) itemView.findViewById(R.id.class_name_tv);
                final ImageView triangle_img = (ImageView) itemView.findViewById(R.id.class_name_select_img);

                triangle_img.setBackgroundResource(R.drawable.record_nor);
                if(info.getIsSelected()){
                    triangle_img.setBackgroundResource(R.drawable.record_pre);
                }
                name_tv.setText(info.getClassName());
                // Each row's click handler flips its own ClassInfo, swaps the image and rebuilds
                // the title text at once.
                final ClassInfo finalInfo = info;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalInfo.getIsSelected()) {
                            triangle_img.setBackgroundResource(R.drawable.record_nor);
                            finalInfo.setSelected(false);
                        } else {
                            triangle_img.setBackgroundResource(R.drawable.record_pre);
                            finalInfo.setSelected(true);
                        }
                        showClassNameTxt();
                    }
                });
                
                root.addView(itemView);
            }
        }

        /**
         * Joins the selected names with "、" and strips the trailing one: with A and C selected,
         * "A、C、" becomes "A、C"; with none selected the text stays empty because lastIndexOf
         * returns -1.
         */
        private void showClassNameTxt() {
            String txt = "";
            for (ClassInfo info : mClassInfos) {
                if (info.getIsSelected()) {
                    txt += (info.getClassName() + "、");
                }
            }
            if (txt.lastIndexOf("、") > -1) {
                txt = txt.substring(0, txt.lastIndexOf("、"));
            }
            mShowTitle_tv.setText(txt);
        }
        
        public void createDialog(){
            View rootView = ActivityCenter.getView(mContext, R.layout.resend_history_class_select_dialog);

            LinearLayout linear = (LinearLayout) rootView.findViewById(R.id.show_history_class_select_linear);
            addItemView(linear);

            // The popup is as wide as the title TextView, so the title must already be laid out;
            // before layout getWidth returns 0.
            mPopWindow = new PopupWindow(rootView, mShowTitle_tv.getWidth(), LayoutParams.WRAP_CONTENT);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(false);
            mPopWindow.setBackgroundDrawable(new BitmapDrawable());
            // Whenever the popup closes, the arrow rotates back from 180 to 360.
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                
                @Override
                public void onDismiss() {
                    Animation animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
                    mTitle_triangle_img.startAnimation(animation);
                }
            });
        }
        
        /**
         * Drops the popup below the title; does nothing while the title view or the PopupWindow
         * has not been created.
         */
        public void showPopWindow(){
            int[] location = new int[2];
            if (mShowTitle_tv != null) {
                mShowTitle_tv.getLocationOnScreen(location);
                if (mPopWindow != null) {
                    mPopWindow.showAsDropDown(mShowTitle_tv);
                }
            }
            
        }
        
        /**
         * Reports false until createDialog has built a PopupWindow.
         */
        public boolean isShowing() {
            return mPopWindow != null ? mPopWindow.isShowing() : false;
        }
        
        public void dismiss(){
            if(mPopWindow != null){
                mPopWindow.dismiss();
            }
        }
    }
}
