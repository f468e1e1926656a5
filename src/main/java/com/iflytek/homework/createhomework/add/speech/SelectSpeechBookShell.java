/*
 * Lets the user pick a textbook unit for an English or Chinese speech homework and returns that
 * unit's content to the caller through setResult. The full flow steps through three server lists
 * in one ListView: publishers, then books, then units. The int field type records which list is
 * showing. next advances it, pre steps it back, and the back key calls pre. When a publisher code
 * and a book code were saved for this user and language, the simplified flow opens straight on the
 * unit list. Choosing a unit fetches its content, saves the publisher and book to
 * SharedPreferences, and finishes with RESULT_OK.
 */
package com.iflytek.homework.createhomework.add.speech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.adapter.SpeechBookAdapter;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 选择书本
 */
public class SelectSpeechBookShell extends BaseShellEx {

    /**
     * Each list is cleared and refilled in place by the success callback of its request. The same
     * list object is handed to its adapter at construction.
     */
    private List<JSONObject> publisherlist = new ArrayList<JSONObject>();//出版社列表
    private List<JSONObject> booklist = new ArrayList<JSONObject>();//书本列表
    private List<JSONObject> chapterlist = new ArrayList<JSONObject>();//章节列表

    /**
     * Holds the unit object from the last content response. It is cleared before each parse and
     * gets at most one entry.
     */
    private List<JSONObject> contentlist = new ArrayList<JSONObject>();//内容列表

    private ListView listview;
    private LoadingView loading;

    private SpeechBookAdapter publisherAdapter;
    private SpeechBookAdapter bookAdapter;
    private SpeechBookAdapter chapterAdapter;

    /**
     * Stage of the selection. TYPE_HAS_NONE means publishers are showing, TYPE_HAS_PUBLISHER means
     * books are showing, and TYPE_HAS_BOOK means units are showing. TYPE_LOADING covers the time
     * between a choice and its response; in that stage no branch of the full-flow click handler or
     * of pre matches, so taps and back presses are ignored until a callback sets a stage.
     */
    private int type = TYPE_HAS_NONE;
    public static final String TYPE = "TYPE";
    /**
     * Sent as the TYPE extra and as the type request parameter. It also forms part of the
     * SharedPreferences name, so English and Chinese keep separate saved books.
     */
    public static final String TYPE_EN = "en";
    public static final String TYPE_CN = "cn";

    private String unitName;
    private String unitCode;
    private String ltype = "";
    /**
     * True when the saved book let the unit list open directly. It makes pre finish from the unit
     * list, and makes a failed unit request fall back to TYPE_HAS_NONE.
     */
    private boolean isSimplify = false;//是否简化流程
    private String publishCode = "";
    private String bookCode = "";
    private String bookName = "";
    /**
     * Set from the content response. It decides in next whether the whole unit JSON or only its
     * content string is returned, by comparing it with CONSTANT_VERSION.
     */
    private String bookVersion;//书册版本
    private static final String CONSTANT_VERSION = "2.0";

    /**
     * The three non-loading stage constants are also passed to SpeechBookAdapter, one per list.
     */
    private static final int TYPE_LOADING = -1;
    private static final int TYPE_HAS_NONE = 0;
    private static final int TYPE_HAS_PUBLISHER = 1;
    private static final int TYPE_HAS_BOOK = 2;


    /**
     * The context must be an Activity, since it is cast in order to start for a result. The caller
     * receives the chosen unit in onActivityResult under requestCode.
     */
    public static void startENSpeech(Context context, int requestCode) {
        Intent intent = new Intent(context, SelectSpeechBookShell.class);
        intent.putExtra(TYPE, TYPE_EN);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startENSpeech, but with the cn language.
     */
    public static void startCNSpeech(Context context, int requestCode) {
        Intent intent = new Intent(context, SelectSpeechBookShell.class);
        intent.putExtra(TYPE, TYPE_CN);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.select_speech_book_shell);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A missing or empty language finishes the activity.
        ltype = getIntent().getStringExtra(TYPE);
        if (ltype == null || ltype.length() == 0) {
            finish();
        }

        // The preferences file is named by the current user id followed by the language. next
        // writes it when a unit is chosen.
        SharedPreferences mySharedPreferences = getSharedPreferences(GlobalVariables.getCurrentUserInfo().getUserId() + ltype,
                Activity.MODE_PRIVATE);
        publishCode = mySharedPreferences.getString("publishCode", "");
        bookCode = mySharedPreferences.getString("bookCode", "");
        bookName = mySharedPreferences.getString("bookName", "");
        // Both codes must be non-empty to use the simplified flow. bookName is not checked.
        if (publishCode == null || publishCode.length() == 0 || bookCode == null || bookCode.length() == 0) {
            isSimplify = false;
            processA();
        } else {
            isSimplify = true;
            processB();
        }
    }

