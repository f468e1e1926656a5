/*
 * Hosts the screen where the user edits a list of text entries with a custom keyboard, then hands
 * the edited list back to the launching activity. Launch extras are read once in initView, where
 * the data string becomes a list that is shared with the adapter and the keyboard view. The actor
 * is registered with AppModule in onCreateView and unregistered in onReleaseView, so it can
 * receive message 4229 only in between. That message, like the back button and back key, finishes
 * the activity with a result.
 */
package com.iflytek.commonlibrary.keyboardviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.KeyBoardTextInfo;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomKeyBoardActor extends BaseViewWrapper implements IMsgHandler {

    private LinearLayout mKBTextLl;

    private CustomKeyBoardView mKeyBoardView;

    private KeyBoardTextAdapter mKBTextAdapter;

    private List<KeyBoardTextInfo> mKBTextInfo;

    /**
     * Launch positions read from the intent, defaulting to -1 when absent, and echoed back
     * unchanged in the OK result.
     */
    private int bIndex, sIndex;

    /**
     * Must be set through setReqCode before initView reads it.
     */
    private int reqCode;

    private int mMaxBlankCount = 0;

    public void setReqCode(int reqCode) {
        this.reqCode = reqCode;
    }

    public CustomKeyBoardActor(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        AppModule.instace().RegisterShell(this);

        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_keyboard_main;
    }

    @Override
    public void onLoadView() {
    }

    private void initView() {
        findViewById(R.id.fh).setOnClickListener(this);

        TextView titletv = (TextView) findViewById(R.id.center_title);
        // Students do not see the keyboard prompt; other users do.
        if (GlobalVariables.getCurrentUserInfo().isStudent()) {
            findViewById(R.id.tv_keyboardprompt).setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        bIndex = intent.getIntExtra("bIndex", -1);
        sIndex = intent.getIntExtra("sIndex", -1);

        String title = intent.getStringExtra("title");
        titletv.setText(title);

        // 初始化选项数据
        String data = intent.getStringExtra("data");
        // Must run before the adapter is built, because the adapter receives the mKBTextInfo list
        // that initData fills.
        initData(data);

        boolean isCanAdd = intent.getBooleanExtra("iscanadd", true);
        mMaxBlankCount = intent.getIntExtra("maxBlankCount", 0);

        Button finishbtn = (Button) findViewById(R.id.finish);
        finishbtn.setBackgroundResource(0);
        finishbtn.setText("完成");
        finishbtn.setOnClickListener(this);

        // 输入列表
        mKBTextLl = (LinearLayout) findViewById(R.id.input_ll);
        // The adapter gets the same list instance, so getAllData later serializes whatever that
        // list holds when the data is saved.
        mKBTextAdapter = new KeyBoardTextAdapter(getContext(), mKBTextInfo, mKBTextLl, isCanAdd, mMaxBlankCount);

        // View输入法操作区域
        mKeyBoardView = (CustomKeyBoardView) findViewById(R.id.keyboard_view);
        // Wires key presses from the keyboard view into the adapter, which owns the editable rows.
        mKeyBoardView.setInter(mKBTextAdapter.getInter());

        if (reqCode == 256 && isEnglish()) {
        }

    }

    public static boolean isEnglish() {
        // Returns true only when the global subject is non-empty and equals the English subject
        // label.
        return !TextUtils.isEmpty(GlobalVariables.subject) && GlobalVariables.subject.equals("英语");
    }

    /**
     * 初始化选项
     */
    private void initData(String data) {
        // Reuses the list if it exists, so an adapter already holding this instance sees the
        // refill.
        if (mKBTextInfo == null) {
            mKBTextInfo = new ArrayList<>();
        } else {
            mKBTextInfo.clear();
        }

        if (StringUtils.isEmpty(data)) {
            // With no data there is still one empty entry, selected so that input has a target.
            KeyBoardTextInfo info = new KeyBoardTextInfo();
            info.setSelect(true);
            mKBTextInfo.add(info);
        } else {
            // Any parsing exception is swallowed, so entries added before the failing element are
            // kept and the rest are dropped.
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    KeyBoardTextInfo info = new KeyBoardTextInfo();
                    // Escapes each entry's text: backslashes are doubled and apostrophes are
                    // prefixed with a backslash. Existing backslash-space pairs are swapped for a
                    // temporary marker, ASCII and ideographic spaces become backslash-space, and
                    // the marker then becomes backslash-space. For example, it's a turns into
                    // it\'s\ a.
                    String text = obj.optString("text").replace("\\", "\\\\").replace("'", "\\'").replace("\\ ", "\uff67")
                            .replace(" ", "\\ ").replace("\u3000", "\\ ").replace(" ", "\\ ").replace("\u3000", "\\ ")
                            .replace("\uff67", "\\ ");
                    info.setText(text);
                    info.setServelPath(obj.optString("serverpath"));
                    // Only the first parsed entry starts selected.
                    if (i == 0) {
                        info.setSelect(true);
                    }
                    mKBTextInfo.add(info);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.fh) {
            clickBack();
        } else if (viewId == R.id.finish) {
            clickFinish();
        }
    }

    private void clickBack() {
        // Hides the soft keyboard first, but only when some view has focus.
        if (((Activity) getContext()).getCurrentFocus() != null) {
            KeyboardUtil.hideKeyboard(((Activity) getContext()).getCurrentFocus());
        }
        Intent intent = new Intent();
        // A cancel still carries an empty data extra.
        intent.putExtra("data", "");
        ((Activity) getContext()).setResult(Activity.RESULT_CANCELED, intent);

        ((Activity) getContext()).finish();
    }

    private void clickFinish() {
        // Saving is handed to the adapter. The OK result itself is set in saveAllData, which runs
        // when message 4229 arrives.
        mKBTextAdapter.saveAllData();
    }

    private String getAllData() {
        String data = "";
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < mKBTextInfo.size(); i++) {
                KeyBoardTextInfo info = mKBTextInfo.get(i);
                JSONObject obj = new JSONObject();
                obj.put("text", info.getText());
                obj.put("localpath", info.getLocalPath());
                obj.put("serverpath", info.getServelPath());
                // JSONObject.put with a null value leaves the key out, so an entry whose three
                // fields are all null yields an empty object and is skipped.
                if (obj.length() != 0) {
                    array.put(obj);
                }
            }
            if (array.length() != 0) {
                // Returns an empty string rather than an empty JSON array when there are no
                // entries or nothing was added.
                data = array.toString();
            }
        } catch (Exception e) {
        }
        return data;
    }

    @Override
    public void onCloseView() {
    }

    @Override
    public void onReleaseView() {
        AppModule.instace().UnRegisterShell(this);
    }

    /**
     * 通过接口，接收Activity中，点击按钮返回的消息，来保存所有编辑区域的信息
     */
    @Override
    public boolean handleMessage(Context context, int what, Object obj) {

        switch (what) {
            // Message 4229 is the only one acted on. The method always returns false.
            case 4229:
                saveAllData();
                break;
        }
        return false;
    }

    private void saveAllData() {
        Intent intent = new Intent();
        intent.putExtra("data", getAllData());
        intent.putExtra("bIndex", bIndex);
        intent.putExtra("sIndex", sIndex);
        ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
        ((Activity) getContext()).finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                clickBack();
                break;
        }
        // Always returns false, even after handling back, and leaves further handling to the
        // caller.
        return false;
    }

}
