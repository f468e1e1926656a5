package com.iflytek.homework;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list of its own: it puts the indicators
 * into the TabHost instead of its TabWidget and calls the tab listener on every setCurrentTab,
 * unlike Android. These empty shadows take its place, so the real TabHost and TabSpec code runs.
 * Use with {@code @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})}.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
