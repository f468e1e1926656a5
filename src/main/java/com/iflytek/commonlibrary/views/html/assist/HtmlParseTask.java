/*
 * Parses one HTML string into styled text on a worker thread and fetches each referenced image
 * synchronously as the parser reaches it. run takes the engine's per-HTML lock, reuses a cached
 * result if another task finished first, and otherwise calls parse, whose image callbacks post the
 * text built so far as progress before each download. When parsing ends, the result is cached only
 * if every image load counted as a success. The engine's handler then calls setText on the main
 * thread, which applies the result only if the view still wants this HTML.
 */
package com.iflytek.commonlibrary.views.html.assist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.iflytek.commonlibrary.views.html.HImageSpan;
import com.iflytek.commonlibrary.views.html.HtmlSax;
import com.iflytek.commonlibrary.views.html.HtmlTextView;
import com.iflytek.commonlibrary.views.html.ImageSpanEx;
import com.iflytek.commonlibrary.views.html.TableInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.concurrent.locks.ReentrantLock;

import org.xml.sax.Attributes;

/**
 * Html解析任务
 */
public class HtmlParseTask implements Runnable {
    /**
     * Shared options: each decoded bitmap is redrawn as RGB_565 by toRGB565Bitmap and kept in the
     * image loader's memory and disk caches.
     */
    private static final DisplayImageOptions sDisplayImageOptions = getOptions(new BitmapProcessor() {
        @Override
        public Bitmap process(Bitmap bmp) {
            return toRGB565Bitmap(bmp);
        }
    });
    private ReentrantLock mTaskLock = null;
    private String mHtml = null;
    private String mHtmlMd5 = null;
    private HtmlParseEnginer mLoaderEnginer = null;
    private HtmlTextView mHtmlTextView = null;
    /**
     * Cleared by any image load that fails or that ends outside the static-bitmap path; once it is
     * false, the parsed result is not cached.
     */
    private boolean mLoadSuccess = true;
    private CharSequence mSpanBuilder = null;
    /**
     * Text parsed up to the most recent image, shown as progress and used as a fallback if parsing
     * throws.
     */
    private CharSequence mTempSpanBuilder = null;

    HtmlParseTask(String html, String textmd5, HtmlTextView textView, HtmlParseEnginer loaderEnginer) {
        mHtml = html;
        mHtmlMd5 = textmd5;
        mHtmlTextView = textView;
        mLoaderEnginer = loaderEnginer;
    }

    /**
     * True when the view's recorded HTML hash differs from this task's, for example because the
     * view was given new HTML after this task started, or when its entry was already removed (a
     * null key never equals the hash).
     */
    private boolean isViewWasReused() {
        String currentCacheKey = mLoaderEnginer.getParsingTextForView(mHtmlTextView);
        return !TextUtils.equals(mHtmlMd5, currentCacheKey);
    }

    void setText() {
        if (!isViewWasReused() && mSpanBuilder != null) {
            try {
                mHtmlTextView.setText(mSpanBuilder);
            } catch (Exception e) {
            } finally {
                // Removed only when this task's key is still the current one, so an entry from a
                // newer submission is left alone.
                mLoaderEnginer.cancelDisplayTaskFor(mHtmlTextView);
            }
        }

        if (mTempSpanBuilder != null)
            mTempSpanBuilder = null;
    }

    void setProgressText() {
        if (!isViewWasReused() && mTempSpanBuilder != null) {
            try {
                mHtmlTextView.setText(mTempSpanBuilder);
            } catch (Exception e) {
            }
        }
    }

