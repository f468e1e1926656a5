/*
 * Shows a filter screen with three single-choice grids: a fixed sort-order list, lesson tags
 * loaded from the server, and the user's banks (subjects) loaded from the server. The sort, tag
 * and bank choices passed in through the intent are preselected once each list is filled. On
 * confirm, the selected item of each grid is posted on the EventBus under "shcoolmcv_filter" and
 * the screen closes; cancel sets RESULT_CANCELED and closes. Both requests start from
 * onCreateShell after the adapters exist and share one loading view.
 */
package com.iflytek.homework.mcv.schoolmcvfilter;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.KeyModel;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class SchoolMcvFilterShell extends BaseShellEx {

    /**
     * Intent extra key holding FROM_MCV or FROM_TEACHER; when absent, FROM_MCV is assumed.
     */
    public static final String TYPE_FROM = "from";//过滤来自于
    public static final int FROM_MCV = 0; //过滤来自于微课列表
    public static final int FROM_TEACHER = 1; //过滤来自于老师列表

    private int from;

    private LoadingView loading;
    private TextView phase_title, grade_title, subject_title;
    private AllSizeGridView phase_grid, grade_grid, subject_grid;
    private Toast toast = null;

    /**
     * Selections passed in by the caller; tags and iflycode are replaced by their "no filter"
     * entries if absent, once their lists load.
     */
    private KeyModel sortOrder;
    private KeyModel tags;
    private KeyModel iflycode;

    /**
     * Data lists backing the three adapters; the tag and bank lists stay empty until their
     * requests succeed.
     */
    private List<KeyModel> sortOrder_list = new ArrayList<>();
    private List<KeyModel> tags_list = new ArrayList<>();
    private List<KeyModel> iflycode_list = new ArrayList<>();

    private FilterGridAdapter sortOrder_adapter;
    private FilterGridAdapter tags_adapter;
    private FilterGridAdapter iflycode_adapter;

    @Override
    public void onCreateShell(Bundle pSavedInstanceState) {
        super.onCreateShell(pSavedInstanceState);
        setContentView(R.layout.studycenter_filter_shell);
        // Keeps the soft keyboard hidden, since the screen has only tap targets.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        from = getIntent().getIntExtra(TYPE_FROM, FROM_MCV); //默认是微课过来的
        sortOrder = getIntent().getParcelableExtra("sortOrder");
        tags = getIntent().getParcelableExtra("tags");
        iflycode = getIntent().getParcelableExtra("iflycode");

        initUI();
        // The sort options are fixed locally; their values "1" to "4" are what incoming sortOrder
        // values are matched against.
        sortOrder_list.add( new KeyModel("1", "最新") );
        sortOrder_list.add( new KeyModel("2", "最热") );
        sortOrder_list.add( new KeyModel("3", "下载量") );
        sortOrder_list.add( new KeyModel("4", "收藏量") );

        sortOrder_adapter = new FilterGridAdapter(this, sortOrder_list);
        // The default selection comes from the first comma-separated part of the user's study
        // section, e.g. "2,3" gives 2, which selects position 1 ("最热"); if parsing fails for any
        // reason, banktype stays 1 and position 0 is used.
        int banktype = 1;
        try {
            banktype = Integer.valueOf( GlobalVariables.getCurrentUserInfo().getStudySection().split(",")[0] );
        }catch (Exception e){ }
        sortOrder_adapter.setSelectPosition(banktype - 1);

        // The passed-in sortOrder overrides that default when its value matches an option, e.g.
        // value "4" selects position 3; the sortOrder extra must be present, because its value is
        // read without a null check.
        for (int i=0; i < sortOrder_list.size(); i++) {
            if (sortOrder_list.get(i).getValue().equals(sortOrder.getValue()))
                sortOrder_adapter.setSelectPosition(i);
        }

        // Created over empty lists so the confirm handler and click listeners have an adapter; the
        // grids only receive them once the requests succeed.
        tags_adapter = new FilterGridAdapter(this, tags_list);
        iflycode_adapter = new FilterGridAdapter(this, iflycode_list);


        phase_grid.setAdapter(sortOrder_adapter);
        phase_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid keeps a single selection; tapping the already selected cell changes
                // nothing.
                if (position != sortOrder_adapter.getSelectPosition()) {
                    sortOrder_adapter.setSelectPosition(position);
                }
            }
        });

        grade_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != tags_adapter.getSelectPosition()) {
                    tags_adapter.setSelectPosition(position);
                }
            }
        });

        subject_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != iflycode_adapter.getSelectPosition()) {
                    iflycode_adapter.setSelectPosition(position);
                }
            }
        });

        // Both requests run at once and either may finish first; each fills only its own list and
        // grid.
        getSubject();
        getTags();
    }

    public void initUI() {
        ((TextView)findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((MarqueeTextView)findViewById(R.id.title)).setText("筛选");
        ((TextView)findViewById(R.id.leftText)).setText("取消");
        ((TextView)findViewById(R.id.rightText)).setText("确定");
        ((TextView)findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns no data; results are delivered only through the EventBus on
                // confirm.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ((TextView)findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posted list always has three entries in fixed order: sort order, tag, bank,
                // so receivers can read them by index.
                List<KeyModel> arr = new ArrayList<>();
                arr.add(sortOrder_adapter.getSelectItem());
                arr.add(tags_adapter.getSelectItem());
                arr.add(iflycode_adapter.getSelectItem());
                EventBus.getDefault().post(arr, "shcoolmcv_filter");
                finish();
            }
        });

        // The views must be looked up here before onCreateShell sets adapters and listeners on
        // them, which is why initUI is called first.
        phase_title = (TextView) findViewById(R.id.phase_title);
        grade_title = (TextView) findViewById(R.id.grade_title);
        subject_title = (TextView) findViewById(R.id.subject_title);
        phase_grid = (AllSizeGridView) findViewById(R.id.phase_grid);
        grade_grid = (AllSizeGridView) findViewById(R.id.grade_grid);
        subject_grid = (AllSizeGridView) findViewById(R.id.subject_grid);

        loading = (LoadingView)findViewById(R.id.loading);
        loading.loadView();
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
     * Loads the current user's banks; each becomes a KeyModel of its iflycode and its title with
     * the school-phase word removed.
     */
    private void getSubject() {
        loading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        String mUrl = UrlFactoryEx.getListBanksByUserId();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                loading.stopLoadingView();
                // Any code other than 1 leaves the list and grid untouched and shows no message.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    iflycode_list.clear();
                    // The leading "全部" entry has an empty value, so an absent or empty iflycode
                    // selects it.
                    iflycode_list.add(new KeyModel("", "全部"));
                    try {
                        JSONArray array = new JSONObject(result).optJSONArray("data");
                        if (array != null && array.length()>0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject subObj = array.optJSONObject(i);
                                // Entries that are not JSON objects are skipped instead of
                                // aborting the loop.
                                if (subObj != null) {
                                    iflycode_list.add(new KeyModel(subObj.optString("iflycode"), fileterSubject( subObj.optString("title") )));
                                }
                            }
                        }
                        subject_grid.setAdapter(iflycode_adapter);
                        // Reset to position 0 first, so an incoming value that matches no entry
                        // falls back to "全部".
                        iflycode_adapter.setSelectPosition(0);
                        if (iflycode == null) {
                            iflycode = new KeyModel("", "全部");
                        }
                        // With no break, the last matching entry wins if values repeat.
                        for (int i = 0; i < iflycode_list.size(); i++) {
                            if (iflycode_list.get(i).getValue().equals( iflycode.getValue() )) {
                                iflycode_adapter.setSelectPosition(i);
                            }
                        }
                        iflycode_adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void fail(String result) {
                // Both requests share one loading view, so whichever callback runs first hides it
                // even while the other is still pending.
                loading.stopLoadingView();
                showToast("获取学科失败，请稍候再试");
            }
        });
    }

    /**
     * Loads lesson tags without user parameters; each tag maps its id to its name, with the same
     * phase-word removal as subjects.
     */
    private void getTags() {
        loading.startLoadingView();
        RequestParams params = new RequestParams();
        String mUrl = UrlFactoryEx.listLessionTag();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                loading.stopLoadingView();
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    tags_list.clear();
                    // "不限" with an empty value is the no-filter tag, matched when no tag was
                    // passed in.
                    tags_list.add(new KeyModel("", "不限"));
                    try {
                        JSONArray array = new JSONObject(result).optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject subObj = array.optJSONObject(i);
                                if (subObj != null) {
                                    tags_list.add(new KeyModel(subObj.optString("id"), fileterSubject( subObj.optString("tag") )));
                                }
                            }
                        }
                        grade_grid.setAdapter(tags_adapter);
                        // As with banks, position 0 is the fallback when the incoming tag id is
                        // not in the loaded list.
                        tags_adapter.setSelectPosition(0);
                        if (tags == null) {
                            tags = new KeyModel("", "不限");
                        }
                        for (int i = 0; i < tags_list.size(); i++) {
                            if (tags_list.get(i).getValue().equals( tags.getValue() )) {
                                tags_adapter.setSelectPosition(i);
                            }
                        }
                        tags_adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void fail(String result) {
                loading.stopLoadingView();
                showToast("获取微课标签失败，请稍候再试");
            }
        });
    }

    /**
     * Removes the first school-phase word found, checked in the order 小学, 初中, 高中, e.g. "初中数学"
     * becomes "数学"; once one word matches, the later ones are not removed, so "小学初中语文" becomes
     * "初中语文".
     */
    private String fileterSubject(String subject) {
        if (subject.contains("小学")) {
            subject = subject.replace("小学","");
        } else if (subject.contains("初中")) {
            subject = subject.replace("初中","");
        }  else if (subject.contains("高中")) {
            subject = subject.replace("高中","");
        }
        return subject;
    }
    /**
     * 自定义吐司
     */
    public void showToast(String text) {
        // A single Toast is reused so that a new message replaces the one showing instead of
        // queueing behind it; the application context keeps it independent of this activity.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
