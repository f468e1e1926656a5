/*
 * Shows the server's list of teacher tags as a selectable grid, pre-selects the tags passed in the
 * "tags" extra, and returns the selected tags as a JSON array string. onCreateShell parses the
 * incoming tags into teacherTagList, creates the adapter over list, then calls getTagList. When
 * the response arrives, list is rebuilt in place and the adapter is refreshed. The confirm button
 * reads the select flags from that same list. A failed or malformed fetch shows a toast and closes
 * the screen.
 */
package com.iflytek.homework.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.settings.adapter.SettingsEditTagGridAdapter;
import com.iflytek.homework.settings.model.TagGridModel;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsEditTagShell extends FragmentBaseShellEx {

    /**
     * Shared with the adapter; cleared and refilled on each successful response.
     */
    private ArrayList<TagGridModel> list = new ArrayList<TagGridModel>();

    private SettingsEditTagGridAdapter adapter;

    private GridView gridview;

    /**
     * Tags the user already holds, used only to pre-select matching server tags.
     */
    private ArrayList<String> teacherTagList = new ArrayList<String>();

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.settings_edit_tag_shell);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        String teacherTags = getIntent().getStringExtra("tags");
        try {
            // Invalid JSON is only logged, which leaves teacherTagList empty so nothing is
            // pre-selected.
            JSONArray array = new JSONArray(teacherTags);
            for (int i = 0; i < array.length(); i++) {
                // Empty entries are skipped, so they can never match a server tag.
                if (array.optString(i) == null || array.optString(i).length() <= 0) {
                    continue;
                }
                teacherTagList.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter starts over an empty list, so the grid stays empty until getTagList
        // succeeds.
        adapter = new SettingsEditTagGridAdapter(SettingsEditTagShell.this, list);
        getTagList();
        this.initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initUI() {
        // 设置上页面标题
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("个人标签设置");

        // 设置左上菜单按钮
        ((TextView) findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.leftText)).setText("取消");

        ((TextView) findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingsEditTagShell.this.setResult(RESULT_CANCELED);
                SettingsEditTagShell.this.finish();
            }
        });

        ((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setText("确定");

        ((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collects only the selected tags, in list order. For example, tags A, B and C
                // with B and C selected give ["B","C"], and no selection gives "[]".
                JSONArray array = new JSONArray();
                for (TagGridModel model : list) {
                    if (!model.isSelect()) {
                        continue;
                    }
                    array.put(model.getTag());
                }
                Intent intent = new Intent();
                intent.putExtra("tags", array.toString());
                SettingsEditTagShell.this.setResult(RESULT_OK, intent);
                SettingsEditTagShell.this.finish();
            }
        });

        gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getTagList() {
        RequestParams params = new RequestParams();
        String mUrl = UrlFactory.getTeacherTags();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                try {
                    JSONObject allobj = new JSONObject(result);
                    // Any code other than 200 counts as failure: a toast is shown and the screen
                    // closes.
                    if (allobj.optInt("code") == 200) {

                        // If "data" or "tags" is missing, the resulting NullPointerException is
                        // caught below, which toasts and closes the screen.
                        JSONArray array = allobj.optJSONObject("data").optJSONArray("tags");
                        list.clear();
                        for (int i = 0; i < array.length(); i++) {
                            if (array.optString(i) == null || array.optString(i).length() <= 0) {
                                continue;
                            }
                            TagGridModel model = new TagGridModel();
                            model.setTag(array.optString(i));
                            // A tag is selected if it equals any held tag; duplicate held tags
                            // only set the flag again.
                            for (int j = 0; j < teacherTagList.size(); j++) {
                                if (!teacherTagList.get(j).equals(array.optString(i))) {
                                    continue;
                                }
                                model.setSelect(true);
                            }
                            list.add(model);
                        }

                        // The list was changed in place, so the adapter must be told to redraw.
                        adapter.notifyData();
                    } else {
                        XrxToastUtil.showErrorToast(SettingsEditTagShell.this, "获取标签信息失败，请重试");
                        finish();
                    }
                } catch (Exception e) {
                    XrxToastUtil.showErrorToast(SettingsEditTagShell.this, "获取标签信息异常，请重试");
                    finish();
                }
            }

            @Override
            public void fail(String result) {
                XrxToastUtil.showErrorToast(SettingsEditTagShell.this, "获取标签信息失败，请重试");
                finish();
            }
        });

    }

}
