/*
 * Lets a WebView's JavaScript open native screens. The page calls contrastive with a JSON string,
 * and Gson turns it into a ContrastiveModel. More than one student answer opens the comparison
 * activity, while one or none opens the explanation board, and either way the model goes in the
 * data_from_web extra.
 */
package com.iflytek.wps.js;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.iflytek.wps.ContrastiveExplanationActivity;
import com.iflytek.wps.ExplanationBoardActivity;
import com.iflytek.wps.model.ContrastiveModel;

public class AndroidContrastiveForJs {

  private Activity activity;
  private ContrastiveModel contrastiveModel;

  public AndroidContrastiveForJs(Activity activity) {
    this.activity = activity;
  }


  // 定义JS需要调用的方法
  // 被JS调用的方法必须加入@JavascriptInterface注解
  @JavascriptInterface
  public void contrastive(String obj) {

    Intent intent = null;
    try {
      Gson gson = new Gson();
      contrastiveModel = gson.fromJson(obj, ContrastiveModel.class);

      if (contrastiveModel.getContrastStu().size() > 1) {
        //多个学生答案，进入对比界面
         intent = new Intent(activity, ContrastiveExplanationActivity.class);
      }else{//单个学生答案，进入讲解白板
        intent = new Intent(activity, ExplanationBoardActivity.class);
      }
      intent.putExtra("data_from_web", contrastiveModel);
      activity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
    Log.d("AndroidContrastiveForJs", obj);
  }
}
