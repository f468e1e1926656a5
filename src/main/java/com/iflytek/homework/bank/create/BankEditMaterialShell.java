/*
 * Runs a five-step picker in which the user chooses a grade, subject, publisher, volume and book,
 * with each list fetched from the server after the previous pick. A click on the current list
 * checks the chosen key, hides the list, shows the loading view and sends the next request. The
 * success callback builds that step's adapter and only then advances `step`. back() moves one step
 * back, or cancels the screen at step 0, and increments `requestSeq` so that late responses are
 * dropped. Only the final pick copies all selections into GlobalVariables and returns RESULT_OK.
 */
package com.iflytek.homework.bank.create;

import android.os.Bundle;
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
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.adapter.BankEditMaterialAdapter;
import com.iflytek.homework.bank.adapter.BankEditMaterialAdapter2;
import com.iflytek.homework.director.UrlFactoryEx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class BankEditMaterialShell extends BaseShellEx {

	/**
	 * Current step from 0 to 4; it indexes `titles` and decides which adapter's keys a click
	 * reads.
	 */
	private int step = 0;
	/**
	 * Generation counter: each request records its value when sent, and back() increments it so
	 * that responses to abandoned requests are ignored.
	 */
	private int requestSeq = 0;
	private String[] titles = {"选择年级","选择学科","选择出版社","选择册别","选择版本"};
	private ListView listview;
	private MarqueeTextView title;
	private LoadingView loading;
	/**
	 * Selections are held here until the final step; a cancelled picker leaves GlobalVariables
	 * untouched.
	 */
	private String grade = "";
	private String subject = "";
	private String publisher = "";
	private String publisherName = "";
	private String volume = "";
	private String phase = "";
	private String bookName = "";
	/**
	 * The adapters are kept after their step succeeds so back() can show the earlier list again
	 * without a new request.
	 */
	private BankEditMaterialAdapter2 adapter0;
	private BankEditMaterialAdapter adapter1;
	private BankEditMaterialAdapter adapter2;
	private BankEditMaterialAdapter adapter3;
	private BankEditMaterialAdapter adapter4;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.bank_edit_material);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initUI();
		title.setText(titles[step]);
		// Starts the first request; the loading view started in initUI covers it.
		getGrade();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A click is read against the adapter of the current step, which is the one on
				// screen.
				switch (step) {
				case 0:
					grade = adapter0.getGradeKey(position);
					phase = adapter0.getPhaseKey(position);
					// Both keys are required because phase is stored together with grade at the
					// final step.
					if(grade != null && grade.length() > 0 && phase != null && phase.length() > 0) {
						// Hiding the list while the next request runs stops further clicks until a
						// response comes back or back() shows the list again.
						listview.setVisibility(View.GONE);
						loading.startLoadingView();
						getSubject();
					} else {
						Toast.makeText(BankEditMaterialShell.this, "选择的年级信息错误", Toast.LENGTH_SHORT).show();
					}
					break;

				case 1:
					subject = adapter1.getKey(position);
					// Only a non-empty subject key moves on to the publisher request.
					if(grade != null && subject.length() > 0) {
						listview.setVisibility(View.GONE);
						loading.startLoadingView();
						getPublisher();
					} else {
						Toast.makeText(BankEditMaterialShell.this, "选择的学科信息错误", Toast.LENGTH_SHORT).show();
					}
					break;

				case 2:
					publisher = adapter2.getKey(position);
					publisherName = adapter2.getValue(position);
					if(publisher != null && publisher.length() > 0) {
						listview.setVisibility(View.GONE);
						loading.startLoadingView();
						getVolumn();
					} else {
						Toast.makeText(BankEditMaterialShell.this, "选择的出版社信息错误", Toast.LENGTH_SHORT).show();
					}
					break;

				case 3:
					volume = adapter3.getKey(position);
					if(volume != null && volume.length() > 0) {
						listview.setVisibility(View.GONE);
						loading.startLoadingView();
						getBook();
					} else {
						Toast.makeText(BankEditMaterialShell.this, "选择的册别信息错误", Toast.LENGTH_SHORT).show();
					}
					break;
				      
				case 4:
					// The last step reads the displayed title rather than the Key, because getBook
					// sets each Key to a plain row index.
					bookName = adapter4.getValue(position);
					if(bookName != null && bookName.length() > 0) {
						GlobalVariables.setBankGrade(grade);
						GlobalVariables.setBankSubject(subject);
						GlobalVariables.setBankPublisher(publisher);
						GlobalVariables.setBankPublisherName(publisherName);
						GlobalVariables.setBankVolume(volume);
						GlobalVariables.setBankPhase(phase);
						GlobalVariables.setBookName(bookName);
						// RESULT_OK is set only after every selection has been stored.
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(BankEditMaterialShell.this, "选择的版本信息错误", Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Wires the header's back button to back(), so it behaves exactly like the hardware back key.
	 */
	public void initUI() {
		((ImageButton)findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((ImageButton)findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		title = (MarqueeTextView)findViewById(R.id.title);
		listview = (ListView)findViewById(R.id.listview);
		loading = (LoadingView)findViewById(R.id.loading);
		loading.loadView();
		// The loading view starts here because the grade request is sent right after initUI.
		loading.startLoadingView();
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
	
	/**
	 * The back key is consumed and sent to back(), so at steps 1 to 4 it returns to the previous
	 * list instead of closing the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	/**
	 * Unlike the later steps, this request records no `requestSeq`, so its callbacks always apply;
	 * on failure or an empty list, back() at step 0 cancels and finishes.
	 */
	private void getGrade() {
		RequestParams params = new RequestParams();
		String mUrl = UrlFactoryEx.getGradeMapping();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						if(loading != null) {
							loading.stopLoadingView();
						}
						listview.setVisibility(View.VISIBLE);
						adapter0 = new BankEditMaterialAdapter2(BankEditMaterialShell.this, result);
						listview.setAdapter(adapter0);
						step = 0;
						title.setText(titles[step]);
						if(adapter0.getCount() == 0) {
							Toast.makeText(BankEditMaterialShell.this, "获取年级失败，请重新尝试", Toast.LENGTH_SHORT).show();
							back();
						}						
					}

					@Override
					public void fail(String result) {
						if(loading != null) {
							loading.stopLoadingView();
						}
						Toast.makeText(BankEditMaterialShell.this, "获取年级失败，请重新尝试", Toast.LENGTH_SHORT).show();
						back();
					}
				});
	}
	
	private void getSubject() {
		RequestParams params = new RequestParams();
		params.put("grade", grade);
		String mUrl = UrlFactoryEx.getSubjectByGrade();
		// Example: the request is sent while `requestSeq` is 2; the user presses back, which makes
		// it 3; the response then sees 2 != 3 and is discarded.
		final int seq = requestSeq;
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						if(seq != requestSeq) {
							return;
						}
						if(loading != null) {
							loading.stopLoadingView();
						}
						listview.setVisibility(View.VISIBLE);
						adapter1 = new BankEditMaterialAdapter(BankEditMaterialShell.this, result);
						listview.setAdapter(adapter1);
						// `step` advances only on arrival, so a back press while this request is
						// pending returns from step 0 and does not close the screen.
						step = 1;
						title.setText(titles[step]);
						// On an empty list, back() rolls `step` from 1 to 0 and shows the grade
						// list again so the user can pick another grade.
						if(adapter1.getCount() == 0) {
							Toast.makeText(BankEditMaterialShell.this, "选择的年级没有学科信息", Toast.LENGTH_SHORT).show();
							back();
						}						
					}

					@Override
					public void fail(String result) {
						if(seq != requestSeq) {
							return;
						}
						if(loading != null) {
							loading.stopLoadingView();
						}
						// Failure leaves `step` and the adapter unchanged and shows the current
						// list again, so the same pick can be retried.
						Toast.makeText(BankEditMaterialShell.this, "获取学科失败，请重新尝试", Toast.LENGTH_SHORT).show();
						listview.setVisibility(View.VISIBLE);
					}
				});
	}
	
	private void getPublisher() {
		RequestParams params = new RequestParams();
		// Publishers depend on both grade and subject.
		params.put("grade", grade);
		params.put("subject", subject);
		String mUrl = UrlFactoryEx.getPublisherByGsub();
		final int seq = requestSeq;
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						if(seq != requestSeq) {
							return;
						}
						if(loading != null) {
							loading.stopLoadingView();
						}
						listview.setVisibility(View.VISIBLE);
						adapter2 = new BankEditMaterialAdapter(BankEditMaterialShell.this, result);
						listview.setAdapter(adapter2);
						step = 2;
						title.setText(titles[step]);
						if(adapter2.getCount() == 0) {
							Toast.makeText(BankEditMaterialShell.this, "选择的学科没有出版社信息", Toast.LENGTH_SHORT).show();
							back();
						}						
					}

					@Override
					public void fail(String result) {
						if(seq != requestSeq) {
							return;
						}
						if(loading != null) {
							loading.stopLoadingView();
						}
						Toast.makeText(BankEditMaterialShell.this, "获取出版社失败，请重新尝试", Toast.LENGTH_SHORT).show();
						listview.setVisibility(View.VISIBLE);
					}
				});
	}

	private void getVolumn() {
		RequestParams params = new RequestParams();
		// Volumes are requested by grade alone; the chosen publisher is not sent.
		params.put("grade", grade);
		String mUrl = UrlFactoryEx.getVolumeByGrade();
		final int seq = requestSeq;
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						if(seq != requestSeq) {
							return;
						}
						if(loading != null) {
							loading.stopLoadingView();
						}
						listview.setVisibility(View.VISIBLE);
						adapter3 = new BankEditMaterialAdapter(BankEditMaterialShell.this, result);
						listview.setAdapter(adapter3);
						step = 3;
						title.setText(titles[step]);
						if(adapter3.getCount() == 0) {
							Toast.makeText(BankEditMaterialShell.this, "选择的教材没有册别信息", Toast.LENGTH_SHORT).show();
							back();
						}						
					}

					@Override
					public void fail(String result) {
						if(seq != requestSeq) {
							return;
						}
						if(loading != null) {
							loading.stopLoadingView();
						}
						Toast.makeText(BankEditMaterialShell.this, "获取册别失败，请重新尝试", Toast.LENGTH_SHORT).show();
						listview.setVisibility(View.VISIBLE);
					}
				});
	}
	
	private void getBook() {
		RequestParams params = new RequestParams();
		params.put("grade", grade);
		params.put("subject", subject);
		params.put("publisher", publisher);
		params.put("volume", volume);
		String mUrl = UrlFactoryEx.getBookByGspv();
		final int seq = requestSeq;
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						if(seq != requestSeq) {
							return;
						}
						if(loading != null) {
							loading.stopLoadingView();
						}
						// Map each book title to a Key/Value entry the adapter understands
						String jsonStr = "";
						try {	
							JSONArray fromArray = new JSONArray(result);
							JSONArray toArray = new JSONArray();
							for(int i=0;i<fromArray.length();i++) {
								JSONObject fromObj = fromArray.optJSONObject(i);
								JSONObject toObj = new JSONObject();
								// The Key is only the row position, for example "2" for the third
								// book, and the Title becomes the displayed Value that step 4
								// reads.
								toObj.put("Key", String.valueOf(i));
								toObj.put("Value", fromObj.optString("Title"));
								toArray.put(toObj);
							}
							jsonStr = toArray.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listview.setVisibility(View.VISIBLE);
						adapter4 = new BankEditMaterialAdapter(BankEditMaterialShell.this, jsonStr);
						listview.setAdapter(adapter4);
						step = 4;
						title.setText(titles[step]);
						if(adapter4.getCount() == 0) {
							Toast.makeText(BankEditMaterialShell.this, "选择的教材没有版本信息", Toast.LENGTH_SHORT).show();
							back();
						}						
					}

					@Override
					public void fail(String result) {
						if(seq != requestSeq) {
							return;
						}
						if(loading != null) {
							loading.stopLoadingView();
						}
						Toast.makeText(BankEditMaterialShell.this, "获取版本失败，请重新尝试", Toast.LENGTH_SHORT).show();
						listview.setVisibility(View.VISIBLE);
					}
				});
	}
	
	/**
	 * Case 0 cancels and finishes. Each other case moves `step` back by one and shows the adapter
	 * saved when that earlier step succeeded.
	 */
	private void back() {
		switch(step) {
		case 0:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case 1:
			step = 0;
			if(loading != null) {
				// A back press can come while a request is in flight, so the spinner started by
				// the click is stopped here.
				loading.stopLoadingView();
			}
			listview.setAdapter(adapter0);
			break;
		case 2:
			step = 1;
			if(loading != null) {
				loading.stopLoadingView();
			}
			listview.setAdapter(adapter1);
			break;
		case 3:
			step = 2;
			if(loading != null) {
				loading.stopLoadingView();
			}
			listview.setAdapter(adapter2);
			break;
		case 4:
			step = 3;
			if(loading != null) {
				loading.stopLoadingView();
			}
			listview.setAdapter(adapter3);
			break;
		default:
			break;
		}
		// This runs in every case, including step 0, where the screen is already finishing.
		title.setText(titles[step]);
		// The list is shown again because a click hides it while the next step loads.
		listview.setVisibility(View.VISIBLE);
		// Incrementing the counter makes every request sent before this back press fail its `seq`
		// check, so its response cannot overwrite the list just restored.
		requestSeq++;
	}
}
