/*
 * Tracks local-network upload and download progress of each student's homework for one assignment.
 * initStatus must run first: it records the work id, creates the check-record DAO that startAllUp
 * reads, and copies saved statuses from the two DAOs onto the StudentInfo list. Download starts
 * pass student ids to a lazily created HomeWorkOffLineDownHelper. Upload starts pass check records
 * to a single UpLoadCheckInfosThread. Each start records the id with a status code in its own map,
 * setStatus updates those maps as work proceeds, and the count methods classify the stored codes
 * into totals, finished, failed and in-progress numbers.
 */
package com.iflytek.homework.module.lanlink;

import android.content.Context;
import android.os.Handler;

import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.commonlibrary.threads.UpLoadCheckInfosThread;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.checkhomework.HomeWorkOffLineDownHelper;
import com.iflytek.homework.model.StudentInfo;
import com.iflytek.homework.module.lanlink.helpers.ILanDownUpListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LanDownUpHelper implements ILanDownUpListener {

	private CheckHwInfoDAO mDao = null;
	private OffLineWorkFrameDAO mDLDao = null;
	private HomeWorkOffLineDownHelper mDownHelper = null;
	private UpLoadCheckInfosThread mUpThread = null;

	/**
	 * Status code per student homework id for uploads started since the last clearUpStatus. Keys
	 * are unique, so starting an id again overwrites its code instead of adding to the totals.
	 */
	private HashMap<String, Integer> mUpLoadKeys = null;
	private HashMap<String, Integer> mDownLoadKeys = null;

	private String mWorkId = null;
	private Context mContext = null;
	private Handler mUIHandler = null;

	public LanDownUpHelper(Context context, Handler uiHandler) {
		mContext = context;
		mUIHandler = uiHandler;
		if (null == mUpLoadKeys)
			mUpLoadKeys = new HashMap<String, Integer>();
		if (null == mDownLoadKeys)
			mDownLoadKeys = new HashMap<String, Integer>();
	}

	@Override
	public void initStatus(List<StudentInfo> stuinfos, String workid) {
		mWorkId = workid;
		if (null == mDao) {
			mDao = new CheckHwInfoDAO(null);
		}
		// Matches records to students by student homework id. A student with no saved record keeps
		// the status it already had, and if several records share an id the last one wins.
		List<CheckHwInfo> infos = mDao.findByWorkid(workid);
		if (null != infos) {
			for (CheckHwInfo info : infos) {
				for (StudentInfo stu : stuinfos) {
					if (StringUtils.isEqual(info.getShwId(), stu.getShwid())) {
						stu.setUpStatus(info.getLanStatus());
					}
				}
			}
		}

		if (null == mDLDao) {
			mDLDao = new OffLineWorkFrameDAO(null);
		}
		List<OffLineWorkFrameInfo> dlInfos = mDLDao.findAllByWorkId(workid);
		if (null != dlInfos) {
			for (OffLineWorkFrameInfo info : dlInfos) {
				for (StudentInfo stu : stuinfos) {
					if (StringUtils.isEqual(info.getShwid(), stu.getShwid())) {
						stu.setDownStatus(info.getStatus());
					}
				}
			}
		}
	}

	/**
	 * 开始批量下载
	 * 
	 * @param stuinfos
	 */
	@Override
	public void startAllDown(List<StudentInfo> stuinfos, boolean isprompt) {
		// Students with completion flag 2 are skipped. The toast shows only when every student was
		// skipped and prompting is on; for example, flags [2, 0, 2] start one download and show no
		// toast.
		boolean noOne = true;
		for (StudentInfo stu : stuinfos) {
			if (2 != stu.getIsCompleted()) {
				startSingleDown(stu, isprompt);
				noOne = false;
			}
		}
		if (noOne && isprompt) {
			ToastUtil.showShort(mContext.getApplicationContext(),
					"当前没有需要下载到本地的作业哦");
		}
	}

	/**
	 * 开启单个学生作业下载 初始化下载线程
	 */
	@Override
	public void startSingleDown(StudentInfo stuinfo, boolean isprompt) {
		// The first call creates the helper and starts its thread for mWorkId, so initStatus must
		// already have set the work id. Later calls resume the existing helper.
		if (mDownHelper == null) {
			mDownHelper = new HomeWorkOffLineDownHelper(mUIHandler, mContext);
			mDownHelper.startThread(mWorkId);
		} else {
			mDownHelper.continued();
		}
		// Only students whose download status is 1058 or -1 are queued. They move to 1070, and
		// that code is recorded in mDownLoadKeys before the id is handed to the helper.
		if (stuinfo.getDownStatus() == 1058
				|| stuinfo.getDownStatus() == -1) {
			stuinfo.setDownStatus(1070);
			mDownLoadKeys.put(stuinfo.getShwid(), stuinfo.getDownStatus());
			mDownHelper.setPreDLoad(stuinfo.getShwid());
		} else {
			if (isprompt)
				ToastUtil.showShort(mContext.getApplicationContext(),
						"当前没有需要下载到本地的作业哦");
		}
	}

	/**
	 * 开始处理所有作业
	 */
	@Override
	public void startAllUp(List<StudentInfo> stuinfos) {
		// mDao is created only in initStatus, so that call must come first.
		List<CheckHwInfo> infos = mDao.findByWorkid(mWorkId);
		if (null == infos || infos.size() == 0) {
			ToastUtil.showShort(mContext.getApplicationContext(),
					"当前没有可以上传到局域网的作业哦");
			return;
		}
		if (null == mUpThread) {
			mUpThread = new UpLoadCheckInfosThread(mContext, true);
			mUpThread.start();
		}
		// updateStatus sets matching students to 1047 in the list. Records already at 1049 are
		// then left out of the queue, and each queued record is passed as a clone().
		List<String> upshwids = updateStatus(infos, stuinfos);
		int size = infos.size();
		boolean noOne = true;
		for (int i = 0; i < size; i++) {
			CheckHwInfo hwinfo = infos.get(i);
			if (upshwids.contains(hwinfo.getShwId())
					&& 1049 != hwinfo.getLanStatus()) {
				mUpLoadKeys.put(hwinfo.getShwId(), 1047);
				mUpThread.setCheckHwInfo(hwinfo.clone());
				noOne = false;
			}
		}

		if (noOne)
			ToastUtil.showShort(mContext.getApplicationContext(),
					"当前没有可以上传到局域网的作业哦");
	}

	/**
	 * Returns the ids of students that have at least one check record. Each such student's upload
	 * status is set to 1047 unless it is already 1049; students without records are left
	 * untouched.
	 */
	private List<String> updateStatus(List<CheckHwInfo> infos,
			List<StudentInfo> stuinfos) {
		List<String> allshwids = getShwids(infos);
		List<String> upshwids = new ArrayList<String>();
		int size = stuinfos.size();
		for (int i = 0; i < size; i++) {
			StudentInfo stuinfo = stuinfos.get(i);
			if (allshwids.contains(stuinfo.getShwid())) {
				if (1049 != stuinfo.getUpStatus()) {
					stuinfo.setUpStatus(1047);
				}
				upshwids.add(stuinfo.getShwid());
			}
		}
		return upshwids;
	}

	/**
	 * Collects the distinct homework ids of the records in first-seen order; for example, ids [a,
	 * b, a] give [a, b].
	 */
	private List<String> getShwids(List<CheckHwInfo> infos) {
		List<String> shwids = new ArrayList<String>();
		int size = infos.size();
		for (int i = 0; i < size; i++) {
			CheckHwInfo info = infos.get(i);
			String shwid = info.getShwId();
			if (!shwids.contains(shwid)) {
				shwids.add(shwid);
			}
		}
		return shwids;
	}

	@Override
	public void setStatus(String shwid, int status, boolean isup) {
		if (isup)
			mUpLoadKeys.put(shwid, status);
		else
			mDownLoadKeys.put(shwid, status);
	}

	/**
	 * Totals count the distinct ids recorded since the last clear, whatever their current status.
	 */
	@Override
	public int getAllCount(boolean isup) {
		if (isup)
			return mUpLoadKeys.size();
		else
			return mDownLoadKeys.size();
	}

	@Override
	public int getFinishCount(boolean isup) {
		// Starts on the download map and switches to the upload map when isup is set. For uploads
		// both 1048 and 1049 count as finished, so ids that getFailCount counts as failed are
		// included here too. Example: upload map {a=1047, b=1048, c=1049} gives 2 here, 1 failed
		// and 1 in progress.
		HashMap<String, Integer> map = mDownLoadKeys;
		int count = 0;
		Set<Map.Entry<String, Integer>> entrys = map.entrySet();
		Iterator<Map.Entry<String, Integer>> iter = entrys.iterator();
		if (isup) {
			map = mUpLoadKeys;
			entrys = map.entrySet();
			iter = entrys.iterator();
		}
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			int status = StringUtils.parseInt(entry.getValue().toString());
			if (isup) {
				if ((status == 1048 || status == 1049))
					count++;
			} else {
				// For downloads, 1049, 1058 and 1059 count as finished.
				if ((status == 1049 || status == 1058 || status == 1059))
					count++;
			}
		}
		return count;
	}

	@Override
	public int getFailCount(boolean isup) {
		HashMap<String, Integer> map = mDownLoadKeys;
		int count = 0;
		Set<Map.Entry<String, Integer>> entrys = map.entrySet();
		Iterator<Map.Entry<String, Integer>> iter = entrys.iterator();
		if (isup) {
			map = mUpLoadKeys;
			entrys = map.entrySet();
			iter = entrys.iterator();
		}
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			int status = StringUtils.parseInt(entry.getValue().toString());
			if (isup) {
				if (status == 1048)
					count++;
			} else {
				if (status == 1058)
					count++;
			}
		}
		return count;
	}

	@Override
	public int getIngCount(boolean isup) {
		HashMap<String, Integer> map = mDownLoadKeys;
		int count = 0;
		Set<Map.Entry<String, Integer>> entrys = map.entrySet();
		Iterator<Map.Entry<String, Integer>> iter = entrys.iterator();
		if (isup) {
			map = mUpLoadKeys;
			entrys = map.entrySet();
			iter = entrys.iterator();
		}
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			int status = StringUtils.parseInt(entry.getValue().toString());
			if (isup) {
				if (status == 1047)
					count++;
			} else {
				// Downloads count as in progress only at 1060. Ids queued at 1070 by
				// startSingleDown are not counted until setStatus changes their code.
				if (status == 1060)
					count++;
			}
		}
		return count;
	}

	@Override
	public void clearDownStatus() {
		if (null != mDownLoadKeys) {
			mDownLoadKeys.clear();
		}
		// Also tells the download helper to clear its list.
		if (null != mDownHelper) {
			mDownHelper.clearList();
		}
	}

	@Override
	public void clearUpStatus() {
		if (null != mUpLoadKeys) {
			mUpLoadKeys.clear();
		}
	}

	@Override
	public void destroy() {
		// Only the upload thread is stopped here; the download helper is not touched.
		if (null != mUpThread) {
			mUpThread.onDestroy();
		}
	}
}