    private Drawable getDrawableFromNet(String source) {
        Drawable imageDrawable = null;
        if (source == null || source.length() == 0)
            return imageDrawable;

        String url = source.trim();
        // 仅当静态图片加载流程走完时不在finally中标记为加载失败
        boolean flag = false;
        Bitmap bmp = null;
        try {
            if (url.endsWith(".gif")) {
                // GIFs are loaded through Glide at original size, blocking this worker thread
                // until the image is ready.
                imageDrawable = Glide.with(mHtmlTextView.getContext()).load(url).asGif().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                return imageDrawable;
            }

            bmp = ImageLoader.getInstance().loadImageSync(url, sDisplayImageOptions);
            flag = true;
            if (bmp == null && mLoadSuccess) {
                mLoadSuccess = false;
            }
        }
        catch (OutOfMemoryError e) {
            // After an OutOfMemoryError the method carries on with a null bitmap and wraps it in a
            // BitmapDrawable.
            System.gc();
        } catch (Exception e) {
            return null;
        } finally {
            if (!flag && mLoadSuccess) {
                mLoadSuccess = false;
            }
        }

        BitmapDrawable bitmapDrawable = new BitmapDrawable(mHtmlTextView.getResources(), bmp);
        imageDrawable = bitmapDrawable;
        return imageDrawable;
    }

    private void parse() {
        mSpanBuilder = HtmlSax.fromHtml(mHtml, new HtmlSax.ImageGetter() {

            /**
             * 解析表格中引用
             * @param source 引用来源
             * @param w 宽
             * @param h 高
             * @return 加载到的图片，失败时为null
             */
            @Override
            public Drawable getTableDrawable(String source, String w, String h) {
                Drawable img = getDrawableFromNet(source);
                if (img == null)
                    img = null;
                else {
                    mHtmlTextView.setDrawableBounds(img, w, h);
                }

                return img;
            }


            /**
             * 解析正文中引用
             * @param text 已解析出的内容
             * @param attributes img标签属性
             * @return 图片Span，图片加载失败时为null
             */
            @Override
            public ImageSpanEx getImageSpan(SpannableStringBuilder text, Attributes attributes) {
                // Publishes the text parsed so far before the blocking download, so the view shows
                // partial content while the image loads.
                mTempSpanBuilder = text;
                mLoaderEnginer.parseProgress(HtmlParseTask.this);
                String source = attributes.getValue("", "src");
                String wstr = attributes.getValue("", "width");
                String hstr = attributes.getValue("", "height");
                String align = null;
                Drawable img = getDrawableFromNet(source);
                if (img == null) {
                    return null;
                }

                mHtmlTextView.setDrawableBounds(img, wstr, hstr);

                // Alignment defaults to Bottom; "middle" maps to Middle, "top" maps to Top, and
                // "absmiddle" or any other value stays Bottom.
                ImageSpanEx.ImgAlign imgalign = ImageSpanEx.ImgAlign.Bottom;
                align = attributes.getValue("", "align");
                if (align != null && align.equals("middle"))
                    imgalign = ImageSpanEx.ImgAlign.Middle;
                else if (align != null && align.equals("absmiddle"))
                    imgalign = ImageSpanEx.ImgAlign.Bottom;
                else if (align != null && align.equals("top"))
                    imgalign = ImageSpanEx.ImgAlign.Top;

                return new ImageSpanEx(img, source, imgalign,
                        new ImageSpanEx.OnImgClickListener() {

                            @Override
                            public void onImgClick(View v, String img) {
                                // A click on a body image opens it by its source URL, and only an
                                // HtmlTextView host can show it.
                                if (v == null || !(v instanceof HtmlTextView))
                                    return;

                                ((HtmlTextView) v).setLinkHit(true);
                                ((HtmlTextView) v).showPhoto(img);
                            }

                            @Override
                            public void onImgClick(View v, Drawable d) {

                            }
                        }
                );
            }

            @Override
            public Drawable getDrawable(String url) {
                return null;
            }

            /**
             * 转换表格为图片后处理
             * @param tableInfo 表格信息
             * @return 表格图片Span，转换失败时为null
             */
            @Override
            public HImageSpan tableToImageSpan(TableInfo tableInfo) {
                // The view renders the table as an image; a click shows that rendered drawable,
                // because there is no source URL to pass.
                ImageSpanEx imgSpan = (ImageSpanEx) mHtmlTextView.tableToImageSpan(tableInfo);
                if (imgSpan == null)
                    return null;

                imgSpan.setOnImgClickListener(new ImageSpanEx.OnImgClickListener() {

                    @Override
                    public void onImgClick(View v, String img) {

                    }

                    @Override
                    public void onImgClick(View v, Drawable d) {
                        if (v == null || !(v instanceof HtmlTextView))
                            return;

                        ((HtmlTextView) v).setLinkHit(true);
                        ((HtmlTextView) v).showPhoto(d);

                    }
                });
                return imgSpan;
            }

        }, null);

        // Cached under the HTML hash only when all image loads succeeded, so a text with missing
        // images is parsed again next time.
        if (mLoadSuccess) {
            mLoaderEnginer.getHtmlParseCacheHelper().put(mHtmlMd5, mSpanBuilder);
        }

        mLoaderEnginer.parseFinish(HtmlParseTask.this);
    }

