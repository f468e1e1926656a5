/*
 * Static helpers shared by recording and playback: fixed folder paths under the external storage
 * root, path and file-name parsing, deletion, renaming, hashing and unzipping, bitmap loading,
 * combining and saving, color packing and time formatting. Several helpers create their target
 * folders on the way. Shared mutable state lives in static fields: the record page size, the
 * current H5 animation folder and a single wake lock, so every caller sees the others' changes.
 */
package com.iflytek.mcv.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.mcv.data.ImportedFileInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 微课录制/播放的公共工具：目录常量、文件、图片和消息的小工具。
 * 所有目录常量都以 "/" 结尾。
 */
public class Utils {
	private static final String TAG = "McvUtils";

	/** 微课数据根目录 */
	public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "iflytek" + File.separator + "mcv" + File.separator;

	/** 录制的PDF/白板微课 */
	public static final String RECORD_FOLDER = ROOT_FOLDER + "record" + File.separator;
	/** 录制的H5微课 */
	public static final String RECORD_H5 = ROOT_FOLDER + "record_h5" + File.separator;
	/** 导入的课件（已转换为页图片） */
	public static final String IMPORTED_FOLDER = ROOT_FOLDER + "imported" + File.separator;
	/** 下载的课件压缩包 */
	public static final String DOWNLOAD_IMPORT_FILE_FOLDER = ROOT_FOLDER + "download" + File.separator;
	/** 作业拍照/插图临时目录 */
	public static final String TEMP_FOLDER_SAVE_HOMEWORK = ROOT_FOLDER + "homework_temp" + File.separator;
	/** 二维码图片目录 */
	public static final String QRCODE_IMAGE_FOLDER = ROOT_FOLDER + "qrcode" + File.separator;
	/** 缩略图临时目录 */
	public static final String RECORD_THUMBNAIL_FOLDER_TEMP = ROOT_FOLDER + "thumbnail_temp" + File.separator;
	/** 在线播放时课件的缓存目录 */
	public static final String AIR_FOLDER = ROOT_FOLDER + "air" + File.separator;
	/** H5课件中插入图片所在的子目录名 */
	public static final String H5_IMG = "h5img";

	/** 当前打开的H5课件目录，由H5录制界面设置 */
	public static String TEMP_FOLDER_SAVE_ANIMATION = ROOT_FOLDER + "animation" + File.separator;

	/** 录制页面的设计尺寸 */
	private static int sCurrentRecordW = 1920;
	private static int sCurrentRecordH = 1080;

	/**
	 * Created lazily by acquirWakeLock and kept for the life of the process.
	 */
	private static PowerManager.WakeLock sWakeLock = null;

	public static void outLog(String tag, String msg) {
		Log.d(tag, msg == null ? "null" : msg);
	}

	public static String getAirPath() {
		makeDir(AIR_FOLDER);
		return AIR_FOLDER;
	}

	public static int getCurrentRecordW() {
		return sCurrentRecordW;
	}

	public static int getCurrentRecordH() {
		return sCurrentRecordH;
	}

	public static void setCurrentRecordSize(int w, int h) {
		// Non-positive sizes are ignored, so the previous pair, initially 1920x1080, stays in
		// force; width and height always change together.
		if (w > 0 && h > 0) {
			sCurrentRecordW = w;
			sCurrentRecordH = h;
		}
	}

