/*
 * Runs two independent checks under Robolectric. First, the DataProvider registered for its
 * authority is queried through the application's ContentResolver. Second, RecordPlayReceiver is
 * given an Intent while a capturing IMsgHandler is registered in AppModule.
 */
package com.iflytek.homework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.homework.receiver.RecordPlayReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's content provider answers queries on its user table and refuses unknown tables; the
 * record-play receiver hands a playback request on to the registered shells.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProviderAndReceiverTest {

    @Test
    public void providerQueriesTheUserTableAndRefusesUnknownTables() {
        // Registers the provider under the authority used in the URIs below.
        Robolectric.setupContentProvider(DataProvider.class, "com.iflytek.homework.provider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor cursor = resolver.query(Uri.parse("content://com.iflytek.homework.provider/user"),
                null, null, null, null);
        assertNotNull(cursor);
        // The user table answers the query but holds no rows.
        assertEquals(0, cursor.getCount());
        cursor.close();
        // A query on an unknown path must throw IllegalArgumentException; any return fails the
        // test.
        try {
            resolver.query(Uri.parse("content://com.iflytek.homework.provider/nothing"), null, null, null, null);
            throw new AssertionError("an unknown table must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void receiverBroadcastsThePlaybackRequest() throws Exception {
        final List<Object[]> received = new ArrayList<>();
        // Records each message id and payload it receives and reports the message as handled.
        IMsgHandler shell = new IMsgHandler() {
            @Override
            public boolean handleMessage(Context context, int msgId, Object msgObject) {
                received.add(new Object[]{msgId, msgObject});
                return true;
            }
        };
        // Shells that earlier tests opened stay registered in the process-wide AppModule.
        AppModule.sAppModule = null;
        AppModule.instace().RegisterShell(shell);
        try {
            Intent intent = new Intent();
            intent.putExtra("filepath", "/sdcard/record/1.mp4");
            // The time extra is put as a long, and the receiver is expected to pass it on as a
            // long.
            intent.putExtra("time", 1500L);
            intent.putExtra("clsname", "一班");
            new RecordPlayReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        } finally {
            // Unregistering in finally keeps the shell out of later tests even if onReceive
            // throws.
            AppModule.instace().UnRegisterShell(shell);
        }
        assertEquals(1, received.size());
        // Exactly one message arrives, with id 274, and its JSONObject payload carries filepath as
        // path, plus time and clsname.
        assertEquals(274, received.get(0)[0]);
        JSONObject args = (JSONObject) received.get(0)[1];
        assertEquals("/sdcard/record/1.mp4", args.getString("path"));
        assertEquals(1500L, args.getLong("time"));
        assertEquals("一班", args.getString("clsname"));
    }
}