    @Override
    public void run() {
        // The lock is keyed by the raw HTML string, so tasks for identical text run one after
        // another and the later ones find the first one's cached result.
        mTaskLock = mLoaderEnginer.getLockForUri(mHtml);
        if (mTaskLock.isLocked()) {
        }
        try {
            mTaskLock.lock();
            // Checked again under the lock because a task for the same text may have filled the
            // cache since submit looked.
            CharSequence cachedSpannable = mLoaderEnginer.getHtmlParseCacheHelper().get(mHtmlMd5);

            if (cachedSpannable == null) {
                parse();

            } else {
                mSpanBuilder = cachedSpannable;
                mLoaderEnginer.parseFinish(HtmlParseTask.this);
            }
        } catch (Exception e) {
            // On failure the view still gets something: the partial text if any image was reached,
            // otherwise an empty string; this fallback is not put in the cache.
            if (mSpanBuilder == null) {
                mSpanBuilder = mTempSpanBuilder != null ? mTempSpanBuilder : "";
                mLoaderEnginer.parseFinish(HtmlParseTask.this);
            }
        } finally {
            mTaskLock.unlock();
        }
    }

    /**
     * All placeholder resources are set to 0, and bitmaps are decoded as RGB_565.
     */
    private static DisplayImageOptions getOptions(BitmapProcessor preProcessor) {
        return new DisplayImageOptions.Builder()
                .preProcessor(preProcessor)
                .showImageForEmptyUri(0)
                .showImageOnFail(0)
                .showImageOnLoading(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Redraws a bitmap onto a white RGB_565 bitmap of the same size and recycles the original; a
     * zero-size input or an OutOfMemoryError returns the original unchanged.
     */
    public static Bitmap toRGB565Bitmap(Bitmap bmpOriginal) {
        int height = bmpOriginal.getHeight();
        int width = bmpOriginal.getWidth();

        Rect srcRect = new Rect(0, 0, width, height);
        Rect destRectF = srcRect;
        Bitmap bmpGrayscale = null;

        try {
            if (destRectF.width() > 0 && destRectF.height() > 0) {
                bmpGrayscale = Bitmap.createBitmap(destRectF.width(), destRectF.height(), Bitmap.Config.RGB_565);
            }

            if (bmpGrayscale == null)
                return bmpOriginal;

        } catch (OutOfMemoryError e) {
            System.gc();
            return bmpOriginal;
        }

        Canvas c = new Canvas(bmpGrayscale);
        // The white fill comes first so that transparent areas of the source come out white in a
        // format without alpha.
        c.drawColor(Color.WHITE);
        c.drawBitmap(bmpOriginal, srcRect, destRectF, null);
        bmpOriginal.recycle();
        bmpOriginal = bmpGrayscale;

        return bmpOriginal;
    }
}
