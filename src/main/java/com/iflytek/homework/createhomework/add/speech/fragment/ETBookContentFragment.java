/*
 * Lets a teacher pick speaking-test content from one textbook unit: a word card and a text card
 * show how many items are selected, the unit's total and a progress figure. initView restores the
 * last unit index, shows the refresh spinner and asks the presenter for the book's units.
 * onGetBookUnitResult picks the unit, fills the cards and requests its progress, which
 * onGetBookContentResult turns into percentages. Bus events switch units or return picker
 * selections, the next-step button posts both selection lists, and onPause stores the book and
 * unit index for the next visit.
 */
package com.iflytek.homework.createhomework.add.speech.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.event.ChapterItemClickEvent;
import com.iflytek.homework.createhomework.add.speech.event.HomeworkSendEvent;
import com.iflytek.homework.createhomework.add.speech.event.TextSelectFragmentEvent;
import com.iflytek.homework.createhomework.add.speech.event.TextSelectResultEvent;
import com.iflytek.homework.createhomework.add.speech.event.WordsSelectFragmentEvent;
import com.iflytek.homework.createhomework.add.speech.event.WordsSelectResultEvent;
import com.iflytek.homework.createhomework.add.speech.ivew.IBookContentView;
import com.iflytek.homework.createhomework.add.speech.model.BookContentModel;
import com.iflytek.homework.createhomework.add.speech.model.BookEntity;
import com.iflytek.homework.createhomework.add.speech.model.BookUnitModel;
import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;
import com.iflytek.homework.createhomework.add.speech.model.UnitEntity;
import com.iflytek.homework.createhomework.add.speech.model.WordEntity;
import com.iflytek.homework.createhomework.add.speech.presenter.BookContentPresenter;
import com.iflytek.homework.createhomework.add.speech.widget.ETCardView;
import com.iflytek.homework.createhomework.add.speech.widget.ToggleChapterView;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;

public class ETBookContentFragment extends BaseFragment<BookContentPresenter> implements View.OnClickListener, IBookContentView {

    /**
     * Argument key under which newInstance stores the book and getBookEntity reads it back.
     */
    private static final String KEY_BOOK_ENTITY = "key_book_entity";

    /**
     * Preference keys written in onPause; only the unit key is read back in this class, by
     * getUnitIndexFromSp.
     */
    public static final String KEY_SP_SELECT_BOOK = "key_sp_select_book";
    public static final String KEY_SP_SELECT_UNIT = "key_sp_select_unit";
    private ToggleChapterView toggleChapterView;
    private ETCardView wordCardView;
    private ETCardView textCardView;
    /**
     * Null until onGetBookUnitResult or chaperItemClick sets it; the cards stay disabled until
     * then.
     */
    private UnitEntity unitEntity;
    private TextView tv_title;
    /**
     * Index into the book's unit list, restored from preferences and saved again on pause.
     */
    private int unitIndex;
    private BookEntity bookEntity;
    private PullToRefreshScrollView scrollView;
    /**
     * Replaced by the lists carried in the select-result events, cleared on a unit switch, and
     * sent together when the next-step button is pressed.
     */
    private ArrayList<ChapterEntity> selectTextList  = new ArrayList<>();
    private ArrayList<WordEntity> selectWordsList  = new ArrayList<>();

    /**
     * Passes the book through the argument bundle, so it is rebuilt by deserialization whenever
     * getBookEntity is called.
     */
    public static ETBookContentFragment newInstance(BookEntity bookEntity) {
        ETBookContentFragment fragment = new ETBookContentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BOOK_ENTITY, bookEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    public BookEntity getBookEntity() {
        return (BookEntity) getArguments().getSerializable(KEY_BOOK_ENTITY);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the subscription tied to
        // the fragment instance rather than to its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_et_book_content;
    }

    @Override
    protected void initView() {
        scrollView = (PullToRefreshScrollView) mRootView.findViewById(R.id.refresh_scroll_view);
        // No pull gesture is offered until a load starts; getBookUnit and getBookContent switch to
        // PULL_FROM_START, and each result handler switches back.
        scrollView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        bookEntity = getBookEntity();
        toggleChapterView = (ToggleChapterView) mRootView.findViewById(R.id.toggle_chapter_view);
        toggleChapterView.setVisibility(View.GONE);
        tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
        wordCardView = (ETCardView) mRootView.findViewById(R.id.word_card_view);
        textCardView = (ETCardView) mRootView.findViewById(R.id.text_card_view);
        // Both cards stay disabled until a unit has loaded, because their clicks post events that
        // carry unitEntity.
        wordCardView.setEnabled(false);
        textCardView.setEnabled(false);
        mRootView.findViewById(R.id.back).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_title).setOnClickListener(this);
        mRootView.findViewById(R.id.next_step).setOnClickListener(this);
        mRootView.findViewById(R.id.word_card_view).setOnClickListener(this);
        mRootView.findViewById(R.id.text_card_view).setOnClickListener(this);
        mRootView.findViewById(R.id.clause_card_view).setOnClickListener(this);
        setTitleViewParams();
        // Restores the saved unit index before the units exist; onGetBookUnitResult checks it
        // against the loaded list.
        unitIndex = getUnitIndexFromSp();
        toggleChapterView.setSelectedPosition(unitIndex);
        getBookUnit();
    }

