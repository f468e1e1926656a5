/*
 * Builds FileActivity with a file Uri for a temporary folder and a title extra, then checks the
 * list it shows and the result it returns. The folder holds one subfolder and one file, and the
 * list is expected to have three rows: a first row, then docs/ with a trailing slash for the
 * folder, then note.txt. Clicking position 2 must set RESULT_OK with the file's absolute path in
 * the result extra and finish the activity.
 */
package com.iflytek.otherutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The file browser, started as ChooseImageDialog starts it, lists a folder and returns the picked file. */
@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheFolderAndReturnsThePickedFile() throws Exception {
        folder.newFolder("docs");
        File file = folder.newFile("note.txt");
        Intent intent = new Intent().putExtra("explorer_title", "打开文件");
        intent.setDataAndType(Uri.fromFile(folder.getRoot()), "*/*");
        FileActivity activity = Robolectric.buildActivity(FileActivity.class, intent).setup().get();

        // The list is reached by index: the content view's first child is the layout root, and the
        // ListView is its third child.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(2);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("docs/", list.getAdapter().getItem(1));
        assertEquals("note.txt", list.getAdapter().getItem(2));

        // A null view is enough for performItemClick here; position and id 2 pick note.txt.
        list.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(file.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }
}
