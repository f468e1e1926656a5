/*
 * Shows a paged grid of books from one of two catalogues, the local or the public store, which the
 * two header tabs switch between. The grid can be filtered by a title search and by two drop-down
 * lists, one for banks and one for grades. onCreateShell builds the views and sends the first book
 * request plus the two filter-list requests. Each getBooks success appends parsed ElectronicModel
 * rows to the shared list and advances page. Any change of store, filter or search sets page back
 * to 1 and fetches again. doAddBook sends an add request for one row and marks the screen so it
 * returns RESULT_OK when closed.
 */
package com.iflytek.commonlibrary.electronic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.electronic.adapter.ElectronicStoreKVAdapter;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler.HttpCallBack;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list field is owned here and shared with StoreAdapter, and page is the cursor that every
 * fetch path resets or advances.
 */
public class ElectronicStoreShell extends FragmentBaseShellEx implements OnClickListener{
    private PullToRefreshGridView gridview;
    private StoreAdapter adapter;

    /**
     * Next page number to request. It is set to 1 before any fresh query and raised only after a
     * non-empty reply: after pages 1 and 2 each return 15 rows, page is 3.
     */
    private int page = 1;
    /**
     * Fixed batch size, sent as the string "15" with each book request.
     */
    private int pagesize = 15;

    private boolean isEdit = false;//判断是不是进行了添加操作，进行添加操作才应该返回true，否则返回false
    private LinearLayout ll_empty;

    /**
     * The same instance is handed to StoreAdapter, so it is only cleared and appended in place,
     * followed by notifyDataSetChanged, and never reassigned.
     */
    private List<ElectronicModel> list = new ArrayList<ElectronicModel>();

    private ImageButton rightImg, rightImg2;

    private EditText search_edit;
    private ImageView search_clean;
    private TextView search_cancle;
    private RelativeLayout search_layout;
    private LinearLayout select_layout;

    private String mSearchText = "";//搜索教材的关键字

    /**
     * Only LOCAL_STORE or PUBLIC_STORE is ever assigned here. getBooks picks its URL from this
     * value.
     */
    private int mStoreType = LOCAL_STORE;//本校教辅或者公共教辅
    private static int LOCAL_STORE = 1;//本校教辅
    private static int PUBLIC_STORE = 2;//公共教辅

    private TextView headtab1;
    private TextView headtab2;

    private LoadingDialog loadingDialog;

