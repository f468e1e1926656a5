/*
 * Compresses and decompresses whole byte arrays in memory with GZIP, keeping everything in
 * ByteArrayOutputStreams. A null input returns null from both methods.
 */
package com.iflytek.elpmobile.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP压缩与解压
 */
public class GZIPUtils {

	public static byte[] byteCompress(byte[] data) {
		if (data == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data);
			// Closing the GZIP stream writes its trailer, so the output array is read only after
			// this close.
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	public static byte[] byteUncompress(byte[] data) {
		if (data == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
			byte[] buffer = new byte[4096];
			int n;
			// Reading continues until -1 marks the end of the decompressed data; each chunk is
			// copied as it arrives.
			while ((n = gzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Corrupt or non-GZIP input returns null rather than whatever was decompressed before
			// the error.
			return null;
		}
		return out.toByteArray();
	}
}
