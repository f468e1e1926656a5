/*
 * Carries the answer to a resource-exists check: file id, directory, document type, an exists flag
 * and a version, with plain accessors only.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 资源检查是否存在返回数据实体类 <br/>
 * <br/>
 * 
 */
public class CoursewareCheckExistModel {

	private String fileid;

	private String dir;

	private String doctype;

	private boolean exist;

	/**
	 * A double, so a fractional version such as 1.5 fits; it reads 0.0 when never set.
	 */
	private double version;

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public double getVersion() {
		return version;
	}

	public void setVersion(double version) {
		this.version = version;
	}

	public String getDoctype() {
		return doctype;
	}

	public void setDoctype(String doctype) {
		this.doctype = doctype;
	}

}
