/*
 * Stand-in for the TouchGallery widget library's see-through loading overlay (not served by any
 * reachable registry): the LoadingView spinner on a half-transparent background, with its own
 * waiting text.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.util.AttributeSet;

public class TransparentLoadingView extends LoadingView {

    public TransparentLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int backgroundColor() {
        return 0x66000000;
    }

    public void setWaitingText(String text) {
        setText(text);
    }
}
