/*
 * Connects a question-viewing web page, reached through a JS bridge, with its native view. Bridge
 * handlers pass a JSON string and a CallBackFunction. The presenter does the network, image or
 * file work, often on a pooled background thread, and stores the result in a field. It then calls
 * the page back with a short ready message. The page pulls the stored result through the return*
 * methods of IVolumeDetailLookData. A view must be attached with addActivity, and
 * setBigSmallQuesIndexState called, before most methods run, since they read getView(), mState and
 * mBigQuesModels.
 */
package com.iflytek.commonlibrary.volumedetaillook.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.common.HttpRequestUrlListenerIml;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailData;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoResource;
import com.iflytek.commonlibrary.models.js.GetHtmlContentModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.QuestionTypeUtil;
import com.iflytek.commonlibrary.volumedetaillook.Inter.IVolumeDetailLookData;
import com.iflytek.commonlibrary.volumedetaillook.Inter.IVolumeDetailLookUI;
import com.iflytek.commonlibrary.volumedetaillook.http.VolumeAskTeaHttp;
import com.iflytek.commonlibrary.volumedetaillook.http.VolumeDetailLookHttp;
import com.iflytek.commonlibrary.volumedetaillook.model.AskTeacherModel;
import com.iflytek.commonlibrary.volumedetaillook.model.GoodCollectQuesDetailModel;
import com.iflytek.commonlibrary.volumedetaillook.model.HtmlContentModel;
import com.iflytek.commonlibrary.volumedetaillook.model.OpenAutoBlankModel;
import com.iflytek.commonlibrary.volumedetaillook.model.OpenCameraModel;
import com.iflytek.commonlibrary.volumedetaillook.model.VolumeBigQuesModel;
import com.iflytek.commonlibrary.volumedetaillook.model.VolumeSmallQuesModel;
import com.iflytek.elpmobile.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many fields pair a stored bridge callback with a result. The ready message goes to the callback,
 * and the result is read later by a return* method.
 */
