/*
 * Stand-in for iFlytek's Speex file writer (com.iflytek.recinbox), a native encoder that is not
 * among this project's sources and no registry serves: writes the recorded PCM to the file as WAV.
 */
package com.iflytek.recinbox.bl.dal;

public class SpeexFileWriter extends WavFileWriter {

    /** last: the final (possibly empty) chunk before close. */
    public void appendPcmData(byte[] data, int length, boolean last) {
        append(data, length);
    }
}
