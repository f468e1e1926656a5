/*
 * Shows a paged, filterable list of question-bank questions and lets the user pick questions to
 * send. The questions are fetched by catalog or by knowledge point. onCreateShell reads the
 * catalog, knowledge and title extras, builds the UI, loads the three filter dropdowns through
 * getSection, and loads the first page through getQuestion. getQuestion turns the selected keys of
 * the dropdown adapters, the search word and the page counter into request parameters, then picks
 * an endpoint. Its callbacks pass the returned JSON to proceJson, which appends models to the
 * shared list shown by adapter. changeTab and search reset page and list before fetching again.
 * Selection changes go through the inherited selection helpers and update the draggable floating
 * counter, which opens the send screen when tapped.
 */
package com.iflytek.homework.bank.create;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.commonlibrary.views.html.InputFilterUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.adapter.BankQuesitionListAdapter;
import com.iflytek.homework.bank.adapter.BankQuesitionListKVAdapter;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class BankQuestionListShell extends BankQuestionBaseShell {

    /**
     * One-based page number sent as "page". It is incremented only after a successful response,
     * and reset to 1 by changeTab and search.
     */
    private int page = 1;
    /**
     * Page size sent as "limit". It also drives the end-of-data test (page - 1) * LIMIT >
     * list.size(). For example, if the first page brought 15 items, page is now 2 and 20 > 15, so
     * no request is sent. If it brought 20 items, 20 > 20 is false and page 2 is requested.
     */
    private static int LIMIT = 20;

    /**
     * Main pull-to-refresh list. A pull loads the next page and does not reload from page 1.
     */
    private PullToRefreshListView listview;
    /**
     * Created in onCreateShell over list, and notified after each batch that proceJson appends.
     */
    private BankQuesitionListAdapter adapter = null;
    /**
     * Backing list shared with adapter. proceJson appends to it, and changeTab and search clear
     * it.
     */
    private List<BankQuestionModel> list = new ArrayList<BankQuestionModel>();
    private LoadingView loading;

    // 悬浮窗
    private WindowManager wm;
    /**
     * Shows the number of selected question ids.
     */
    private TextView float_text;
    /**
     * The floating counter view. It comes from the float_layout in the layout, or is replaced by
     * the inflated view in createFloatView.
     */
    private View view;

    // tab
    private LinearLayout tab1;
    private LinearLayout tab2;
    private LinearLayout tab3;
    private TextView tab1text;
    private TextView tab2text;
    private TextView tab3text;
    /**
     * A single dropdown list shared by all three tabs. buttonClick swaps in the adapter of
     * whichever tab is opened.
     */
    private ListView tabListview;
    /**
     * Empty-result placeholder. getQuestion hides it before each request and shows it again only
     * when list is still empty after a successful response.
     */
    private LinearLayout empty;

    /**
     * All three adapters stay null until getSection succeeds. After that, their selected keys
     * become filters in getQuestion.
     */
    private BankQuesitionListKVAdapter tab1adapter;
    private BankQuesitionListKVAdapter tab2adapter;
    private BankQuesitionListKVAdapter tab3adapter;

    // 搜索框
    private EditText search_edit;
    /**
     * Only controls whether the search bar or the tab bar is visible. Whether a request is a
     * keyword search depends on searchword alone.
     */
    private boolean isSearchMode = false;
    /**
     * A non-empty value makes getQuestion send "keyword" and take the general endpoint. changeTab
     * clears it, and search sets it.
     */
    private String searchword = "";
    InputMethodManager imm;

    /**
     * Overlay shown together with an open dropdown. Tapping it closes the dropdown and clears all
     * tab selections through buttonClick.
     */
    private View mask;

    /**
     * Taken from the intent. getQuestion prefers catalog over knowledge and sends nothing when
     * both are null.
     */
    private String catalog = null;
    private String knowledge = null;

    /**
     * initUI must run before getSection and getQuestion, because their callbacks and getQuestion
     * itself touch views that initUI binds (tabs, empty, loading, listview).
     */
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.bank_question_list);

        // The keyboard stays hidden on entry. The search button shows it explicitly.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        catalog = getIntent().getStringExtra("catalog");
        knowledge = getIntent().getStringExtra("knowledge");
        // This overwrites the "题库" default. getStringExtra returns null when the extra is absent.
        titlestr = getIntent().getStringExtra("title");

        initUI();
        getSection();

        getQuestion();

        // The adapter wraps the same list object that getQuestion fills, so batches appended by
        // proceJson appear once notifyDataSetChanged runs.
        adapter = new BankQuesitionListAdapter(this, list, actionListener);
        listview.setAdapter(adapter);
    }

    private MarqueeTextView title;

    /**
     * Initial value only. onCreateShell replaces it with the "title" extra before initUI puts it
     * on the title view.
     */
    private String titlestr = "题库";

    /**
     * Binds the title bar, search bar, tab bar, list and loading view, and attaches their
     * listeners. It starts the loading animation and sets up the floating counter. The tabs stay
     * disabled until getSection calls back.
     */
    public void initUI() {
        // title
        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);

        ((ImageButton) findViewById(R.id.leftImg))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });

        title = (MarqueeTextView) findViewById(R.id.title);
        title.setText(titlestr);

        ((ImageButton) findViewById(R.id.rightImg)).setImageResource(R.drawable.bank_icon_search);
        ((ImageButton) findViewById(R.id.rightImg))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Entering search mode first closes any open dropdown and clears the tab
                        // selections, so the mask cannot stay visible behind the search bar. It
                        // then swaps the tab bar for the search bar and raises the keyboard.
                        if (!isSearchMode) {
                            tab1.setSelected(false);
                            tab2.setSelected(false);
                            tab3.setSelected(false);
                            tabListview.setVisibility(View.GONE);
                            mask.setVisibility(View.GONE);

                            isSearchMode = true;
                            ((LinearLayout) findViewById(R.id.tab_layout)).setVisibility(View.GONE);
                            ((RelativeLayout) findViewById(R.id.search_layout))
                                    .setVisibility(View.VISIBLE);
                            search_edit.requestFocus();
                            imm.showSoftInput(search_edit, 0);
                        } else {
                            isSearchMode = false;
                            ((LinearLayout) findViewById(R.id.tab_layout)).setVisibility(View.VISIBLE);
                            ((RelativeLayout) findViewById(R.id.search_layout))
                                    .setVisibility(View.GONE);
                            imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                        }
                    }
                });

        search_edit = (EditText) findViewById(R.id.search_edit);
        ((ImageView) findViewById(R.id.search_clean))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only clears the text field. searchword and the loaded list keep their
                        // values until the next search.
                        search_edit.setText("");
                    }
                });
        ((TextView) findViewById(R.id.search_search))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only leaves search mode and hides the keyboard. A query is started from
                        // the editor action, not here.
                        isSearchMode = false;
                        ((LinearLayout) findViewById(R.id.tab_layout)).setVisibility(View.VISIBLE);
                        ((RelativeLayout) findViewById(R.id.search_layout))
                                .setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                    }
                });
        ((TextView) findViewById(R.id.search_edit)).setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only action id 3 or an Enter key event triggers search. Anything else returns
                // false so the editor's default handling continues.
                if (actionId != 3
                        && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }
                search();
                return true;
            }
        });

        // tab
        tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab2 = (LinearLayout) findViewById(R.id.tab2);
        tab3 = (LinearLayout) findViewById(R.id.tab3);
        tab1text = (TextView) findViewById(R.id.tab1text);
        tab2text = (TextView) findViewById(R.id.tab2text);
        tab3text = (TextView) findViewById(R.id.tab3text);
        tabListview = (ListView) findViewById(R.id.tablistview);
        mask = findViewById(R.id.mask);

        empty = (LinearLayout) findViewById(R.id.empty);

        // The tabs are enabled again in both getSection callbacks, whether the request succeeded
        // or failed.
        tab1.setEnabled(false);
        tab2.setEnabled(false);
        tab3.setEnabled(false);

        // listview
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // Calls getQuestion without resetting page, so each pull appends the next page or reports
        // that there are no more questions.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                getQuestion();
            }
        });

        loading = (LoadingView) findViewById(R.id.loading);
        // The spinner runs until the first getQuestion callback stops it.
        loading.loadView();
        loading.startLoadingView();

        createNewFloatView();
    }

    /**
     * Uses the float_layout already in the layout rather than a separate window. It attaches the
     * drag-and-tap listener and makes the counter visible.
     */
    private void createNewFloatView() {
        view = findViewById(R.id.float_layout);
        float_text = (TextView) findViewById(R.id.num);
        view.setOnTouchListener(addBtnTouchListener);
        findViewById(R.id.float_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the dropdown of the tapped tab, and at most one tab is selected at a time. Opening a
     * tab swaps its adapter into tabListview and shows the mask. Tapping an open tab, or the mask,
     * closes the dropdown.
     */
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.mask:
                tab1.setSelected(false);
                tab2.setSelected(false);
                tab3.setSelected(false);
                tabListview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                break;
            case R.id.tab1:
                if (tab1.isSelected()) {
                    tab1.setSelected(false);
                    tabListview.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                } else {
                    // A null adapter means getSection has not yet succeeded. The section request
                    // is retried, and the dropdown stays closed for this tap.
                    if (tab1adapter == null) {
                        getSection();
                    } else {
                        tab1.setSelected(true);
                        tab2.setSelected(false);
                        tab3.setSelected(false);

                        tabListview.setAdapter(tab1adapter);
                        tabListview.setVisibility(View.VISIBLE);
                        mask.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.tab2:
                if (tab2.isSelected()) {
                    tab2.setSelected(false);
                    tabListview.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                } else {
                    if (tab2adapter == null) {
                        getSection();
                    } else {
                        tab1.setSelected(false);
                        tab2.setSelected(true);
                        tab3.setSelected(false);

                        tabListview.setAdapter(tab2adapter);
                        tabListview.setVisibility(View.VISIBLE);
                        mask.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.tab3:
                if (tab3.isSelected()) {
                    tab3.setSelected(false);
                    tabListview.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                } else {
                    if (tab3adapter == null) {
                        getSection();
                    } else {
                        tab1.setSelected(false);
                        tab2.setSelected(false);
                        tab3.setSelected(true);

                        tabListview.setAdapter(tab3adapter);
                        tabListview.setVisibility(View.VISIBLE);
                        mask.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Re-reads the selected-id count and redraws the rows, so the counter and the row states match
     * the current selection when the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        float_text.setText(String.valueOf(getSelectedIds().size()));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called with a label and a tab number from 1 to 3, and other numbers are ignored. It shows
     * the label on that tab and closes the dropdown. It then drops the search word, resets paging,
     * clears the list and fetches page 1 with the tab adapters' current keys.
     */
    public void changeTab(String tabtext, int tab) {
        switch (tab) {
            case 1:
                tab1text.setText(tabtext);
                tab1.setSelected(false);
                tabListview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);

                // The reset must come before getQuestion. Otherwise the end-of-data test would
                // compare the old page against an empty list and stop the request.
                page = 1;
                searchword = "";
                list.clear();
                getQuestion();
                break;
            case 2:
                tab2text.setText(tabtext);
                tab2.setSelected(false);
                tabListview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);

                page = 1;
                searchword = "";
                list.clear();
                getQuestion();
                break;
            case 3:
                tab3text.setText(tabtext);
                tab3.setSelected(false);
                tabListview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);

                page = 1;
                searchword = "";
                list.clear();
                getQuestion();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the filter options for the current bank subject and phase. It builds new tab
     * adapters from the "section" and "difficulty" strings, and builds the third adapter from an
     * empty string. Each call replaces all three adapters.
     */
    private void getSection() {
        RequestParams params = new RequestParams();
        params.put("subject", GlobalVariables.getBankSubject());
        params.put("phase", GlobalVariables.getBankPhase());

        String mUrl = UrlFactoryEx.getSection();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    tab1adapter = new BankQuesitionListKVAdapter(BankQuestionListShell.this, obj.optString("section"), 1);
                    tab2adapter = new BankQuesitionListKVAdapter(BankQuestionListShell.this, obj.optString("difficulty"), 2);
                    tab3adapter = new BankQuesitionListKVAdapter(BankQuestionListShell.this, "", 3);
                } catch (Exception e1) {
                }
                tab1.setEnabled(true);
                tab2.setEnabled(true);
                tab3.setEnabled(true);
            }

            @Override
            public void fail(String result) {
                showToast("获取题型失败，请重新尝试");
                tab1.setEnabled(true);
                tab2.setEnabled(true);
                tab3.setEnabled(true);
            }
        });
    }

    /**
     * Builds one request for the current page. Catalog or knowledge picks the base endpoint, and
     * the tab keys add section, TypeCode and difficulty. Without a search word, a third-tab key of
     * "01" or "03" switches to getAssignQuestion or getCollectQuestion, which return a bare JSON
     * array. Every other case, searches included, uses the base endpoint, which returns an object
     * holding "QuestionList".
     */
    private void getQuestion() {
        RequestParams params = new RequestParams();
        String mUrl;
        empty.setVisibility(View.GONE);
        if (catalog != null) {
            params.put("catalog", catalog);
            mUrl = UrlFactoryEx.getQuestionByCatalog();
        } else {
            if (knowledge != null) {
                params.put("knowledge", knowledge);
                mUrl = UrlFactoryEx.getQuestionByKnowledge();
            } else
                return;
        }
        params.put("subject", GlobalVariables.getBankSubject());

        // The section key splits on ":". The first part is sent as "section", and a second part,
        // if present, as "TypeCode". For example, "S:T" sends S and T, while "S" sends only
        // section=S.
        if (tab1adapter != null && tab1adapter.getSelectKey().length() > 0) {
            params.put("section", tab1adapter.getSelectKey().split(":")[0]);
            if (tab1adapter.getSelectKey().split(":").length > 1) {
                params.put("TypeCode", tab1adapter.getSelectKey().split(":")[1]);
            }
        }
        if (tab2adapter != null && tab2adapter.getSelectKey().length() > 0) {
            params.put("difficulty", tab2adapter.getSelectKey());
        }
        if (searchword.length() == 0) {
            if ((tab3adapter != null) && (tab3adapter.getSelectKey().length() > 0) && ((tab3adapter.getSelectKey().equals("01") || (tab3adapter.getSelectKey().equals("03"))))) {

                // This end-of-data test is repeated in each branch before any request is sent. The
                // toast and onRefreshComplete are posted 500 ms later through a new Handler and
                // runOnUiThread, and the method returns without touching page.
                if ((page - 1) * LIMIT > list.size()) {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    showToast("没有更多题了呦~");
                                    listview.onRefreshComplete();
                                }
                            });
                        }
                    }, 500L);
                    return;
                }

                // The full-screen spinner appears only when loading into an empty list. For later
                // pages, only the pull-to-refresh state ends through onRefreshComplete.
                if (list.size() == 0) {
                    loading.startLoadingView();
                }

                // These endpoints get the page, the limit and the current user id, on top of the
                // catalog or knowledge, subject and tab filters already added.
                params.put("page", String.valueOf(page));
                params.put("limit", String.valueOf(LIMIT));
                params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());

                if (tab3adapter.getSelectKey().equals("01")) {
                    mUrl = UrlFactoryEx.getAssignQuestion();
                } else {
                    mUrl = UrlFactoryEx.getCollectQuestion();
                }

                HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        try {
                            JSONArray array = new JSONArray(result);
                            proceJson(array);
                            adapter.notifyDataSetChanged();
                            // An empty list after the batch shows the placeholder. A non-empty
                            // list with an empty batch means the end was reached, and only a toast
                            // is shown.
                            if ((list.size() == 0)
                                    ) {
                                empty.setVisibility(View.VISIBLE);
                            } else if (array.length() == 0) {
                                showToast("没有更多题了呦~");
                            }
                        } catch (Exception e) {
                        }
                        loading.stopLoadingView();
                        listview.onRefreshComplete();
                        // page advances after every successful response, even an empty batch. For
                        // example, if page 3 returns nothing, page becomes 4, and the next pull
                        // fails the end-of-data test locally.
                        page++;
                    }

                    @Override
                    public void fail(String result) {
                        // page is not advanced, so the next pull asks for the same page again.
                        showToast("获取题库失败，请重新尝试");
                        loading.stopLoadingView();
                        listview.onRefreshComplete();
                    }
                });
                return;
            }

            // Same end-of-data test, for the base endpoint without a search word.
            if ((page - 1) * LIMIT > list.size())

            {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showToast("没有更多题了呦~");
                                listview.onRefreshComplete();
                            }
                        });
                    }
                }, 500L);
                return;
            }

            if (list.size() == 0)

            {
                loading.startLoadingView();
            }
        } else

        {
            // Same end-of-data test for a keyword search. search always resets page and list
            // first, so the first search request always passes it.
            if ((page - 1) * LIMIT > list.size()) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showToast("没有更多题了呦~");
                                listview.onRefreshComplete();
                            }
                        });
                    }
                }, 500L);
                return;
            }

            if (list.size() == 0) {
                loading.startLoadingView();
            }
        }

        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(LIMIT));

        // A third-tab key of "02" sends unAssign=1 together with the teacher id on the base
        // endpoint.
        if ((tab3adapter != null) && (tab3adapter.getSelectKey().equals("02"))) {
            params.put("unAssign", "1");
            params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        }
        // 搜索
        if (searchword.length() > 0) {
            // A keyword search drops unAssign and teacherId, so the "02" filter does not apply to
            // searches. Section, TypeCode and difficulty are still sent.
            params.put("keyword", searchword);
            params.remove("unAssign");
            params.remove("teacherId");
        }

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getJSONArray throws when "QuestionList" is missing. The catch below then
                    // leaves the list unchanged, but page still advances.
                    JSONArray array = object.getJSONArray("QuestionList");
                    proceJson(array);
                    adapter.notifyDataSetChanged();
                    if ((list.size() == 0) ) {
                        empty.setVisibility(View.VISIBLE);
                    } else if (array.length() == 0L) {
                        showToast("没有更多题了呦~");
                    }
                } catch (Exception e) {
                }
                loading.stopLoadingView();
                listview.onRefreshComplete();
                page++;
            }

            @Override
            public void fail(String result) {
                showToast("获取题库失败，请重新尝试");
                loading.stopLoadingView();
                listview.onRefreshComplete();
            }
        });

    }

    /**
     * Appends one BankQuestionModel per array element to list, converting HTML fields to plain
     * text. If Section, Difficulty or ContentObject is missing, or Score is not a number, the
     * dereference or parse throws. The callers' catch blocks then keep the models already appended
     * and skip the remaining elements.
     */
    private void proceJson(JSONArray array) throws JSONException {
        for (int j = 0; j < array.length(); j++) {
            JSONObject obj = array.getJSONObject(j);
            BankQuestionModel model = new BankQuestionModel();

            model.setId(obj.optString("Id"));
            model.setAscription(obj.optString("Ascription"));
            model.setSectionCode(obj.optJSONObject("Section").optString("CategoryCode"));
            model.setSectionName(obj.optJSONObject("Section").optString("CategoryName"));
            model.setScore(Float.valueOf(obj.optJSONObject("Section").optString("Score")));
            model.setDifficulty(obj.optJSONObject("Difficulty").optString("Key"));
            // Html.fromHtml(...).toString() strips markup and keeps only the text content.
            model.setAnswer(Html.fromHtml(obj.optString("Answer")).toString());
            model.setAnalysis(Html.fromHtml(obj.optString("Analysis")).toString());
            // Only the first element of OptionCount is used. A missing or empty array gives 0.
            JSONArray optionCountArray = obj.optJSONArray("OptionCount");
            if ((optionCountArray != null) && (optionCountArray.length() > 0)) {
                model.setOptionCount(optionCountArray.getInt(0));
            } else {
                model.setOptionCount(0);
            }

            JSONArray questionAnswerArray = obj.optJSONArray("ObjectiveQuestionAnswer");
            // A single objective answer is stored as plain text. Several answers are wrapped and
            // joined, so ["A","C"] becomes "[A][C]". No answers give an empty string.
            if ((questionAnswerArray != null) && (questionAnswerArray.length() == 1)) {
                model.setObjectiveQuestionAnswer(Html.fromHtml(questionAnswerArray.getString(0)).toString());
            } else if ((questionAnswerArray != null) && (questionAnswerArray.length() > 1)) {
                String answer = "";
                for (int k = 0; k < questionAnswerArray.length(); k++) {
                    answer = answer + "[" + questionAnswerArray.optString(k) + "]";
                }
                model.setObjectiveQuestionAnswer(answer);
            } else {
                model.setObjectiveQuestionAnswer("");
            }

            // The stem text is built first, and the options are appended after it.
            JSONObject contentObject = obj.optJSONObject("ContentObject");
            StringBuilder stems = new StringBuilder();
            JSONArray accessoriesArray = contentObject.optJSONArray("Accessories");
            if (accessoriesArray != null && accessoriesArray.length() > 0) {
                JSONObject accessories = accessoriesArray.optJSONObject(0);

                String desc = Html.fromHtml(accessories.optString("Desc")).toString();
                if (!TextUtils.isEmpty(desc)) {
                    stems.append(desc);
                    // Adds a break unless the description already ends with one, so the first
                    // option starts on its own line.
                    if (!desc.endsWith("<br />")) {
                        stems.append("<br />");
                    }
                }
                // Set before the options are appended, so accessoriesDesc holds only the stem
                // description.
                model.setAccessoriesDesc(InputFilterUtil.filterSpecialChar(stems.toString()));//题干的描述

                /**
                 * 设置选项的id和描述
                 */
                JSONArray accessoriesOptions = accessories.optJSONArray("Options");
                if (accessoriesOptions != null && accessoriesOptions.length() > 0) {
                    List<String> accessoriesOptionsIds = new ArrayList<>();
                    List<String> accessoriesOptionsDescs = new ArrayList<>();
                    for (int i = 0; i < accessoriesOptions.length(); i++) {
                        StringBuilder itemSb = new StringBuilder();
                        // The Id and Desc lists are filled in step, so index i of each refers to
                        // the same option.
                        String accessoriesOptionsId = Html.fromHtml(accessoriesOptions.getJSONObject(i).optString("Id")).toString();
                        String accessoriesOptionsDesc = Html.fromHtml(accessoriesOptions.getJSONObject(i).optString("Desc")).toString();
                        accessoriesOptionsIds.add(accessoriesOptionsId);
                        accessoriesOptionsDescs.add(accessoriesOptionsDesc);
                        // Each option adds "Id.Desc<br />" to the stem. When Desc is empty, only
                        // the Id and the break are added, with no separator.
                        itemSb.append(accessoriesOptionsId);
                        if (!TextUtils.isEmpty(accessoriesOptionsDesc)) {
                            itemSb.append(".").append(accessoriesOptionsDesc);
                        }
                        itemSb.append("<br />");
                        stems.append(itemSb);

                    }
                    model.setAccessoriesOptionsIds(accessoriesOptionsIds);
                    model.setAccessoriesOptionsDescs(accessoriesOptionsDescs);
                }
            } else {
                // With no accessories, the option count is reset to 0, overriding the OptionCount
                // value set above, and the content stays empty.
                model.setOptionCount(0);
            }

            model.setCatalog(obj.optString("CatalogList"));
            model.setKnowledge(obj.optString("KnowledgeList"));
            // Content is the stem plus every option. For example, a stem "Q" with options A/x and
            // B/y gives "Q<br />A.x<br />B.y<br />" before filtering.
            model.setContent(InputFilterUtil.filterSpecialChar(stems.toString()));
            list.add(model);
        }
    }

    /**
     * searchword is assigned before the empty check. An empty submit therefore also clears any
     * earlier search word, and later pulls page through the unfiltered results that are still
     * shown.
     */
    private void search() {
        searchword = search_edit.getText().toString();
        if (searchword.length() == 0) {
            showToast("您还没有输入关键字");
        } else {
            imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);

            // Resetting page and clearing list starts the keyword results from page 1, instead of
            // appending them to the current results.
            page = 1;
            list.clear();
            getQuestion();
        }

    }

    /**
     * Keeps the inherited selection lists in step with the row checkboxes, and updates the
     * floating counter after each change.
     */
    private BankQuesitionListAdapter.ActionListener actionListener =
            new BankQuesitionListAdapter.ActionListener() {

                @Override
                public void onSelectItem(String id, BankQuestionModel model,
                                         boolean select) {
                    if (select) {
                        addSelectedList(model);
                        addSelectedId(id);
                    } else {
                        removeSelectedList(model);
                        removeSelectedId(id);
                    }
                    float_text.setText(String.valueOf(getSelectedIds().size()));
                }

                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(BankQuestionListShell.this, BankQuestionDetailShell.class);
                    // The position is always passed. The model is added only when list is
                    // non-empty, and it is cast to Parcelable for the intent.
                    intent.putExtra("position", position);
                    if (list.size() > 0) {
                        intent.putExtra("model", (Parcelable) list.get(position));
                    }
                    startActivity(intent);
                }
            };

    /**
     * Drags the in-layout floating counter by changing its translation, keeping it inside its
     * parent. A touch released within 20 px of its starting translation counts as a tap.
     */
    View.OnTouchListener addBtnTouchListener = new View.OnTouchListener() {
        float mX = 0; //记录手指按下时的横坐标。
        float mY = 0; //记录手指按下时的纵坐标。
        float mLastX = 0;
        float mLastY = 0;
        float mOriPWidth = 0;
        float mOriPHeight = 0;
        // -1 marks "not captured yet". On the first press, they take the view's layout position,
        // which the clamping in moveSelf uses as the origin.
        float mCurLeft = -1;
        float mCurTop = -1;
        int mWidth = 0;
        int mHeight = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getRawX();
            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: //按下
                    if (mCurLeft == -1) mCurLeft = v.getX();
                    if (mCurTop == -1) mCurTop = v.getY();
                    mX = x;//获取手指按下的坐标
                    mY = y;
                    // Translation at press time, compared on release to tell a tap from a drag.
                    mLastX = v.getTranslationX();
                    mLastY = v.getTranslationY();
                    break;
                case MotionEvent.ACTION_UP: //抬起
                    // Only the net translation counts. A drag that ends within 20 px of its
                    // starting point, on both axes, is treated as a tap.
                    if (Math.abs(v.getTranslationX() - mLastX) <= 20 && Math.abs(v.getTranslationY() - mLastY) <= 20) {
                        onFloatViewClick();
                    }
                    break;
                case MotionEvent.ACTION_MOVE: //移动
                    // Offsets are measured from the previous event, not from the press, so each
                    // move adds only the latest finger delta.
                    float offsetX = x - mX;//计算移动的距离
                    float offsetY = y - mY;
                    moveSelf(offsetX, offsetY, v);
                    mX = x;//再次获取手指坐标，以(x,y)为参考点进行移动
                    mY = y;
                    break;
            }
            return true;
        }

        // Moves the view by the offset and clamps the result so the view stays inside its parent.
        // For example, with a parent 1080 wide, a start left of 900 and a width of 140,
        // translationX stays between -900 and 40. The parent size is read once, on the first move.
        private void moveSelf(float offestX, float offestY, View view) {

            if (mOriPWidth == 0) {
                // Assumes the parent is a RelativeLayout. Any other parent throws
                // ClassCastException.
                RelativeLayout parent = (RelativeLayout) view.getParent();
                mOriPWidth = parent.getWidth();
                mOriPHeight = parent.getHeight();
            }
            mWidth = view.getWidth();
            mHeight = view.getHeight();
            float curx = view.getTranslationX();
            float cury = view.getTranslationY();

            float tox = curx + offestX;
            float toy = cury + offestY;

            if (tox <= -mCurLeft) tox = -mCurLeft;
            if (tox >= mOriPWidth - mCurLeft - mWidth)
                tox = mOriPWidth - mCurLeft - mWidth;
            if (toy <= -mCurTop) toy = -mCurTop;
            if (toy >= mOriPHeight - mCurTop - mHeight)
                toy = mOriPHeight - mCurTop - mHeight;

            ObjectAnimator anix = ObjectAnimator.ofFloat(view, "translationX", curx, tox);
            ObjectAnimator aniy = ObjectAnimator.ofFloat(view, "translationY", cury, toy);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(anix).with(aniy);
            // A zero-duration animator applies the new translation immediately.
            animatorSet.setDuration(0);
            animatorSet.start();
        }
    };

    /**
     * Acts only after createFloatView has set wm, and only while the view is not shown. It also
     * resets the counter text to "0".
     */
    protected void showFloatView() {
        if (wm != null && view != null && !view.isShown()) {
            view.setVisibility(View.VISIBLE);
            float_text.setText("0");
        }
    }

    /**
     * An alternative floating counter that lives in its own window. It replaces the view and
     * float_text fields and starts hidden. Its start position is 100 px from the right edge and
     * 200 px from the bottom. For example, on a 1080x1920 screen with w = 140, x = 840 and y =
     * 1580.
     */
    protected void createFloatView() {
        int paddingRight = 100;
        int paddingBottom = 200;
        int w = (int) this.getResources().getDimension(
                R.dimen.dimen_140);

        wm = (WindowManager) this.getContext().getSystemService(
                Context.WINDOW_SERVICE);

        view = LayoutInflater.from(getContext()).inflate(
                R.layout.electronic_float_view, null);
        float_text = (TextView) view.findViewById(R.id.num);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it.
        // FLAG_NOT_FOCUSABLE keeps key and keyboard focus away from it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        // 默认window的大小
        params.width = w;
        params.height = w;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        params.x = screenWidth - w - paddingRight;
        params.y = screenHeight - w - paddingBottom;
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setVisibility(View.GONE);
        view.setOnTouchListener(new View.OnTouchListener() {
            // While tag is 0, each event records the current window position as the gesture start.
            // A move sets tag to 1. A release that counts as a drag sets it back to 0.
            int tag = 0;
            int oldOffsetX;
            int oldOffsetY;
            float lastX;
            float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int action = event.getAction();
                float x = event.getX();
                float y = event.getY();
                if (tag == 0) {
                    oldOffsetX = params.x;// 偏移量
                    oldOffsetY = params.y;// 偏移量
                }
                if ((action == MotionEvent.ACTION_DOWN)) {//按下
                    lastX = x;
                    lastY = y;

                } else if ((action == MotionEvent.ACTION_MOVE)) {//移动
                    // event.getX is relative to the moving view, so each delta is divided by 3 to
                    // damp the motion. For example, a 30 px finger move shifts the window by 10
                    // px.
                    params.x += (int) (x - lastX) / 3; // 减小偏移量
                    params.y += (int) (y - lastY) / 3; // 减小偏移量
                    tag = 1;
                    wm.updateViewLayout(view, params);
                } else if ((action == MotionEvent.ACTION_UP)) {//抬起
                    int newOffsetX = params.x;
                    int newOffsetY = params.y;

                    // The window is treated as tapped when its position ends within 20 px of the
                    // recorded start on both axes.
                    if (Math.abs(oldOffsetX - newOffsetX) <= 20
                            && Math.abs(oldOffsetY - newOffsetY) <= 20) {
                        onFloatViewClick();
                    } else {
                        tag = 0;
                    }
                }
                return true;
            }
        });
        wm.addView(view, params);
    }

    /**
     * Opens the send screen only when the inherited selection list is non-null and non-empty.
     * Otherwise it shows a toast.
     */
    protected void onFloatViewClick() {
        if (getSelectedList() == null || getSelectedList().size() == 0) {
            showToast("您还没有选择题目");
        } else {
            Intent intent = new Intent(BankQuestionListShell.this,
                    BankQuestionSendListShell.class);
            startActivity(intent);
        }
    }

}
