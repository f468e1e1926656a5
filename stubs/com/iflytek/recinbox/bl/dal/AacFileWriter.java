/*
 * Stand-in for iFlytek's AAC file writer (com.iflytek.recinbox), a native encoder that is not
 * among this project's sources and no registry serves: writes the recorded PCM to the file as WAV.
 */
package com.iflytek.recinbox.bl.dal;

public class AacFileWriter extends WavFileWriter {

    public void appendPcmData(byte[] data, int length) {
        append(data, length);
    }
}
