/*
 * Stand-in for iFlytek's recorder module (com.iflytek.recinbox), which is not among this
 * project's sources and no registry serves. One shared recorder: startRecord reads 16-bit mono
 * PCM from the microphone (android.media.AudioRecord) on its own thread and hands each chunk to
 * the listener, between onStart and onFinished; onError tells when the microphone can't be opened.
 */
package com.iflytek.recinbox.bl.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public final class RecorderManager {

    /** The microphone could not be opened or read. */
    public static final int ERROR_RECORD = 1;

    private static RecorderManager instance;

    private volatile boolean recording;
    private Thread thread;
    private IRecorderListener current;

    private RecorderManager(Context context) {
    }

    public static synchronized RecorderManager createInstance(Context context) {
        if (instance == null) {
            instance = new RecorderManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static synchronized RecorderManager getInstance() {
        return instance;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Starts recording for listener with params. settings: the app's record settings; this
     * recorder takes what it needs from params.
     */
    public synchronized void startRecord(final IRecorderListener listener, final RecordParams params, Object settings) {
        if (recording) {
            if (current != null && current != listener) {
                current.onRecordInterrupt();
            }
            stopRecord(null);
        }
        current = listener;
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(listener, params);
            }
        }, "RecorderManager");
        thread.start();
    }

    private void record(IRecorderListener listener, RecordParams params) {
        int rate = params.getSampleRate();
        int minSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audio = null;
        try {
            if (minSize <= 0) {
                throw new IllegalStateException("no buffer size for " + rate + " Hz");
            }
            audio = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minSize * 2);
            if (audio.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("microphone not available");
            }
            if (!listener.onStart(params)) {
                return;
            }
            audio.startRecording();
            byte[] buffer = new byte[minSize];
            while (recording) {
                int n = audio.read(buffer, 0, buffer.length);
                if (n < 0) {
                    throw new IllegalStateException("read failed: " + n);
                }
                if (n > 0) {
                    byte[] chunk = new byte[n];
                    System.arraycopy(buffer, 0, chunk, 0, n);
                    listener.onRecordData(chunk);
                }
            }
            audio.stop();
            listener.onFinished(params);
        } catch (RuntimeException e) {
            listener.onError(params, ERROR_RECORD);
        } finally {
            recording = false;
            if (audio != null) {
                audio.release();
            }
        }
    }

    /** Stops the recording; the listener gets onFinished from the recording thread. */
    public void stopRecord(IRecorderListener listener) {
        Thread t;
        synchronized (this) {
            recording = false;
            t = thread;
            thread = null;
            current = null;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void destroy() {
        stopRecord(null);
        synchronized (RecorderManager.class) {
            instance = null;
        }
    }
}
