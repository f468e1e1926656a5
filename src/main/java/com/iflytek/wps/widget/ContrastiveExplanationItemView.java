/*
 * One tile in the comparison grid, which loads a local file or a URL image with Glide while
 * bypassing both memory and disk caches. The user can rotate the image in 90° steps, and a tap
 * posts the tile's global position as an Integer on EventBus. The raw path is kept in imgPath and
 * the accumulated rotation in degrees. saveImageState writes the rotated bitmap back over a local
 * file, so rotation persists only if that call follows. setupValue must run before update or
 * saveImageState, since both read imgPath.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.iflytek.commonlibrary.module.checkwork.canvas.WBPathEx;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.wps.R;
import com.iflytek.wps.util.NoteSaveManager;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;

public class ContrastiveExplanationItemView extends LinearLayout {

  private String imgPath;
  /**
   * Net clockwise rotation, kept at 0, 90, 180 or 270 and reset to 0 by setupValue.
   */
  private int degrees = 0;
  private ImageView imageview;

  public ContrastiveExplanationItemView(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.contrastive_explanation_item_view, this);
  }

  public ContrastiveExplanationItemView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.contrastive_explanation_item_view, this);
    if (!isInEditMode()) {
      imageview = (ImageView) findViewById(R.id.image_view);

      // Each tap on the rotate button turns the displayed image a further 90°.
      findViewById(R.id.rotate).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          rotateImg();
        }
      });
    }
  }

  private void rotateImg() {
    Drawable drawable = imageview.getDrawable();

    Bitmap bmp = null;
    if (drawable instanceof BitmapDrawable) {
      bmp = ((BitmapDrawable) drawable).getBitmap();
    } else if (drawable instanceof GlideBitmapDrawable) {
      bmp = ((GlideBitmapDrawable) drawable).getBitmap();
    }

    if (bmp != null) {
      // Each tap builds a new bitmap rotated 90° from the one on screen, so rotations accumulate
      // in the image itself while degrees tracks the sum; four taps bring degrees back to 0.
      // Nothing happens when the drawable is neither a BitmapDrawable nor a GlideBitmapDrawable.
      degrees = (degrees + 90) % 360;

      Matrix matrix = new Matrix();
      matrix.postRotate(90);

      bmp =
          Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
      imageview.setImageBitmap(bmp);
    }

  }

  public void saveImageState() {
    // Writes only when there is a net rotation and imgPath is a local path, so URL images stay
    // rotated on screen only. The file is overwritten as JPEG at quality 100.
    if (degrees % 360 != 0 && !CommonUtils.isURL(imgPath)) {
      Bitmap bmp = null;
      Drawable drawable = imageview.getDrawable();
      if (drawable instanceof BitmapDrawable) {
        bmp = ((BitmapDrawable) drawable).getBitmap();
      } else if (drawable instanceof GlideBitmapDrawable) {
        bmp = ((GlideBitmapDrawable) drawable).getBitmap();
      }
      if (bmp != null) {
        BitmapUtils.saveFile(bmp, imgPath, Bitmap.CompressFormat.JPEG, 100);
      }
    }
  }

  public void setupValue(String imgPath, final int position) {
    this.imgPath = imgPath;
    degrees = 0;
    if (!CommonUtils.isURL(imgPath)) {
      imgPath = "file://" + imgPath;
    }
    // The "?tag=dl" marker is stripped before loading, so a path ending in "x.jpg?tag=dl" loads as
    // one ending in "x.jpg".
    if (imgPath.contains("?tag=dl")) {
      imgPath = imgPath.replace("?tag=dl", "");
    }
    ImageView imageView = (ImageView) findViewById(R.id.image_view);
    // With both caches skipped, every load reads the file or URL again, so a file rewritten on
    // disk shows its current content.
    Glide.with(getContext()).load(imgPath).dontAnimate().skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    imageView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Posts the global index as a boxed Integer; ContrastiveExplanationView passes page * 4 +
        // slot.
        EventBus.getDefault().post(position);
      }
    });
  }

  /**
   * Variant that also fills in and shows the student name label before loading the image.
   */
  public void setupValue(String name, String imgPath, final int position) {
    TextView tvStudentName = (TextView) findViewById(R.id.tv_student_name);
    tvStudentName.setText(name);
    tvStudentName.setVisibility(View.VISIBLE);

    setupValue(imgPath, position);
  }

  /**
   * Reloads the current imgPath with the same URI handling and cache bypass as setupValue, but
   * without resetting degrees or the click listener.
   */
  public void update() {
    String path = imgPath;
    if (!CommonUtils.isURL(path)) {
      path = "file://" + path;
    }
    if (path.contains("?tag=dl")) {
      path = path.replace("?tag=dl", "");
    }
    Glide.with(getContext()).load(path).dontAnimate().skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(new GlideDrawableImageViewTarget(imageview) {
          @Override
          public void onResourceReady(GlideDrawable resource,
              GlideAnimation<? super GlideDrawable> animation) {
            super.onResourceReady(resource, animation);
          }
        });
  }

  /**
   * Draws the visible note strokes that NoteSaveManager holds for imgPath straight onto the
   * displayed bitmap, which Canvas requires to be mutable; any exception is logged and swallowed.
   */
  private void addNotePath() {
    try {
      Drawable drawable = imageview.getDrawable();

      Bitmap bmp = null;
      if (drawable instanceof BitmapDrawable) {
        bmp = ((BitmapDrawable) drawable).getBitmap();
      } else if (drawable instanceof GlideBitmapDrawable) {
        bmp = ((GlideBitmapDrawable) drawable).getBitmap();
      }
      if (bmp != null) {
        Canvas canvas = new Canvas(bmp);

        ArrayList<WBPathEx> list = NoteSaveManager.getPath(imgPath);
        if (list != null) {
          Paint mPaint = new Paint();
          mPaint.setAntiAlias(true);
          mPaint.setDither(false);
          mPaint.setStyle(Paint.Style.STROKE);
          mPaint.setStrokeJoin(Paint.Join.ROUND);
          for (WBPathEx path : list) {
            if (path.bShow) {
              int iAlpha = 0xff;
              int iColor = path.mColor;
              PorterDuff.Mode mode = path.getDrawMode();
              // CLEAR strokes get alpha 0 and all others full alpha. setAlpha runs after setColor,
              // which replaces the alpha, so a stroke colour's own alpha is overridden.
              if (PorterDuff.Mode.CLEAR == mode) {
                iAlpha = 0x00;
              }
              mPaint.setColor(iColor);
              mPaint.setStrokeWidth(path.mWidth);
              PorterDuffXfermode mXfermode =
                  mode == null ? null : new PorterDuffXfermode(mode);
              mPaint.setXfermode(mXfermode);
              mPaint.setAlpha(iAlpha);
              canvas.drawPath(path, mPaint);
            }
          }
          imageview.setImageBitmap(bmp);
        }

      }
    } catch (Exception ex) {
      Logging.writeLog("----TouchView-----" + "savePath failed,"
          + (ex == null ? "ex:null" : ex.getMessage()));
    }
  }

}
