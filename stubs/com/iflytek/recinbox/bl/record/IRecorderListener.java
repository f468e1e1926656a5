/*
 * Stand-in for iFlytek's recorder module (com.iflytek.recinbox), which is not among this
 * project's sources and no registry serves: what RecorderManager tells the one who records.
 */
package com.iflytek.recinbox.bl.record;

public interface IRecorderListener {

    /** Recording starts; false stops it at once. */
    boolean onStart(RecordParams params);

    void onError(RecordParams params, int error);

    /** A chunk of PCM data; returns how many bytes were used. */
    int onRecordData(byte[] data);

    /** Another recording took the microphone. */
    void onRecordInterrupt();

    void onFinished(RecordParams params);
}
