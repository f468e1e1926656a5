/*
 * Stand-in for iFlytek's recorder module (com.iflytek.recinbox), which is not among this
 * project's sources and no registry serves: the settings of one recording (16 kHz mono 16-bit PCM)
 * and the id of the file the listener writes it to.
 */
package com.iflytek.recinbox.bl.record;

public class RecordParams {

    private int sampleRate = 16000;
    private String fileId;

    public int getSampleRate() {
        return sampleRate;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