	/**
	 * Returns its argument unchanged so callers can build, create and return a path in one
	 * expression; mkdirs failures are not reported.
	 */
	private static String makeDir(String path) {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

	/** 应用私有缓存目录（以 "/" 结尾） */
	public static String getTempFolder(Context context) {
		File dir = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache is used instead.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return makeDir(dir.getAbsolutePath() + File.separator + "mcv_temp" + File.separator);
	}

	/** 拍照图片的保存目录 */
	public static String getPhotoFoler(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (dir == null) {
			return getTempFolder(context);
		}
		return makeDir(dir.getAbsolutePath() + File.separator + "Camera" + File.separator);
	}

	/** 通知媒体库有新照片 */
	public static void refreshPhoto(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	/** 导入课件名对应的页图片目录 */
	public static String getPathFromName(String name) {
		return IMPORTED_FOLDER + name + File.separator;
	}

	/** 文件所在目录（以 "/" 结尾）；本身是目录时返回它自己 */
	public static String getPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		File f = new File(path);
		// Only an existing directory is treated as one; a path to a missing directory falls
		// through to the parent-folder split.
		if (f.isDirectory()) {
			return path.endsWith(File.separator) ? path : path + File.separator;
		}
		int idx = path.lastIndexOf(File.separator);
		// Example: /a/b/c.jpg gives /a/b/; a name with no separator gives the empty string.
		return idx < 0 ? "" : path.substring(0, idx + 1);
	}

	/** 课件目录下的 html 入口（html/html.html），没有时返回空串 */
	public static String getHtmlPath(String folder) {
		if (TextUtils.isEmpty(folder)) {
			return "";
		}
		String dir = folder.endsWith(File.separator) ? folder : folder + File.separator;
		// The html subfolder is tried before an html.html directly in the folder.
		File html = new File(dir + "html" + File.separator + "html.html");
		if (html.isFile()) {
			return html.getAbsolutePath();
		}
		html = new File(dir + "html.html");
		return html.isFile() ? html.getAbsolutePath() : "";
	}

	public static boolean isHttpUrl(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.toLowerCase(Locale.US);
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/** 本地路径转为 file:// url，网络地址保持不变 */
	public static String convertUrl(String url) {
		if (url == null || isHttpUrl(url) || url.toLowerCase(Locale.US).startsWith("file://")) {
			return url;
		}
		return "file://" + url;
	}

	/** 文件名（含后缀） */
	public static String getFileNameFromPath(String path) {
		if (path == null) {
			return "";
		}
		int idx = path.lastIndexOf(File.separator);
		return idx < 0 ? path : path.substring(idx + 1);
	}

	/** 文件名（不含后缀） */
	public static String getFileNameByPath(String path) {
		String name = getFileNameFromPath(path);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps names such as .nomedia whole instead of returning an empty string; a.b.jpg
		// gives a.b.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** 小写后缀（不含点），没有时返回空串 */
	public static String getSuffixName(String path) {
		String name = getFileNameFromPath(path);
		int dot = name.lastIndexOf('.');
		// Example: a/B.PNG gives png; the last dot wins, so x.tar.gz gives gz.
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	/**
	 * A file title under folder that is not taken yet: name, then name(1), name(2)... The suffix,
	 * when given, is appended to the tested name.
	 */
	public static String getFileTitleByName(String name, String folder, String suffix) {
		String base = TextUtils.isEmpty(name) ? "mcv" : name;
		String ext = suffix == null ? "" : suffix;
		String title = base;
		int i = 1;
		// The suffix only affects the existence test, and the returned title never includes it:
		// with suffix .zip and lesson.zip present, lesson(1).zip is tested next and lesson(1) is
		// returned if free.
		while (new File(folder, title + ext).exists()) {
			title = base + "(" + i + ")";
			i++;
		}
		return title;
	}

	/** 与 getFileTitleByName 相同，但 name 可以是路径（取不带后缀的文件名） */
	public static String getFileTitleByPath(String path, String folder, String suffix) {
		return getFileTitleByName(getFileNameByPath(path), folder, suffix);
	}

	/** 从 pdf 页图片名（如 pdf_page_3.jpg）中取页号，取不到时返回 0 */
	public static int getPdfPageId(String name) {
		if (name == null) {
			return 0;
		}
		// The pattern takes the last run of digits, one not followed by any later digit, so
		// pdf_page_12.jpg gives 12 and a name with no digits gives 0.
		Matcher m = Pattern.compile("(\\d+)(?!.*\\d)").matcher(name);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	/**
	 * The page count of an imported course directory (relative to IMPORTED_FOLDER): the number of
	 * pdf page images in it. Throws when the directory does not exist.
	 */
	public static int pdfDirTrim(String dir, ImportedFileInfo info) throws IOException {
		// dir is resolved against IMPORTED_FOLDER; listFiles returns null when it is missing or
		// not a directory, and that is turned into an IOException.
		File folder = new File(IMPORTED_FOLDER, dir);
		File[] files = folder.listFiles();
		if (files == null) {
			throw new IOException("no such folder: " + folder.getAbsolutePath());
		}
		int max = 0;
		// The result is the highest page number among files starting with pdf_page_, not a count:
		// pages 1, 2 and 5 give 5, and a folder with no such files gives 0.
		for (File f : files) {
			if (f.getName().startsWith("pdf_page_")) {
				max = Math.max(max, getPdfPageId(f.getName()));
			}
		}
		return max;
	}

	/** 图片转换后的路径：统一存为同名 jpg（原图已是 jpg 时返回原路径） */
	public static String getConvertImg(String path) {
		if (path == null) {
			return null;
		}
		String suffix = getSuffixName(path);
		// JPEG files and files that can't be decoded keep their original path, so any non-null
		// input gets a usable path back.
		if ("jpg".equals(suffix) || "jpeg".equals(suffix)) {
			return path;
		}
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (bmp == null) {
			return path;
		}
		// The suffix is replaced in place, so /a/b.png becomes /a/b.jpg next to the original,
		// which is left on disk.
		String out = path.substring(0, path.length() - suffix.length()) + "jpg";
		writeToCacheJPEG(bmp, out);
		bmp.recycle();
		return out;
	}

	public static String getFileMD5String(String path) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// Each digest byte is masked to 0..255 and printed as two lowercase hex digits,
				// giving a 32-character string.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		} finally {
			closeQuietly(in);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/** 清空目录内容（保留目录本身） */
	public static void cleanupFolder(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
			}
		}
		dir.mkdirs();
	}

	/** 删除目录及其内容 */
	public static boolean deleteDirectory(String path) {
		return deleteFile(new File(path));
	}

	/**
	 * Contents are removed depth first because File.delete fails on a non-empty directory; only
	 * the result of deleting f itself is returned.
	 */
	private static boolean deleteFile(File f) {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files != null) {
				for (File c : files) {
					deleteFile(c);
				}
			}
		}
		return f.delete();
	}

	public static boolean renameFile(String from, String to) {
		File dst = new File(to);
		if (dst.exists()) {
			dst.delete();
		}
		return new File(from).renameTo(dst);
	}

	/**
	 * Unzips folder + name into destDir. Entries that would land outside destDir are skipped.
	 */
	public static boolean decompressVideoFile(String folder, String name, String destDir) {
		File zip = new File(folder, name);
		// If folder plus name is not a file, name is tried on its own as a full path.
		if (!zip.isFile()) {
			zip = new File(name);
		}
		File dest = new File(destDir);
		dest.mkdirs();
		ZipInputStream zin = null;
		try {
			// The trailing separator keeps a sibling such as dest2 from passing the prefix test
			// for dest.
			String destPath = dest.getCanonicalPath() + File.separator;
			zin = new ZipInputStream(new FileInputStream(zip));
			ZipEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = zin.getNextEntry()) != null) {
				// Canonical paths resolve .. segments and links, so an entry such as ../x is
				// judged by where it really lands.
				File out = new File(dest, entry.getName());
				if (!out.getCanonicalPath().startsWith(destPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parents are created for every file entry because an archive need not list a
				// directory entry before its files.
				out.getParentFile().mkdirs();
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
				try {
					int n;
					// zin.read stops at the end of the current entry, so each loop writes exactly
					// one file.
					while ((n = zin.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
					os.close();
				} finally {
					closeQuietly(os);
				}
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "decompress failed: " + e.getMessage());
			return false;
		} finally {
			closeQuietly(zin);
		}
	}

	/**
	 * Decodes a bitmap scaled down so its width is at most maxWidth (0 means no limit). Returns
	 * null when the file can't be decoded.
	 */
	public static Bitmap loadBitmap(String path, int maxWidth, int maxHeight, int rotate) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample size doubles while halving once more still leaves the image at least as large
		// as a limit, and a limit of 0 is ignored: 2000 pixels wide with maxWidth 640 stops at
		// sample 2.
		while ((maxWidth > 0 && opts.outWidth / (sample * 2) >= maxWidth)
				|| (maxHeight > 0 && opts.outHeight / (sample * 2) >= maxHeight)) {
			sample *= 2;
		}
		// Fresh options clear inJustDecodeBounds so this second decode returns pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp != null && rotate != 0) {
			Matrix m = new Matrix();
			m.postRotate(rotate);
			// Rotation builds a new bitmap, so for 90 or 270 degrees the returned width and height
			// are swapped.
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
		}
		return bmp;
	}

	/** 只读取图片尺寸，文件不存在时返回 null */
	public static BitmapFactory.Options loadBitmapOptions(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts;
	}

	/** 把 top 画到 background 之上，返回新图（尺寸取 background） */
	public static Bitmap combineBitmap(Bitmap background, Bitmap top) {
		if (background == null) {
			return top;
		}
		if (top == null) {
			return background;
		}
		// The result takes the background's size; parts of top beyond it are clipped, and a
		// smaller top sits at the top-left corner.
		Bitmap out = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(background, 0, 0, null);
		canvas.drawBitmap(top, 0, 0, null);
		return out;
	}

	public static boolean writeToCacheJPEG(Bitmap bmp, String path) {
		return writeBitmap(bmp, path, Bitmap.CompressFormat.JPEG, 90);
	}

	public static boolean writeToCachePNG(Bitmap bmp, String path, int quality) {
		return writeBitmap(bmp, path, Bitmap.CompressFormat.PNG, quality);
	}

	private static boolean writeBitmap(Bitmap bmp, String path, Bitmap.CompressFormat format, int quality) {
		if (bmp == null || path == null) {
			return false;
		}
		OutputStream os = null;
		try {
			File f = new File(path);
			f.getParentFile().mkdirs();
			os = new BufferedOutputStream(new FileOutputStream(f));
			return bmp.compress(format, quality, os);
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(os);
		}
	}

	/** 生成 320 宽的缩略图 */
	public static boolean creatThumbnail(Bitmap bmp, String path) {
		if (bmp == null || bmp.getWidth() == 0) {
			return false;
		}
		int w = 320;
		// Height keeps the aspect ratio, so 1920x1080 gives 320x180; Math.max keeps very wide
		// images at least 1 pixel high.
		int h = bmp.getHeight() * w / bmp.getWidth();
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, w, Math.max(1, h), true);
		return writeToCacheJPEG(thumb, path);
	}

