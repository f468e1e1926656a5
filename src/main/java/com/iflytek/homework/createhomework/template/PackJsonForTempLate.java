/*
 * Turns the big and small questions of the current assignment into a JSON array and uploads it as
 * a named question template. UploadTemplateJson shows a loading dialog and builds the array
 * through getJsonAllQuesDatas. That method calls setBigQuesJsonData once per big question to
 * attach its small questions and append it to the array. The array is then URL-encoded and posted
 * with the user id and title, and the callback closes the dialog and shows the outcome.
 * getBigScore supplies the summed score for big questions that are scored as a whole.
 */
package com.iflytek.homework.createhomework.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.question.impl.AutoFillBigQuestion;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackJsonForTempLate {

	/**
	 * 上传试题模版
	 */
	public static void UploadTemplateJson(String title) {

		final Dialog dialog = XrxDialogUtil.createLoadingDialog(NetworkUtils
				.getApplicationContext(), "正在请求....");
		dialog.show();
		
		// The whole array is serialized to text and URL-encoded, so workjson carries one encoded
		// string rather than nested parameters.
		String enCodeStr = CommonUtils.toURLEncoded(getJsonAllQuesDatas().toString());

		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("workjson", enCodeStr);
		params.put("title", title);

		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactoryEx.addTemplate(),
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						final Context context = NetworkUtils
								.getApplicationContext();
						// Both callbacks return before touching the dialog when there is no
						// application context, or when that context is an Activity that is already
						// destroyed.
						if (context == null)
							return;

						if (context instanceof Activity) {
							if (CommonUtils.isActivityDestroyed((Activity) context))
								return;
						}

						dialog.dismiss();

						int code = CommonJsonParse.getRequestCode(result);

						// The response code is parsed from the raw result. Only 1 counts as saved,
						// and any other value shows the failure toast.
						if (code == 1) {
							ToastUtil.showShort(context, "保存成功,请到我的模板中查看");
						} else {
							ToastUtil.showShort(context, "储存失败,请稍后再试");
						}
					}

					@Override
					public void fail(String result) {
						final Context context = NetworkUtils
								.getApplicationContext();
						if (context == null)
							return;
						if (context instanceof Activity) {
							if (CommonUtils.isActivityDestroyed((Activity) context))
								return;
						}

						dialog.dismiss();

						// A transport failure shows the same message as a response code other than
						// 1.
						ToastUtil.showShort(context, "储存失败,请稍后再试");
					}
				});
	}

	/**
	 * 将所有大题打包成 JSON 数组
	 *
	 * @return
	 */
	private static JSONArray getJsonAllQuesDatas() {

		// Big questions are read from the instance returned by AssignmentInfo.getInstance(), and
		// their order in the array follows getBigQuestions().
		AssignmentInfo assignInfo = AssignmentInfo.getInstance();

		JSONArray bigQueArray = new JSONArray();
		try {

			for (int i = 0; i < assignInfo.getBigQuestions().size(); i++) {
				JSONObject bigQueObj = new JSONObject();

				BigQuestionAbstract binfo = assignInfo.getBigQuestions().get(i);

				bigQueObj.put("quecount", binfo.getSmallQuestionCount());
				bigQueObj.put("perscore", binfo.getDefaultScore());
				bigQueObj.put("title", binfo.getTitle());
				bigQueObj.put("startsort", binfo.getStartQueNum());
				// typeid is the enum ordinal shifted to start at 1, so ordinal 2 is sent as 3.
				bigQueObj.put("typeid", binfo.getQuestionType().ordinal() + 1);

				// halfscore carries the half-right score only when half credit is enabled, and 0
				// otherwise.
				if (binfo.isHalfright()) {
					bigQueObj.put("halfscore", binfo.getHalfrightScore());
				} else {
					bigQueObj.put("halfscore", 0);
				}

				// When small questions are checked one by one, iscorrect and bigscore are both the
				// string "0". Otherwise iscorrect is "1" and bigscore is the float sum of the
				// small-question scores.
				if (binfo.getIsCheckSmall()) {
					bigQueObj.put("iscorrect", "0");
					bigQueObj.put("bigscore", "0");
				} else {
					bigQueObj.put("iscorrect", "1");
					bigQueObj.put("bigscore", getBigScore(binfo));
				}

				if (binfo.getIsBigPicture()) {
					// 0 没有图片 1 有图片
					bigQueObj.put("isphoto", "1");


				} else {
					bigQueObj.put("isphoto", "0");
				}

				// optionscount is sent only for CHANCE big questions.
				if (binfo.getQuestionType() == QuestionEnum.CHANCE) {
					bigQueObj.put("optionscount", binfo.getOptionCount());
				}

				// questionid is added only when the big question already has a non-empty id.
				if (binfo.getId() != null && !binfo.getId().isEmpty()) {
					bigQueObj.put("questionid", "" + binfo.getId());
				}

				// isblank exists only on AutoFillBigQuestion entries, as "1" or "0".
				if (binfo instanceof AutoFillBigQuestion) {
					bigQueObj.put("isblank", binfo.isBlank() ? "1" : "0");
				}

				// 设置小题数据
				setBigQuesJsonData(bigQueArray, bigQueObj,
						binfo.getQuestionType(), binfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bigQueArray;
	}

	/**
	 * 设置小题数据
	 */
	private static void setBigQuesJsonData(JSONArray quesarray,
			JSONObject queobj, QuestionEnum type, BigQuestionAbstract bInfo) {
		JSONArray sQueArray = new JSONArray();
		try {

			List<SmallQuestionAbstract> sInfos = bInfo.getSmallQuestions();
			int size = sInfos.size();

			/**
			 * 判断 是否是完型填空的一部分
			 *
			 */
			JSONObject sQueObj = null;
			JSONArray answerArray = null;
			int tempBlankCount = 0;
			float smallQuestionScore = 0;
			// For AutoFillBigQuestion, each run of small questions from one marked isFirst through
			// one marked isLast is merged into a single entry whose answer array holds one blank
			// per small question. For example, blanks scoring 2, 2 and 1 give score 5 and
			// blankCount 3. The first small question of the run supplies quesort, isable and
			// questionid.
			if (bInfo instanceof AutoFillBigQuestion) {
				for (int i = 0; i < size; i++) {
					final SmallQuestionAbstract sInfo = sInfos.get(i);

					// 锁定完形填空首道小题
					if (sInfo.isFirst()) {
						// The object, answer array, blank count and score are reset here, so each
						// run's totals start from zero.
						sQueObj = new JSONObject();
						answerArray = new JSONArray();
						tempBlankCount = 0;
						smallQuestionScore = 0;

						sQueObj.put("quesort", sInfo.getQueSort());
						sQueObj.put("isable", sInfo.getIsAble());

						if (sInfo.getId() != null && !sInfo.getId().isEmpty()) {
							sQueObj.put("questionid", "" + sInfo.getId());
						}
					}

					JSONObject answerObj = new JSONObject();
					answerObj.put("blankScore", sInfo.getScore());
					smallQuestionScore += sInfo.getScore();

					// 生成空的 detailAnswer 数组
					JSONArray detailAnswerArray = new JSONArray();
					// A template records only each blank's score, so detailAnswer is always an
					// empty array.
					answerObj.put("detailAnswer", detailAnswerArray);

					tempBlankCount++;
					answerArray.put(answerObj);

					// 锁定最后一道完形填空小题
					if (sInfo.isLast()) {
						// A run is added to sQueArray only when its isLast question is reached.
						// Small questions after the final isLast produce no entry.
						sQueObj.put("score", smallQuestionScore);
						sQueObj.put("blankCount",    tempBlankCount);
						sQueObj.put("answer", answerArray);
						sQueArray.put(sQueObj);
					}
				}

			}else{
			    // Every other type gets one entry per small question, carrying its own score, sort
			    // and isable flag.
			    for (int j = 0; j < size; j++) {
                    SmallQuestionAbstract sInfo = sInfos.get(j);

                    JSONObject sQueObj1 = new JSONObject();
                    sQueObj1.put("score", sInfo.getScore());
                    sQueObj1.put("quesort", sInfo.getQueSort());
                    sQueObj1.put("isable", sInfo.getIsAble());

                    if (type == QuestionEnum.CHANCE
                            || type == QuestionEnum.JUDGE) {
                        // CHANCE and JUDGE entries carry an empty answer.
                        sQueObj1.put("answer", "");
                    }

                    if (type == QuestionEnum.FILL || type == QuestionEnum.SHORT) {
                        // For FILL and SHORT, the photo flag comes from the big question's
                        // small-picture setting, so all of its small questions share it.
                        if (bInfo.getIsSmallPicture()) {
                            sQueObj1.put("isphoto", "1");
                        } else {
                            sQueObj1.put("isphoto", "0");
                        }
                    }

                    if (type == QuestionEnum.VOICE_EVAL) {
                        // VOICE_EVAL entries carry the content id of each small question's voice
                        // option.
                        sQueObj1.put("contentId", sInfo.getVoiceOption().getContentId());
                    }

                    if (sInfo.getId() != null && !sInfo.getId().isEmpty()) {
                        sQueObj1.put("questionid", "" + sInfo.getId());
                    }

                    sQueArray.put(sQueObj1);
                }

			}

			queobj.put("ques", sQueArray);
		} catch (Exception e) {

		}
		// This put sits outside the try, so the big question is appended even if building its
		// small questions throws. In that case the entry has no ques key.
		quesarray.put(queobj);
	}

	/***
	 * 提交的大题的 总分等于小题的总分之和
	 */
	private static float getBigScore(BigQuestionAbstract binfo) {
		// A big question with no small questions gives 0.
		float totalscore = 0;
		for (SmallQuestionAbstract sinfo : binfo.getSmallQuestions()) {
			totalscore += sinfo.getScore();
		}
		return totalscore;
	}
}
