/*
 * Lazily creates one shared H5 buffer on the first instance() call and returns that same object
 * afterwards.
 */
package com.iflytek.mcv.app.view.data;

import com.iflytek.mcv.widget.WBPathBuffer;

/**
 * H5课件的笔迹记录，以 H5 页号为索引；与 PDF 课件的记录分开保存。
 */
public class H5WBPathBuffer extends WBPathBuffer {

	private static H5WBPathBuffer sH5Buffer = null;

	public static H5WBPathBuffer instance() {
		if (sH5Buffer == null) {
			sH5Buffer = new H5WBPathBuffer();
		}
		return sH5Buffer;
	}
}