	/** 由图片文件生成缩略图 */
	public static boolean creatThumbnail(String srcPath, String path) {
		// Sources at least 640 pixels wide decode to at least 640 wide before the scale to 320,
		// while sampling keeps memory down.
		Bitmap bmp = loadBitmap(srcPath, 640, 0, 0);
		return creatThumbnail(bmp, path);
	}

	public static void sendMessage(Handler handler, int what, int arg1, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, 0, obj);
			handler.sendMessage(msg);
		}
	}

	/** 录制时保持屏幕常亮 */
	public static void acquirWakeLock(Activity activity) {
		// One static lock is created on first use and shared by all activities.
		if (sWakeLock == null) {
			PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
			sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "mcv:record");
		}
		// WakeLocks are reference-counted by default, so the isHeld check stops repeated calls
		// from stacking and lets one releaseWakeLock free it.
		if (!sWakeLock.isHeld()) {
			sWakeLock.acquire();
		}
	}

	public static void releaseWakeLock() {
		if (sWakeLock != null && sWakeLock.isHeld()) {
			sWakeLock.release();
		}
	}

	/** 矩阵的 x 方向缩放值 */
	public static float getScale(Matrix matrix) {
		if (matrix == null) {
			return 1.0f;
		}
		float[] values = new float[9];
		matrix.getValues(values);
		// Only the x scale entry is read: a matrix without rotation gives its horizontal zoom, and
		// null counts as 1.
		return values[Matrix.MSCALE_X];
	}

	/** RRGGBBAA 转为 AARRGGBB */
	public static long rgbaToArgb(long rgba) {
		long a = rgba & 0xff;
		// Alpha moves from the low byte to the high byte, so 0x11223344 becomes 0x44112233; the
		// mask keeps the value a non-negative 32-bit number.
		return ((a << 24) | ((rgba >> 8) & 0xffffff)) & 0xffffffffL;
	}

	/** AARRGGBB 转为 RRGGBBAA */
	public static long argbToRgba(int argb) {
		long a = Color.alpha(argb);
		// The reverse packing turns 0x44112233 into 0x11223344; widening to long before the shift
		// keeps the result from going negative as an int would.
		return ((((long) argb & 0xffffff) << 8) | a) & 0xffffffffL;
	}

	/** 毫秒数格式化为 mm:ss（超过一小时为 HH:mm:ss） */
	public static String getDateFormat(long millis) {
		SimpleDateFormat fmt = new SimpleDateFormat(millis >= 3600000 ? "HH:mm:ss" : "mm:ss", Locale.US);
		// GMT keeps the local offset out, so the millis format as a duration: 75000 gives 01:15
		// and 3725000 gives 01:02:05.
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		return fmt.format(new Date(millis));
	}
}
