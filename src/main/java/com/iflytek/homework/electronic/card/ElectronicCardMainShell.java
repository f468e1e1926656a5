/*
 * Shows an electronic answer card for a homework draft or a sent homework. onCreateShell reads the
 * draft id and flag, initUI wires the header and buttons, and getElectronicDetail fetches the
 * detail JSON. Its success callback fills the header, then parseElectronicDetail builds
 * per-question image, answer and analysis URL maps from "xbimgs" and turns "quesdatas" into
 * ElectronicCardListModel groups in the shared ElectronicData.INSTANCE card list, which the list
 * adapter shows and the page screen indexes into. setSendedData copies title, times, classes,
 * students and tips into the AssignmentInfo singleton for the send screen, and a separate path
 * downloads a paper file on a worker thread.
 */
package com.iflytek.homework.electronic.card;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.electronic.common.ElectronicCardBaseShell;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicCardListModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionClozeModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.updownload.DownLoadUtils;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.FolderSelectActivity;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.electronic.adapter.ElectronicCardListAdapter;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Answer-card screen: the card data lives in the ElectronicData.INSTANCE singleton, so this screen
 * and ElectronicCardPageShell read the same list and resolve positions through it.
 */
public class ElectronicCardMainShell extends ElectronicCardBaseShell {
	private LoadingView loading;
	private Button button;
	private Button button1;
	private Button button2;
	private AllSizeListView listview;
	private ElectronicCardListAdapter adapter;
	private ElectronicCardListAdapter.ItemClickListener itemClickListener;
	private long deadLine = 0;
	private long answerTime = 0;
	private SimpleDateFormat sdf = null;
	/**
	 * Chooses the request parameters and URL in getElectronicDetail, whether the "下一步" header
	 * action appears, which HomeworkSendShell call it makes, and the worktype sent when
	 * downloading; with any other value no branch sets a URL.
	 */
	private int flag = 0;// 3000、3001：草稿详情，3002：已发送作业

	/**
	 * Records which button opened the folder picker: 0 for button1, 1 for button2.
	 */
	private int mDownloadType;
	/**
	 * Reset to false at the start of each downloadDoc, set to true by the dialog's cancel button
	 * on the UI thread, and polled from the worker thread through isCancelDownload, hence the
	 * atomic type.
	 */
	private AtomicBoolean mbCancelDownload = new AtomicBoolean(false);// 用于取消下载。

	/**
	 * Written by the download worker thread with the result of download.
	 */
	private boolean isSuccess = false;
	private Thread mThread;