    /**
     * Full flow: builds the three adapters, routes taps by stage and starts with the publisher
     * request. It is also entered from the simplified flow's change-textbook button, after that
     * button clears the lists and resets type.
     */
    private void processA() { //普通流程
        initUI();
        findViewById(R.id.rightText).setVisibility(View.GONE);
        publisherAdapter = new SpeechBookAdapter(SelectSpeechBookShell.this, publisherlist, TYPE_HAS_NONE);
        bookAdapter = new SpeechBookAdapter(SelectSpeechBookShell.this, booklist, TYPE_HAS_PUBLISHER);
        chapterAdapter = new SpeechBookAdapter(SelectSpeechBookShell.this, chapterlist, TYPE_HAS_BOOK);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A publisher tap stores its code, then next moves on to the book request. A book
                // tap stores the book code and name, then next requests units. The tapped row is
                // read from the list that backs the current stage.
                if (type == TYPE_HAS_NONE) {//选择出版社
                    publishCode = publisherlist.get(i).optString("code");
                    next(publisherlist.get(i));
                } else if (type == TYPE_HAS_PUBLISHER) {//选择书本
                    bookCode = booklist.get(i).optString("bookCode");
                    bookName = booklist.get(i).optString("bookName");
                    next(booklist.get(i));
                } else if (type == TYPE_HAS_BOOK) { //选择章节
                    JSONObject jsonObject = chapterlist.get(i);
                    // A unit tap does not go through next here. The content callback sets
                    // TYPE_HAS_BOOK and calls next itself.
                    if (jsonObject != null) {
                        unitName = jsonObject.optString("unitName");
                        unitCode = jsonObject.optString("unitCode");
                        getSpeechContent();
                    }
                }
            }
        });
        getPublisher();
    }


    /**
     * Simplified flow: shows only the unit list for the saved publisher and book, with a button
     * that switches to the full flow.
     */
    private void processB() { //简化流程  隐藏出版社和书本选项
        initUI();
        ((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setText("修改教材");
        ((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets isSimplify, the lists and the stage, so processA starts from an empty
                // publisher step. With isSimplify false, pre can step back from units to books
                // again.
                isSimplify = false;
                publisherlist.clear();
                booklist.clear();
                chapterlist.clear();
                type = TYPE_HAS_NONE;
                processA();
            }
        });
        // Only a unit adapter exists in this flow. publisherAdapter and bookAdapter stay unset
        // until processA runs.
        chapterAdapter = new SpeechBookAdapter(SelectSpeechBookShell.this, chapterlist, TYPE_HAS_BOOK);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The stage is set directly, because this click handler does not check type.
                type = TYPE_HAS_BOOK;
                JSONObject jsonObject = chapterlist.get(i);
                if (jsonObject != null) {
                    unitName = jsonObject.optString("unitName");
                    unitCode = jsonObject.optString("unitCode");
                    getSpeechContent();
                }
            }
        });
        // Starts at TYPE_HAS_NONE so that a failed unit request keeps TYPE_HAS_NONE, since
        // isSimplify is true, and back then closes the screen. A successful request sets
        // TYPE_HAS_BOOK.
        type = TYPE_HAS_NONE;
        getSpeechUnit();
    }

    /**
     * Setup shared by both flows: wires the back arrow to pre, sets the title, and finds the
     * loading view and the listview. It must run before any request, because every request uses
     * loading and listview.
     */
    private void initUI() {
        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pre();
            }
        });
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("选择教材");
        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();
        listview = (ListView) findViewById(R.id.listview);
    }

    /**
     * 获取出版社
     */
    private void getPublisher() {
        // Fetches publishers for the language. If parsing throws, whatever rows were added before
        // the error stay in the list. The stage is not changed, so it stays TYPE_HAS_NONE.
        loading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("type", ltype);
        String mUrl = UrlFactoryEx.getCnSpeechPublish();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                if (loading != null) {
                    loading.stopLoadingView();
                }
                publisherlist.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                publisherlist.add(array.optJSONObject(i));
                            }
                        }
                    }
                } catch (Exception e) {

                }
                listview.setAdapter(publisherAdapter);
            }

            @Override
            public void fail(String result) {
                if (loading != null) {
                    loading.stopLoadingView();
                }
                // On failure the stage is left unchanged and no adapter is set.
                Toast.makeText(SelectSpeechBookShell.this, "获取书本信息失败，请重新尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 书本列表
     */
    private void getSpeechBook() {
        // Fetches the books of the chosen publisher. It is called from next while type is
        // TYPE_LOADING.
        loading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("type", ltype);
        params.put("publishcode", publishCode);
        String mUrl = UrlFactoryEx.getSpeechBookList();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (loading != null) {
                    loading.stopLoadingView();
                }
                booklist.clear();
                try {
                    // getJSONArray throws when data is absent. The catch then leaves the book list
                    // empty, but the adapter is still set and the stage still advances.
                    JSONArray array = new JSONObject(result).getJSONArray("data");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            booklist.add(array.optJSONObject(i));
                        }
                    }
                } catch (Exception e) {

                }
                listview.setAdapter(bookAdapter);
                type = TYPE_HAS_PUBLISHER;
            }

            @Override
            public void fail(String result) {
                if (loading != null) {
                    loading.stopLoadingView();
                }
                // Restores the publisher stage that next replaced with TYPE_LOADING, so the
                // publisher list can be tapped again.
                type = TYPE_HAS_NONE;
                Toast.makeText(SelectSpeechBookShell.this, "获取书本信息失败，请重新尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 章节列表
     */
    private void getSpeechUnit() {
        // Fetches the units of publishCode and bookCode. It runs after a book tap, and directly
        // from the simplified flow with the saved codes.
        loading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("publishcode", publishCode);
        params.put("bookcode", bookCode);
        String mUrl = UrlFactoryEx.getSpeechBookUnit();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (loading != null) {
                    loading.stopLoadingView();
                }
                chapterlist.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                    if (jsonObject != null) {
                        // The codes in the response replace the local ones. optString gives an
                        // empty string for a missing key, and these values are what next saves
                        // later.
                        publishCode = jsonObject.optString("publishCode");
                        bookCode = jsonObject.optString("bookCode");
                        JSONArray array = jsonObject.optJSONArray("units");

                        // A missing units array makes array.length() throw. The catch then leaves
                        // the unit list empty, yet the adapter is still set.
                        for (int i = 0; i < array.length(); i++) {
                            chapterlist.add(array.optJSONObject(i));
                        }
                    }
                } catch (Exception e) {

                }
                listview.setAdapter(chapterAdapter);
                type = TYPE_HAS_BOOK;
            }

            @Override
            public void fail(String result) {
                if (loading != null) {
                    loading.stopLoadingView();
                }
                // Restores the stage that was current before the request. In the full flow that is
                // the book list. In the simplified flow it is TYPE_HAS_NONE, since no earlier list
                // exists and back should exit.
                type = isSimplify ? TYPE_HAS_NONE : TYPE_HAS_PUBLISHER;
                Toast.makeText(SelectSpeechBookShell.this, "获取书本信息失败，请重新尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 课文内容
     */
    private void getSpeechContent() {
        // Fetches the chosen unit's content. On success it sets TYPE_HAS_BOOK and hands the unit
        // object to next, which finishes the activity.
        loading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("publishcode", publishCode);
        params.put("bookcode", bookCode);
        params.put("unitcode", unitCode);
        String mUrl = UrlFactoryEx.getSpeechBookContent();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (loading != null) {
                    loading.stopLoadingView();
                }
                contentlist.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                    if (jsonObject != null) {
                        // getString throws on any missing key. If version, publishCode, bookCode
                        // or bookName is absent, the unit is never added and the empty contentlist
                        // leads to the failure toast.
                        bookVersion = jsonObject.getString("version");
                        publishCode = jsonObject.getString("publishCode");
                        bookCode = jsonObject.getString("bookCode");
                        bookName = jsonObject.getString("bookName");
                        contentlist.add(jsonObject.optJSONObject("unit"));
                    }
                } catch (Exception e) {

                }
                // next only saves and returns a result when type is TYPE_HAS_BOOK, so the stage is
                // set before it is called.
                type = TYPE_HAS_BOOK;
                if (!CommonUtils.isEmpty(contentlist)) {
                    next(contentlist.get(0));
                } else {
                    Toast.makeText(SelectSpeechBookShell.this, "获取书本信息失败，请重新尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String result) {
                if (loading != null) {
                    loading.stopLoadingView();
                }
                // The stage stays on units, so another unit can be tapped.
                type = TYPE_HAS_BOOK;
                Toast.makeText(SelectSpeechBookShell.this, "获取书本信息失败，请重新尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed and routed to pre, so it steps back through the lists instead of
        // closing the screen at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = true;
            pre();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Advances one stage: from publishers it requests books, from books it requests units, and
     * from units it saves the book choice and returns the result. Each branch first sets
     * TYPE_LOADING, which the request callbacks replace. Example: a publisher tap with type
     * TYPE_HAS_NONE sets TYPE_LOADING and calls getSpeechBook, whose success sets
     * TYPE_HAS_PUBLISHER.
     */
    private void next(JSONObject object) {
        if (type == TYPE_HAS_NONE) {
            type = TYPE_LOADING;
            getSpeechBook();
        } else if (type == TYPE_HAS_PUBLISHER) {
            type = TYPE_LOADING;
            getSpeechUnit();
        } else if (type == TYPE_HAS_BOOK) {
            type = TYPE_LOADING;
            //保存出版社和书本信息，方便简化流程的时候使用
            SharedPreferences mySharedPreferences = getSharedPreferences(GlobalVariables.getCurrentUserInfo().getUserId() + ltype,
                    Activity.MODE_PRIVATE);
            // Saving here means the next launch for this user and language opens the simplified
            // flow. commit writes the values synchronously.
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString("publishCode", publishCode);
            editor.putString("bookCode", bookCode);
            editor.putString("bookName", bookName);
            editor.commit();

            Intent i = new Intent();
            i.putExtra("content", object.optString("content"));

            // Example: with version "2.0" the content extra holds the whole unit as JSON text.
            // With any other or empty version it holds only the unit's content string.
            if (!TextUtils.isEmpty(bookVersion) && TextUtils.equals(bookVersion, CONSTANT_VERSION)) {//书册版本为2.0版本专有
                i.putExtra("content", object.toString());
            }
            i.putExtra("unitName", object.optString("unitName"));
            i.putExtra("version", bookVersion);
            i.putExtra("bookCode", bookCode);
            i.putExtra("publishCode", publishCode);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * Steps back one stage using the lists already loaded, without new requests. Books return to
     * publishers, and units return to books in the full flow. In the simplified flow, units and
     * TYPE_HAS_NONE close the screen. In TYPE_LOADING nothing matches, so the press is ignored.
     */
    private void pre() {
        if (type == TYPE_HAS_NONE) { //上一步 直接返回
            setResult(RESULT_CANCELED);
            finish();
        } else if (type == TYPE_HAS_PUBLISHER) {
            listview.setAdapter(publisherAdapter);
            type = TYPE_HAS_NONE;
        } else if (type == TYPE_HAS_BOOK && !isSimplify) {
            listview.setAdapter(bookAdapter);
            type = TYPE_HAS_PUBLISHER;
        } else if (type == TYPE_HAS_BOOK) {
            // No result is set on this path.
            finish();
        }
    }
}
