/*
 * Shows a confirmation dialog with a message and up to two buttons; their texts, listeners and
 * single-button mode are stored first and applied when the dialog is created. onCreate inflates
 * the layout, sets cancellation from the constructor flag, hides the left button in single mode,
 * and copies stored texts through init. A button with a listener reports which 0 for left and 1
 * for right and leaves closing to that listener; a button without one just dismisses.
 */
package com.iflytek.commonlibrary.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class ChooseDialog extends Dialog implements View.OnClickListener {

   private TextView chooseTitle;
   private Button chooseLeftButton;
   private Button chooseRightButton;

   private String mTitle;
   private String mLeftText;
   private String mRightText;

   /**
    * Applied to both outside touch and back in onCreate, so it overrides any setCancelable call
    * made before the first show.
    */
   private boolean cancleable = false;
   private DialogInterface.OnClickListener leftListener;
   private DialogInterface.OnClickListener rightListener;

   private boolean singleButtonFlag = false;

   public ChooseDialog(Context context) {
      super(context, R.style.DialogUtil);
   }

   public ChooseDialog(Context context, boolean cancleable) {
      super(context, R.style.DialogUtil);
      this.cancleable = cancleable;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.comm_dialog_choose);
      setCanceledOnTouchOutside(cancleable);
      setCancelable(cancleable);
      chooseTitle = (TextView) this.findViewById(R.id.text);
      chooseLeftButton = (Button) this.findViewById(R.id.left);
      chooseRightButton = (Button) this.findViewById(R.id.right);
      chooseLeftButton.setOnClickListener(this);
      chooseRightButton.setOnClickListener(this);
      if (singleButtonFlag) {
         chooseLeftButton.setVisibility(View.GONE);
         findViewById(R.id.btn_divider).setVisibility(View.GONE);
      }
      init();
   }

   /**
    * Null or empty values keep the layout's own text.
    */
   private void init() {
      if (!TextUtils.isEmpty(mTitle)) {
         chooseTitle.setText(mTitle);
      }

      if (!TextUtils.isEmpty(mLeftText)) {
         chooseLeftButton.setText(mLeftText);
      }

      if (!TextUtils.isEmpty(mRightText)) {
         chooseRightButton.setText(mRightText);
      }
   }

   public void setTitle(String title) {
      mTitle = title;
      // Before the dialog is created, the title is only stored, and init() applies it when the
      // dialog is created.
      if (chooseTitle != null) {
         chooseTitle.setText(mTitle);
      }
   }

   /**
    * Only stored: the text is read in init, so text set after creation never reaches the button,
    * while a new listener is used on the next click.
    */
   public void setButtonLeft(String text, final DialogInterface.OnClickListener onClickListener) {
      mLeftText = text;
      leftListener = onClickListener;
   }

   public void setButtonRight(String text, final DialogInterface.OnClickListener onClickListener) {
      mRightText = text;
      rightListener = onClickListener;
   }

   /**
    * Read only in onCreate, so it has to be set before the dialog is first shown.
    */
   public void setSingleButtonMode(boolean flag) {
      singleButtonFlag = flag;
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.left) {
         if (leftListener != null) {
            // The dialog is not dismissed here, so the listener must close it if needed.
            leftListener.onClick(this, 0);
         } else {
            dismiss();
         }
      } else if (v.getId() == R.id.right) {
         if (rightListener != null) {
            rightListener.onClick(this, 1);
         } else {
            dismiss();
         }
      }
   }
}