	/**
	 * These three strings are filled while the response is parsed and then copied into
	 * AssignmentInfo by setSendedData, so they must be set before it runs.
	 */
	private String mFinishTime = "";
	private String mAnswerTime = "";
	private String mSendTime = "";

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		// The draft id and flag must be read before initUI and the request, because both branch on
		// them.
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.electronic_card_main);

		setDraftId(getIntent().getStringExtra("draftid"));
		flag = getIntent().getIntExtra("flag", 0);

		// An empty id ends the screen before initUI, so no request is sent and no views are wired.
		if (getDraftId().length() == 0) {
			showToast("错误的作业信息");
			finish();
			return;
		}
		initUI();
		getElectronicDetail();
	}

	private void initUI() {
		// Only the two draft flags get the "下一步" action; a sent homework (3002) shows no
		// right-hand header text.
		if (flag == 3000 || flag == 3001) {
			TextView righttv = (TextView) findViewById(R.id.rightText);
			righttv.setVisibility(View.VISIBLE);
			righttv.setText("下一步");
			righttv.setOnClickListener(clickNextListener);
		}
		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.leftButton))
				.setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.leftButton))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The loading view is started here and stopped by both HTTP callbacks.
		loading = (LoadingView) findViewById(R.id.loading);
		loading.loadView();
		loading.setBackgroundColor(Color.parseColor("#ebebeb"));
		button = (Button) findViewById(R.id.button);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		
		// Both download buttons start hidden.
		button1.setVisibility(View.GONE);
    	button2.setVisibility(View.GONE);
    	
		// Opens the page screen at the first small question of the first big question, passing the
		// current title text.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ElectronicCardMainShell.this,
						ElectronicCardPageShell.class);
				intent.putExtra("position",
						ElectronicData.INSTANCE.getPosition(0, 0));
				intent.putExtra("title",
						((TextView) findViewById(R.id.title)).getText()
								.toString());
				startActivity(intent);
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 打开目录选择界面
				Intent intent = new Intent();
				intent.putExtra("explorer_title", "打开文件");
				// The picker starts at /sdcard with any MIME type, and request code 1000
				// identifies its result.
				intent.setDataAndType( Uri.fromFile(new File("/sdcard")), "*/*");
				intent.setClass(getContext(), FolderSelectActivity.class);
				startActivityForResult(intent, 1000);
				// Setting the type after startActivityForResult still works, because the picker's
				// result arrives later, on a separate callback.
				mDownloadType = 0;
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 打开目录选择界面
				Intent intent = new Intent();
				intent.putExtra("explorer_title", "打开文件");
				intent.setDataAndType(Uri.fromFile(new File("/sdcard")), "*/*");
				intent.setClass(getContext(), FolderSelectActivity.class);
				startActivityForResult(intent, 1000);
				mDownloadType = 1;
			}
		});

		listview = (AllSizeListView) findViewById(R.id.listview);
		// Created here but handed to the adapter only in parseElectronicDetail, which is why
		// initUI must run before getElectronicDetail; the two indexes are turned into one flat
		// page position by ElectronicData.
		itemClickListener = new ElectronicCardListAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int bigPosition, int smallPosition) {
				Intent intent = new Intent(ElectronicCardMainShell.this,
						ElectronicCardPageShell.class);
				intent.putExtra("position",
						ElectronicData.INSTANCE.getPosition(bigPosition,
								smallPosition));
				intent.putExtra("title",
						((TextView) findViewById(R.id.title)).getText()
								.toString());
				startActivity(intent);
			}
		};
	}

	/**
	 * Sends the detail request for the current flag; every outcome either fills the screen or
	 * shows a toast and closes it.
	 */
	private void getElectronicDetail() {
		loading.startLoadingView();
		RequestParams params = new RequestParams();
		String mUrl = "";
		// Both draft flags send the same parameter and URL; only 3002 adds the current user's id.
		if (flag == 3000) {
			params.put("darftid", getDraftId());
			mUrl = UrlFactoryEx.getDraftDetailsUrl();
		} else if (flag == 3001) {
			params.put("darftid", getDraftId());
			mUrl = UrlFactoryEx.getDraftDetailsUrl();
		} else if (flag == 3002) {
			params.put("workid", getDraftId());
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			mUrl = UrlFactoryEx.getSentedDetailUrl();
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						// The callback can arrive after the screen is closed, so views are touched
						// only while the activity is alive.
						if (!CommonUtils.isActivityDestroyed(ElectronicCardMainShell.this)) {
							if (loading != null) {
								loading.stopLoadingView();
							}
							try {
								JSONObject allobj = new JSONObject(result);
								
		    					// 发布时间
		    					long sendtime = StringUtils.parseLong(allobj.optString("sendtime"), 0);
		    					mSendTime = CommonUtilsEx.getStringDate(sendtime, "yyyy-MM-dd HH:mm");

								((TextView) findViewById(R.id.name))
										.setText(allobj
												.optString("displayname"));
								String avatarUrl = allobj.optString("photo");

								// With no photo URL, a bundled drawable URI is shown instead,
								// still through the circular image options.
								if (avatarUrl == null || avatarUrl.length() == 0) {
									ImageLoader
											.getInstance()
											.displayImage(
													"drawable://2130837783",
													(ImageView) findViewById(R.id.avatar),
													HomeworkApplication
															.getCircleImageOptions());
								} else {
									ImageLoader
											.getInstance()
											.displayImage(
													avatarUrl,
													(ImageView) findViewById(R.id.avatar),
													HomeworkApplication
															.getCircleImageOptions());
								}

								// "quesjson" holds a JSON document as a string, so it is parsed a
								// second time; any exception here or in parseElectronicDetail
								// lands in the catch below, which toasts and closes the screen.
								String quesjson = allobj.optString("quesjson");
								JSONObject quesObj = new JSONObject(quesjson);
								JSONArray array = allobj.optJSONArray("xbimgs");
								parseElectronicDetail(quesObj, array);
							} catch (Exception e) {
								Toast.makeText(ElectronicCardMainShell.this,
										"获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT)
										.show();
								finish();
							}
						}
					}

					@Override
					public void fail(String result) {
						if (!CommonUtils.isActivityDestroyed(ElectronicCardMainShell.this)) {
							if (loading != null) {
								loading.stopLoadingView();
							}
							Toast.makeText(ElectronicCardMainShell.this,
									"获取作业详情失败，请重新尝试", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
	}

	/**
	 * Fills three maps keyed by each entry's "questionid": map gets the "imgurl" of every image,
	 * but only when there is at least one; answerMap and analysisMap always get an entry, empty
	 * when the field is empty. A comma-separated field such as "a.png,b.png" becomes the list
	 * [a.png, b.png]. A repeated questionid overwrites the earlier entry.
	 */
	private void parseXbimgsArray(JSONArray array,
			HashMap<String, List<String>> map,
			HashMap<String, List<String>> answerMap,
			HashMap<String, List<String>> analysisMap) throws Exception {

		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			String questionid = obj.optString("questionid");
			JSONArray imgs = obj.optJSONArray("imgs");
			if (imgs.length() > 0) {
				List<String> urls = new ArrayList<String>();
				for (int j = 0; j < imgs.length(); j++) {
					urls.add(imgs.optJSONObject(j).optString("imgurl"));
				}
				map.put(questionid, urls);
			}

			String answerUrlStr = obj.optString("answer");
			String analysisUrlStr = obj.optString("analysis");

			if (!StringUtils.isEmpty(answerUrlStr)) {
				String[] answerUrls = answerUrlStr.split(",");
				answerMap.put(questionid, Arrays.asList(answerUrls));
			} else {
				answerMap.put(questionid, new ArrayList<String>());
			}
			if (!StringUtils.isEmpty(analysisUrlStr)) {
				String[] analysisUrls = analysisUrlStr.split(",");
				analysisMap.put(questionid, Arrays.asList(analysisUrls));
			} else {
				analysisMap.put(questionid, new ArrayList<String>());
			}
		}
	}

	/**
	 * Rebuilds the shared card list. Entries with an empty "marjoyid" become one big model each.
	 * Consecutive entries sharing a non-empty "marjoyid" are gathered into one pending group, each
	 * entry becoming one comprehensive question. The pending group is added to the list when an
	 * entry with a different id arrives, except the two listed ids, which join the current group,
	 * and once more after the loop.
	 */
	private void parseElectronicDetail(JSONObject obj, JSONArray array)
			throws Exception {
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();// 记录大题，小题ID和图片URL
		HashMap<String, List<String>> answerMap = new HashMap<String, List<String>>();// 记录大题，小题ID和答案图片URL
		HashMap<String, List<String>> analysisMap = new HashMap<String, List<String>>();// 记录大题，小题ID和分析图片URL
		parseXbimgsArray(array, map, answerMap, analysisMap);

		// Both times are stored before setSendedData reads them.
		mFinishTime = obj.optString("workdate");
		mAnswerTime = obj.optString("anwsertime");

		((TextView) findViewById(R.id.time)).setText("截止时间：" + mFinishTime);
		((TextView) findViewById(R.id.time2)).setText("答案公布时间：" + mAnswerTime);

		String titleStr = obj.optString("title");
		try {
			titleStr = URLDecoder.decode(titleStr, "utf-8");
		} catch (Exception e) {
		}
		// Receives the decoded title, so AssignmentInfo gets the same text the header shows.
		setSendedData(obj, titleStr);

		((TextView) findViewById(R.id.title)).setText(titleStr);
		String contentStr = obj.optString("tips");
		if (contentStr.length() > 0) {
			try {
				contentStr = URLDecoder.decode(contentStr, "utf-8");
			} catch (Exception e) {
			}
			((TextView) findViewById(R.id.content)).setText(contentStr);
			((TextView) findViewById(R.id.content)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.content)).setVisibility(View.GONE);
		}

		// 解析数据
		ArrayList<ElectronicQuestionModel> clozeList = new ArrayList<ElectronicQuestionModel>();
		ElectronicCardListModel clozeBigModel = new ElectronicCardListModel();
		// Sums the scores of every comprehensive question in the pending group and is reset on
		// each flush.
		float clozeTotalScore = 0;
		clozeBigModel.setContainsNum(0);
		// Running display number: each comprehensive question takes one number and each plain
		// small question takes one. For example, a plain big question with three small questions
		// gets 1, 2 and 3, and a following comprehensive question gets 4.
		int index = 1;
		// Clearing first keeps a reload from appending a second copy of the cards.
		ElectronicData.INSTANCE.getCardList().clear();
		JSONArray queslist = obj.optJSONArray("quesdatas");
		for (int i = 0; i < queslist.length(); i++) {
			JSONObject bigObj = queslist.optJSONObject(i);
			String marjoyId = bigObj.optString("marjoyid");
			// A flush needs a pending group that already has an id different from this entry's; an
			// empty id also differs, so a plain entry closes an open group before it is added.
			if (!("10086".equals(marjoyId))
					&& !("123456789".equals(marjoyId))
					&& !StringUtils.isEmpty(clozeBigModel.getMarjoyId())
					&& !clozeBigModel.getMarjoyId().equals(marjoyId)) {// 综合题不同类型
				// The flushed group is replaced by a fresh model, so later entries never write
				// into the model already in the list.
				if (clozeList.size() > 0) {
					clozeBigModel.setSmallList(clozeList);
					clozeBigModel.setBigContent("（共" + clozeList.size()
							+ "题，总分" + clozeTotalScore + "分）");
					ElectronicData.INSTANCE.getCardList().add(clozeBigModel);
					clozeList = new ArrayList<ElectronicQuestionModel>();
					clozeBigModel = new ElectronicCardListModel();
					clozeTotalScore = 0;
					clozeBigModel.setContainsNum(0);
				}
			}
			if (marjoyId != null && marjoyId.length() > 0) {
				// cloze
				clozeBigModel.setMarjoyId(bigObj.optString("marjoyid"));
				clozeBigModel.setType(bigObj.optString("typeid"));
				String maintitle = bigObj.optString("title");
				try {
					maintitle = URLDecoder.decode(maintitle, "utf-8");
				} catch (Exception e) {
				}
				clozeBigModel.setBigTitle(maintitle);
				ElectronicQuestionClozeModel clozeModel = new ElectronicQuestionClozeModel();
				float clozeScore = 0;
				clozeModel.setId(bigObj.optString("id"));
				String bigQuestionId = bigObj.optString("questionid");
				List<String> bigImgs = map
						.get(bigQuestionId);
				// A comprehensive question keeps every image of its own questionid, while its
				// small questions keep only their first image.
				if (bigImgs != null && bigImgs.size() > 0) {
					clozeModel.getSpecialPicUrls().addAll(
							map.get(bigQuestionId));
				}
				clozeModel.setType(bigObj.optString("typeid"));
				clozeModel.setIsPhoto(bigObj.optInt("isphoto"));

				ArrayList<ElectronicQuestionModel> smallList = new ArrayList<ElectronicQuestionModel>();
				JSONArray smallArray = bigObj.optJSONArray("ques");
				float totalScore = 0;
				for (int j = 0; j < smallArray.length(); j++) {
					JSONObject smallObj = smallArray.optJSONObject(j);
					ElectronicQuestionModel smallModel = new ElectronicQuestionModel();
					smallModel.setId(smallObj.optString("id"));
					smallModel.setType(smallObj.optString("typeid"));
					smallModel.setTypeName(smallObj.optString("typename"));
					smallModel.setIsPhoto(smallObj.optInt("isphoto"));

					// Inside a comprehensive question, a blank ("7") only reads its student answer
					// from "blankAnswer"; blank counts and scores are set only in the plain
					// branch.
					if (smallModel.getType().equals("7")) {// blank
						smallModel.setAnswer(smallObj.optString("answer"));
						smallModel.setStuAnswer(smallObj
								.optString("blankAnswer"));
					} else {
						smallModel.setAnswer(smallObj.optString("answer"));
						smallModel.setStuAnswer(smallObj.optString("stuanwser"));
					}
					// A missing or non-numeric "score" makes parseFloat throw, which aborts
					// parsing and closes the screen through the caller's catch.
					smallModel
							.setScore(Float.parseFloat(smallObj
									.optString("score")));
					totalScore += smallModel.getScore();
					// totalScore and clozeScore add the same values, so a question with sub-scores
					// 2 and 3 gets score 5.0, which is also added to the group total.
					clozeScore += smallModel.getScore();
					smallModel.setStuScore(0);
					// Sub-questions keep the server's "quesort"; only the comprehensive question
					// itself takes the running index.
					smallModel.setQueSort(smallObj.optInt("quesort"));
					smallModel.setOptionCount(smallObj.optInt("optioncount"));
					smallModel.setOplist(smallObj.optJSONArray("oplist"));

					String questionId = smallObj.optString("questionid");
					smallModel.setAnswerUrlList(answerMap.get(questionId));
					smallModel.setAnalysisUrlList(analysisMap.get(questionId));
					List<String> imgs = map
							.get(questionId);
					if (imgs != null && imgs.size() > 0) {
						smallModel.setPicUrl(imgs.get(0));
					}

					smallModel.setWhole(true);
					smallList.add(smallModel);
				}
				clozeTotalScore += totalScore;
				clozeModel.setSpecialContainNum(smallList.size());
				clozeModel.setList(smallList);
				// With two such questions the group later reads "（共2题，总分10.0分）", since the float
				// total prints with ".0".
				clozeModel.setQueSort(index++);
				clozeModel.setTypeName("综合题");
				clozeModel.setScore(clozeScore);
				clozeBigModel.setContainsNum(clozeBigModel.getContainsNum() + 1);
				clozeList.add(clozeModel);

			} else {
				// A plain big question goes into the list at once, in server order, with its own
				// score total.
				ElectronicCardListModel bigModel = new ElectronicCardListModel();
				bigModel.setMarjoyId(bigObj.optString("marjoyid"));
				bigModel.setType(bigObj.optString("typeid"));
				bigModel.setIsPhoto(bigObj.optInt("isphoto"));
				String maintitle = bigObj.optString("title");
				try {
					maintitle = URLDecoder.decode(maintitle, "utf-8");
				} catch (Exception e) {
				}
				bigModel.setBigTitle(maintitle);
				bigModel.setId(bigObj.optString("id"));
				bigObj.optInt("sortorder");
				float totalScore = 0;

				ArrayList<ElectronicQuestionModel> smallList = new ArrayList<ElectronicQuestionModel>();
				JSONArray smallArray = bigObj.optJSONArray("ques");
				for (int j = 0; j < smallArray.length(); j++) {
					JSONObject smallObj = smallArray.optJSONObject(j);
					ElectronicQuestionModel smallModel = new ElectronicQuestionModel();
					smallModel.setId(smallObj.optString("id"));
					smallModel.setType(smallObj.optString("typeid"));
					smallModel.setTypeName(smallObj.optString("typename"));
					smallModel.setIsPhoto(smallObj.optInt("isphoto"));

					if (smallModel.getType().equals("7")) {// blank
						smallModel.setAnswer(smallObj.optString("answer"));
						smallModel.setStuAnswer(smallObj
								.optString("blankAnswer"));
						// The blank answer is a JSON array with one element per blank. For
						// '[{"blankScore":"2"},{"blankScore":"2"}]', blankCount is 2 and
						// blankScore is 2.0, taken from the first element only; an empty answer
						// gives 0 blanks and score 0.
						JSONArray answerArray = null;
						if (smallModel.getAnswer() != null
								&& smallModel.getAnswer().length() > 0) {
							answerArray = new JSONArray(smallModel.getAnswer());
						} else {
							answerArray = new JSONArray();
						}
						smallModel.setBlankCount(answerArray.length());
						if (answerArray != null && answerArray.length() > 0) {
							smallModel.setBlankScore(Float
									.parseFloat(answerArray.optJSONObject(0)
											.optString("blankScore")));
						} else {
							smallModel.setBlankScore(0);
						}
						smallModel.setIsBlank(1);
					} else {
						smallModel.setAnswer(smallObj.optString("answer"));
						smallModel.setStuAnswer(smallObj.optString("stuanwser"));
					}
					smallModel
							.setScore(Float.parseFloat(smallObj
									.optString("score")));
					totalScore += smallModel.getScore();
					smallModel.setStuScore(0);
					// Plain small questions share the running counter, so numbering continues
					// across big questions.
					smallModel.setQueSort(index++);
					smallModel.setOptionCount(smallObj.optInt("optioncount"));
					smallModel.setOplist(smallObj.optJSONArray("oplist"));

					String questionId = smallObj.optString("questionid");
					smallModel.setAnswerUrlList(answerMap.get(questionId));
					smallModel.setAnalysisUrlList(analysisMap.get(questionId));
					List<String> imgs = map
							.get(questionId);
					if (imgs != null && imgs.size() > 0) {
						smallModel.setPicUrl(map.get(questionId).get(0));
					}

					smallList.add(smallModel);
				}

				bigModel.setBigContent("（共" + smallList.size() + "题，总分"
						+ totalScore + "分）");
				bigModel.setContainsNum(smallList.size());
				bigModel.setSmallList(smallList);
				ElectronicData.INSTANCE.getCardList().add(bigModel);
			}
		}
		// Adds the group still open when the loop ends; a list ending in comprehensive questions
		// would otherwise lose them.
		if (clozeList.size() > 0) {
			clozeBigModel.setSmallList(clozeList);
			clozeBigModel.setBigContent("（共" + clozeList.size() + "题，总分"
					+ clozeTotalScore + "分）");
			ElectronicData.INSTANCE.getCardList().add(clozeBigModel);
		}
		// The adapter receives the shared list itself, so onResume's notifyDataSetChanged picks up
		// changes made to it while this screen was hidden.
		adapter = new ElectronicCardListAdapter(ElectronicCardMainShell.this,
				ElectronicData.INSTANCE.getCardList(), itemClickListener);
		listview.setAdapter(adapter);
	}

	/**
	 * Stores the raw "quesdatas" array as a string along with the title, times, student ids and
	 * tips in the AssignmentInfo singleton, which the send screen opened by clickNextListener
	 * reads.
	 */
	private void setSendedData(JSONObject obj, String titleStr) {
		AssignmentInfo.getInstance().setmJsonurl(
				obj.optJSONArray("quesdatas").toString());
		AssignmentInfo.getInstance().setTitle(titleStr);
		AssignmentInfo.getInstance().setFinishTime(mFinishTime);
		AssignmentInfo.getInstance().setSendTime(mSendTime);
		AssignmentInfo.getInstance().setAnswerTime(mAnswerTime);

		JSONArray clsids = obj.optJSONArray("classes");
		setClsids(clsids);

		String studentids = obj.optString("studentids", "");
		AssignmentInfo.getInstance().setmStudentids(studentids);

		AssignmentInfo.getInstance().setTips(obj.optString("tips"));
	}

	/**
	 * Clears the class list first so a reload does not add classes twice; if "classes" is absent,
	 * the exception is swallowed and the list stays empty.
	 */
	private void setClsids(JSONArray clsids) {
		AssignmentInfo.getInstance().getClasses().clear();
		try {
			for (int i = 0; i < clsids.length(); i++) {
				AssignmentInfo.getInstance().addClasses(clsids.getString(i));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Draft flags 3001 and 3000 call start2 with different arguments; any other flag calls start.
	 */
	View.OnClickListener clickNextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (flag == 3001) {
				HomeworkSendShell.start2(ElectronicCardMainShell.this, true,
						getDraftId(), 1, 4, 2);
			} else if (flag == 3000) {
				HomeworkSendShell.start2(ElectronicCardMainShell.this, true,
						getDraftId(), 0, 4, 3);
			} else {
				HomeworkSendShell.start(ElectronicCardMainShell.this, true,
						getDraftId(), 1, 4);
			}
		}
	};

	@Override
	public void onResume() {
		// Refreshes the cards in case the shared list changed while another screen was on top.
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Back finishes the screen and consumes the key; other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCompleted = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isCompleted = true;
			finish();
		}
		return isCompleted ? isCompleted : super.onKeyDown(keyCode, event);
	}

	/*
	 * 启动下载线程
	 */
	private void downloadDoc(final int type, final String savePath) {
		// Progress runs from 0 to 100 and the cancel button dismisses the dialog and raises the
		// cancel flag; the download itself runs on mThread, and on success the dialog is closed
		// and the open-file prompt is posted.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mbCancelDownload.set(false);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgress(0);
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消下载",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						progressDialog.dismiss();
						mbCancelDownload.set(true);
						ToastUtil.showShort(getContext(), "下载已取消");
					}
				});
		progressDialog.setMax(100);
		progressDialog.show();

		mThread = new Thread(new Runnable() {
			public void run() {
				// Gives the worker thread a Looper, which Android requires before a Handler or
				// Toast is created on that thread.
				Looper.prepare();
				isSuccess = download(type, progressDialog, savePath);
				if (isSuccess) {
					progressDialog.dismiss();
					downLoadSucce(savePath);
				}
			}
		});
		mThread.start();
	}

	/**
	 * 下载文件，并在进度框中显示进度
	 * 
	 * @param type
	 *            下载类型
	 */
	private boolean download(final int type,
			final ProgressDialog progressDialog, final String savePath) {

		DownLoadUtils.IHttpDownload listener = new DownLoadUtils.IHttpDownload() {
			public void onProgress(final long offset, final long length) {
				((Activity) getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Converts bytes to a percentage, for example 512 of 2048 bytes gives 25;
						// it runs on the UI thread because dialog progress is a view update.
						long temp = offset * 100 / length;
						progressDialog.setProgress((int) temp);
					}
				});
			}

			// DownLoadUtils polls this to stop early once the cancel button has been pressed.
			public boolean isCannel() {
				return isCancelDownload();
			}

			@Override
			public void onFinish(int error) {
				progressDialog.dismiss();
				XrxToastUtil.showNoticeToast(getContext(), "下载出错请重试");
			}
		};
		int worktype = 0;
		// worktype is 1 for a sent homework and 0 otherwise, so a request looks like
		// "?workid=<id>&type=1&worktype=0".
		if (flag == 3002) {
			worktype = 1;
		}
		String path = UrlFactoryEx.downLoadPaper() + "?workid=" + getDraftId()
				+ "&type=" + type + "&worktype=" + worktype;
		// Returns DownLoadUtils' result; only true leads to the open-file prompt.
		return DownLoadUtils.downLoad(this, path, savePath, listener);
	}

	/**
	 * 取消下载
	 * 
	 * @return true:取消；false:没有取消
	 */
	private boolean isCancelDownload() {
		return mbCancelDownload.get();
	}

	/**
	 * UI线程中提示打开文件
	 * 
	 * @param savePath
	 */
	private void downLoadSucce(final String savePath) {
		// Posts what 0 with the saved path, 500 ms delayed, to mHandler, so the dialog is built on
		// the main thread rather than on the worker.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = savePath;
		mHandler.sendMessageDelayed(msg, 500);
	}

	/**
	 * Created with the no-argument constructor during field setup, so it is bound to the thread
	 * that builds the activity and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			final String path = msg.obj.toString();
			XrxDialogUtil.createChooseDialog(getContext(),
					"是否现在打开文件", "取消", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The confirm button opens the file through the intent built by
							// CommonUtils.getWordFileIntent, then closes the dialog.
							ElectronicCardMainShell.this
									.startActivity(CommonUtils
											.getWordFileIntent(path));
							dialog.cancel();
						}
					}).show();
		}
	};

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		// For this message code the shared card data is cleared and all activities are closed; the
		// message is still passed on to the base class afterwards.
		if (what == 769) {
			ElectronicData.INSTANCE.clear();
			killAllActivity();
		}
		return super.handleMessage(context, what, obj);
	}
}
