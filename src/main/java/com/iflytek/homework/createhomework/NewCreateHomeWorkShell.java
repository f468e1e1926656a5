/*
 * Shows the homework-assigning start screen: a title bar with a back button, four tiles that each
 * lead a teacher into a homework-creation flow, and a floating button that can be dragged. Tile
 * clicks go through onClick. Two tiles open a bottom dialog built on demand, whose non-cancel
 * options log analytics events, reset the shared AssignmentInfo singleton, start the target
 * activity, broadcast code 10086 through AppModule and then dismiss the dialog. The floating
 * button's touch listener moves it inside its RelativeLayout parent during a drag and opens the
 * homework record screen on a tap.
 */
package com.iflytek.homework.createhomework;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.electronic.ElectronicShelfShell;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.dialog.BottomCommonDialog;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankMainShell;
import com.iflytek.homework.chineseevaluate.CreatCnSpeechActivity;
import com.iflytek.homework.chineseevaluate.notext.CreateNoTextSpeechShell;
import com.iflytek.homework.createhomework.add.CreateHomeWorkShell;
import com.iflytek.homework.createhomework.add.speech.EnglishEvaluatingActivity;
import com.iflytek.homework.createhomework.volumelibrary.activity.MyVolumeLibraryListActivity;

/**
 * The activity is its own click listener for the back button and the four tiles registered in
 * initView; the dialog options use anonymous listeners instead.
 */
public class NewCreateHomeWorkShell extends BaseShellEx implements OnClickListener {

    private ImageButton mFh;
    private Button mFinish;
    private LinearLayout mLlRichang;
    private LinearLayout mLlSpeech;
    private TextView mTvSpeech;
    private LinearLayout mLlSynchronousPractice;
    private LinearLayout mLlPhaseDetection;
    private ImageView mCheckHwIv;