    private ListView tabListview;
    private LinearLayout tab1, tab2;
    private View mask;
    private TextView tab1text, tab2text;
    /**
     * Both adapters stay null until getBank or getGrade succeeds and construction does not throw.
     * While null, getBooks sends no bankcode or grade, and tapping the tab re-requests the list.
     */
    private ElectronicStoreKVAdapter tab1adapter, tab2adapter;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.electronic_store_shell);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initUI must run first because it assigns gridview. The dialog must exist before
        // getBooks, which shows it for page 1.
        initUI();
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中...");
        adapter = new StoreAdapter(this, list);
        gridview.setAdapter(adapter);

        // The three requests run without waiting on each other, so this first book request goes
        // out before either filter adapter exists.
        getBooks();
        getGrade();
        getBank();

        // Pulling down sets page to 1, so the success handler clears the list before adding rows.
        // Pulling up keeps page, so the next page is appended.
        gridview.setOnRefreshListener(new OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page = 1;
                getBooks();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                getBooks();
            }

        });
        // Writes an empty string under the "newElectronicTag" key each time this screen is
        // created.
        IniUtils.putString("newElectronicTag", "");

    }

    public void initUI() {
        ((TextView)findViewById(R.id.title)).setVisibility(View.VISIBLE);
        // The plain title is hidden and the header tab layout is shown in its place.
        findViewById(R.id.title).setVisibility(View.GONE);
        findViewById(R.id.headtablayout).setVisibility(View.VISIBLE);
        ((ImageButton)findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((ImageButton)findViewById(R.id.leftImg)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // RESULT_OK is returned only if doAddBook was called at least once while this
                // screen was open.
                if(isEdit)
                    setResult(RESULT_OK);
                else
                    setResult(RESULT_CANCELED);
                finish();
            }
        });

        headtab1 = (TextView)findViewById(R.id.headtab1);
        headtab2 = (TextView)findViewById(R.id.headtab2);
        headtab1.setText("本校教辅");
        headtab2.setText("公共教辅");
        headtab1.setOnClickListener(this);
        headtab2.setOnClickListener(this);

        ll_empty = (LinearLayout)findViewById(R.id.ll_empty);
        rightImg = (ImageButton)findViewById(R.id.rightImg);
        rightImg2 = (ImageButton)findViewById(R.id.rightImg2);
        rightImg.setVisibility(View.VISIBLE);
        rightImg2.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.drawable.electronic_feedback);
        rightImg2.setImageResource(R.drawable.electronic_search);

        gridview = (PullToRefreshGridView)findViewById(R.id.grid);
        search_edit = (EditText)findViewById(R.id.search_edit);
        search_edit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for plain IME actions, hence the null check. Returning true
                // consumes the action so the editor does nothing further.
                if(actionId==EditorInfo.IME_ACTION_SEARCH||(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
                    search();
                    return true;
                }else
                    return false;
            }
        });

        search_clean = (ImageView)findViewById(R.id.search_clean);
        search_clean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the field; the list keeps its current results until the next
                // search.
                search_edit.setText("");
            }
        });
        search_cancle = (TextView)findViewById(R.id.search_cancle);
        search_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling restores the filter bar and runs search with the now empty text,
                // which reloads page 1 without a title filter.
                select_layout.setVisibility(View.VISIBLE);
                search_layout.setVisibility(View.GONE);
                CommonUtils.hideKeyboard(search_edit);
                search_edit.setText("");
                rightImg2.setVisibility(View.VISIBLE);
                search();
            }
        });
        search_layout = (RelativeLayout)findViewById(R.id.search_layout);
        select_layout = (LinearLayout)findViewById(R.id.select_layout);

        mask = findViewById(R.id.mask);
        tabListview = (ListView)findViewById(R.id.tablistview);
        tab1 = (LinearLayout)findViewById(R.id.tab1);
        tab2 = (LinearLayout)findViewById(R.id.tab2);
        tab1text = (TextView)findViewById(R.id.tab1text);
        tab2text = (TextView)findViewById(R.id.tab2text);
        // Both drop-down tabs stay disabled until their list request replies, whether it succeeds
        // or fails.
        tab1.setEnabled(false);
        tab2.setEnabled(false);

        // Besides opening feedback, this hides the keyboard and closes any open drop-down so the
        // screen is tidy on return.
        rightImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ElectronicStoreShell.this, ElectronicFeedbackShell.class);
                startActivity(intent);
                CommonUtils.hideKeyboard(search_edit);
                tab1.setSelected(false);
                tab2.setSelected(false);
                tabListview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            }
        });

        // Swaps the filter bar for the search bar. INVISIBLE rather than GONE keeps the button's
        // space in the header.
        rightImg2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select_layout.setVisibility(View.GONE);
                search_layout.setVisibility(View.VISIBLE);
                CommonUtils.showKeyboard(ElectronicStoreShell.this, search_edit);
                tab1.setSelected(false);
                tab2.setSelected(false);
                tabListview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                rightImg2.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Clicking the tab that is already active does nothing, because each branch runs only when
     * mStoreType holds the other value.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.headtab1) {
            if (mStoreType == PUBLIC_STORE) {
                mStoreType = LOCAL_STORE;

                // The active tab gets a white background with blue text, and the other gets a blue
                // background with white text.
                headtab1.setBackgroundResource(R.drawable.left_half_round_white_button);
                headtab1.setTextColor(Color.parseColor("#6BB5E3"));

                headtab2.setBackgroundResource(R.drawable.right_half_round_blue_button);
                headtab2.setTextColor(Color.parseColor("#FFFFFF"));

                resetStoreType();
            }
        } else if (view.getId() == R.id.headtab2) {
            if (mStoreType == LOCAL_STORE) {
                mStoreType = PUBLIC_STORE;

                headtab1.setBackgroundResource(R.drawable.left_half_round_blue_button);
                headtab1.setTextColor(Color.parseColor("#FFFFFF"));

                headtab2.setBackgroundResource(R.drawable.right_half_round_white_button);
                headtab2.setTextColor(Color.parseColor("#6BB5E3"));

                resetStoreType();
            }
        }
    }

    /**
     * Returns the screen to a clean first page for the newly chosen store. It empties the search
     * text, calls resetSelect on any adapter already built, restores the default tab labels,
     * closes drop-downs and the search bar, then fetches.
     */
    private void resetStoreType() {
        page = 1;
        mSearchText = "";
        if(tab1adapter != null) {
            tab1adapter.resetSelect();
        }
        if(tab2adapter != null) {
            tab2adapter.resetSelect();
        }
        tab1text.setText("全部学科");
        tab2text.setText("所有年级");
        tab1.setSelected(false);
        tab2.setSelected(false);
        tabListview.setVisibility(View.GONE);
        mask.setVisibility(View.GONE);
        // The list is emptied before the request so rows from the previous store are not shown
        // while the new page loads.
        list.clear();
        adapter.notifyDataSetChanged();
        select_layout.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.GONE);
        CommonUtils.hideKeyboard(search_edit);
        search_edit.setText("");
        rightImg2.setVisibility(View.VISIBLE);
        getBooks();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the request from page, pagesize, mSearchText and any selected filter keys, and posts
     * it to the URL for the current store. The reply updates list, page and the empty-state views.
     */
    private void getBooks() {
        // The loading dialog appears only for a first page; later pages rely on the
        // pull-to-refresh indicator.
        if(page==1) loadingDialog.show();
        ll_empty.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pagesize));
        params.put("title", mSearchText);
        if(tab1adapter != null) {
            params.put("bankcode", tab1adapter.getSelectKey());
        }
        if(tab2adapter != null) {
            params.put("grade", tab2adapter.getSelectKey());
        }
        // This stays empty only if mStoreType holds neither store constant, which the assignments
        // in this class never produce.
        String mUrl = "";

        if (mStoreType==LOCAL_STORE) {
            mUrl = UrlFactory.getLocalStoreBooks();
        } else if (mStoreType==PUBLIC_STORE) {
            mUrl = UrlFactory.getPublicStoreBooks();
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,mUrl,new HttpCallBack() {
            @Override
            public void success(String result) {
                // Both success and fail dismiss the dialog and end the refresh animation, so
                // neither is left running.
                loadingDialog.dismiss();
                gridview.onRefreshComplete();
                if(CommonJsonParse.getRequestCode(result) ==1) {
                    // Clearing only on page 1 makes later pages append to what is shown.
                    if(page==1)
                        list.clear();
                    try {
                        // Expects rows at data.data. If the outer data object is missing,
                        // optJSONObject returns null, the chained call throws, and the catch below
                        // shows the exception toast.
                        JSONArray array = new JSONObject(result).optJSONObject("data").optJSONArray("data");
                        for(int i=0;i<array.length();i++) {
                            JSONObject subObj = array.optJSONObject(i);
                            ElectronicModel model = new ElectronicModel();
                            model.setId(subObj.optString("Id"));
                            model.setBankName(subObj.optString("BankName"));
                            model.setPageUrl(subObj.optString("PageUrl"));
                            model.setTitle(subObj.optString("Title"));
                            // A value of 0 means not yet added, which is the case doAddBook
                            // checks; a successful addBooks sets it to 1.
                            model.setIsAdd(subObj.optInt("IsAdd"));
                            model.setNew(subObj.optBoolean("IsNew"));
                            // Rows from the public store are never marked new, whatever IsNew
                            // says.
                            if (mStoreType == PUBLIC_STORE) {
                                model.setNew(false);
                            }
                            list.add(model);
                        }
                        adapter.notifyDataSetChanged();
                        // page advances only when rows arrived. If page 2 returns no rows, page
                        // stays 2 and the next pull-up asks for page 2 again.
                        if(array.length()>0)
                            page++;
                        // An empty result shows the empty layout for the local store, but only a
                        // toast for the public store.
                        if(list.size()==0&&mStoreType==LOCAL_STORE)
                            ll_empty.setVisibility(View.VISIBLE);
                        else if(list.size()==0)
                            XrxToastUtil.showNoticeToast(ElectronicStoreShell.this, "没有找到课本");
                    }catch(Exception e) {
                        XrxToastUtil.showErrorToast(ElectronicStoreShell.this, "获取校本库异常，请稍后重试");
                    }
                }else {
                    XrxToastUtil.showErrorToast(ElectronicStoreShell.this, "获取校本库错误，请稍后重试");
                }
            }
            @Override
            public void fail(String result) {
                loadingDialog.dismiss();
                gridview.onRefreshComplete();
                XrxToastUtil.showErrorToast(ElectronicStoreShell.this, "获取校本库失败，请稍后重试");
            }
        });
    }

    /**
     * position indexes list both when sending and inside the callback, so the row at that index is
     * assumed to be the same book when the reply arrives.
     */
    private void addBooks(final int position) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("bookid", list.get(position).getId());
        String mUrl = UrlFactory.addToPersonal();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,mUrl,new HttpCallBack() {
            @Override
            public void success(String result) {
                loadingDialog.dismiss();
                if(CommonJsonParse.getRequestCode(result)==1) {
                    // The row is marked added locally instead of refetching, and the redraw shows
                    // the new state.
                    list.get(position).setIsAdd(1);
                    XrxToastUtil.showHookToast(ElectronicStoreShell.this, "添加书本成功");
                    adapter.notifyDataSetChanged();
                }else
                    XrxToastUtil.showErrorToast(ElectronicStoreShell.this, "添加书本错误，请稍后重试");
            }
            @Override
            public void fail(String result) {
                loadingDialog.dismiss();
                XrxToastUtil.showErrorToast(ElectronicStoreShell.this, "添加书本失败，请稍后重试");
            }
        });
    }

    /**
     * isEdit is set even when nothing is sent: for a row whose getIsAdd is 1, no request goes out,
     * but closing still returns RESULT_OK.
     */
    public void doAddBook(int position) {
        isEdit = true;
        if(list.get(position).getIsAdd()==0)
            addBooks(position);
    }

    /**
     * Does not clear the list itself; with page at 1, the success handler of getBooks clears it
     * before adding the new rows.
     */
    public void search() {
        mSearchText = search_edit.getText().toString();
        page = 1;
        getBooks();
    }

    /**
     * Sets the same result as the left header button before passing the key on to the superclass.
     */
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            if(isEdit)
                setResult(RESULT_OK);
            else
                setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A tab value of 1 updates the subject label and 2 updates the grade label; any other value
     * does nothing. The new filter key is not passed here: getBooks reads it from the adapter.
     */
    public void changeTab(String tabtext, int tab) {
        if(tab==1) {
            tab1text.setText(tabtext);
            tab1.setSelected(false);
            tabListview.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
            list.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            getBooks();
        }else if(tab==2) {
            tab2text.setText(tabtext);
            tab2.setSelected(false);
            tabListview.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
            list.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            getBooks();
        }
    }

    /**
     * Toggles the drop-down for tab1 or tab2 or closes both on a mask tap. One ListView serves
     * both tabs by swapping its adapter. If the adapter is still null, the list is requested
     * instead of opened, and the user must tap again after it arrives.
     */
    public void buttonClick(View v) {
        if(v.getId()==R.id.tab1) {
            if(tab1.isSelected()) {
                tab1.setSelected(false);
                tabListview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            }else {
                if (tab1adapter == null) {
                    getBank();
                } else {
                    tab1.setSelected(true);
                    tab2.setSelected(false);
                    tabListview.setAdapter(tab1adapter);
                    tabListview.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                }
            }
        }else if(v.getId()==R.id.tab2) {
            if(tab2.isSelected()) {
                tab2.setSelected(false);
                tabListview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            }else {
                if (tab2adapter == null) {
                    getGrade();
                } else {
                    tab1.setSelected(false);
                    tab2.setSelected(true);
                    tabListview.setAdapter(tab2adapter);
                    tabListview.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                }
            }
        }else if(v.getId()==R.id.mask) {
            tab1.setSelected(false);
            tab2.setSelected(false);
            tabListview.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
        }
    }

    /**
     * Sends no parameters and builds tab1adapter, mode 1, from the raw reply. If construction
     * throws, the exception is dropped and tab1adapter keeps its previous value.
     */
    private void getBank() {
        RequestParams params = new RequestParams();
        String mUrl = UrlFactory.getAllBanks();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,mUrl,new HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    tab1adapter = new ElectronicStoreKVAdapter(ElectronicStoreShell.this, 1, result);
                }catch(Exception e) {

                }
                // The tab is enabled after success and after failure, so a later tap can retry
                // through buttonClick while the adapter is still null.
                tab1.setEnabled(true);
            }
            @Override
            public void fail(String result) {
                XrxToastUtil.showErrorToast(ElectronicStoreShell.this, "获取学科失败，请重新尝试");
                tab1.setEnabled(true);
            }
        });
    }

    /**
     * Mirrors getBank for the grade list, building tab2adapter in mode 2 and enabling tab2 on
     * either outcome.
     */
    private void getGrade() {
        RequestParams params = new RequestParams();
        String mUrl = UrlFactory.getAllGrades();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,mUrl,new HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    tab2adapter = new ElectronicStoreKVAdapter(ElectronicStoreShell.this, 2, result);
                }catch(Exception e) {

                }
                tab2.setEnabled(true);
            }
            @Override
            public void fail(String result) {
                XrxToastUtil.showErrorToast(ElectronicStoreShell.this, "获取年级失败，请重新尝试");
                tab2.setEnabled(true);
            }
        });
    }

}
