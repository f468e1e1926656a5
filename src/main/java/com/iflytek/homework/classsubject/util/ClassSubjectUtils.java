/*
 * Groups a flat list of class entries into one material model per distinct bank name, bank code
 * and grade code, gathers the classes under each group and gives each group one book.
 * getSubjectClassMaterialModelList walks the input once and asks findSubjectClassMaterialModel for
 * an existing group by linear scan. It then either creates a group or appends the class to the one
 * it found. Class lists and the final group list are ordered by the models' own natural ordering.
 */
package com.iflytek.homework.classsubject.util;

import android.text.TextUtils;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.homework.classsubject.model.GetUserClassBookModel;
import com.iflytek.homework.classsubject.model.SubjectClassMaterialModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassSubjectUtils
{
	/**
	 * Returns null, not an empty list, when CommonUtils.isEmpty reports the input empty. Example:
	 * entries (A,1,g7,class1), (A,1,g7,class2) and (B,2,g7,class3) yield two groups, the first
	 * holding class1 and class2. Each entry rescans the groups built so far.
	 */
	public static ArrayList<SubjectClassMaterialModel> getSubjectClassMaterialModelList(List<GetUserClassBookModel.DataBean.ClassListBean> classListBeans)
	{
		ArrayList<SubjectClassMaterialModel> subjectClassMaterialModels = null;
		if(!CommonUtils.isEmpty(classListBeans)){
			subjectClassMaterialModels = new ArrayList<>();
			for(GetUserClassBookModel.DataBean.ClassListBean classListBean : classListBeans){
				String bankName = classListBean.getBankName();
				String bankCode = classListBean.getBankCode();
				String gradeCode = classListBean.getGradeCode();
				// The lookup sees only groups added earlier in this loop, so the first entry of a
				// triple creates the group and later ones merge into it.
				SubjectClassMaterialModel subjectClassMaterialModel = findSubjectClassMaterialModel(bankName, bankCode, gradeCode, subjectClassMaterialModels);
				if(subjectClassMaterialModel == null){
					subjectClassMaterialModel = new SubjectClassMaterialModel();
					subjectClassMaterialModel.setBankName(bankName);
					subjectClassMaterialModel.setBankCode(bankCode);
					subjectClassMaterialModel.setGradeCode(gradeCode);
					// A new group starts with this entry's class as its only member, so no sort is
					// done here.
					List<SubjectClassMaterialModel.ClassBean> classBeans = new ArrayList<>();
					classBeans.add(new SubjectClassMaterialModel.ClassBean(classListBean.getClassId(), classListBean.getClassName()));
					subjectClassMaterialModel.setClassBeanList(classBeans);
					GetUserClassBookModel.DataBean.ClassListBean.Book classListBeanBook = classListBean.getBook();
					SubjectClassMaterialModel.BookBean bookBean;
					if(classListBeanBook != null){
						bookBean = new SubjectClassMaterialModel.BookBean(classListBeanBook.getGradeCode(),
								classListBeanBook.getPhaseCode(),
								classListBeanBook.getEditionCode(),
								classListBeanBook.getBookName(),
								classListBeanBook.getBookCode());
					}else{
						// With no book, a five-empty-string BookBean is stored instead of null, so
						// a later entry of the same group can fill it through the isValid branch.
						bookBean = new SubjectClassMaterialModel.BookBean("", "", "", "", "");
					}
					subjectClassMaterialModel.setBookBean(bookBean);
					subjectClassMaterialModels.add(subjectClassMaterialModel);
				}else{
					List<SubjectClassMaterialModel.ClassBean> classBeans = subjectClassMaterialModel.getClassBeanList();
					if(classBeans == null){
						classBeans = new ArrayList<>();
					}
					classBeans.add(new SubjectClassMaterialModel.ClassBean(classListBean.getClassId(), classListBean.getClassName()));
					// The list is re-sorted after every append using ClassBean's natural ordering.
					Collections.sort(classBeans);
					subjectClassMaterialModel.setClassBeanList(classBeans);
					SubjectClassMaterialModel.BookBean bookBean = subjectClassMaterialModel.getBookBean();
					// Covers a group holding no book: one is built from this entry's book, or the
					// empty placeholder when the entry has none.
					if(bookBean == null){
						GetUserClassBookModel.DataBean.ClassListBean.Book classListBeanBook = classListBean.getBook();
						if(classListBeanBook != null){
							bookBean = new SubjectClassMaterialModel.BookBean(classListBeanBook.getGradeCode(),
									classListBeanBook.getPhaseCode(),
									classListBeanBook.getEditionCode(),
									classListBeanBook.getBookName(),
									classListBeanBook.getBookCode());
						}else{
							bookBean = new SubjectClassMaterialModel.BookBean("", "", "", "", "");
						}
					}else{
						// A book that passes isValid is kept, so later entries never replace it.
						// An invalid one is overwritten field by field, in place, from this
						// entry's book when that book is present.
						if(!bookBean.isValid()){
							GetUserClassBookModel.DataBean.ClassListBean.Book classListBeanBook = classListBean.getBook();
							if(classListBeanBook != null){
								bookBean.setGradeCode(classListBeanBook.getGradeCode());
								bookBean.setPhaseCode(classListBeanBook.getPhaseCode());
								bookBean.setEditionCode(classListBeanBook.getEditionCode());
								bookBean.setBookName(classListBeanBook.getBookName());
								bookBean.setBookCode(classListBeanBook.getBookCode());
							}
						}
					}
					// Needed for the null branch, where bookBean is a new object not yet attached
					// to the group.
					subjectClassMaterialModel.setBookBean(bookBean);
				}
			}
			if(!CommonUtils.isEmpty(subjectClassMaterialModels)){
				// The group order comes from SubjectClassMaterialModel's natural ordering.
				Collections.sort(subjectClassMaterialModels);
			}
		}
		return subjectClassMaterialModels;
	}

	/**
	 * All three fields must match through TextUtils.equals, so null matches null. Returns the
	 * first match, or null when the list is empty or nothing matches.
	 */
	private static SubjectClassMaterialModel findSubjectClassMaterialModel(String bankName, String bankCode, String gradeCode, ArrayList<SubjectClassMaterialModel> subjectClassMaterialModelList){
		if(!CommonUtils.isEmpty(subjectClassMaterialModelList)){
			for(SubjectClassMaterialModel subjectClassMaterialModel : subjectClassMaterialModelList){
				String tmpBankName = subjectClassMaterialModel.getBankName();
				String tmpBankCode = subjectClassMaterialModel.getBankCode();
				String tmpGradeCode = subjectClassMaterialModel.getGradeCode();
				if(TextUtils.equals(tmpBankName, bankName) && TextUtils.equals(tmpBankCode, bankCode) && TextUtils.equals(tmpGradeCode, gradeCode)){
					return subjectClassMaterialModel;
				}
			}
		}
		return null;
	}
}
