/*
 * Lets the user tick which sub-items of one homework entry are needed and reports the choice on
 * the event bus. setData turns each sub-model of a main model into a grid entry, preselected from
 * its need flag. Pressing ok dismisses the dialog, splits the ids into ticked and unticked lists,
 * and posts both with the main id. Calls must come in the order create, setData, then ok: the grid
 * exists only after onCreate, and onClick reads the list that setData builds.
 */
package com.iflytek.commonlibrary.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.adapter.HomeworkDetailAskAdapter;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkAskModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AskDialog extends Dialog implements View.OnClickListener {

   private Context mContext;
   private TextView ok;
   private TextView cancle;
   private GridView gridView;
   private List<HomeworkAskModel> mList;
   private HomeworkDetailAskAdapter mAdpater;
   /**
    * Main id captured in setData and sent back unchanged in the ok event.
    */
   private String mMainId;

   public AskDialog(Context context) {
      super(context, R.style.DialogUtil);
      mContext = context;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.homework_detail_ask_dialog);
      ok = (TextView) this.findViewById(R.id.ok);
      cancle = (TextView) this.findViewById(R.id.cancle);
      gridView = (GridView) this.findViewById(R.id.gridView);
      cancle.setOnClickListener(this);
      ok.setOnClickListener(this);
      Window window = getWindow();
      window.setWindowAnimations(R.style.main_menu_animstyle);
      // The position tweak needs an Activity to reach its display, so any other context keeps the
      // style's default placement.
      if (mContext instanceof Activity) {
         WindowManager.LayoutParams wl = window.getAttributes();
         wl.x = 0;
         // Offsets the window vertically by the full display height, while the width fills the
         // screen and the height wraps the content.
         wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
         wl.width = WindowManager.LayoutParams.MATCH_PARENT;
         wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
         // Pushes the edited attributes back to the window so the new size and offset take effect.
         onWindowAttributesChanged(wl);
      }
   }

   /**
    * Rebuilds the list from scratch on every call, so earlier ticks are lost; gridView is only
    * assigned in onCreate, so this needs the dialog to have been created.
    */
   public void setData(HomeworkDetailMainModel mainModel) {
      mList = new ArrayList<>();
      for (HomeworkDetailSubModel subModel : mainModel.getHomeworkDetailSubList()) {
         HomeworkAskModel ask = new HomeworkAskModel();
         ask.setId(subModel.getOptionId());
         ask.setName(subModel.getWorkCardOption().getSorttitle());
         // Items the sub-model marks as needed start ticked.
         if(subModel.getNeed()) {
            ask.setSelect(true);
         } else {
            ask.setSelect(false);
         }
         mList.add(ask);
      }
      mMainId = mainModel.getMainId();
      mAdpater = new HomeworkDetailAskAdapter(mContext, mList);
      gridView.setAdapter(mAdpater);
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.cancle) {
         dismiss();
      } else if (v.getId() == R.id.ok) {
         dismiss();
         // Each id goes into exactly one of the two strings, followed by a comma; e.g. ids 4 and 7
         // ticked and 9 not gives "4,7," and "9,".
         String optionId = "";
         String noNeedId = "";
         for(HomeworkAskModel ask : mList) {
            if(ask.isSelect()) {
               optionId = optionId + ask.getId() + ",";
            } else {
               noNeedId = noNeedId + ask.getId() + ",";
            }
         }
         // Strips the trailing comma, giving "4,7" and "9"; an empty list stays "" and the
         // substring is skipped.
         if(optionId.length() > 0) {
            optionId = optionId.substring(0, optionId.length() - 1);
         }
         if(noNeedId.length() > 0) {
            noNeedId = noNeedId.substring(0, noNeedId.length() - 1);
         }

         // Subscribers must match event code 3 and the tag "child_click"; the three keys carry
         // both id lists and the main id.
         EventHomeworkDetail event = new EventHomeworkDetail(3);
         event.getMsg().put("optionId", optionId);
         event.getMsg().put("noNeedId", noNeedId);
         event.getMsg().put("mainId", mMainId);
         EventBus.getDefault().post(event, "child_click");
      }
   }
}
