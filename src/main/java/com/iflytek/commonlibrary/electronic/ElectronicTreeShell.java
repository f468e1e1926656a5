/*
 * Shows a book header (cover, title, description) above the book's chapter catalog, presented as
 * an expandable tree. Creation reads the book id and display text from intent extras, builds the
 * views, attaches an adapter over an empty list and then requests the catalog from the server. A
 * successful response's "list" array is flattened depth-first by parseBookJson into list, and a
 * fresh adapter is attached. The back button and back key clear ElectronicData.INSTANCE and close
 * the screen. A RESULT_OK for request 1001, from the activity a leaf opens, is passed on with
 * setResult before this screen also finishes.
 */
package com.iflytek.commonlibrary.electronic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课件目录树
 */

public class ElectronicTreeShell extends FragmentBaseShellEx {

    private LoadingDialog loadingDialog;
    private ListView listview;
    private ElectronicTreeAdapter adapter;
    /**
     * Node list shared by reference with the adapter; the success callback clears and refills it.
     */
    private List<ElectronicTreeModel> list = new ArrayList<ElectronicTreeModel>();
    /**
     * Notice text read from IniUtils; when it is non-empty a banner is shown that leads to the
     * store.
     */
    private String newElectronicTag = "";
    private String bookid = "";
    private String picUrl = "";
    private String title = "";
    private String content = "";

    private LinearLayout ll_notice;

    private TextView notice_text;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.electronic_tree_shell);
        // Keeps the soft keyboard hidden on this screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // getStringExtra returns null for any extra the caller did not supply.
        bookid = getIntent().getStringExtra("bookId");
        picUrl = getIntent().getStringExtra("picUrl");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        initUI();
        // Created before getCatas, which shows it right away.
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中...");

        // Attaches an adapter over the still-empty list so the list view has one before the
        // response arrives.
        adapter = new ElectronicTreeAdapter(this, list);
        listview.setAdapter(adapter);
        getCatas();
    }

    public void initUI() {
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        ((MarqueeTextView)findViewById(R.id.title)).setText("选择章节");
        findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
        ((ImageButton)findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared ElectronicData singleton before leaving, as the back key does.
                ElectronicData.INSTANCE.clear();
                finish();
            }
        });

        listview = (ListView)findViewById(R.id.listview);

        ImageLoader.getInstance().displayImage(picUrl, (ImageView)findViewById(R.id.image), CommonLibraryApplication.getDisplayElectronicOption());
        ((TextView)findViewById(R.id.text)).setText(title);
        ((TextView)findViewById(R.id.info)).setText(content);
        ((LinearLayout)findViewById(R.id.book_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the book header returns to the shelf with flag "return" and closes this
                // screen.
                Intent intent = new Intent(ElectronicTreeShell.this, ElectronicShelfShell.class);
                intent.putExtra("flag", "return");
                startActivity(intent);
                finish();
            }
        });

        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        notice_text = (TextView) findViewById(R.id.notice_text);
        newElectronicTag = IniUtils.getString("newElectronicTag", "");
        // The banner appears only for a stored, non-empty notice.
        if (newElectronicTag != null && newElectronicTag.length() > 0) {
            ll_notice.setVisibility(View.VISIBLE);
            notice_text.setText(newElectronicTag);
            ll_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the stored notice before opening the shelf with flag "store", so the
                    // banner is not shown on the next visit.
                    IniUtils.putString("newElectronicTag", "");
                    Intent intent = new Intent(ElectronicTreeShell.this, ElectronicShelfShell.class);
                    intent.putExtra("flag", "store");
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back the same way as the left button; returning true consumes the key event.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            ElectronicData.INSTANCE.clear();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void getCatas() {
        loadingDialog.show();

        RequestParams params=new RequestParams();
        params.put("bookid", String.valueOf(bookid));
        String mUrl = UrlFactory.getCatas();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String responseString) {
                loadingDialog.dismiss();
                // Only a request code of 1 counts as success; any other code shows an error and
                // closes the screen.
                if (CommonJsonParse.getRequestCode(responseString) == 1) {
                    // Clears old nodes first so a repeated response does not duplicate rows.
                    list.clear();
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        // Top-level items start at level 1 with an empty parent id and title.
                        parseBookJson(obj.optString("list"), 1, "", "");
                    } catch (Exception e) {
                        XrxToastUtil.showErrorToast(ElectronicTreeShell.this, "获取章节异常，请稍后重试");
                        finish();
                    }
                    // A fresh adapter reruns filterData over the new nodes, which builds the
                    // initially visible rows.
                    adapter = new ElectronicTreeAdapter(ElectronicTreeShell.this, list);
                    listview.setAdapter(adapter);
                } else {
                    XrxToastUtil.showErrorToast(ElectronicTreeShell.this, "获取章节错误，请稍后重试");
                    finish();
                }
            }

            @Override
            public void fail(String responseString) {
                loadingDialog.dismiss();
                XrxToastUtil.showErrorToast(ElectronicTreeShell.this, "获取章节失败，请稍后重试");
                finish();
            }
        });
    }

    /**
     * Recursively flattens the JSON depth-first. Each item is added before its children, and each
     * child gets level + 1 plus its parent's id and title, which doExpand matches on. Example:
     * [{id:c1, childs:[{id:s1}]}] yields c1 at level 1 with hasChild true, then s1 at level 2,
     * hidden, with parent c1.
     */
    private void parseBookJson(String json, int level, String parentCode, String parentName) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                ElectronicTreeModel model = new ElectronicTreeModel();
                JSONObject obj = array.getJSONObject(i);
                model.setId(obj.optString("id"));
                model.setTitle(obj.optString("title"));
                model.setLevel(level);
                model.setParentId(parentCode);
                model.setParentTitle(parentName);
                // A missing "qcount" becomes 0.
                model.setNum(obj.optInt("qcount", 0));

                JSONArray subArray = obj.optJSONArray("childs");
                // Only nodes below the top level are hidden explicitly, so the first screen shows
                // just the top-level entries.
                if (level > 1) {
                    model.setVisible(false);
                }

                // A missing or empty "childs" array makes the item a leaf.
                if (subArray == null || subArray.length() == 0) {
                    model.setHasChild(false);
                    list.add(model);
                } else {
                    model.setHasChild(true);
                    list.add(model);
                    parseBookJson(obj.getString("childs"), level + 1, model.getId(), model.getTitle());
                }
            }
        } catch (Exception e) {

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code the adapter uses when it opens a leaf.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object msg) {
        // Message 769 closes this screen, and the message is still passed to the base class.
        if (what == 769) {
            finish();
        }
        return super.handleMessage(context, what, msg);
    }
}