public class VolumeDetailLookPresenter extends
		BaseMvpPresenter<IVolumeDetailLookUI> implements IVolumeDetailLookData {

	
	/**
	 * Serves the detail requests and the URL content requests; created once in the constructor.
	 */
	private VolumeDetailLookHttp mHttp;

	/**
	 * Replaced on each handleImageToBase64 run that parses at least one path. Read by
	 * returnBase64ArrayContent.
	 */
	private JSONArray mGetBase64WithLocalPathJsonArray;

	/**
	 * Set by openCameraAction and called once handleCameraImage has processed its images.
	 */
	private CallBackFunction mOpenCameraCallBackFunction;
	/**
	 * openCameraAction resets this to null. Each handleCameraImage call then appends, so several
	 * calls after one open add up in this array.
	 */
	private JSONArray mOpenCameraReturnContent;

	/**
	 * Set by openAutoBlank. returnAutoBlankContent(String, String) calls it back once the result
	 * JSON is stored.
	 */
	private CallBackFunction mOpenAutoBlankCallBackFunction;
	private String mOpenAutoBlankReturnContent;

	/**
	 * URL-to-content pairs handed to the page. Filled in handleVolumeUrlContentSuccess; each entry
	 * is removed when returnHtmlContent reads it.
	 */
	private ArrayMap<String, String> mGetHtmlContentMap;

	private ExecutorService mExecutorService;

	private VolumeAskTeaHttp mAskTeaHttp;

	/**
	 * Zero-based. returnInitMainPageContent adds one before sending them to the page.
	 */
	private int mInitBigIndex, mInitSmallIndex;

	private HomeworkState mState;

	private String mShwId;

	private List<VolumeBigQuesModel> mBigQuesModels;

	/**
	 * Used with mState.isRevise in getFromPage to pick the student revise page codes.
	 */
	private boolean isCheck = false;

	/**
	 * Pending callbacks keyed by URL. A second request for the same URL before the reply replaces
	 * the first callback.
	 */
	private Map<String, CallBackFunction> mFunctions = new HashMap<String, CallBackFunction>();

	/**
	 * If either flag is true, getFromPage returns 7 and the main index is found by mMainId instead
	 * of mInitBigIndex.
	 */
	private boolean isCollect = false, isGood = false;

	private String mMainId = "";

	/**
	 * Text of a JSON array of questions. Parsed in returnInitMainPageContent and replaced by each
	 * successful detail request.
	 */
	private String mQuesObj;

	/**
	 * Null until the first successful ask-teacher request; then one JSONObject per success, in
	 * order.
	 */
	private JSONArray mAskTeacherIds;

	private static final String FAIL_TIP = "数据请求错误，请重试";

	public VolumeDetailLookPresenter(String quesObj) {
		this.mQuesObj = quesObj;
		mHttp = new VolumeDetailLookHttp();
	}

	public void setQuesObj(String quesObj) {
		this.mQuesObj = quesObj;
	}

	/**
	 * Must run before httpAskTeacher, which indexes mBigQuesModels. It must also run before
	 * getFromPage and httpGoodHomeworkDetail, which read mState.
	 */
	public void setBigSmallQuesIndexState(int bigQuesIndex,
			int smallQuesIndex, HomeworkState state, String shwid,
			List<VolumeBigQuesModel> bigQuesModels, boolean ischeck) {
		this.mInitBigIndex = bigQuesIndex;
		this.mInitSmallIndex = smallQuesIndex;
		this.mState = state;
		this.mShwId = shwid;
		this.mBigQuesModels = bigQuesModels;
		this.isCheck = ischeck;
	}

	/**
	 * isGood becomes true on every call, whatever iscollect is.
	 */
	public void setIsCollectAndMaindId(boolean iscollect, String mainid) {
		isCollect = iscollect;
		isGood = true;
		mMainId = mainid;
	}

	/**
	 * Parses the bridge data into an AskTeacherModel and maps its indexes to ids through
	 * getQuesIds. It then sends the ask or the cancel named by isNeedAsk. On failure only a dialog
	 * is shown and the page is not called back.
	 */
	public void httpAskTeacher(final String data,
			final CallBackFunction function) {
		if (mAskTeaHttp == null) {
			mAskTeaHttp = new VolumeAskTeaHttp();
		}
		Gson gson = new Gson();
		final AskTeacherModel model = gson.fromJson(data, AskTeacherModel.class);
		final String[] ids = getQuesIds(model);
		mAskTeaHttp.askTeacher(mShwId, ids[0], ids[1], model.isNeedAsk(),
				new BaseHttp.HttpRequestListener() {

					@Override
					public void onHttpRequestStart() {
						if (getView() != null) {
							getView().showRequestDialog("请求中...");
						}
					}

					@Override
					public void onHttpRequestFinished(BaseModel resultModel) {
						if (!resultModel.isOk()) {
							if (getView() != null) {
								getView().dismissRequestDialog();
								getView().showFailDialog(FAIL_TIP);
							}
							return;
						}
						// Recorded before the view check, so a success is kept for
						// submitReviseData even if the screen was detached meanwhile.
						setAskTeacherId(data);
						if (getView() != null) {
							getView().dismissRequestDialog();
							getView().callBackJs(function, "1");
							getView().showSucDialog(
									model.isNeedAsk() ? "已经向老师发出请教申请"
											: "成功撤销请教老师");
						}
					}
				});
	}

	/**
	 * Loads the question data for the good or collected view, using isCollect, mShwId and mMainId.
	 * On failure the screen is closed.
	 */
	public void httpGoodHomeworkDetail() {
		mHttp.httpGoodCollectHomeworkDetail(isCollect, mShwId, mMainId,
				new BaseHttp.HttpRequestListener() {

					@Override
					public void onHttpRequestStart() {

					}

					@Override
					public void onHttpRequestFinished(BaseModel model) {
						if (getView() != null) {
							if (!model.isOk()) {
								getView().showFailDialog(FAIL_TIP);
								getView().finishThis();
							} else {
								// The cast expects the HTTP layer to deliver a
								// GoodCollectQuesDetailModel for this request.
								GoodCollectQuesDetailModel dataModel = (GoodCollectQuesDetailModel) model;
								HomeworkState state = dataModel.getState();
								// Keeps the isTeacher flag from the state set earlier, so mState
								// must not be null here.
								state.isTeacher = mState.isTeacher;
								mState = state;
								mQuesObj = dataModel.getQueObj();
								if (getView() != null) {
									getView().stopLoadingView();
								}
								// Runs after mQuesObj and mState are replaced, so the reload reads
								// the new data through returnInitMainPageContent.
								getView().loadWebViews();
							}
						}
					}
				});
	}

	/**
	 * Same flow as httpGoodHomeworkDetail, but for one user's homework. The returned state is
	 * always marked as a teacher view.
	 */
	public void httpHomeworkDetail(String userid) {
		mHttp.httpHomeworkDetail(mShwId, userid, new BaseHttp.HttpRequestListener() {

			@Override
			public void onHttpRequestStart() {

			}

			@Override
			public void onHttpRequestFinished(BaseModel model) {
				if (getView() != null) {
					if (!model.isOk()) {
						getView().showFailDialog(FAIL_TIP);
						getView().finishThis();
					} else {
						GoodCollectQuesDetailModel dataModel = (GoodCollectQuesDetailModel) model;
						HomeworkState state = dataModel.getState();
						state.isTeacher = true;
						mState = state;
						mQuesObj = dataModel.getQueObj();
						if (getView() != null) {
							getView().stopLoadingView();
						}
						getView().loadWebViews();
					}
				}
			}
		});
	}

	/**
	 * Data that is not a valid JSON object is dropped without notice.
	 */
	private void setAskTeacherId(String data) {
		if (mAskTeacherIds == null) {
			mAskTeacherIds = new JSONArray();
		}
		try {
			mAskTeacherIds.put(new JSONObject(data));
		} catch (Exception e) {

		}
	}

	/**
	 * For a complex question, the big index is mainIndex plus optionIndex and the small index is
	 * complexIndex. For example 2, 1 and 0 give big 3 and small 0. Otherwise mainIndex 2 and
	 * optionIndex 1 give big 2 and small 1.
	 */
	private String[] getQuesIds(AskTeacherModel model) {
		String[] ids = new String[2];
		int bigindex, smallIndex;
		if (model.isComplexQues()) {
			bigindex = model.getmainIndex() + model.getOptionIndex();
			smallIndex = model.getComplexIndex();
		} else {
			bigindex = model.getmainIndex();
			smallIndex = model.getOptionIndex();
		}
		VolumeBigQuesModel volumeBigQuesModel = mBigQuesModels.get(bigindex);
		ids[0] = volumeBigQuesModel.getId();

		List<VolumeSmallQuesModel> smallQuesModels = volumeBigQuesModel
				.getChildques();

		// A negative index, or one past the end (including any index into an empty list), yields
		// an empty small id instead of an exception.
		if (smallIndex < 0 || smallIndex > smallQuesModels.size() - 1) {
			ids[1] = "";
		} else {
			ids[1] = smallQuesModels.get(smallIndex).getId();
		}

		return ids;
	}

	/************************************************************************
	 * *********************************************************************
	 * 
	 * 网络请求
	 * 
	 * *********************************************************************
	 ************************************************************************/

	private static final int MAX_SINGLE_GET_HTML_CONTENT_SIZE = 10000;
	/**
	 * Content longer than 10000 characters is never cached. Once 40 entries are held, new ones are
	 * dropped until returnHtmlContent removes some.
	 */
	private static final int MAX_GET_HTML_CONTENT_MAP_SIZE = 40;

	/**
	 * 通过网络读取url的资源
	 */
	public void getHtmlContentFromNetWork(final String data,
			final CallBackFunction function) {

		// Takes one of three paths. An empty URL is acknowledged at once. Content already held by
		// the view is used directly. Otherwise it is fetched over the network.
		GetHtmlContentModel getHtmlContentModel = new Gson().fromJson(data,
				GetHtmlContentModel.class);
		final String url = getHtmlContentModel.getUrl();

		if (TextUtils.isEmpty(url)) {
			handleVolumeUrlContentSuccess(url, null, function);
		} else {
			String urlContent = getView().returnVolumeUrlContent(url);
			if (!TextUtils.isEmpty(urlContent)) {
				handleVolumeUrlContentSuccess(url, urlContent, function);
			} else {
				// The callback is stored under the URL before the request. The reply looks it up
				// by the URL it reports, and falls back to this call's callback if none is found.
				mFunctions.put(url, function);
				mHttp.getHtmlContentByUrl(url, new HttpRequestUrlListenerIml() {

					@Override
					public void onHttpRequestStart() {

					}

					@Override
					public void onHttpRequestFinished(String trueurl,
							BaseModel model) {
						if (getView() != null) {
							// On failure only a dialog is shown. The callback stays in mFunctions
							// and the page is not called.
							if (!model.isOk()) {
								getView().showFailDialog(FAIL_TIP);
							} else {
								HtmlContentModel htmlContentModel = (HtmlContentModel) model;
								// Saving into the view's store lets later returnVolumeUrlContent
								// calls find this URL without a request.
								getView().saveVoulumeContentByUrl(trueurl,
										htmlContentModel.getContent());

								CallBackFunction truefunction = mFunctions
										.get(trueurl);

								if (truefunction == null) {
									truefunction = function;
								}

								mFunctions.remove(trueurl);

								handleVolumeUrlContentSuccess(trueurl,
										htmlContentModel.getContent(),
										truefunction);
							}
						}
					}
				});
			}
		}

	}

	/**
	 * Always calls the page back. Caching only happens when the URL and content are non-empty and
	 * within the size limit. With an empty URL nothing is cached, so returnHtmlContent falls back
	 * to the view.
	 */
	private void handleVolumeUrlContentSuccess(final String url,
			String urlContent, CallBackFunction function) {

		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(urlContent)
				&& urlContent.length() <= MAX_SINGLE_GET_HTML_CONTENT_SIZE) {
			if (mGetHtmlContentMap == null) {
				mGetHtmlContentMap = new ArrayMap<String, String>();
			}

			if (mGetHtmlContentMap.size() < MAX_GET_HTML_CONTENT_MAP_SIZE) {
				mGetHtmlContentMap.put(url, urlContent);
			}
		}

		// The message only signals readiness. The page fetches the content itself through
		// returnHtmlContent.
		getView().callBackJs(function, "url-->" + url
				+ " load success!Please call me");

	}

	/**
	 * Clearing the old result first makes returnCameraContent give the empty JSON until
	 * handleCameraImage fills new data.
	 */
	public void openCameraAction(String data, CallBackFunction function) {
		mOpenCameraCallBackFunction = function;
		OpenCameraModel openCameraModel = new Gson().fromJson(data,
				OpenCameraModel.class);
		mOpenCameraReturnContent = null;
		getView().showCamera(openCameraModel.getPicCount(), function);
	}

	/**
	 * Clearing the result first makes returnAutoBlankContent report a cancel until a result
	 * arrives. The page gets a one-element array holding {"text": answer}, and the title is built
	 * from the option and blank indexes.
	 */
	public void openAutoBlank(String data, CallBackFunction function) {
		mOpenAutoBlankCallBackFunction = function;
		final OpenAutoBlankModel openAutoBlankModel = new Gson().fromJson(data,
				OpenAutoBlankModel.class);
		mOpenAutoBlankReturnContent = null;

		Runnable uirunnable = new Runnable() {

			@Override
			public void run() {
				String title = "第" + openAutoBlankModel.getOptionIndex()
						+ "小题第" + openAutoBlankModel.getBlankIndex() + "空";
				JSONArray dataArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("text", openAutoBlankModel.getAnswerStr());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dataArray.put(jsonObject);
				String data = dataArray.toString();
				getView().startKeyBoardActivity(title,data);
			}
		};
		getView().runInUIThread(uirunnable);
	}

	/**
	 * Runs on the pool because the image file is read and Base64-encoded. The stored JSON has
	 * isCancel false, unlike the empty default.
	 */
	public void returnAutoBlankContent(final String localpath,
			final String answerStr) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				String imageBase64 = CommonUtils.imageFile2StrByBase64(localpath);
				JSONObject returnJson = new JSONObject();
				try {
					returnJson.put("imgBase64", imageBase64);
					returnJson.put("imgPath", localpath);
					returnJson.put("answerStr", answerStr);
					returnJson.put("isCancel", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mOpenAutoBlankReturnContent = returnJson.toString();
				// The screen may have been left while this ran; then there is no view to call.
				if (!isViewAttached()) {
					return;
				}
				getView().runInUIThread(new Runnable() {

					@Override
					public void run() {
						// Checked again because the view may detach between posting and running.
						if (!isViewAttached()) {
							return;
						}
						getView().dismissRequestDialog();
						getView().callBackJs(mOpenAutoBlankCallBackFunction,
								"openAutoBlank return success!please call me!");
					}
				});
			}
		};
		handleNetThreadEvent(runnable);
	}

	/*********************************************************************
	 * 处理相机拍摄的图片
	 *********************************************************************/

	public void handleCameraImage(final List<String> imagePaths) {
		// Each path is shrunk and rotated into a new temp file by updateImage. "imgBase64" holds
		// that file's URI, not Base64. A JSONException stops the loop, yet the page is still
		// called back with what was added.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					if (mOpenCameraReturnContent == null) {
						mOpenCameraReturnContent = new JSONArray();
					}
					for (String imagePath : imagePaths) {
						imagePath = updateImage(imagePath);
						String imageBase64 = Uri.fromFile(new File(imagePath))
								.toString();
						JSONObject returnJson = new JSONObject();
						returnJson.put("imgBase64", imageBase64);
						returnJson.put("imgPath", imagePath);
						mOpenCameraReturnContent.put(returnJson);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!isViewAttached()) {
					return;
				}
				getView().runInUIThread(new Runnable() {

					@Override
					public void run() {
						if (!isViewAttached()) {
							return;
						}
						getView().dismissRequestDialog();
						getView().callBackJs(mOpenCameraCallBackFunction,
								"open camera return success!please call me!");
					}
				});
			}
		};
		handleNetThreadEvent(runnable);
	}

	/**
	 * Decodes only the bounds first, then picks a sample size so about 2,000,000 pixels remain.
	 * For 4000x3000, 12,000,000/2,000,000 gives 6. For 1600x1200, 1,920,000 is within the limit
	 * and gives 1. The bitmap is then rotated per EXIF, saved as JPEG and its new path returned.
	 */
	public String updateImage(String path) {

		// 设置编码因子
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bmpFactoryOptions);

		if (bmpFactoryOptions.outHeight * bmpFactoryOptions.outWidth > 2000000) {
			bmpFactoryOptions.inSampleSize = (int) Math
					.ceil((bmpFactoryOptions.outHeight * bmpFactoryOptions.outWidth)
							/ (float) 2000000);
		} else {
			bmpFactoryOptions.inSampleSize = 1;
		}

		bmpFactoryOptions.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(path, bmpFactoryOptions);

		int rotate = getBitmapDegree(path);
		if (rotate > 0) {
			// 声明矩阵旋转角度
			Matrix matrix = new Matrix();
			matrix.setRotate(rotate);
			Bitmap rotationBitmap = Bitmap.createBitmap(bmp, 0, 0,
					bmpFactoryOptions.outWidth, bmpFactoryOptions.outHeight,
					matrix, true);
			// If the rotated copy could not be made, the unrotated bitmap is kept.
			if (null != rotationBitmap) {
				bmp.recycle();
				bmp = rotationBitmap;
			}
		}

		// 压缩图片
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, bStream);

		// 将压缩图片保存到程序的缓存位置
		String temppath = GlobalVariables.getTempPath()
				+ System.currentTimeMillis() + ".jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(temppath));
			bStream.writeTo(fos);
			fos.close();
			bStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bmp.recycle();
		return temppath;
	}

	/**
	 * Only the three rotation orientations give a non-zero angle. Normal, flipped or unreadable
	 * files give 0.
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface;
			exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Paths starting with "http" pass through unchanged, and local files are Base64-encoded, so
	 * result index i matches input i. Bad or empty input returns with no callback, leaving the
	 * previous array.
	 */
	public void handleImageToBase64(final String imagePathArray,
			final CallBackFunction function) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				JSONArray imagePathJsonArray = null;
				try {
					imagePathJsonArray = new JSONArray(imagePathArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (imagePathJsonArray == null
						|| imagePathJsonArray.length() == 0) {
					return;
				}
				mGetBase64WithLocalPathJsonArray = new JSONArray();
				for (int i = 0; i < imagePathJsonArray.length(); i++) {
					String imagePath = imagePathJsonArray.optString(i);
					if (imagePath.startsWith("http")) {
						mGetBase64WithLocalPathJsonArray.put(imagePath);
					} else {
						String imageBase64 = CommonUtils
								.imageFile2StrByBase64(imagePath);
						mGetBase64WithLocalPathJsonArray.put(imageBase64);
					}
				}
				if (!isViewAttached()) {
					return;
				}
				getView().runInUIThread(new Runnable() {

					@Override
					public void run() {
						// Called without a second attach check, unlike the camera and auto-blank
						// paths.
						function.onCallBack("getBase64WithLocalImagePath "
								+ imagePathArray
								+ " success!please call me!");
					}
				});
			}
		};
		handleNetThreadEvent(runnable);
	}

	/**
	 * Clears the shared correction store before adding this page's local pictures. Any exception,
	 * such as unparsable data, skips finishThis, so the screen stays open.
	 */
	public void submitReviseData(String data) {
		try {
			HomeworkDetailData.INSTANCE.clearCorrect();
			addLocalPic(new JSONArray(data));
			getView().finishThis(mAskTeacherIds == null ? null
					: mAskTeacherIds.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * An entry with id "123456789" is a complex-question container. Its children are handled by a
	 * recursive call after the loop; if several exist, only the last is kept. Objective types are
	 * skipped. A big-photo question uses its own answers; others use each child's answers.
	 */
	private void addLocalPic(JSONArray allarry) {
		int size = allarry.length();
		JSONObject complexobj = null;

		for (int i = 0; i < size; i++) {
			JSONObject obj = allarry.optJSONObject(i);

			// 复合题的固定id
			if (StringUtils.isEqual("123456789",
					obj.optString("id"))) {
				complexobj = obj;
				continue;
			}

			if (QuestionTypeUtil.isObjective(obj.optInt("typecode"))) {
				continue;
			}

			if (obj.optBoolean("isBigPhoto")) {
				getQueLocalPicList(obj.optString("id"), obj.optJSONArray("stuanswer"));
			} else {
				JSONArray childarry = obj.optJSONArray("childques");
				int ssize = childarry.length();
				for (int j = 0; j < ssize; j++) {
					obj = childarry.optJSONObject(j);
					getQueLocalPicList(obj.optString("id"), obj.optJSONArray("stuanswer"));
				}
			}
		}

		if (complexobj != null) {
			JSONArray complexarry = complexobj.optJSONArray("childques");
			addLocalPic(complexarry);
		}

	}

	/**
	 * Only non-http image paths count as local. A non-object entry throws and ends the loop, but
	 * pictures gathered before it are still added.
	 */
	private void getQueLocalPicList(String id, JSONArray stuAnsArray) {
		if (stuAnsArray == null || stuAnsArray.length() == 0) {
			return;
		}

		ArrayList<MongoResource> resources = new ArrayList<MongoResource>();
		try {
			int size = stuAnsArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = stuAnsArray.getJSONObject(i);
				String path = obj.optString("imgPath");
				if (!path.startsWith("http")) {
					MongoResource resource = new MongoResource();
					resource.sourcePath = path;
					resource.isAddLocal = true;
					resource.reviSort = Integer.MAX_VALUE;
					resource.tempId = id;
					resources.add(resource);
				}
			}
		} catch (Exception e) {

		}

		if (resources.size() > 0) {
			HomeworkDetailData.INSTANCE.addCorrectList(id, resources);
		}
	}

	/**
	 * The cached pool is created on first use and reused by all background work here.
	 */
	private void handleNetThreadEvent(Runnable runnable) {
		if (mExecutorService == null) {
			mExecutorService = Executors.newCachedThreadPool();
		}
		mExecutorService.execute(runnable);
	}

	public void addActivity(IVolumeDetailLookUI view) {
		attachView(view);
	}

	public void removeActivity() {
		detachView();
	}

	/************************************************************************
	 * *********************************************************************
	 * 
	 * 处理主页与js的交互数据
	 * 
	 * *********************************************************************
	 ************************************************************************/

	@Override
	public String returnInitMainPageContent() {
		// The same parsed array is sent as both quesObj and answerObj. Indexes are one-based, so
		// mInitBigIndex 0 is sent as 1. If the JSON fails to parse, whatever was already put is
		// returned.
		JSONObject data = new JSONObject();
		try {
			JSONArray ques = new JSONArray(mQuesObj);
			data.put("quesObj", ques);
			data.put(
					"mainIndex",
					isGood || isCollect ? this.getMainIndex(ques)
							: mInitBigIndex + 1);
			data.put("optionIndex", mInitSmallIndex + 1);
			data.put("answerObj", ques);
			data.put("fromPage", getFromPage());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data.toString();
	}

	/**
	 * Returns the one-based position of the first question whose id equals mMainId. A match at
	 * position 2 returns 3, and no match returns 1.
	 */
	private int getMainIndex(JSONArray ques) {
		int bindex = 0;
		try {
			int size = ques.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = ques.optJSONObject(i);
				if (StringUtils.isEqual(mMainId, obj.optString("id"))) {
					bindex = i;
					break;
				}
			}
		} catch (Exception e) {
		}

		return bindex + 1;
	}

	/**
	 * Good or collected gives 7, and a teacher gives 3 unless revising (then 7). A checked,
	 * revising student gets 6 if public, else 5. Any other student gets 2 if public, else 1.
	 */
	private int getFromPage() {
		int fromPage = 7;
		if (isGood || isCollect) {
			return fromPage;
		}

		if (mState.isTeacher) {
			if (!mState.isRevise) {
				fromPage = 3;
			}
		} else {
			fromPage = isCheck && mState.isRevise ? (mState.isPublic ? 6 : 5)
					: (mState.isPublic ? 2 : 1);
		}
		return fromPage;
	}

	/**
	 * A cached entry is handed out once and then removed. Later reads for the same URL go to the
	 * view's store.
	 */
	@Override
	public String returnHtmlContent(String url) {
		String s;
		if (mGetHtmlContentMap != null) {
			s = mGetHtmlContentMap.remove(url);
			if (!TextUtils.isEmpty(s)) {
				return s;
			}
		}
		
		s = getView().returnVolumeUrlContent(url);
		return s;
	}

	/**
	 * With no images the result is a single object with empty fields, not an array.
	 */
	@Override
	public String returnCameraContent() {
		return mOpenCameraReturnContent == null
				|| mOpenCameraReturnContent.length() == 0 ? buildEmptyOpenCameraJson()
				: mOpenCameraReturnContent.toString();
	}

	/**
	 * With no stored result the page sees isCancel true and empty fields.
	 */
	@Override
	public String returnAutoBlankContent() {
		return TextUtils.isEmpty(mOpenAutoBlankReturnContent) ? buildEmptyOpenAutoBlankJson()
				: mOpenAutoBlankReturnContent;
	}

	/**
	 * Null until handleImageToBase64 has parsed at least one path.
	 */
	@Override
	public String returnBase64ArrayContent() {
		return mGetBase64WithLocalPathJsonArray == null ? null
				: mGetBase64WithLocalPathJsonArray.toString();
	}

	private String buildEmptyOpenCameraJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imgBase64", "");
			jsonObject.put("imgPath", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	private String buildEmptyOpenAutoBlankJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imgBase64", "");
			jsonObject.put("imgPath", "");
			jsonObject.put("answerStr", "");
			jsonObject.put("isCancel", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

}
