/*
 * Robolectric tests for update handling: parsing server replies into UpdateInfo, choosing the
 * update server URL from a config file on external storage, and running DownloadTask through
 * DownloadTaskManager against a local HTTP server. The download tests record each handler message
 * the manager posts. The manager is a singleton, so it is reset after each test.
 */
package com.iflytek.AppUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.AppUpdate.download.DownloadState;
import com.iflytek.AppUpdate.download.DownloadTask;
import com.iflytek.AppUpdate.download.DownloadTaskManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Update info from the update server, and the states of the apk download task. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearManager() throws Exception {
        // Clears the private static sInstance by reflection so the next test does not reuse this
        // test's manager.
        java.lang.reflect.Field f = DownloadTaskManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void updateInfoIsReadOnlyFromASuccessReply() {
        // Only code 1 with a data object parses. The nested code 210 is read as the version, and
        // with no patch fields isHasPatch is false.
        UpdateInfo info = UpdateInfo.parseJson("{\"code\":1,\"data\":{\"path\":\"http://h/a.apk\",\"isforce\":true,"
                + "\"md5\":\"abc\",\"version\":\"2.1.0\",\"code\":210,\"info\":\"fixes\"}}");
        assertEquals("http://h/a.apk", info.getApkDownloadUrl());
        assertTrue(info.isForce());
        assertEquals("abc", info.getMd5());
        assertEquals("2.1.0", info.getVersionName());
        assertEquals(210L, info.getVersion());
        assertFalse(info.isHasPatch());

        // A non-success code, or text that is not JSON, gives null instead of throwing.
        assertNull(UpdateInfo.parseJson("{\"code\":0,\"msg\":\"no update\"}"));
        assertNull(UpdateInfo.parseJson("oops"));
    }

    @Test
    public void theConfigFileOnSharedStorageMayNotNameAnotherUpdateServer() throws Exception {
        File config = new File(android.os.Environment.getExternalStorageDirectory(), "config.txt");
        // A URL on another host is ignored and the built-in server is used, while a different path
        // on the built-in host is accepted.
        Files.write(config.toPath(), "http://elsewhere.example/product/json".getBytes("UTF-8"));
        assertEquals("http://update.vendor.example/product/json", new UpdateConfig().getUpdateServerUrl());
        Files.write(config.toPath(), "http://update.vendor.example/test/json".getBytes("UTF-8"));
        assertEquals("http://update.vendor.example/test/json", new UpdateConfig().getUpdateServerUrl());
    }

    private static List<Integer> runDownload(DownloadTask task) throws Exception {
        final List<Integer> whats = new ArrayList<>();
        // Records each message's what on the main looper, in order of delivery.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        };
        DownloadTaskManager manager = DownloadTaskManager.getInstance(RuntimeEnvironment.getApplication());
        manager.registerHandler(task, handler);
        manager.startDownload(task);
        // Polls at most 500 times at 20 ms, about 10 s, idling the main looper each round so
        // posted messages are delivered. It stops at the first success or failure; on a timeout it
        // returns what arrived, so the assertions fail.
        for (int i = 0; i < 500 && !whats.contains(AppUpdate.DOWNLOAD_SUCCESS)
                && !whats.contains(AppUpdate.DOWNLOAD_FAIL); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return whats;
    }

    @Test
    public void downloadEndsFinishedWithTheFileOrFailedOnHttpError() throws Exception {
        final byte[] body = "apk-bytes".getBytes("UTF-8");
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/a.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                // Serves the body with status 200 and its exact length.
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            String dir = tmp.getRoot().getAbsolutePath() + File.separator + "dl";
            DownloadTask ok = new DownloadTask(base + "/a.apk", dir, "a.apk", "t", "d");
            List<Integer> whats = runDownload(ok);
            assertEquals(DownloadState.FINISHED, ok.getDownloadState());
            assertEquals(AppUpdate.DOWNLOAD_START, (int) whats.get(0));
            assertEquals(AppUpdate.DOWNLOAD_SUCCESS, (int) whats.get(whats.size() - 1));
            // Nine bytes, the body's length, and the saved file holds the body unchanged.
            assertEquals(body.length, ok.getFinishedSize());
            assertEquals("apk-bytes", new String(Files.readAllBytes(new File(ok.getFullPath()).toPath()), "UTF-8"));

            // No context matches this path, so the server answers 404.
            DownloadTask missing = new DownloadTask(base + "/none.apk", dir, "b.apk", "t", "d");
            whats = runDownload(missing);
            assertEquals(DownloadState.FAILED, missing.getDownloadState());
            assertTrue(whats.contains(AppUpdate.DOWNLOAD_FAIL));
            // A failed request ends FAILED without ever posting DOWNLOAD_START.
            assertFalse(whats.contains(AppUpdate.DOWNLOAD_START));
        } finally {
            // Stopped with no delay in a finally block so the port is freed even if an assertion
            // fails.
            server.stop(0);
        }
    }
}
