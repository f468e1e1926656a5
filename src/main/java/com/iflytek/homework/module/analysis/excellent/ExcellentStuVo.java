/*
 * Value object for one group of student work: a title, its id, the owning work id and the
 * ExcellentVo entries under it, as CollectStuListActivity builds from each JSON list item.
 */
package com.iflytek.homework.module.analysis.excellent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExcellentStuVo implements Serializable{
	private String workId;//题目id
	private String typeName;//题目名称
	private String typeId;//题目的mainId
	/**
	 * Starts as an empty list so addExcellentStu works after the no-argument constructor;
	 * constructors that take dats replace it with the caller's list itself.
	 */
	private List<ExcellentVo> dats = new ArrayList<ExcellentVo>();
	
	public ExcellentStuVo() {
		
	}
	public ExcellentStuVo(String typeName, String typeId,String workId,List<ExcellentVo> dats) {
		this.typeName = typeName;
		this.typeId = typeId;
		this.dats = dats;
		this.workId = workId;
	}
	
	
	/**
	 * Leaves typeId and workId null.
	 */
	public ExcellentStuVo(String typeName, List<ExcellentVo> dats) {
		this.typeName = typeName;
		this.dats = dats;
	}
	public String getWorkId() {
		return workId;
	}
	public void setWorkId(String workId) {
		this.workId = workId;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public List<ExcellentVo> getDats() {
		return dats;
	}
	public void setDats(List<ExcellentVo> dats) {
		this.dats = dats;
	}
	public void addExcellentStu(ExcellentVo info){
		this.dats.add(info);
	}
}
