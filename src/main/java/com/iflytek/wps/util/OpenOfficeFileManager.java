/*
 * Opens office documents through the WPS remote OfficeService and drives pen, eraser, undo and
 * slide paging on whichever document is current. The private constructor starts binding the
 * service. openOfficeFile records the path and starts a loader thread chosen by file kind. That
 * thread waits for the binding, opens the file through the service, and stores the returned handle
 * and its DocType. onResume derives the DocType from a path, polls the service on the main looper
 * for the active handle, and then shows the floating toolbar. mService is the only volatile field;
 * the handle fields and currentDocType are written from loader threads with no locking.
 */
package com.iflytek.wps.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import cn.wps.moffice.service.OfficeService;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.pdf.PDFReader;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.spreadsheet.Workbook;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 办公文件管理
 */
public class OpenOfficeFileManager {

    /**
     * Message codes for handler: SHOW_TOOLBAR is sent when the active-object poll ends, and
     * SHOW_TOAST_MSG carries the toast text in msg.obj.
     */
    private static final int SHOW_TOOLBAR = 0;
    private static final int SHOW_TOAST_MSG = 1;

    /**
     * Created on the first getInstance call; that creation also starts the service binding.
     */
    private static OpenOfficeFileManager instance;
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected; volatile so loader threads
     * polling it in BaseLoadThread see the write made on the main thread.
     */
    private volatile OfficeService mService;
    /**
     * The document kind the ink, undo and close methods act on. It is set by a loader after a
     * successful open or by onResume. It stays null until then, so the type-guarded methods do
     * nothing.
     */
    private DocType currentDocType;
    /**
     * Paths given to openOfficeFile that existed on disk, including ones of no recognised kind;
     * duplicates are kept.
     */
    private List<String> filePaths;
    /**
     * One handle per kind, kept until a later open or poll overwrites it. Methods also check
     * currentDocType, so a leftover handle of another kind is ignored.
     */
    private Workbook mWorkbook;
    private Document mDoc;
    private PDFReader mPdf;
    private Presentation mPresentation;

    /**
     * Remaining poll attempts for runnable; getCurrentActiveObject sets it to 6.
     */
    private int count;
    /**
     * Runs on the main looper and fetches the active handle for currentDocType on every pass, even
     * after one succeeds. With count 6 it runs, decrements and reposts after 100 ms while count is
     * still above zero. Passes 1 to 5 repost, and pass 6 reaches 0 and sends SHOW_TOOLBAR, about
     * 500 ms after the first pass. Exceptions, including those thrown while mService is null, are
     * caught so the countdown still finishes.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (currentDocType == DocType.PPT) {
                    mPresentation = mService.getActivePresentation();
                } else if (currentDocType == DocType.EXCEL) {
                    mWorkbook = mService.getActiveWorkbook();
                } else if (currentDocType == DocType.WORD) {
                    mDoc = mService.getActiveDocument();
                } else if (currentDocType == DocType.PDF) {
                    mPdf = mService.getActivePDF();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                count--;
                if (count > 0) {
                    handler.postDelayed(this, 100);
                } else {
                    handler.sendEmptyMessage(SHOW_TOOLBAR);
                }
            }
        }
    };

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = OfficeService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    /**
     * Bound to the main looper so toasts and the toolbar are shown on the UI thread even when
     * toastMsg is called from loader threads or network callbacks.
     */
    private Handler handler = new Handler(AppUtil.getApplicationContext()
            .getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = AppUtil.getApplicationContext();
            if (msg.what == SHOW_TOOLBAR) {
                // The second argument is true only for presentations.
                FloatingFunc.showToolbar(context, currentDocType == DocType.PPT);
            } else if (msg.what == SHOW_TOAST_MSG) {
                Toast.makeText(AppUtil.getApplicationContext(),
                        msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }

        }
    };

