/*
 * Converts a raw PCM recording into MP3 with the LAME encoder. Callers set the source path, the
 * output path and a Handler, then call openPcmFile. That call opens both files, skips the 44-byte
 * header, streams 4 KB chunks through encodeMp3, closes files and encoder afterwards, and reports
 * success or failure as Handler messages.
 */
package com.iflytek.elpmobile.utils.audio;

import android.os.Handler;

import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.velrono.garage.android.lame.SimpleLame;

import java.io.RandomAccessFile;

/**
 * 管理Mp3文件的读写，包括pcm的转换
 */
public class Mp3File
{

    static {
        PackageUtils.checkSum("");

    }
    /**
     * wav文件头44个字节
     */
    public static final int WAVE_FORMAT_SIZE = 44;

    /**
     * PCM文件路径
     */
    private String mPath = "";

    /**
     * PCM录音缓冲文件
     */
    private String mTmpPath = "";

    /**
     * PCM缓存文件的文件流
     */
    private RandomAccessFile mStreamFile = null;

    /**
     * PCM文件流
     */
    private RandomAccessFile mOutStreamFile = null;

    /**
     * 当前文件流位置
     */
    private long mCurrentPosition = 0;

    /**
     * Must be set before openPcmFile, since most outcomes post a message through it.
     */
    public Handler mHandler;


    /** 设置录/放pcm文件路径 */
    public void setPcmPath(String path)
    {
        mPath = path;
    }


    /** 设置handle */
    public void setHandle(Handler handler)
    {
        mHandler = handler;
    }


    /**
     * 返回PCM文件路径
     * 
     * @return
     */
    public String getPcmPath()
    {
        return mPath;
    }

    /**
     * 设置录音的缓冲文件
     * 
     * @param path
     */
    public void setPcmTmpFile(String path)
    {
        mTmpPath = path;
    }

    /**
     * 返回PCM录音缓冲文件
     */
    public String getPcmTmpFile()
    {
        return mTmpPath;
    }


    /**
     * 打开pcm文件<br/>
     * 打开缓冲文件和pcm文件流，若pcm文件长度超过wav头，则从wav头之后开始编码为mp3
     */
    public void openPcmFile()
    {
        // The encoder is set up before the path check, so the empty-path branch must close it as
        // well.
        SimpleLame.init(16000, 1, 16000, 32);
        if (StringUtils.isEmpty(mPath))
        {
            // 编码错误消息
            mHandler.sendEmptyMessage(2007);
            SimpleLame.close();
        }
        else
        {
            try
            {
                // The temp path is written with the encoded MP3 bytes, while the PCM path is read
                // as the source.
                mStreamFile = new RandomAccessFile(getPcmTmpFile(), "rw");
                mOutStreamFile = new RandomAccessFile(getPcmPath(), "rw");

                // A source of 44 bytes or fewer holds no samples, so nothing is encoded and no
                // message is posted.
                if (mOutStreamFile.length() > WAVE_FORMAT_SIZE)
                {
                    mCurrentPosition = WAVE_FORMAT_SIZE;
                    encodeMp3(mCurrentPosition);
                }

            }
            catch (Exception except)
            {
                mHandler.sendEmptyMessage(2007);
                except.printStackTrace();
            }
            finally
            {
                // Runs after success or failure, releasing both files and the encoder and leaving
                // the fields null between calls.
                FileUtils.closeCloseable(mStreamFile);
                FileUtils.closeCloseable(mOutStreamFile);
                mStreamFile = null;
                mOutStreamFile = null;
                SimpleLame.close();
            }
        }
    }

    /**
     * Reads the source from the given byte offset to end of file and writes the encoded bytes to
     * the temp file; the argument is a start offset, not a length.
     */
    private void encodeMp3(long lFileLen)
    {
        int encodedSize = 0;
        try
        {
            mOutStreamFile.seek(lFileLen);
            byte[] buffer = new byte[4096];
            byte[] mp3Buffer = new byte[buffer.length];
            int n = 0;
            do
            {
                n = mOutStreamFile.read(buffer, 0, buffer.length);

                if (n > 0)
                {
                    // The same chunk is passed for both channel arguments; ret is the count of MP3
                    // bytes produced and may be zero while the encoder buffers input.
                    int ret = SimpleLame.encodeByte(buffer, buffer, n, mp3Buffer);

                    if (ret > 0)
                    {
                        mStreamFile.write(mp3Buffer, 0, ret);
                        encodedSize += ret;
                    }
                }
            }
            while (n > 0);

            // Buffered frames are flushed only if at least one chunk produced output.
            if (encodedSize > 0)
            {
                int flushSize = SimpleLame.flush(mp3Buffer);
                if (flushSize > 0)
                {
                    mStreamFile.write(mp3Buffer, 0, flushSize);
                }
            }

            // 编码成功
            mHandler.sendEmptyMessage(2006);

        }
        catch (Exception e)
        {
            // Any read, encode or write failure stops encoding and posts the error code; the
            // caller's finally block still closes everything.
            mHandler.sendEmptyMessage(2007);
        }
    }

}
