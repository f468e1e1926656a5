/*
 * Displays the details of an English speech homework, loaded either as a draft or as already-sent
 * work, and lets the user open the word or text details or move on to sending. initView finds the
 * views and calls httpRequest, which picks a presenter call from the flag argument. The presenter
 * answers through onGetEnHomeworkJsonResult. That callback sorts the question groups into one
 * "word" group and a list of text groups, then parses the chapter name to request book content.
 * onGetBookContentResult fills in the totals, the percentages and the title. Clicks post EventBus
 * events, so the detail screens and the sending step are handled outside this fragment.
 */
package com.iflytek.homework.createhomework.add.speech.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.event.EnHomeworkTextDetailFragmentEvent;
import com.iflytek.homework.createhomework.add.speech.event.EnHomeworkWordDetailFragmentEvent;
import com.iflytek.homework.createhomework.add.speech.event.HomeworkSendEvent;
import com.iflytek.homework.createhomework.add.speech.ivew.IViewEnHomeworkView;
import com.iflytek.homework.createhomework.add.speech.model.BigQuestionEntity;
import com.iflytek.homework.createhomework.add.speech.model.BookContentModel;
import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;
import com.iflytek.homework.createhomework.add.speech.model.EnHomeworkDetailModel;
import com.iflytek.homework.createhomework.add.speech.model.SmallQuestionEntity;
import com.iflytek.homework.createhomework.add.speech.model.WordEntity;
import com.iflytek.homework.createhomework.add.speech.model.WorkDetailEntity;
import com.iflytek.homework.createhomework.add.speech.presenter.ViewEnHomeworkPresenter;
import com.iflytek.homework.createhomework.add.speech.widget.ETCardView;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ViewEnHomeworkFragment extends BaseFragment<ViewEnHomeworkPresenter> implements View.OnClickListener,IViewEnHomeworkView{

    /**
     * Set in onGetEnHomeworkJsonResult to a group titled "word" that has at least one question; if
     * several such groups arrive, the last one in the loop is kept.
     */
    private BigQuestionEntity wordBigQueEntity;//默认只有一个word类型的bigQue
    /**
     * Holds every non-empty group whose title is not "word"; its size decides whether the text
     * card opens details or shows a toast.
     */
    private ArrayList<BigQuestionEntity> chapterBigQueList = new ArrayList<>();

    /**
     * Null until a load returns code 1; it is passed as-is in HomeworkSendEvent, and the next-step
     * button stays disabled until then.
     */
    private WorkDetailEntity  workDetailEntity;
    private TextView titleView;
    private ETCardView wordCardView;
    private ETCardView textCardView;
    private TextView nextStepView;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * These four fields come from positions 1 to 4 of the comma-separated chapter name returned
     * with the homework.
     */
    private String bookId;
    private String publishCode;
    private String bookCode;
    private String unitCode;

    private static final String FLAG = "flag";
    private static final String PARENT_ID = "parentid";
    private static final String DRAFT_ID = "draftid";


    /**
     * No parent id is stored here, so getParentId returns null, and initView's equality check
     * succeeds only if the draft id is also null.
     */
    public static ViewEnHomeworkFragment newInstance(int flag,String draftid){
        ViewEnHomeworkFragment fragment = new ViewEnHomeworkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG, flag);
        bundle.putString(DRAFT_ID, draftid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When pid equals draftid, initView shows the next-step button whatever the flag is.
     */
    public static ViewEnHomeworkFragment newInstanceToCheck(int flag,String draftid,String pid){
        ViewEnHomeworkFragment fragment = new ViewEnHomeworkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG, flag);
        bundle.putString(DRAFT_ID, draftid);
        bundle.putString(PARENT_ID,pid);
        fragment.setArguments(bundle);
        return fragment;
    }



    /**
     * Defaults to 3 when the flag is absent; 2 and 3 load a draft, 1 loads sent work, and any
     * other value makes no request.
     */
    private int getFlag(){
        return getArguments().getInt(FLAG,3);
    }

    private String getDraftId(){
        return getArguments().getString(DRAFT_ID);
    }

    private String getParentId(){return getArguments().getString(PARENT_ID);}

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_view_en_homework;
    }

    @Override
    protected void initView() {

        titleView = (TextView) mRootView.findViewById(R.id.tv_title);
        titleView.setText("作业详情");
        nextStepView = (TextView) mRootView.findViewById(R.id.tv_right);
        nextStepView.setText("下一步");
        // Dimmed and disabled until onGetEnHomeworkJsonResult receives code 1.
        nextStepView.setAlpha(0.5f);
        nextStepView.setEnabled(false);
        refreshScrollView = (PullToRefreshScrollView) mRootView.findViewById(R.id.refresh_scroll_view);
        // Manual-only stops the user from pulling to refresh; httpRequest switches the mode only
        // while a load is running.
        refreshScrollView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        wordCardView = (ETCardView) mRootView.findViewById(R.id.word_card_view);
        textCardView = (ETCardView) mRootView.findViewById(R.id.text_card_view);

        // The button is hidden only for sent work (flag 1) whose parent id differs from the draft
        // id; for example, flag 1, draft "a" and parent null gives GONE.
        if(TextUtils.equals(getDraftId(),getParentId())){
            nextStepView.setVisibility(View.VISIBLE);
        }else{
            if(getFlag()!=1){
                nextStepView.setVisibility(View.VISIBLE);
            }else{
                nextStepView.setVisibility(View.GONE);
            }
        }
        nextStepView.setOnClickListener(this);
        mRootView.findViewById(R.id.back).setOnClickListener(this);
        mRootView.findViewById(R.id.word_card_view).setOnClickListener(this);
        mRootView.findViewById(R.id.text_card_view).setOnClickListener(this);
        mRootView.findViewById(R.id.clause_card_view).setOnClickListener(this);
        // Runs last because httpRequest uses refreshScrollView and the presenter, which must
        // already be set up.
        httpRequest();
    }

    private void httpRequest(){
        // The spinner is shown from the top edge; onGetEnHomeworkJsonResult completes the refresh
        // and restores manual-only mode.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setRefreshing();
        if(getFlag()==3||getFlag()==2){
            presenter.getDraftWorkJson(getDraftId());
        }else if(getFlag()==1){
            // Loading sent work also needs the current user's id, unlike loading a draft.
            presenter.getSendedWorkJson(getDraftId(), GlobalVariables.getCurrentUserInfo().getUserId());
        }
    }


    @Override
    protected void initPresenter() {
        presenter = new ViewEnHomeworkPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_right:
                EventBus.getDefault().post(new HomeworkSendEvent(false, getFlag(), getDraftId(), workDetailEntity));
                break;

            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.word_card_view:
                // Opens word details only when a word group with at least one small question has
                // been loaded; otherwise it shows a toast.
                if(wordBigQueEntity!=null && wordBigQueEntity.getQues()!=null && wordBigQueEntity.getQues().size()!=0){
                    EventBus.getDefault().post(new EnHomeworkWordDetailFragmentEvent(wordBigQueEntity));
                }else{
                    Toast.makeText(getContext(),"该次作业没有布置单词",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.text_card_view:
                if(chapterBigQueList.size()==0){
                    Toast.makeText(getContext(),"该次作业没有布置课文",Toast.LENGTH_SHORT).show();
                }else{
                    EventBus.getDefault().post(new EnHomeworkTextDetailFragmentEvent(chapterBigQueList));
                }
                break;
            case R.id.clause_card_view:
                Toast.makeText(getContext(),"开发正在努力的挖掘中，敬请期待",Toast.LENGTH_SHORT).show();
                break;

            default:
                break;

        }
    }

    @Override
    public void onGetEnHomeworkJsonResult(BaseModel model) {
        refreshScrollView.onRefreshComplete();
        refreshScrollView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        // Code 1 means success; any other code only stops the spinner and shows the model's
        // message.
        if(model.getCode()== 1){
            nextStepView.setEnabled(true);
            nextStepView.setAlpha(1);
            // The cast relies on the presenter delivering an EnHomeworkDetailModel for a
            // successful result.
            EnHomeworkDetailModel homeworkDetailModel = (EnHomeworkDetailModel) model;
            workDetailEntity = homeworkDetailModel.getWorkDetailEntity();
            List<BigQuestionEntity> quesDatas = workDetailEntity.getQuesdatas();
            if(quesDatas!=null){
                int normalBigQueCount = 0;
                for (BigQuestionEntity bigQue:quesDatas){
                    List<SmallQuestionEntity> smallQuelist = bigQue.getQues();
                    // Groups with a null or empty question list are skipped and counted nowhere.
                    if(smallQuelist!=null && smallQuelist.size()!=0){
                        // Example: groups word(10 questions), A(3) and B(0) give a word card of
                        // 10, a text card of 1 and a list holding only A.
                        if(TextUtils.equals(bigQue.getTitle(),"word")){
                            wordBigQueEntity = bigQue;
                            // The word card counts small questions, while the text card below
                            // counts groups.
                            wordCardView.setSelectedText(smallQuelist.size());
                        }else{
                            chapterBigQueList.add(bigQue);
                            normalBigQueCount++;
                        }
                    }

                }
                textCardView.setSelectedText(normalBigQueCount);
                String chapterName = workDetailEntity.getChaptername();
                if(!TextUtils.isEmpty(chapterName)){
                    try {
                        // Example: "x,b,p,k,u" passes x as the first argument and b, p, k, u as
                        // the four codes. With fewer than five parts, indexing throws, the
                        // exception is caught, and book content is never requested.
                        String[] chapterNameArray = chapterName.split(",");
                        bookId = chapterNameArray[1];
                        publishCode = chapterNameArray[2];
                        bookCode = chapterNameArray[3];
                        unitCode = chapterNameArray[4];
                        presenter.getBookContent(chapterNameArray[0], bookId, publishCode, bookCode, unitCode, GlobalVariables.getCurrentUserInfo().getUserId());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }else{
            Toast.makeText(getContext(),model.getMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetBookContentResult(BaseModel model) {

        if (model.getCode() == 1) {
            BookContentModel bookContentModel = (BookContentModel) model;
            List<WordEntity> wordList = bookContentModel.getData().getWords();
            List<ChapterEntity>chapterList = bookContentModel.getData().getChapters();
            // Scales are multiplied by 100 for display, so 0.25 shows as 25.0; a null list counts
            // as 0 in the total.
            wordCardView.setPublishText(bookContentModel.getData().getWordScale()*100.0)
                    .setSumText(wordList==null?0:wordList.size());
            textCardView.setPublishText(bookContentModel.getData().getChapterScale()*100.0)
                    .setSumText(chapterList==null?0:chapterList.size());
            titleView.setText(bookContentModel.getData().getUnitName());

        }else{
            Toast.makeText(getContext(),model.getMsg(),Toast.LENGTH_SHORT).show();

        }

    }

}
