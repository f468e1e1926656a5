/*
 * Splits pictures or student answers into pages of up to four and builds one
 * ContrastiveExplanationView per page, giving each view its slice and page index. Both overloads
 * use the same ceiling division and slicing. The picture overload first drops paths whose files do
 * not exist.
 */
package com.iflytek.wps.util;

import android.content.Context;

import com.iflytek.wps.model.ContrastiveModel;
import com.iflytek.wps.model.StudentAnswerEntity;
import com.iflytek.wps.widget.ContrastiveExplanationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContrastiveExplanationViewManager {
	/**
	 * Page size for both overloads, which sets how many items each view receives.
	 */
	private static int maxPerPage = 4;

	/**
	 * 将存在的本地图片按每页数量分页，生成对比视图列表
	 */
	public static ArrayList<ContrastiveExplanationView> getContrastiveExplanationViewList(Context context, ArrayList<String> localPics) {
		ArrayList<ContrastiveExplanationView> explanationLayouts = new ArrayList<ContrastiveExplanationView>();

		// A null list yields an empty view list.
		if (localPics != null) {

			ArrayList<String> tmp = new ArrayList<>();
			try {
				for (String s : localPics) {
					File file = new File(s);
					if (file.exists()) {
						tmp.add(s);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			int pageCount;
			// Ceiling division: 10 items give 10 / 4 + 1 = 3 pages, and 8 items give exactly 2.
			if (tmp.size() % maxPerPage == 0) {
				pageCount = tmp.size() / maxPerPage;
			} else {
				pageCount = tmp.size() / maxPerPage + 1;
			}

			for (int i = 0; i < pageCount; i++) {
				ContrastiveExplanationView view = new ContrastiveExplanationView(context);
				// For 10 items, pages 0 and 1 take slices 0-4 and 4-8, and page 2 takes the rest,
				// 8-10. subList returns views backed by tmp.
				if (maxPerPage * i + maxPerPage < tmp.size()) {
					view.setupValue(tmp.subList(maxPerPage * i, maxPerPage * i + maxPerPage), i);
				} else {
					view.setupValue(tmp.subList(maxPerPage * i, tmp.size()), i);
				}

				explanationLayouts.add(view);
			}
		}
		return explanationLayouts;
	}

	public static ArrayList<ContrastiveExplanationView> getContrastiveExplanationViewList(Context context, ContrastiveModel list) {
		ArrayList<ContrastiveExplanationView> explanationLayouts = new ArrayList<ContrastiveExplanationView>();

		// An empty answer list yields no views, and contrastStu must be non-null here.
		if (list.getContrastStu().size() != 0) {
			List<StudentAnswerEntity> upStuAnswer = list.getContrastStu();
			int pageCount;
			if (upStuAnswer.size() % maxPerPage == 0) {
				pageCount = upStuAnswer.size() / maxPerPage;
			} else {
				pageCount = upStuAnswer.size() / maxPerPage + 1;
			}

			for (int i = 0; i < pageCount; i++) {
				ContrastiveExplanationView view = new ContrastiveExplanationView(context);
				if (maxPerPage * i + maxPerPage < upStuAnswer.size()) {
					view.setupValueFromWeb(upStuAnswer.subList(maxPerPage * i, maxPerPage * i + maxPerPage), i);
				} else {
					view.setupValueFromWeb(upStuAnswer.subList(maxPerPage * i, upStuAnswer.size()), i);
				}

				explanationLayouts.add(view);
			}
		}

		return explanationLayouts;
	}
	
}