    /**
     * Holds whichever bottom dialog was built last, by assignEnReadSelect or
     * assignSynchronousPracticeSelect; each open replaces it, and every option handler null-checks
     * it before dismissing.
     */
    private BottomCommonDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcreatehomework);
        initView();
    }

    /**
     * Bank type of the current user, read once when the views are set up.
     */
    private String bankId;

    private void initView() {
        // Dereferences the current user info directly, so a null user here throws before any view
        // is bound.
        bankId = GlobalVariables.getCurrentUserInfo().getBankType();

        mFh = (ImageButton) findViewById(R.id.fh);

        MarqueeTextView mTitle = (MarqueeTextView) findViewById(R.id.center_title);
        mTitle.setText("布置作业");

        mFinish = (Button) findViewById(R.id.finish);
        // The shared title bar's finish button is hidden; of the title-bar buttons only the back
        // button fh gets a listener.
        mFinish.setVisibility(View.GONE);

        mLlRichang = (LinearLayout) findViewById(R.id.ll_richang);
        mLlSpeech = (LinearLayout) findViewById(R.id.ll_speech);
        mTvSpeech = (TextView) findViewById(R.id.tv_speech);
        mLlSynchronousPractice = (LinearLayout) findViewById(R.id.ll_synchronous_practice);
        mLlPhaseDetection = (LinearLayout) findViewById(R.id.ll_phase_detection);


        mCheckHwIv = (ImageView) findViewById(R.id.check_hw_iv);
        // A touch listener rather than a click listener, because addBtnTouchListener must tell a
        // drag from a tap itself and only treats a tap as opening the record screen.
        mCheckHwIv.setOnTouchListener(addBtnTouchListener);


        mFh.setOnClickListener(this);
        mLlRichang.setOnClickListener(this);
        mLlSpeech.setOnClickListener(this);
        mLlSynchronousPractice.setOnClickListener(this);
        mLlPhaseDetection.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.fh:
                finish();
                break;
            case R.id.ll_richang://日常测试
                // The answer-card tile logs its analytics event here in onClick, whereas the other
                // flows log inside their own handlers or helpers.
                CommonUtils.prepareBigData(BigDataEventID.newInstance().getAssignWorkByAnswerCard(),
                        BigDataModulelID.newInstance().getModuleIdPart1005(), true);
                toAssignWorkByAnswerCard();
                break;
            case R.id.ll_speech://测评
                assignEnReadSelect();
                break;
            case R.id.ll_synchronous_practice://同步练习
                assignSynchronousPracticeSelect();
                break;
            case R.id.ll_phase_detection://阶段检测
                toMyVolumeLibraryList();
                break;

        }
    }

    /**
     * Logs the stage-test event and opens the volume library list; unlike the other flows it
     * neither resets AssignmentInfo nor sends the 10086 broadcast.
     */
    private void toMyVolumeLibraryList() {
        CommonUtils.prepareBigData(BigDataEventID.newInstance().addStageTest(),
                BigDataModulelID.newInstance().getModuleIdPart1005(), true);
        Intent intent_next = new Intent(getContext(), MyVolumeLibraryListActivity.class);
        startActivity(intent_next);
    }

    /**
     * Resets the shared assignment data before launching so the answer-card flow starts empty,
     * passes issave as true, and broadcasts 10086 after the activity is started.
     */
    private void toAssignWorkByAnswerCard() {
        /** 清空布置作业全局数据 **/
        AssignmentInfo.getInstance().resettInstance();

        Intent intent_next = new Intent(getContext(), CreateHomeWorkShell.class);
        intent_next.putExtra("issave", true);
        startActivity(intent_next);
        AppModule.instace().broadcast(this, 10086, null);
    }

    /**
     * Logs two events, the Chinese-test add and the Chinese-speaking assignment, then follows the
     * same reset, launch with issave true, and broadcast order as the answer-card path.
     */
    private void toAssignCnHomeWork() {
        CommonUtils.prepareBigData(BigDataEventID.newInstance().addChineseTest(),
                BigDataModulelID.newInstance().getModuleIdPart1005(), true);

        CommonUtils.prepareBigData(BigDataEventID.newInstance().getAssignWorkChineseSpeaking(),
                BigDataModulelID.newInstance().getModuleIdPart1005(), true);

        /** 清空布置作业全局数据 **/
        AssignmentInfo.getInstance().resettInstance();

        Intent intent_cn = new Intent(getContext(), CreatCnSpeechActivity.class);
        intent_cn.putExtra("issave", true);
        startActivity(intent_cn);
        AppModule.instace().broadcast(this, 10086, null);

    }

    /**
     * 测评类型选择对话框
     */
    private void assignEnReadSelect() {

        // The dialog layout is inflated fresh on every open with no parent, so each dialog gets
        // its own views and listeners.
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_bottom_homeworktype, null);
        View ll_cn_text = view.findViewById(R.id.ll_cn_text);
        ll_cn_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // toAssignCnHomeWork logs the Chinese events itself.
                toAssignCnHomeWork();
                // The dismiss is guarded because these listeners only run after dialog has been
                // assigned below, yet the field is nullable.
                if (dialog != null)
                    dialog.dismiss();

            }
        });
        View ll_free = view.findViewById(R.id.ll_free);
        ll_free.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The free-speaking option logs its two events before resetting AssignmentInfo, so
                // the reset does not come ahead of the logging.
                CommonUtils.prepareBigData(BigDataEventID.newInstance().addFreeTest(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);
                CommonUtils.prepareBigData(BigDataEventID.newInstance().getAssignWorkFreeSpeaking(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);

                /** 清空布置作业全局数据 **/
                AssignmentInfo.getInstance().resettInstance();

                Intent intent_next = new Intent(getContext(), CreateNoTextSpeechShell.class);
                intent_next.putExtra("issave", true);
                startActivity(intent_next);
                AppModule.instace().broadcast(NewCreateHomeWorkShell.this, 10086, null);

                if (dialog != null)
                    dialog.dismiss();

            }
        });
        View ll_en_text = view.findViewById(R.id.ll_en_text);
        ll_en_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.prepareBigData(BigDataEventID.newInstance().addEnglishTest(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);
                CommonUtils.prepareBigData(BigDataEventID.newInstance().getAssignWorkEnglishSpeaking(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);

                /** 清空布置作业全局数据 **/
                AssignmentInfo.getInstance().resettInstance();

                // The English option is the only evaluation option started without the issave
                // extra.
                Intent intent_next = new Intent(getContext(), EnglishEvaluatingActivity.class);
                startActivity(intent_next);
                AppModule.instace().broadcast(NewCreateHomeWorkShell.this, 10086, null);

                if (dialog != null)
                    dialog.dismiss();
            }
        });
        // Cancel only dismisses; it logs nothing and leaves AssignmentInfo untouched.
        Button send_cancel = (Button) view
                .findViewById(R.id.send_cancel);
        send_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        // Overwrites the shared dialog field, and a touch outside the sheet also dismisses it,
        // with no event logged.
        dialog = new BottomCommonDialog.Builder(this).setView(view)
                .build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 同步练习
     */
    private void assignSynchronousPracticeSelect() {
        // Builds the synchronous-practice sheet with its two sources, school material and question
        // bank, plus a cancel button.
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_synchronous_practice, null);


        // The school-material option opens ElectronicShelfShell without the issave extra.
        LinearLayout ll_jiaofu = (LinearLayout) view.findViewById(R.id.ll_jiaofu);
        ll_jiaofu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.prepareBigData(BigDataEventID.newInstance().getAssignWorkBySchool(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);

                /** 清空布置作业全局数据 **/
                AssignmentInfo.getInstance().resettInstance();

                Intent intent = new Intent(getContext(), ElectronicShelfShell.class);
                startActivity(intent);
                AppModule.instace().broadcast(NewCreateHomeWorkShell.this, 10086, null);

                if (dialog != null)
                    dialog.dismiss();
            }
        });

        // The question-bank option passes issave as true to BankMainShell, matching the
        // answer-card and Chinese flows.
        LinearLayout ll_tiku = (LinearLayout) view.findViewById(R.id.ll_tiku);
        ll_tiku.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.prepareBigData(BigDataEventID.newInstance().getAssignWorkByQuestionBank(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);

                /** 清空布置作业全局数据 **/
                AssignmentInfo.getInstance().resettInstance();

                Intent intent_practice = new Intent(getContext(), BankMainShell.class);
                intent_practice.putExtra("issave", true);
                startActivity(intent_practice);
                AppModule.instace().broadcast(NewCreateHomeWorkShell.this, 10086, null);

                if (dialog != null)
                    dialog.dismiss();
            }
        });


        Button send_cancel = (Button) view
                .findViewById(R.id.send_cancel);
        send_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        // Same dialog setup as the evaluation sheet, so whichever sheet was opened last is the one
        // the shared field points to.
        dialog = new BottomCommonDialog.Builder(this).setView(view)
                .build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Gesture state kept across touches: mCurLeft and mCurTop fix the view's position at its first
     * press, mOriPWidth and mOriPHeight cache the parent size, and mLastX, mLastY, mDownX and
     * mDownY record the press for tap detection.
     */
    View.OnTouchListener addBtnTouchListener = new View.OnTouchListener() {
        float mX = 0, mY = 0;
        float mLastX = 0, mLastY = 0;
        float mDownX = 0, mDownY = 0;
        float mOriPWidth = 0, mOriPHeight = 0;
        float mCurLeft = -1, mCurTop = -1;
        int mWidth = 0, mHeight = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float rawx = event.getRawX();
            float rawy = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The -1 sentinel means the position is captured only at the first press;
                    // later presses keep it, so the drag bounds stay measured from that original
                    // spot.
                    if (mCurLeft == -1)
                        mCurLeft = v.getX();
                    if (mCurTop == -1)
                        mCurTop = v.getY();
                    mX = rawx;
                    mY = rawy;
                    mDownX = rawx;
                    mDownY = rawy;
                    // The translation at press time is kept so ACTION_UP can tell whether the view
                    // actually moved.
                    mLastX = v.getTranslationX();
                    mLastY = v.getTranslationY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The offset is measured from the previous event, not from the press: down at
                    // raw x 100, move to 130 gives 30, then a move to 135 gives only 5, because mX
                    // is updated after each move.
                    float offsetx = rawx - mX;
                    float offsety = rawy - mY;
                    moveSelf(offsetx, offsety, v);
                    mX = rawx;
                    mY = rawy;
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap is a release with at most 10 px of translation change and of finger
                    // travel on both axes, so a drag that the clamp holds against an edge is not a
                    // tap.
                    if ((Math.abs(v.getTranslationX() - mLastX) <= 10)
                            && (Math.abs(v.getTranslationY() - mLastY) <= 10)
                            && (Math.abs(rawx - mDownX) <= 10)
                            && (Math.abs(rawy - mDownY) <= 10)) {
                        /** 进入作业管理 **/
                        toHwRecord();
                    }
                    break;
            }
            // Consuming every event, including ACTION_DOWN, is what makes the view keep receiving
            // the MOVE and UP events of the gesture.
            return true;
        }


        private void moveSelf(float offsetx, float offsety, View view) {
            // Parent size is read once, on the first move, so a later change in the parent's size
            // does not move the bounds; the cast requires the parent to be a RelativeLayout.
            if (mOriPWidth == 0) {
                RelativeLayout parent = (RelativeLayout) view.getParent();
                mOriPWidth = parent.getWidth();
                mOriPHeight = parent.getHeight();
            }
            mWidth = view.getWidth();
            mHeight = view.getHeight();
            float curx = view.getTranslationX();
            float cury = view.getTranslationY();
            float tox = curx + offsetx;
            float toy = cury + offsety;

            // Clamps translation so the view stays inside the parent: with mCurLeft 20, parent
            // width 720 and view width 100, translationX stays within -20 to 600, keeping the left
            // edge between 0 and 620.
            if (tox <= -mCurLeft) {
                tox = -mCurLeft;
            }
            // This maximum check runs after the minimum check, so if the view is wider than the
            // room available, the upper bound wins.
            if (tox >= (mOriPWidth - mCurLeft - mWidth)) {
                tox = (mOriPWidth - mCurLeft - mWidth);
            }

            if (toy <= -mCurTop) {
                toy = -mCurTop;
            }
            if (toy >= (mOriPHeight - mCurTop - mHeight)) {
                toy = (mOriPHeight - mCurTop - mHeight);
            }
            // A zero-duration animator set applies both clamped translations together at once
            // rather than animating them.
            ObjectAnimator anix = ObjectAnimator.ofFloat(view, "translationX",
                    curx, tox);
            ObjectAnimator aniy = ObjectAnimator.ofFloat(view, "translationY",
                    cury, toy);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(anix).with(aniy);
            animatorSet.setDuration(0);
            animatorSet.start();
        }
    };

    /**
     * Opens the homework record screen through TabFragmentShell's static starter, passing this
     * activity.
     */
    private void toHwRecord() {
        TabFragmentShell.startActivity(this);
    }


}
