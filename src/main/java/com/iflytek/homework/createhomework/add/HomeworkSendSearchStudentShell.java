/*
 * Lets the user find one student by name and hand it back to the calling screen. The students
 * already chosen come in through the "selectList" extra and go to the search adapter, and both the
 * keyboard's search action and every text edit run adapter.search with the current query. Tapping
 * a row returns that student as the "model" extra with RESULT_OK, while the cancel button returns
 * RESULT_CANCELED. showEmpty toggles the empty panel and echoes the query text in it.
 */
package com.iflytek.homework.createhomework.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.adapter.HomeworkSendSearchStudentAdapter;
import com.iflytek.homework.model.GroupStudentModel;

import java.util.ArrayList;
import java.util.List;

public class HomeworkSendSearchStudentShell extends BaseShellEx {
    private LinearLayout empty;
    private TextView empty_text;
    private ListView listview;
    private HomeworkSendSearchStudentAdapter adapter;
    private EditText search_edit;

    private TextView rightText;
    private List<GroupStudentModel> selectList = new ArrayList<>();
    private InputMethodManager imm;


    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.group_search_student_shell);
        // Keeps the soft keyboard open while this screen is shown, so the user can type straight
        // away.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // This replaces the empty list made at the field. getParcelableArrayListExtra gives null
        // when the caller did not set "selectList".
        selectList = getIntent().getParcelableArrayListExtra("selectList");

        initUI();

        // The adapter must exist before initUI's listeners fire, because both the text watcher and
        // the editor action call adapter.search.
        adapter = new HomeworkSendSearchStudentAdapter(this, selectList);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows the adapter reports as already selected do nothing, so the same student is
                // never returned twice. Any other row ends the screen with that student as the
                // result.
                if (!adapter.isSelect(position)) {
                    Intent intent = new Intent();
                    intent.putExtra("model", adapter.getSelectStudent(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    public void initUI() {
        empty = (LinearLayout) findViewById(R.id.empty);
        empty_text = (TextView) findViewById(R.id.empty_text);
        listview = (ListView) findViewById(R.id.listview);
        search_edit = (EditText) findViewById(R.id.search_edit);

        ((ImageView) findViewById(R.id.search_clean)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edit.setText("");
            }
        });

        ((TextView) findViewById(R.id.cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing, since the window asked for it to stay
                // visible.
                imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                HomeworkSendSearchStudentShell.this.setResult(RESULT_CANCELED);
                HomeworkSendSearchStudentShell.this.finish();
            }
        });

        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard's search action or a physical Enter key. Returning
                // true consumes the event; any other action falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    adapter.search(search_edit.getText().toString());
                    return true;
                }
                return false;
            }
        });

        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit, including the clear button's setText(""), so the list
                // tracks the box without pressing search.
                adapter.search(s.toString());
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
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
     * With show true, the empty panel appears and shows the current query text. With false, the
     * panel is set to GONE so it takes no layout space.
     */
    public void showEmpty(boolean show) {
        if (show) {
            empty.setVisibility(View.VISIBLE);
            empty_text.setText(search_edit.getText().toString());
        } else {
            empty.setVisibility(View.GONE);
        }
    }
}
