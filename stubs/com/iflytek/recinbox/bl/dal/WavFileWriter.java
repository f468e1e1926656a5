/*
 * Part of the stand-in for iFlytek's recorder module (com.iflytek.recinbox), which is not among
 * this project's sources and no registry serves. Its AAC and Speex writers are native encoders;
 * here both write the PCM they get as a WAV file (16-bit mono), which Android's MediaPlayer plays.
 */
package com.iflytek.recinbox.bl.dal;

import java.io.IOException;
import java.io.RandomAccessFile;

class WavFileWriter {

    private RandomAccessFile file;
    private int sampleRate = 16000;
    private long dataBytes;

    public void open(String path) throws IOException {
        close();
        file = new RandomAccessFile(path, "rw");
        file.setLength(0);
        file.write(new byte[44]);
        dataBytes = 0;
    }

    public void init(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    void append(byte[] data, int length) {
        if (file == null || length <= 0) {
            return;
        }
        try {
            file.write(data, 0, length);
            dataBytes += length;
        } catch (IOException e) {
            // The chunk is lost; the file keeps what was written before.
        }
    }

    public void close() throws IOException {
        if (file == null) {
            return;
        }
        try {
            file.seek(0);
            file.write(header());
        } finally {
            file.close();
            file = null;
        }
    }

    private byte[] header() {
        byte[] h = new byte[44];
        int byteRate = sampleRate * 2;
        put(h, 0, "RIFF");
        le(h, 4, (int) (36 + dataBytes), 4);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        le(h, 16, 16, 4);
        le(h, 20, 1, 2);
        le(h, 22, 1, 2);
        le(h, 24, sampleRate, 4);
        le(h, 28, byteRate, 4);
        le(h, 32, 2, 2);
        le(h, 34, 16, 2);
        put(h, 36, "data");
        le(h, 40, (int) dataBytes, 4);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] h, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            h[at + i] = (byte) (value >> (8 * i));
        }
    }
}