    private void setTitleViewParams() {
        // The next-step button is measured with unspecified specs to get its natural width before
        // layout has run.
        final int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        mRootView.findViewById(R.id.next_step).measure(w, h);
        int nextStepViewWidth = mRootView.findViewById(R.id.next_step).getMeasuredWidth();

        Point outSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);
        // The title gets the screen width minus twice the button width plus 48dp, so it stays
        // centred between equal side areas; e.g. 1080 px screen, 120 px button, 48dp = 144 px
        // gives 1080 - 264 * 2 = 552 px.
        int titleViewWidth = outSize.x - (nextStepViewWidth + BitmapUtils.dip2px(getContext(), 48)) * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(titleViewWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        mRootView.findViewById(R.id.title_layout).setLayoutParams(params);
    }

    private void getBookUnit() {
        // The spinner and the request both run 100 ms later on the scroll view's queue, after the
        // mode has changed.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.setRefreshing(true);
                // Here the book code comes before the publish code, while getBookContent passes
                // the publish code first.
                presenter.getBookUnit("en", bookEntity.getId(), bookEntity.getBookCode(), bookEntity.getPublishCode());
            }
        }, 100);
    }

    //获取内容进度
    private void getBookContent(boolean isRefresh) {
        // true is used for a unit switch: any running refresh is ended and the request is posted
        // after 100 ms. false comes from onGetBookUnitResult while getBookUnit's spinner is still
        // showing, so it requests at once.
        if (isRefresh) {
            scrollView.onRefreshComplete();
            scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Progress is requested for the current unit and the logged-in user.
                    presenter.getBookContent("en", bookEntity.getId(), bookEntity.getPublishCode(), bookEntity.getBookCode(), unitEntity.getUnitCode(), GlobalVariables.getCurrentUserInfo().getUserId());
                }
            }, 100);
        } else {
            presenter.getBookContent("en", bookEntity.getId(), bookEntity.getPublishCode(), bookEntity.getBookCode(), unitEntity.getUnitCode(), GlobalVariables.getCurrentUserInfo().getUserId());
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new BookContentPresenter();
    }

    /**
     * Switching units drops both selections and sets each card's total from the new unit's word
     * and chapter lists before reloading progress.
     */
    @Subscriber
    public void chaperItemClick(ChapterItemClickEvent event) {
        toggleChapterView.setVisibility(View.GONE);
        unitEntity = event.uintEntity;
        unitIndex = event.index;
        tv_title.setText(event.uintEntity.getUnitName());
        selectWordsList.clear();
        selectTextList.clear();
        wordCardView.setSumText(unitEntity.getWord().size()).setSelectedText(0);
        textCardView.setSumText(unitEntity.getChapter().size()).setSelectedText(0);
        getBookContent(true);
    }

    private int getUnitIndexFromSp() {
        // Returns 0, the first unit, when nothing has been saved.
        return IniUtils.getInt(KEY_SP_SELECT_UNIT, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the book as JSON and the unit index each time the fragment pauses.
        Gson gson = new Gson();
        IniUtils.putString(KEY_SP_SELECT_BOOK, gson.toJson(bookEntity));
        IniUtils.putInt(KEY_SP_SELECT_UNIT, unitIndex);
    }

    @Subscriber
    public void wordsSelectResult(WordsSelectResultEvent event) {
        // Keeps the event's list itself as the selection and shows its size on the word card.
        selectWordsList = event.selectWordsList;
        wordCardView.setSelectedText(event.selectWordsList.size());
    }

    @Subscriber
    public void textSelectResult(TextSelectResultEvent event) {
        selectTextList = event.resultList;
        textCardView.setSelectedText(event.resultList.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                // The title toggles the unit chooser; back, next step and a unit pick hide it.
                toggleChapterView.setVisibility(toggleChapterView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.back:
                toggleChapterView.setVisibility(View.GONE);
                getActivity().onBackPressed();
                break;
            case R.id.next_step:
                // At least one text or word must be chosen; otherwise a toast is shown and nothing
                // is posted.
                if (selectTextList.size() == 0&&selectWordsList.size()==0) {
                    Toast.makeText(getContext(), "还没有选择评测内容哦", Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the book version, id, publish code, book code, current unit code and
                    // both selection lists in one event.
                    EventBus.getDefault().post(new HomeworkSendEvent(true, bookEntity.getVersion(), bookEntity.getId(), bookEntity.getPublishCode(), bookEntity.getBookCode(), unitEntity.getUnitCode(), selectTextList,selectWordsList));
                    toggleChapterView.setVisibility(View.GONE);
                }
                break;
            case R.id.word_card_view:
                // Logs an analytics event, then posts the unit and current word selection so the
                // picker opens with them.
                CommonUtils.prepareBigData(BigDataEventID.newInstance().addWordTest(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);
                EventBus.getDefault().post(new WordsSelectFragmentEvent(unitEntity, selectWordsList));
                break;
            case R.id.text_card_view:
                CommonUtils.prepareBigData(BigDataEventID.newInstance().addTextTest(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);
                EventBus.getDefault().post(new TextSelectFragmentEvent(unitEntity, selectTextList));
                break;
            case R.id.clause_card_view:
                // The clause card only shows a toast.
                Toast.makeText(getContext(), "开发正在努力的挖掘中，敬请期待", Toast.LENGTH_SHORT).show();
                break;
            default:
        }
    }

    @Override
    public void onGetBookContentResult(BaseModel model) {
        // Every result, success or not, ends the spinner and turns the pull gesture off again.
        scrollView.onRefreshComplete();
        scrollView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        // Code 1 counts as success; only then is the model cast to BookContentModel.
        if (model.getCode() == 1) {
            BookContentModel bookContentModel = (BookContentModel) model;
            // The scales are multiplied by 100 for display, so a scale of 0.35 is shown as 35.
            wordCardView.setPublishText(bookContentModel.getData().getWordScale() * 100);
            textCardView.setPublishText(bookContentModel.getData().getChapterScale() * 100);
        } else {
            Toast.makeText(getContext(), model.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetBookUnitResult(BaseModel model) {
        if (model.getCode() == 1) {
            BookUnitModel unitModel = (BookUnitModel) model;
            // The unit list is stored on the book and given to the chooser before the empty check,
            // so an empty result also empties the chooser.
            bookEntity.setUints(unitModel.getData());
            toggleChapterView.setupValue(bookEntity);
            // With no units the spinner stops, a toast is shown and the cards stay disabled.
            if (unitModel.getData() == null || unitModel.getData().size() == 0) {
                scrollView.onRefreshComplete();
                scrollView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                Toast.makeText(getContext(), "获取书本信息失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // A saved index past the end falls back to the first unit; e.g. index 5 with 3 units
            // selects unit 0, while unitIndex itself keeps 5.
            if (bookEntity.getUints().size() > unitIndex) {
                unitEntity = bookEntity.getUints().get(unitIndex);
            } else {
                unitEntity = bookEntity.getUints().get(0);
            }
            tv_title.setText(unitEntity.getUnitName());
            wordCardView.setEnabled(true);
            textCardView.setEnabled(true);
            // The selected counts are those of the kept selections (none on a first load; the
            // view is built again when a picker closes), progress restarts at 0, and the total
            // comes from the unit's word and chapter lists.
            wordCardView.setSelectedText(selectWordsList.size()).setSumText(unitEntity.getWord().size()).setPublishText(0);
            textCardView.setSelectedText(selectTextList.size()).setSumText(unitEntity.getChapter().size()).setPublishText(0);
            // Requested without a delay because getBookUnit's spinner is still running;
            // onGetBookContentResult ends it.
            getBookContent(false);
        } else {
            // A failed unit request stops the spinner, shows the server message and leaves the
            // cards disabled.
            scrollView.onRefreshComplete();
            scrollView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
            Toast.makeText(getContext(), model.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
