/*
 * Shows a teacher's own question bank, either collected or assigned questions depending on an
 * intent extra, as a paged pull-to-refresh list with two filter dropdowns. getQuestion builds a
 * request from the current page, the page size and the keys chosen in the two filter adapters,
 * then parses the JSON reply into BankQuestionModel objects appended to the shared list that the
 * row adapter displays. Choosing a filter value through changeTab clears that list and restarts at
 * page one. Row selection goes through actionListener into the base shell's selection store and
 * updates the counter shown on the menu button. Opening a row launches a detail screen whose OK
 * result removes the matching question.
 */
package com.iflytek.homework.bank.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.iflytek.homework.bank.adapter.BankMineListKVAdapter;
import com.iflytek.homework.bank.adapter.BankQuesitionListAdapter;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class BankMineListShell extends BankQuestionBaseShell {

    /**
     * Intent extra key read in onCreateShell; a missing extra falls back to 0, which equals
     * MINE_COLLECT, so the collected list is the default.
     */
    public static String MINE_FROM = "from";
    public static int MINE_COLLECT = 0;
    public static int MINE_SENDED = 1;

    private LinearLayout empty;
    private View mask;
    private ListView tabListview;
    private TextView tab1text;
    private TextView tab2text;
    private LinearLayout tab1;
    private LinearLayout tab2;
    private LinearLayout tab3;
    private TextView menu_text;


    /**
     * The two filter dropdown adapters; their selected keys become the typeCode and difficulty
     * request parameters in getQuestion.
     */
    private BankMineListKVAdapter tab1adapter;
    private BankMineListKVAdapter tab2adapter;

    private LoadingView loading;
    private MarqueeTextView title;

    private BankQuesitionListAdapter adapter = null;

    /**
     * The single list instance handed to the row adapter; pages are appended to it, changeTab
     * clears it, and onActivityResult removes entries, each followed by a notify so the rows
     * match.
     */
    private List<BankQuestionModel> list = new ArrayList<BankQuestionModel>();

    private PullToRefreshListView listview;
    /**
     * page is the next page number to request, starting at 1 and advanced only after a successful
     * reply.
     */
    private static int LIMIT = 20;
    private int page = 1;
    private int from;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // The mode must be read before initUI, which uses it to pick the title, and initUI must
        // run before getQuestion, which touches empty, loading and listview.
        setContentView(R.layout.bank_mine_list_shell);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        from = this.getIntent().getIntExtra(MINE_FROM, 0);
        initUI();
        getQuestion();
        // The adapter wraps the same list object the request callback fills, so later additions
        // show up once notifyDataSetChanged is called.
        adapter = new BankQuesitionListAdapter(this, list, actionListener);
        listview.setAdapter(adapter);

    }

    public void initUI() {

        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.leftImg))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        title = (MarqueeTextView) findViewById(R.id.title);
        if (from == MINE_COLLECT) {
            title.setText("我的收藏");
        } else {
            title.setText("已出题库");
        }

        tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab2 = (LinearLayout) findViewById(R.id.tab2);
        tab3 = (LinearLayout) findViewById(R.id.tab3);
        tab1text = (TextView) findViewById(R.id.tab1text);
        tab2text = (TextView) findViewById(R.id.tab2text);
        tabListview = (ListView) findViewById(R.id.tablistview);
        mask = findViewById(R.id.mask);
        empty = (LinearLayout) findViewById(R.id.empty);
        // The 1 and 2 passed here match the type cases handled by changeTab.
        tab1adapter = new BankMineListKVAdapter(this, 1);
        tab2adapter = new BankMineListKVAdapter(this, 2);
        // Only two filter tabs are used on this screen; the third tab and its divider are hidden.
        tab3.setVisibility(View.GONE);
        findViewById(R.id.tab3_diver).setVisibility(View.GONE);

        menu_text = (TextView) findViewById(R.id.menu_text);

        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // Pulling the list requests the next page; a refresh does not reset page or clear the
        // list.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                getQuestion();
            }
        });

        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();
        loading.startLoadingView();

    }

    /**
     * Tapping an open tab closes its dropdown; tapping a closed one selects it alone, loads its
     * adapter into the shared dropdown list and shows the mask; tapping the mask closes
     * everything.
     */
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                if (tab1.isSelected()) {
                    tab1.setSelected(false);
                    tabListview.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                } else {
                    tab1.setSelected(true);
                    tab2.setSelected(false);
                    tab3.setSelected(false);
                    tabListview.setAdapter(tab1adapter);
                    tabListview.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tab2:
                if (tab2.isSelected()) {
                    tab2.setSelected(false);
                    tabListview.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                } else {
                    tab1.setSelected(false);
                    tab2.setSelected(true);
                    tab3.setSelected(false);
                    tabListview.setAdapter(tab2adapter);
                    tabListview.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mask:
                tab1.setSelected(false);
                tab2.setSelected(false);
                tab3.setSelected(false);
                tabListview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                break;
            case R.id.menu:
                // The send screen opens only when at least one question is selected; otherwise a
                // toast asks the user to pick some.
                if (getSelectedList() != null && getSelectedList().size() != 0) {
                    Intent intent = new Intent(this,
                            BankQuestionSendListShell.class);
                    startActivity(intent);
                } else {
                    showToast("您还没有选择题目");
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the selection count every time the screen returns to the front and redraws the
        // rows, so counter and row states follow the selection held by the base shell.
        menu_text.setText("已选题目(" + getSelectedIds().size() + ")");
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 改变tab
     */
    public void changeTab(String text, int type) {
        // Updates the tab label, closes the dropdown, then empties the list and resets page to 1
        // before fetching, so the new filter key read in getQuestion applies from the first page.
        // Any other type value does nothing.
        switch (type) {
            case 1:
                tab1text.setText(text);
                tab1.setSelected(false);
                tabListview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                list.clear();
                page = 1;
                getQuestion();
                break;
            case 2:
                tab2text.setText(text);
                tab2.setSelected(false);
                tabListview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                list.clear();
                page = 1;
                getQuestion();
                break;
        }
    }


    /**
     * 获取题目
     */
    private void getQuestion() {

        // Detects the end of data: each successful reply advances page by one, so if fewer than
        // LIMIT items per page have accumulated the product exceeds the list size. Example: two
        // replies giving 20 then 5 items leave page 3 and size 25; (3-1)*20 = 40 > 25, so no
        // request is sent. After one full reply of 20, page 2 gives 20 > 20, false, so it fetches.
        if ((page - 1) * LIMIT > list.size()) {
            // Ends the pull-to-refresh half a second later with a no-more-questions toast instead
            // of sending a request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("没有更多题了哟~");
                            listview.onRefreshComplete();
                        }
                    });
                }
            }, 500);
        } else {
            final RequestParams params = new RequestParams();
            empty.setVisibility(View.GONE);
            String mUrl = "";
            // The mode picks the endpoint; any other value returns without a request.
            if (from == MINE_COLLECT) {
                mUrl = UrlFactoryEx.getCollectQuestion();
            } else if (from == MINE_SENDED) {
                mUrl = UrlFactoryEx.getAssignQuestion();
            } else {
                return;
            }
            // The full loading view appears only when nothing is listed yet, so loading later
            // pages does not cover existing rows.
            if (list == null || list.size() == 0) {
                loading.startLoadingView();
            }
            // A filter is sent only when its adapter has a non-empty selected key, so an
            // unselected filter leaves the server query unfiltered.
            if (tab1adapter != null && tab1adapter.getSelectKey().length() > 0) {
                params.put("typeCode", tab1adapter.getSelectKey());
            }
            if (tab2adapter != null && tab2adapter.getSelectKey().length() > 0) {
                params.put("difficulty", tab2adapter.getSelectKey());
            }

            params.put("page", String.valueOf(page));
            params.put("limit", String.valueOf(LIMIT));
            params.put("teacherId", GlobalVariables.getCurrentUserInfo()
                    .getUserId());
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
                    new HomeworkHttpHandler.HttpCallBack() {

                        @Override
                        public void success(String result) {
                            try {
                                // The reply is expected to be a JSON array of question objects;
                                // each becomes one model appended in order.
                                JSONArray array = new JSONArray(result);
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject obj = array.getJSONObject(j);
                                    BankQuestionModel model = new BankQuestionModel();
                                    model.setId(obj.optString("Id"));
                                    model.setAscription((obj
                                            .optString("Ascription")));
                                    // Section code, name and score all come from the nested
                                    // Section object, and difficulty from the Key of Difficulty.
                                    // The score string is converted with Float.valueOf, so a
                                    // non-numeric value throws and is handled by the catch below.
                                    model.setSectionCode(obj.optJSONObject(
                                            "Section").optString("CategoryCode"));
                                    model.setSectionName(obj.optJSONObject(
                                            "Section").optString("CategoryName"));
                                    model.setScore(Float.valueOf(obj
                                            .optJSONObject("Section").optString("Score")));
                                    model.setDifficulty(obj.optJSONObject(
                                            "Difficulty").optString("Key"));
                                    // Html.fromHtml(...).toString() turns the HTML answer and
                                    // analysis into plain text.
                                    model.setAnswer(Html
                                            .fromHtml(obj.optString("Answer"))
                                            .toString());
                                    model.setAnalysis(Html
                                            .fromHtml(obj.optString("Analysis"))
                                            .toString());

                                    JSONArray optionCountArray = obj
                                            .optJSONArray("OptionCount");

                                    // Only the first element of OptionCount is used; a missing or
                                    // empty array gives 0.
                                    if (optionCountArray != null && optionCountArray.length() > 0) {
                                        model.setOptionCount(optionCountArray
                                                .getInt(0));
                                    } else {
                                        model.setOptionCount(0);
                                    }

                                    JSONArray questionAnswerArray = obj
                                            .optJSONArray("ObjectiveQuestionAnswer");
                                    // Likewise only the first objective answer is kept, stripped
                                    // of HTML, with an empty string when absent.
                                    if (questionAnswerArray != null
                                            && questionAnswerArray.length() > 0) {
                                        model.setObjectiveQuestionAnswer(Html.fromHtml(
                                                questionAnswerArray.getString(0))
                                                .toString());
                                    } else {
                                        model.setObjectiveQuestionAnswer("");
                                    }

                                    JSONObject contentObject = null;

                                    contentObject = obj.optJSONObject("ContentObject");

                                    // content start
                                    StringBuilder stems = new StringBuilder();

                                    // Only the first accessory is read. Its description starts the
                                    // stem text, followed by one line per option.
                                    JSONArray accessoriesArray = contentObject
                                            .optJSONArray("Accessories");
                                    // Content
                                    if (accessoriesArray != null
                                            && accessoriesArray.length() > 0) {
                                        JSONObject accessories = accessoriesArray
                                                .optJSONObject(0);
                                        String desc = Html.fromHtml(
                                                accessories.optString("Desc"))
                                                .toString();
                                        if (!TextUtils.isEmpty(desc)) {
                                            stems.append(desc);
                                            // Adds a line break after the description unless it
                                            // already ends with one, so the first option starts on
                                            // its own line.
                                            if (!desc.endsWith("<br />")) {
                                                stems.append("<br />");
                                            }
                                        }
                                        // accessories desc
                                        model.setAccessoriesDesc(InputFilterUtil
                                                .filterSpecialChar(stems
                                                        .toString()));

                                        // 选择题有options的处理
                                        JSONArray accessoriesOptions = accessories.optJSONArray("Options");
                                        if (accessoriesOptions != null
                                                && accessoriesOptions.length() > 0) {
                                            // Ids and descriptions are kept in two parallel lists,
                                            // with index i in each belonging to the same option.
                                            List<String> accessoriesOptionsIds = new ArrayList<String>();
                                            List<String> accessoriesOptionsDescs = new ArrayList<String>();
                                            for (int i = 0; i < accessoriesOptions
                                                    .length(); i++) {
                                                StringBuilder itemSb = new StringBuilder();
                                                String accessoriesOptionsId = Html
                                                        .fromHtml(
                                                                accessoriesOptions
                                                                        .getJSONObject(i)
                                                                        .optString(
                                                                                "Id"))
                                                        .toString();
                                                String accessoriesOptionsDesc = Html
                                                        .fromHtml(
                                                                accessoriesOptions
                                                                        .getJSONObject(i)
                                                                        .optString(
                                                                                "Desc"))
                                                        .toString();
                                                accessoriesOptionsIds
                                                        .add(accessoriesOptionsId);
                                                accessoriesOptionsDescs
                                                        .add(accessoriesOptionsDesc);
                                                itemSb.append(
                                                        accessoriesOptionsId);
                                                // Options with an empty Desc get only their Id with
                                                // no dot. Example: "Pick one", then A
                                                // "1" and B "" builds "Pick one<br />A.1<br />B<br />".
                                                if (!TextUtils
                                                        .isEmpty(accessoriesOptionsDesc)) {
                                                    itemSb.append(".").append(
                                                            accessoriesOptionsDesc);
                                                }
                                                itemSb.append("<br />");

                                                stems.append(itemSb);
                                            }
                                            model.setAccessoriesOptionsIds(accessoriesOptionsIds);
                                            model.setAccessoriesOptionsDescs(accessoriesOptionsDescs);
                                        }

                                    } else {
                                        // With no accessories the option count is reset to 0,
                                        // replacing any value set from OptionCount above.
                                        model.setOptionCount(0);
                                    }

                                    model.setLastModify(obj
                                            .optString("LastModify"));
                                    model.setNumber(obj.optString("Number"));
                                    model.setCatalog(obj.optString("CatalogList"));
                                    model.setKnowledge(obj.optString("KnowledgeList"));

                                    // The content defaults to the built stem of description plus
                                    // option lines.
                                    model.setContent(InputFilterUtil
                                            .filterSpecialChar(stems
                                                    .toString()));

                                    // A non-empty top-level Content replaces the built stem. The
                                    // comparison with the text null skips a JSON null that
                                    // optString returns as that string.
                                    if (obj.optString("Content") != null
                                            && obj.optString("Content").length() > 0
                                            && !"null".equals(obj.optString("Content"))) {
                                        model.setContent(InputFilterUtil
                                                .filterSpecialChar(Html.fromHtml(
                                                        obj.optString("Content"))
                                                        .toString()));
                                    }

                                    list.add(model);
                                }
                                // Because the row adapter shares this list, this notify shows all
                                // rows parsed from the reply.
                                adapter.notifyDataSetChanged();
                                // The empty view shows only when nothing at all is listed; a later
                                // page that adds nothing gives a toast instead.
                                if (list.size() == 0) {
                                    empty.setVisibility(View.VISIBLE);
                                } else if (array.length() == 0) {
                                    showToast("没有更多题了哟~");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // These steps run after every successful reply, even after a parse
                            // error, so the next request always asks for the following page.
                            loading.stopLoadingView();
                            listview.onRefreshComplete();
                            page++;
                        }

                        @Override
                        public void fail(String result) {
                            // On failure page is not advanced, so the next pull asks for the same
                            // page again.
                            showToast("获取题库失败，请重新尝试");
                            loading.stopLoadingView();
                            listview.onRefreshComplete();
                        }
                    });
        }
    }

    /**
     * Keeps the base shell's selected-model list and selected-id list in step, adding to or
     * removing from both together, then refreshes the counter.
     */
    private BankQuesitionListAdapter.ActionListener actionListener = new BankQuesitionListAdapter.ActionListener() {
        @Override
        public void onSelectItem(String id, BankQuestionModel m, boolean select) {
            if (select) {
                addSelectedList(m);
                addSelectedId(id);
            } else {
                removeSelectedList(m);
                removeSelectedId(id);
            }

            menu_text.setText("已选题目(" + BankQuestionBaseShell.getSelectedIds().size() + ")");
        }

        @Override
        public void onItemClick(int position) {

            Intent intent = new Intent(BankMineListShell.this,
                    BankQuestionDetailShell.class);

            intent.putExtra("position", position);
            // The model is passed through the intent, so BankQuestionModel must be Parcelable;
            // request code 102 is the one onActivityResult handles.
            intent.putExtra("model", (Parcelable) list.get(position));
            startActivityForResult(intent, 102);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // An OK result from the detail screen carries the id of a question to drop from the list.
        // Other results and request codes are ignored.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            String id = data.getStringExtra("id");
            for (BankQuestionModel m : list) {
                // A null or empty id matches no row. Returning right after the first removal ends
                // the for-each before it can resume over the changed list, which would throw
                // ConcurrentModificationException.
                if (id!=null && id.length() > 0 && id.equals(m.getId())) {
                    list.remove(m);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }

        }
    }
}
