/*
 * Tests of the album picker and an album's picture grid, each opened through Screens.open. The
 * main looper is idled after opening so that posted work runs before the checks. The grid reads
 * its albums from the static PhotoActivity.dataList, which the second test sets itself.
 */
package com.iflytek.homework.picture_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.iflytek.Screens;
import com.iflytek.commonlibrary.photoviews.ImageBucket;
import com.iflytek.commonlibrary.photoviews.ImageItem;
import com.iflytek.homework.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** Opens the album picker and an album's picture grid. */
public class PhotoScreensTest extends Screens {

    @Test
    public void albumsOpenAndShowTheTipWhenThereAreNone() {
        Activity albums = open(PhotoActivity.class, new Intent());
        // Runs the posted loading, after which the tip can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, albums.findViewById(R.id.tip_text).getVisibility());
    }

    @Test
    public void albumGridShowsItsPictures() {
        // The album list that PhotoActivity loads from the media store.
        ImageBucket bucket = new ImageBucket();
        bucket.bucketName = "Camera";
        ImageItem item = new ImageItem();
        item.imagePath = "/sdcard/DCIM/1.jpg";
        item.thumbnailPath = item.imagePath;
        bucket.imageList = new ArrayList<>(Collections.singletonList(item));
        // The count agrees with the one picture in imageList.
        bucket.count = 1;
        PhotoActivity.dataList = new ArrayList<>(Collections.singletonList(bucket));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoGridActivity.class);
        // The key is spelled "postion", as it stands; position 0 selects the only bucket.
        intent.putExtra("postion", 0);
        Activity grid = open(PhotoGridActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity has not finished, so position 0 found a bucket.
        assertFalse(grid.isFinishing());
        assertEquals(1, ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount());
    }
}
