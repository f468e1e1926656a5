/*
 * Activity for the question bank home screen: one tab shows a chapter tree or a knowledge-point
 * tree for the teacher's textbook, and the other shows paper, collected and assigned question
 * counts. Textbook and school data live in GlobalVariables, and hasVolumeInfo decides whether a
 * tree can be loaded. When the school id is unknown, getUserDetail and then getUserDetail2 fill
 * those globals before any tree is loaded; otherwise the chapter tree loads at once, or
 * BankEditMaterialShell is opened to pick a textbook. A RESULT_OK from that editor reloads the
 * current tree and uploads the choice through setUserDetail. Both trees are flat lists of
 * BankTreeModel handed to BankTreeAdapter, and an empty list means "not loaded yet".
 */
package com.iflytek.homework.bank.create;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler.HttpCallBack;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.adapter.BankTreeAdapter;
import com.iflytek.homework.bank.model.BankTreeModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class BankMainShell extends BankQuestionBaseShell {
	private TextView byChapter;
	private TextView byKnowledge;
	private TextView editMaterial;
	private ScrollView scrollview;
	private LoadingView loading;
	private AllSizeListView listview1;
	private AllSizeListView listview2;
	private LinearLayout mine;
	private TextView sum2;
	private TextView num_collect;
	private TextView num_sended;
	private TextView tab1;
	private TextView tab2;
	
	/**
	 * list1 holds the chapter tree in depth-first order as built by parseBookJson; list2 holds
	 * knowledge points in server order. buttonClick treats a size of 0 as "needs fetching".
	 */
	private List<BankTreeModel> list1 = new ArrayList<BankTreeModel>();
	private List<BankTreeModel> list2 = new ArrayList<BankTreeModel>();
	
	/**
	 * A new adapter is created after each successful load instead of refreshing the old one.
	 */
	private BankTreeAdapter adapter1;
	private BankTreeAdapter adapter2;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		
		setContentView(R.layout.bank_main);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initUI();
		
		// A null school id means the user details have not been fetched; the getUserDetail
		// callbacks set it, falling back to an empty string, so this branch is not taken again
		// while that value is kept.
		if (GlobalVariables.getSchoolId() != null) {
			// Without complete textbook info the editor is opened; onActivityResult finishes this
			// screen if the user cancels and the info is still missing.
			if (hasVolumeInfo()) {
				getChapter();
			} else {
				Intent intent = new Intent(this, BankEditMaterialShell.class);
				startActivityForResult(intent, 0);
			}
			
		} else {
			getUserDetail();
		}
		
		// When launched from the card screen with both a question list and an id list, the
		// inherited selection is replaced: clear runs first so the old selection is not mixed with
		// the new one, and the draft id is kept alongside.
		Intent intent = this.getIntent();
		String from = intent.getStringExtra("from");
		ArrayList<BankQuestionModel> list = intent.getParcelableArrayListExtra("list");
		ArrayList<String> ids = intent.getStringArrayListExtra("ids");
		if (from != null && from.equals("card") && list != null && ids != null) {
			this.clear();
			this.setSelectedList(list);
			this.setSelectedIds(ids);
			setDraftId(intent.getStringExtra("draftid"));
		}
	}
	
	/**
	 * 初始化应用ui
	 */
	public void initUI() {
		//head
		((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((LinearLayout) findViewById(R.id.headtablayout)).setVisibility(View.VISIBLE);
		
		//body
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		mine = (LinearLayout) findViewById(R.id.mine);
		sum2 = (TextView) findViewById(R.id.sum2);
		num_collect = (TextView) findViewById(R.id.num_collect);
		num_sended = (TextView) findViewById(R.id.num_sended);
		
		tab1 = (TextView) findViewById(R.id.headtab1);
		tab2 = (TextView) findViewById(R.id.headtab2);
		// A disabled tab marks the one currently shown, so only the other tab reacts to taps. Tab
		// 1 shows the tree scroll view and tab 2 shows the "mine" panel.
		tab1.setEnabled(false);
		tab2.setEnabled(true);
		tab1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tab1.setEnabled(false);
				tab2.setEnabled(true);
				tab1.setBackgroundResource(R.drawable.left_half_round_white_button);
				tab2.setBackgroundResource(R.drawable.right_half_round_blue_button);
				tab1.setTextColor(Color.parseColor("#297FDF"));
				tab2.setTextColor(Color.parseColor("#FFFFFF"));
				
				scrollview.setVisibility(View.VISIBLE);
				mine.setVisibility(View.GONE);
			}
		});
		tab2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tab1.setEnabled(true);
				tab2.setEnabled(false);
				tab1.setBackgroundResource(R.drawable.left_half_round_blue_button);
				tab2.setBackgroundResource(R.drawable.right_half_round_white_button);
				tab1.setTextColor(Color.parseColor("#FFFFFF"));
				tab2.setTextColor(Color.parseColor("#297FDF"));
				
				scrollview.setVisibility(View.GONE);
				mine.setVisibility(View.VISIBLE);
			}
		});
		
		byChapter = (TextView) findViewById(R.id.byChapter);
		byKnowledge = (TextView) findViewById(R.id.byKnowledge);
		editMaterial = (TextView) findViewById(R.id.editMaterial);
		// A disabled byChapter marks the chapter tree as the current view; onActivityResult reads
		// this flag to decide which tree to reload.
		byChapter.setEnabled(false);
		
		listview1 = (AllSizeListView) findViewById(R.id.listview1);
		listview2 = (AllSizeListView) findViewById(R.id.listview2);
		listview1.setFocusable(false);
		listview2.setFocusable(false);
		
		loading = (LoadingView) findViewById(R.id.loading);
		// The loading view is prepared here, but it is only started by getChapter, getKnowledge or
		// getUserDetail.
		loading.loadView();
		loading.setBackgroundColor(Color.parseColor("#ffffff"));		
	}
	
	/**
	 * 点击事件
	 * @param view
	 */
	public void buttonClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.lib2:
			// The excellent-paper list opens only once a school id is known; otherwise the tap
			// does nothing.
			if (GlobalVariables.getSchoolId() != null) {
				intent = new Intent(BankMainShell.this,
						BankPaperListShell.class);
				intent.putExtra(BankPaperListShell.PAPER_FROM,
						BankPaperListShell.EXCELLENT_PAPER);
				startActivity(intent);
			}
			break;
		case R.id.byChapter:
			byChapter.setEnabled(false);
			byKnowledge.setEnabled(true);
			if (list1.size() == 0) {
				getChapter();
			} else {
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
			}
			break;
		case R.id.byKnowledge:
			byChapter.setEnabled(true);
			byKnowledge.setEnabled(false);
			if (list2.size() == 0) {
				getKnowledge();
			} else {
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.editMaterial:
			intent = new Intent(this, BankEditMaterialShell.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.mine_collect:
			intent = new Intent(BankMainShell.this,
					BankMineListShell.class);
			intent.putExtra(
					BankMineListShell.MINE_FROM,
					BankMineListShell.MINE_COLLECT);
			startActivity(intent);
			break;
		case R.id.mine_sended:
			intent = new Intent(BankMainShell.this,
					BankMineListShell.class);
			intent.putExtra(
					BankMineListShell.MINE_FROM,
					BankMineListShell.MINE_SENDED);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, including after the material editor, so the
		// textbook label and the counts reflect the latest globals.
		if (!hasVolumeInfo()) {
			editMaterial.setText("请选择教材版本 >");
		} else {
			editMaterial.setText(GlobalVariables.getBankPublisherName() + " >");
		}
		getCountInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the question selection held by the base shell when the screen is destroyed.
		clear();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode; every startActivityForResult here targets
		// the material editor with request code 0.
		switch (resultCode) {
		case RESULT_OK: { // 教材版本更改
			// Only the tree of the selected button is reloaded. The other list is cleared, so its size of 0
			// makes buttonClick fetch it again with the new material when the user switches to it.
			if (!byChapter.isEnabled()) {
				list1.clear();
				getChapter();
				list2.clear();
			} else {
				list2.clear();
				getKnowledge();
				list1.clear();
			}
			// Uploads the newly chosen textbook so getUserDetail2 can restore it in a later
			// session.
			setUserDetail();	
			break;
		}
		
		// 0 is the value of RESULT_CANCELED, returned when the editor is backed out of.
		case 0: { // 取消选择且无教材版本时退出
			if (!hasVolumeInfo()) {
				finish();
			}
			break;			
		}
		}
	}

	/**
	 * 获取知识点章节
	 */
	private void getChapter() {
		// Needs all five textbook fields; without them nothing is requested and the lists keep
		// their current state.
		if (!hasVolumeInfo()) {
			return;
		}
		
		// Both lists are hidden while loading; success shows only listview1.
		listview1.setVisibility(View.GONE);
		listview2.setVisibility(View.GONE);
		loading.startLoadingView();
		RequestParams params = new RequestParams();
		params.put("grade", GlobalVariables.getBankGrade());
		params.put("subject", GlobalVariables.getBankSubject());
		params.put("publisher", GlobalVariables.getBankPublisher());
		params.put("volume", GlobalVariables.getBankVolume());
		
		String mUrl = UrlFactoryEx.getBookByGspv();

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
			new HttpCallBack() {
				@Override
				public void success(String result) {
					if (loading != null) {
						loading.stopLoadingView();
					}
					list1.clear();
					JSONObject obj = null;
					try {
						JSONArray array = new JSONArray(result);
						// The server returns several books. The one whose Title equals the stored
						// book name is chosen, and if several match, the last one wins. With an
						// empty or unknown book name, the first book is used.
						for (int i = 0; i < array.length(); i++) {
							JSONObject subObj = array.optJSONObject(i);
							if (GlobalVariables.getBookName() != null && GlobalVariables.getBookName().length() > 0 
									&& GlobalVariables.getBookName().equals(subObj.optString("Title"))) {
								obj = new JSONObject(subObj.toString());
							}
						}
						if (obj == null) {
							// An empty array makes getJSONObject(0) throw; the exception is caught
							// and list1 stays empty.
							obj = new JSONArray(result).getJSONObject(0);
						}
						String jsonstr = obj.optString("Units");
						parseBookJson(jsonstr, 1, obj.optString("Code"), "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The list and adapter are set even after a parse error, so an empty tree is
					// shown rather than the loading view.
					listview1.setVisibility(View.VISIBLE);
					adapter1 = new BankTreeAdapter(BankMainShell.this, list1, false);
					listview1.setAdapter(adapter1);
				}

				@Override
				public void fail(String result) {
					if (loading != null) {
						loading.stopLoadingView();
					}
					Toast.makeText(BankMainShell.this, "获取知识点失败，请重新尝试",
							Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	/**
	 * 解析章节json
	 * @param json
	 * @param level
	 * @param parentCode
	 * @param parentName
	 */
	private void parseBookJson(String json, int level, String parentCode, String parentName) {
		// Recursively flattens the Units/courses JSON into list1, adding a parent before its
		// children so the list stays in pre-order. Parsing stops at the first bad element, and the
		// items added before it remain.
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				BankTreeModel model = new BankTreeModel();
				JSONObject obj = array.getJSONObject(i);
				
				// Codes are paths built from the parent. For a book Code "B1" with unit code "3"
				// containing course code "2", the codes are "B1_3" and "B1_3_2", and the course's
				// parent code is "B1_3".
				model.setCode(parentCode + "_" + obj.optString("code"));
				model.setName(obj.optString("name"));
				model.setLevel(level);
				model.setParentCode(parentCode);
				model.setParentName(parentName);
				JSONArray subArray = obj.optJSONArray("courses");
				// Only top-level units start visible; deeper levels start hidden.
				if (level > 1) {
					model.setVisible(false);
				}
				
				// A node with a non-empty courses array is marked as having children and recursed
				// into one level deeper, with its own full code and name as the parent.
				if (subArray != null && subArray.length() != 0) {
					model.setHasChild(true);
					list1.add(model);
					parseBookJson(obj.getString("courses"), level + 1, model.getCode(), model.getName());
				} else {
					model.setHasChild(false);
					// Leaves named "目录" or "CONTENTS" (case-insensitive) are dropped; nodes with
					// children are kept whatever their name.
					if (!model.getName().equals("目录") && !model.getName().equalsIgnoreCase("CONTENTS")) {
						list1.add(model);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取知识点
	 */
	private void getKnowledge() {
		if (!hasVolumeInfo()) {
			return;
		}
		
		// Same loading pattern as getChapter, but the knowledge request uses phase instead of
		// publisher and volume.
		listview1.setVisibility(View.GONE);
		listview2.setVisibility(View.GONE);
		loading.startLoadingView();
		RequestParams params = new RequestParams();
		params.put("grade", GlobalVariables.getBankGrade());
		params.put("subject", GlobalVariables.getBankSubject());
		params.put("phase", GlobalVariables.getBankPhase());
		String mUrl = UrlFactoryEx.getSecondKnowledgeByPsg();

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
			new HttpCallBack() {
				@Override
				public void success(String result) {
					if (loading != null) {
						loading.stopLoadingView();
					}
					list2.clear();
					parseKnowledgeJson(result);
					
					listview2.setVisibility(View.VISIBLE);
					adapter2 = new BankTreeAdapter(BankMainShell.this, list2, true);
					listview2.setAdapter(adapter2);
				}

				@Override
				public void fail(String result) {
					if (loading != null) {
						loading.stopLoadingView();
					}
					Toast.makeText(BankMainShell.this, "获取知识点失败，请重新尝试",
							Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	/**
	 * 解析知识点json
	 * @param json
	 */
	private void parseKnowledgeJson(String json) {
		// The server sends a flat, ordered list with levels. Whether a node has children is
		// inferred from the item after it. list2.get(i-1) relies on list2 being cleared before
		// parsing and on every item being appended, so list index matches array index.
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				BankTreeModel model = new BankTreeModel();
				JSONObject obj = array.getJSONObject(i);
				
				model.setCode(obj.optString("Code"));
				model.setName(obj.optString("Name"));
				model.setLevel(obj.optInt("Level"));
				model.setParentCode(obj.optString("ParentCode"));
				model.setParentName(obj.optString("ParentName"));
				model.setHasChild(false);
				if (model.getParentCode() != null && model.getParentCode().length() > 0) {
					// When an item is deeper than the previous one, the previous one becomes a
					// parent. For levels 1, 2, 2, the first item gets hasChild, and the two
					// level-2 items start hidden because they have a parent code and level above
					// 1.
					if (i >= 1 && model.getLevel() > 1) {
						if (list2.get(i-1).getLevel() < model.getLevel()) {
							list2.get(i-1).setHasChild(true);
						}
						model.setVisible(false);
					} else {
						model.setVisible(true);
					}
				} else {
					// Items with no parent code, the first item, and level-1 items start visible.
					model.setVisible(true);
				}
				list2.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * 是否存在教材版本信息
	 */
	private boolean hasVolumeInfo() {
		// All five of grade, subject, publisher, publisher name and volume must be non-null and
		// non-empty. Phase and book name are not checked.
		return GlobalVariables.getBankGrade() != null && !GlobalVariables.getBankGrade().isEmpty()
				&& GlobalVariables.getBankSubject() != null && !GlobalVariables.getBankSubject().isEmpty()
				&& GlobalVariables.getBankPublisher() != null && !GlobalVariables.getBankPublisher().isEmpty()
				&& GlobalVariables.getBankPublisherName() != null && !GlobalVariables.getBankPublisherName().isEmpty()
				&& GlobalVariables.getBankVolume() != null && !GlobalVariables.getBankVolume().isEmpty();
	}
	
	/**
	 * 获取用户信息，只获取学校信息
	 */
	private void getUserDetail() {
    	// The loading view started here is stopped in getUserDetail2, because both callbacks below
    	// go on to getUserDetail2.
    	loading.startLoadingView();
    	
		RequestParams params = new RequestParams();
		params.put("loginName", GlobalVariables.getCurrentUserInfo()
				.getUserName());
		String mUrl = UrlFactoryEx.getUserDetail();

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
			new HttpCallBack() {
				@Override
				public void success(String result) {
					try {
						JSONObject obj = new JSONObject(result);
						// A missing userExt object throws inside the try, so the school id falls
						// back to an empty string, just as it does on request failure.
						GlobalVariables.setSchoolId(obj.optJSONObject("userExt").optString("schooldCode", ""));
					} catch (Exception e) {
						GlobalVariables.setSchoolId("");
					}
					// The second request starts only after the school id is set, so the
					// getCountInfo call it makes can include the school.
					getUserDetail2();
				}

				@Override
				public void fail(String result) {
					GlobalVariables.setSchoolId("");
					getUserDetail2();
				}
			});
	}
	
	/**
	 * 获取用户信息, 获取老师的版本信息
	 */
	private void getUserDetail2() {
    	
		RequestParams params = new RequestParams();
		params.put("teacherId",GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("loginName", GlobalVariables.getCurrentUserInfo().getUserName());
		String mUrl = UrlFactoryEx.getEpdUserDetail();

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
			new HttpCallBack() {
				@Override
				public void success(String result) {
					if (loading != null) {
						loading.stopLoadingView();
					}
					try {
						JSONObject obj = new JSONObject(result);
						GlobalVariables.setBankGrade(obj.optString("Grade", ""));
						GlobalVariables.setBankSubject(obj.optString("Subject", ""));
						GlobalVariables.setBankPublisher(obj.optString("Publisher", ""));
						// PublisherName 格式为 "出版社名=教材名"
						String[] strs = obj.optString("PublisherName", "").split("=");
						// split always returns at least one element, so strs[0] exists. "A=B"
						// yields publisher name "A" and book name "B"; a value without "=" clears
						// the book name.
						GlobalVariables.setBankPublisherName(strs[0]);
						if (strs.length > 1) {
							GlobalVariables.setBookName(strs[1]);
						} else {
							GlobalVariables.setBookName("");
						}
						
						GlobalVariables.setBankVolume(obj.optString("Volume", ""));
						GlobalVariables.setBankPhase(obj.optString("Phase", ""));
					} catch (Exception e) {
					}
					
					// Incomplete textbook data from the server sends the user to the editor;
					// complete data loads the chapter tree straight away.
					if (!hasVolumeInfo()) {
						Intent intent = new Intent(BankMainShell.this, BankEditMaterialShell.class);
						startActivityForResult(intent, 0);
					} else {
						getChapter();
					}
					
					getCountInfo();
				}

				@Override
				public void fail(String result) {
					if (loading != null) {
						loading.stopLoadingView();
					}
					// If the textbook data cannot be fetched, the user must pick a textbook
					// manually.
					Intent intent = new Intent(BankMainShell.this, BankEditMaterialShell.class);
					startActivityForResult(intent, 0);
				}
			});
	}
	
	/**
	 * 上传用户信息, 包括教材版本信息
	 */
	private void setUserDetail() {
    	
		RequestParams params = new RequestParams();
		params.put("teacherId",GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("loginName", GlobalVariables.getCurrentUserInfo().getUserName());
		params.put("grade", GlobalVariables.getBankGrade());
		params.put("subject", GlobalVariables.getBankSubject());
		params.put("publisher", GlobalVariables.getBankPublisher());
		String publisherName = GlobalVariables.getBankPublisherName();
		// Rebuilds the "publisher=book" string that getUserDetail2 splits; publisher name "A" with
		// book "B" is sent as "A=B", and with no book just "A".
		if (GlobalVariables.getBookName() != null && GlobalVariables.getBookName().length() > 0) {
			publisherName = publisherName + "=" + GlobalVariables.getBookName();
		}
		params.put("publisherName", publisherName);
		params.put("volume", GlobalVariables.getBankVolume());
		params.put("phase", GlobalVariables.getBankPhase());
		String mUrl = UrlFactoryEx.setEpdUserDetail();

		// The result is ignored; the local globals already hold the new choice.
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
			new HttpCallBack() {
				@Override
				public void success(String result) {
				}

				@Override
				public void fail(String result) {
				}
			});
	}
	
	/**
	 * 获取试卷、收藏及布置题目数量
	 */
	private void getCountInfo() {
		RequestParams params = new RequestParams();
		params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
		// The school parameter is sent only when a non-empty school id is known.
		if (GlobalVariables.getSchoolId() != null && GlobalVariables.getSchoolId().length() > 0) {
			params.put("school", GlobalVariables.getSchoolId());
		}
		
		String mUrl = UrlFactoryEx.getCountInfo();

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
			new HttpCallBack() {
				@Override
				public void success(String result) {
					try {
						JSONObject obj = new JSONObject(result);
						// Missing keys leave the labels showing empty strings; a response that is
						// not a JSON object leaves them unchanged.
						sum2.setText(String.valueOf(obj.optString("specialPaperCount")));
						num_collect.setText(String.valueOf(obj.optString("collectQuestionCount")));
						num_sended.setText(String.valueOf(obj.optString("assingQuestionCount")));
					} catch (Exception e) {
					}
				}

				@Override
				public void fail(String result) {
				}
			});
	}
}
