/*
 * Search screen for choosing one student. It receives the already picked students in the intent
 * extra "selectList", filters the roster as the user types, and returns the tapped student to the
 * caller. Every text change, and every search action or Enter key on the edit box, calls
 * adapter.search, which calls showEmpty here to toggle the no-result panel. Tapping a student not
 * yet picked finishes with RESULT_OK and the student under "model". The cancel button finishes
 * with RESULT_CANCELED.
 */
package com.iflytek.homework.stumanage;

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
import com.iflytek.homework.model.GroupStudentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：群组学生搜索
 */
public class GroupSearchStudentShell extends BaseShellEx{

	private TextView rightText;
	private LinearLayout empty;
	private TextView empty_text;
	private ListView listview;
	private GroupSearchStudentAdapter adapter;
	private List<GroupStudentModel> selectList = new ArrayList<GroupStudentModel>();//已选的学生
	private EditText search_edit;
	private InputMethodManager imm;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.group_search_student_shell);
		// Keeps the soft keyboard up so the user can type straight away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Replaces the empty default list with the caller's picked students, which the adapter
		// then reads.
		selectList = getIntent().getParcelableArrayListExtra("selectList");
		
		// Views must be bound here before the adapter is attached to listview.
		initUI();
		adapter = new GroupSearchStudentAdapter(this, selectList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows that are already picked ignore taps, so the screen stays open.
				if(!adapter.isSelect(position)){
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
		
		ImageView search_clean = (ImageView) findViewById(R.id.search_clean);
		 search_clean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged with an empty string, which resets the
				// list to the whole roster and hides the empty panel.
				search_edit.setText("");
			}
		});
		 
		 TextView cancle = (TextView) findViewById(R.id.cancle);
		 cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard before closing, because the window keeps it always visible.
				imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		 this.search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Both the soft keyboard's search action and a hardware Enter key run the
					// search; returning true consumes the event.
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {	
						adapter.search(search_edit.getText().toString());
						return true;
					}
					return false;
				}
		 });
		 
		 this.search_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Filters on every edit, so results follow the typing without pressing search.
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
	 * Called by the adapter after each filter; when the panel is shown, it echoes the current
	 * query text.
	 */
	public void showEmpty(boolean isShow){
		if(isShow){
			empty.setVisibility(View.VISIBLE);
			empty_text.setText(search_edit.getText().toString());
		}else{
			empty.setVisibility(View.GONE);
		}
	} 
}
