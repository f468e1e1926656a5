/*
 * Holds one courseware material with its server details and local download state, and converts it
 * to and from CoursewareInfo. convert2CoursewareInfo copies all seventeen fields into a new
 * CoursewareInfo, while fromCoursewareInfo writes sixteen of them back, leaving isAutoOpen as it
 * was. A newly added field has to be handled in both methods to survive the round trip.
 */
package com.iflytek.homework.courseware.model;

import com.iflytek.homework.model.CoursewareInfo;

import java.util.List;

public class MaterialModel {
    

	public int getConvertstatus() {
		return convertstatus;
	}
	/**
	 * Passed to CoursewareInfo's convert status unchanged; it reads 0 when never set.
	 */
	private int convertstatus;
	
	public void setConvertstatus(int convertstatus) {
		this.convertstatus = convertstatus;
	}
	
	
	public String getThumbpath() {
		return thumbpath;
	}
	public void setThumbpath(String thumbpath) {
		this.thumbpath = thumbpath;
	}
	/**
	 * Starts as an empty string rather than null, until fromCoursewareInfo copies over whatever
	 * the other object holds.
	 */
	private String localPath="";//新增下载中文件的地址
	/**
	 * Starts at 0; fromCoursewareInfo replaces it with the other object's value.
	 */
	private int  localType=0 ;//新增判断是下载中还是已下载 
	private  String thumbpath;//  资源缩略图的地址 
	/**
	 * Only written into CoursewareInfo and never read back, so it keeps the value from setAutoOpen
	 * or false.
	 */
	private  boolean isAutoOpen;//是否自动打开
	
	public String getDocsize() {
		return docsize;
	}
	public void setDocsize(String docsize) {
		this.docsize = docsize;
	}


	/**
	 * Kept as text rather than a number and copied unchanged by both conversions.
	 */
	private String docsize;//  资源大小 
	/**
	 * 判断是否是H5的课件   已经全部是h5样式
	 */
	public int getIsh5() {
		return ish5;
	}
	public void setIsh5(int ish5) {
		this.ish5 = ish5;
	}
	private int ish5;
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	private long  createtime;//  创建时间
	private String id ; //  资源id
	private String downloadurl;//  下载路径
	private String title;//  资源名称
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDownloadurl() {
		return downloadurl;
	}
	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCategoryname() {
		return categoryname;
	}
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
	public String getDownloadurlh5() {
		return downloadurlh5;
	}
	public void setDownloadurlh5(String downloadurlh5) {
		this.downloadurlh5 = downloadurlh5;
	}
	public String getDoctype() {
		return doctype;
	}
	public void setDoctype(String doctype) {
		this.doctype = doctype;
	}
	
	public int getPicCount() {
		return picCount;
	}
	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}
	public String getDownloadurlimg() {
		return downloadurlimg;
	}
	public void setDownloadurlimg(String downloadurlimg) {
		this.downloadurlimg = downloadurlimg;
	}
	private String categoryname;// 题目类型
	private String downloadurlh5;// 课件h5 下载路径  没有h5即用原来的
	private String doctype;// doc doctype后缀 如
	
	private int picCount;  //可下载  大于0 不可下载 =0
	private String downloadurlimg;//Img下载  主要是PPT  PPT幻灯片
	
	public List<String> getPirurls() {
		return pirurls;
	}

	public void setPirurls(List<String> pirurls) {
		this.pirurls = pirurls;
	}

	private List<String> pirurls;//皮肤列表
	
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public int getLocalType() {
		return localType;
	}
	public void setLocalType(int localType) {
		this.localType = localType;
	}
    
    

	public boolean isAutoOpen() {
		return isAutoOpen;
	}

	public void setAutoOpen(boolean autoOpen) {
		isAutoOpen = autoOpen;
	}

	/**
	 * Builds a new CoursewareInfo on each call and sets every field on it, renaming where the two
	 * differ: createtime goes to date, docsize to mDocSize, picCount to mPicCount, thumbpath to
	 * mThumbpath.
	 */
	public CoursewareInfo convert2CoursewareInfo() {
		CoursewareInfo courseware = new CoursewareInfo();
		courseware.setId(id);
		courseware.setConvertStatus(convertstatus);
		courseware.setDate(createtime);
		courseware.setDocType(doctype);
		courseware.setDownloadurl(downloadurl);
		courseware.setDownloadurlh5(downloadurlh5);
		courseware.setDownloadurlimg(downloadurlimg);
		courseware.setIsh5(ish5);
		courseware.setmDocSize(docsize);
		courseware.setmPicCount(picCount);
		courseware.setmThumbpath(thumbpath);
		courseware.setTitle(title);
		courseware.setCategoryName(categoryname);
		courseware.setLocalPath(localPath);
		courseware.setLocalType(localType);
		courseware.setPirurls(pirurls);
		courseware.setAutoOpen(isAutoOpen);
		return courseware;
	}
 
	/**
	 * Overwrites this object's fields with the given CoursewareInfo's values, mirroring
	 * convert2CoursewareInfo except for isAutoOpen; a null argument fails at the first getter
	 * call.
	 */
	public void fromCoursewareInfo(CoursewareInfo courseware) {
		this.id = courseware.getId() ;
		this.convertstatus = courseware.getConvertStatus();
		this.createtime =  courseware.getDate();
		this.doctype = courseware.getDocType();
		this.downloadurl =courseware.getDownloadurl();
		this.downloadurlh5 = courseware.getDownloadurlh5();
		this.downloadurlimg = courseware.getDownloadurlimg();
		this.ish5 = courseware.getIsh5();
		// Read through getDocSize, while the other direction writes through setmDocSize.
		this.docsize = courseware.getDocSize();
		this.picCount = courseware.getmPicCount();
		this.thumbpath = courseware.getmThumbpath();
		this.title =courseware.getTitle();
		this.categoryname =courseware.getCategoryName();
		this.localPath= courseware.getLocalPath();
		this.localType= courseware.getLocalType();
		this.pirurls=courseware.getPirurls();
    
	}
}
