/*
 * Opens the shared keyboard, photo pagers, picture viewer, comment screen, file browser, album,
 * image selector and HTML dialog, using the show, caller and started helpers it inherits from
 * Screens. Each screen gets either an Intent built here or the one its own static starter issues
 * from caller(), read back through started. Some tests also check what the opened screen shows: a
 * title, a ViewPager page count, a group count or a web view being present. pictures() supplies
 * the two-item "pic" extra that both photo pager tests read.
 */
package com.iflytek.commonlibrary.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iflytek.Screens;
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

import java.util.ArrayList;

/** Opens the shared viewers, pickers and dialogs the way their callers start them. */
public class ViewsScreensTest extends Screens {

    /**
     * Builds two items, p0.jpg and p1.jpg, each with one sub-image at the same local URL as its
     * thumbnail; subCount 1 matches that single image. Both pager tests expect 2 pages from this
     * list.
     */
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
        Activity caller = caller();
        // The third argument, 填空, is the text checked in center_title below; the other arguments
        // go to the starter unchanged and nothing asserts their effect.
        CustomKeyBoardShell.startForResult(caller, 7, "填空", true, "[{\"text\":\"x+1\"}]", 5);
        Activity shell = show(CustomKeyBoardShell.class, started(caller));
        assertEquals("填空", ((TextView) shell.findViewById(R.id.center_title)).getText().toString());
    }

    @Test
    public void photoItemShellShowsPictures() {
        Intent intent = new Intent();
        intent.putExtra("ID", 0);
        intent.putExtra("type", 9);
        intent.putExtra("pic", pictures());
        // Fully qualified because this package has its own PhotoItemShell, which
        // viewsPhotoItemShellShowsUrls opens.
        Activity shell = show(com.iflytek.commonlibrary.photo.PhotoItemShell.class, intent);
        // One page per item from pictures().
        assertEquals(2, ((ViewPager) shell.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void matriPhotoItemShellShowsPictures() {
        Intent intent = new Intent();
        intent.putExtra("ID", 0);
        intent.putExtra("IS", 1);
        intent.putExtra("title", "题目预览");
        intent.putExtra("pic", pictures());
        Activity shell = show(MatriPhotoItemShell.class, intent);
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
        // Opened twice: once from a hand-built intent with two URLs and start index 1, then from
        // the intent startFromStudent issues. Neither run asserts on views, so the test only
        // requires that both launches complete without throwing.
        show(PhotoItemShell.class, intent);

        Activity caller = caller();
        PhotoItemShell.startFromStudent(caller, urls, "d1", "doc", 3, 0);
        show(PhotoItemShell.class, started(caller));
    }

    @Test
    public void pictureViewerOpens() {
        ArrayList<ErrorBookCollectionInfo> list = new ArrayList<ErrorBookCollectionInfo>();
        list.add(new ErrorBookCollectionInfo());
        Intent intent = new Intent();
        intent.putExtra("list", list);
        intent.putExtra("index", 0);
        // A single ErrorBookCollectionInfo with no fields set; the viewer only has to open.
        show(PictureViewerShell.class, intent);
    }

    @Test
    public void commentShellOpens() {
        Intent intent = new Intent();
        intent.putExtra("lessonId", "12");
        intent.putExtra("ismy", true);
        show(CommentShell.class, intent);
    }

    @Test
    public void fileBrowserOpens() {
        Activity shell = show(FileBrowserShell.class, new Intent());
        ExpandableListView list = shell.findViewById(R.id.ep_listview);
        // The adapter must hold 4 groups even though the intent carries no extras.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void albumAndImageGridOpen() {
        // AlbumActivity opens with no extras. ImageGridActivity then gets piccount 0, maxcount 9
        // and position 0 under the key constant AlbumActivity defines.
        show(AlbumActivity.class, new Intent());
        Intent intent = new Intent();
        intent.putExtra("piccount", 0);
        intent.putExtra("maxcount", 9);
        intent.putExtra(AlbumActivity.EXTRA_IMAGE_POSTION, 0);
        show(ImageGridActivity.class, intent);
    }

    @Test
    public void imageSelectorOpens() {
        Activity caller = caller();
        // Arguments 3, false, 9, the result key and -1 go through to the opener; only the launch
        // is checked.
        ImageSelectorActivity.openActivity(caller, 3, false, 9, "select_result", -1);
        show(ImageSelectorActivity.class, started(caller));
    }

    @Test
    public void showHtmlDialogOpens() {
        Intent intent = new Intent();
        intent.putExtra("url", "http://127.0.0.1:8080/notice.html");
        Activity dialog = show(ShowHtmlDialog.class, intent);
        // Checks only that the web view exists, not that the local URL loads.
        assertNotNull(dialog.findViewById(R.id.show_html_wv));
    }
}