    public static OpenOfficeFileManager getInstance() {
        if (instance == null) {
            instance = new OpenOfficeFileManager();
        }
        return instance;
    }

    private OpenOfficeFileManager() {
        filePaths = new ArrayList<>();
        bindOfficeService();
    }

    /**
     * A missing file only raises a toast. currentDocType is left alone here; the loader thread
     * sets it once the open returns a handle.
     */
    public void openOfficeFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            toastMsg("文件不存在");
        } else {
            // Added before loading is attempted, so contains() reports true even if the open later
            // fails or the file matches no kind.
            filePaths.add(filePath);
            if (WpsUtils.isPptFile(file)) {
                new LoadPresentationThread(filePath).start();
            } else if (WpsUtils.isExcelFile(file)) {
                new LoadWorkBookThread(filePath).start();
            } else if (WpsUtils.isDocFile(file)) {
                new LoadDocThread(filePath).start();
            } else if (WpsUtils.isPdfFile(file)) {
                new LoadPdfThread(filePath).start();
            }
        }
    }

    /**
     * Only presentations and workbooks get ink. widthType 0, 1 and any other value give thickness
     * 2, 4, 6 on a presentation and 1, 3, 5 on a workbook. colorType 0 and 1 pick the first two
     * colours, and any other value picks the last. Finger inking is enabled before pen mode is
     * toggled.
     */
    public void toggleToPen(int widthType, int colorType) {
        try {
            if (mPresentation != null && currentDocType == DocType.PPT) {
                if (widthType == 0) {
                    mPresentation.setInkThick(2);
                } else if (widthType == 1) {
                    mPresentation.setInkThick(4);
                } else {
                    mPresentation.setInkThick(6);
                }
                if (colorType == 0) {
                    mPresentation.setInkColor(Color.parseColor("#f04042"));
                } else if (colorType == 1) {
                    mPresentation.setInkColor(Color.parseColor("#287fe0"));
                } else {
                    mPresentation.setInkColor(Color.parseColor("#1b1b1b"));
                }
                mPresentation.useInkFinger(true);
                mPresentation.toggleToPen();
            } else if (mWorkbook != null && currentDocType == DocType.EXCEL) {
                if (widthType == 0) {
                    mWorkbook.setInkThick(1);
                } else if (widthType == 1) {
                    mWorkbook.setInkThick(3);
                } else {
                    mWorkbook.setInkThick(5);
                }
                if (colorType == 0) {
                    mWorkbook.setInkColor(Color.parseColor("#f04042"));
                } else if (colorType == 1) {
                    mWorkbook.setInkColor(Color.parseColor("#287fe0"));
                } else {
                    mWorkbook.setInkColor(Color.parseColor("#1b1b1b"));
                }
                mWorkbook.useInkFinger(true);
                mWorkbook.toggleToPen();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The presentation eraser is toggled with false here, while clear() passes true.
     */
    public void toggleToEraser() {
        try {
            if (mPresentation != null && currentDocType == DocType.PPT) {
                mPresentation.useInkFinger(true);
                mPresentation.toggleToEraser(false);
            } else if (mWorkbook != null && currentDocType == DocType.EXCEL) {
                mWorkbook.useInkFinger(true);
                mWorkbook.toggleToEraser();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns off finger inking for the current presentation or workbook, leaving other document
     * kinds untouched.
     */
    public void forbiddenInkFinger() {
        try {
            if (currentDocType == DocType.PPT && mPresentation != null) {
                mPresentation.useInkFinger(false);
            } else if (currentDocType == DocType.EXCEL && mWorkbook != null) {
                mWorkbook.useInkFinger(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks are independent, but currentDocType can match only one of them.
     */
    public void undo() {
        try {
            if (currentDocType == DocType.PPT && mPresentation != null) {
                mPresentation.undo();
            }
            if (currentDocType == DocType.EXCEL && mWorkbook != null) {
                mWorkbook.undo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on presentations: it forbids ink, then calls the eraser with true. Workbooks,
     * documents and PDFs are unaffected.
     */
    public void clear() {
        try {
            if (currentDocType == DocType.PPT && mPresentation != null) {
                mPresentation.toggleForbiddenInk(true);
                mPresentation.toggleToEraser(true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first equal entry only; if none matches, nothing changes.
     */
    public void removeFile(String filePath) {
        filePaths.remove(filePath);
    }

    /**
     * Closes only the handle matching currentDocType.
     */
    public void closeOfficeFile() {
        try {
            if (mPresentation != null && currentDocType == DocType.PPT) {
                mPresentation.close();
            } else if (mWorkbook != null && currentDocType == DocType.EXCEL) {
                mWorkbook.close();
            } else if (mDoc != null && currentDocType == DocType.WORD) {
                mDoc.close();
            } else if (mPdf != null && currentDocType == DocType.PDF) {
                mPdf.close();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean contains(String filePath) {
        return filePaths.contains(filePath);
    }

    /**
     * Uses the same kind checks, in the same order, as openOfficeFile. If none matches,
     * currentDocType keeps its previous value and the poll still runs.
     */
    public void onResume(String filePath) {
        if (WpsUtils.isPptFile(new File(filePath))) {
            currentDocType = DocType.PPT;
        } else if (WpsUtils.isExcelFile(new File(filePath))) {
            currentDocType = DocType.EXCEL;
        } else if (WpsUtils.isDocFile(new File(filePath))) {
            currentDocType = DocType.WORD;
        } else if (WpsUtils.isPdfFile(new File(filePath))) {
            currentDocType = DocType.PDF;
        }
        getCurrentActiveObject();
    }

    /**
     * Resets the counter to 6 before posting, giving runnable six attempts.
     */
    private void getCurrentActiveObject() {
        count = 6;
        handler.post(runnable);
    }

    /**
     * Starts the service and then binds with BIND_AUTO_CREATE, using an intent restricted to the
     * office app package with DisplayView set. The result is whether the bind request was
     * accepted, not whether the connection has arrived; a refused bind unbinds connection before
     * returning false.
     */
    private boolean bindOfficeService() {
        Context context = AppUtil.getApplicationContext();
        Intent intent = new Intent("cn.wps.moffice.service.ProOfficeService");
        intent.setPackage("com.kingsoft.moffice_pro");
        intent.putExtra("DisplayView", true);
        context.startService(intent);
        boolean isBind = context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE);
        if (!isBind) {
            context.unbindService(connection);
        }
        return isBind;
    }

    /**
     * Launches the office app and blocks the calling loader thread for 500 ms before
     * checkServiceAvailable retries the bind. Any exception is printed and ignored.
     */
    private void startWpsApp() {
        try {
            Context context = AppUtil.getApplicationContext();
            Intent intent = AppUtil.getApplicationContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage("com.kingsoft.moffice_pro");
            context.startActivity(intent);
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes text through handler so it is safe to call from loader threads and network callbacks.
     */
    private void toastMsg(String msgStr) {
        Message msg = Message.obtain();
        msg.what = SHOW_TOAST_MSG;
        msg.obj = msgStr;
        handler.sendMessage(msg);
    }

    /**
     * Returns true when mService is already set or a bind request is accepted. Otherwise it
     * launches the app and tries binding once more, toasting and returning false if that fails
     * too. True does not mean mService is ready, which is why BaseLoadThread keeps waiting.
     */
    private boolean checkServiceAvailable() {
        if (mService == null && !bindOfficeService()) {
            startWpsApp();
            if (!bindOfficeService()) {
                toastMsg("绑定wps服务失败");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an intent whose extras hold three boolean flags and the caller's package name under
     * ThirdPackage.
     */
    private Intent buildIntent() {
        Context context = AppUtil.getApplicationContext();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("BackKeyDown", true);
        bundle.putBoolean("HomeKeyDown", true);
        bundle.putBoolean("SendCloseBroad", true);
        bundle.putString("ThirdPackage", context.getPackageName());
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Checks only mPresentation, not currentDocType, so it pages the last presentation even while
     * another kind is current.
     */
    public void nextPptPage() {
        try {
            if (mPresentation != null) {
                mPresentation.transitionNext();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void prePptPage() {
        try {
            if (mPresentation != null) {
                mPresentation.transitionPre();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared waiting step for the four loaders. Each subclass calls super.run() first, then opens
     * path.
     */
    private class BaseLoadThread extends Thread {
        protected String path;

        BaseLoadThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            // Pauses in 800 ms steps, at most ten, until onServiceConnected has set mService.
            // Subclasses continue even when the check fails or the wait runs out; a null mService
            // then throws inside their try and their field is set to null.
            if (checkServiceAvailable()) {
                try {
                    // Because the loop is do-while, the thread sleeps 800 ms even when mService is
                    // already set; at most ten sleeps adds up to 8 s.
                    int steps = 0;
                    do {
                        Thread.sleep(800);
                    } while (mService == null && ++steps < 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class LoadPresentationThread extends BaseLoadThread {
        LoadPresentationThread(String path) {
            super(path);
        }

        @Override
        public void run() {
            super.run();
            try {
                Intent intent = buildIntent();
                Bundle instent_bundle = intent.getExtras();
                // getExtras hands back a copy of the extras, so the bundle with PagePlay added has
                // to be put back on the intent.
                instent_bundle.putBoolean("PagePlay", true);
                intent.putExtras(instent_bundle);
                mPresentation = mService.openPresentation(path, "", intent);
                if (mPresentation == null) {
                    toastMsg("PPT对象获取失败");
                } else {
                    // currentDocType changes only on a non-null handle, so a failed open leaves
                    // the previous document current.
                    currentDocType = DocType.PPT;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed open clears the handle, so the toggle and paging methods skip it.
                mPresentation = null;
                toastMsg("PPT对象获取失败");
            }
        }
    }

    /**
     * Same sequence as the presentation loader but uses the plain buildIntent extras and opens a
     * spreadsheet.
     */
    private class LoadWorkBookThread extends BaseLoadThread {
        private LoadWorkBookThread(String path) {
            super(path);
        }

        @Override
        public void run() {
            super.run();
            try {
                Intent intent = buildIntent();
                mWorkbook = mService.openSpreadsheet(path, "", intent);
                if (mWorkbook == null) {
                    toastMsg("excel对象获取失败");
                } else {
                    currentDocType = DocType.EXCEL;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mWorkbook = null;
                toastMsg("excel对象获取失败");
            }
        }
    }

    /**
     * Same sequence for word documents, setting WORD on success.
     */
    private class LoadDocThread extends BaseLoadThread {
        private LoadDocThread(String path) {
            super(path);
        }

        @Override
        public void run() {
            super.run();
            try {
                Intent intent = buildIntent();
                mDoc = mService.openWordDocument(path, "", intent);
                if (mDoc == null) {
                    toastMsg("word对象获取失败");
                } else {
                    currentDocType = DocType.WORD;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mDoc = null;
                toastMsg("word对象获取失败");
            }
        }
    }

    /**
     * Same sequence for PDFs, setting PDF on success.
     */
    private class LoadPdfThread extends BaseLoadThread {
        private LoadPdfThread(String path) {
            super(path);
        }

        @Override
        public void run() {
            super.run();
            try {
                Intent intent = buildIntent();
                mPdf = mService.openPDFReader(path, "", intent);
                if (mPdf == null) {
                    toastMsg("pdf对象获取失败");
                } else {
                    currentDocType = DocType.PDF;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mPdf = null;
                toastMsg("pdf对象获取失败");
            }
        }
    }

    private enum DocType {PPT, EXCEL, WORD, PDF}
}
