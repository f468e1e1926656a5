/*
 * Stores a volume's id, title and local path through a MyVolumeListDAO made once with a null
 * argument, and looks the local path up again by id.
 */
package com.iflytek.homework.createhomework.volumelibrary.dao;

import com.iflytek.homework.dao.MyVolumeListDAO;

public class VolumeLibraryDao {

	private MyVolumeListDAO mMyVolumeDao = new MyVolumeListDAO(null);

	public void insertVolume(String id, String title, String localpath) {

		mMyVolumeDao.insert(id, title, localpath);
	}

	public String getVolumeLocalPath(String id) {
		return mMyVolumeDao.find(id);
	}

}
