package com.iflytek.commonlibrary.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.comment.CommentShell;
import com.iflytek.commonlibrary.dialogs.ShowHtmlDialog;
import com.iflytek.commonlibrary.keyboardviews.CustomKeyBoardShell;
import com.iflytek.commonlibrary.models.ErrorBookCollectionInfo;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.photoviews.AlbumActivity;
import com.iflytek.commonlibrary.photoviews.ImageGridActivity;
import com.iflytek.commonlibrary.photoviews.emulatewechat.ImageSelectorActivity;
import com.iflytek.commonlibrary.picture_ui.FileBrowserShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Opens the shared viewers, pickers and dialogs the way their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsScreensTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(app(), cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildCount() > 0);
        return activity;
    }

    private static ArrayList<MaterialInfoItem> pictures() {
        ArrayList<MaterialInfoItem> list = new ArrayList<MaterialInfoItem>();
        for (int i = 0; i < 2; i++) {
            MaterialInfoItem item = new MaterialInfoItem();
            item.setThumbUrl("http://127.0.0.1:8080/p" + i + ".jpg");
            item.setSubCount(1);
            ImageItemInfo image = new ImageItemInfo();
            image.setPath("http://127.0.0.1:8080/p" + i + ".jpg");
            item.addSubImg(image);
            list.add(item);
        }
        return list;
    }

    @Test
    public void keyboardShowsTitle() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CustomKeyBoardShell.startForResult(caller, 7, "填空", true, "[{\"text\":\"x+1\"}]", 5);
        Activity shell = open(CustomKeyBoardShell.class, shadowOf(caller).getNextStartedActivity());
        assertEquals("填空", ((TextView) shell.findViewById(R.id.center_title)).getText().toString());
    }

    @Test
    public void photoItemShellShowsPictures() {
        Intent intent = new Intent();
        intent.putExtra("ID", 0);
        intent.putExtra("type", 9);
        intent.putExtra("pic", pictures());
        Activity shell = open(com.iflytek.commonlibrary.photo.PhotoItemShell.class, intent);
        assertEquals(2, ((ViewPager) shell.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void matriPhotoItemShellShowsPictures() {
        Intent intent = new Intent();
        intent.putExtra("ID", 0);
        intent.putExtra("IS", 1);
        intent.putExtra("title", "题目预览");
        intent.putExtra("pic", pictures());
        Activity shell = open(MatriPhotoItemShell.class, intent);
        assertEquals(2, ((ViewPager) shell.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void viewsPhotoItemShellShowsUrls() {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add("http://127.0.0.1:8080/a.jpg");
        urls.add("http://127.0.0.1:8080/b.jpg");
        Intent intent = new Intent();
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", 1);
        intent.putExtra("IS", 1);
        open(PhotoItemShell.class, intent);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoItemShell.startFromStudent(caller, urls, "d1", "doc", 3, 0);
        open(PhotoItemShell.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void pictureViewerOpens() {
        ArrayList<ErrorBookCollectionInfo> list = new ArrayList<ErrorBookCollectionInfo>();
        list.add(new ErrorBookCollectionInfo());
        Intent intent = new Intent();
        intent.putExtra("list", list);
        intent.putExtra("index", 0);
        open(PictureViewerShell.class, intent);
    }

    @Test
    public void commentShellOpens() {
        Intent intent = new Intent();
        intent.putExtra("lessonId", "12");
        intent.putExtra("ismy", true);
        open(CommentShell.class, intent);
    }

    @Test
    public void fileBrowserOpens() {
        Activity shell = open(FileBrowserShell.class, new Intent());
        ExpandableListView list = shell.findViewById(R.id.ep_listview);
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void albumAndImageGridOpen() {
        open(AlbumActivity.class, new Intent());
        Intent intent = new Intent();
        intent.putExtra("piccount", 0);
        intent.putExtra("maxcount", 9);
        intent.putExtra(AlbumActivity.EXTRA_IMAGE_POSTION, 0);
        open(ImageGridActivity.class, intent);
    }

    @Test
    public void imageSelectorOpens() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelectorActivity.openActivity(caller, 3, false, 9, "select_result", -1);
        open(ImageSelectorActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void showHtmlDialogOpens() {
        Intent intent = new Intent();
        intent.putExtra("url", "http://127.0.0.1:8080/notice.html");
        Activity dialog = open(ShowHtmlDialog.class, intent);
        assertNotNull(dialog.findViewById(R.id.show_html_wv));
    }
}
