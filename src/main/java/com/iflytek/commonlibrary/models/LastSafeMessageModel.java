/*
 * Wraps a security-message summary in a BaseModel. The nested bean holds the unread count, last
 * time, last content and a numeric type, and a static helper turns that type into a Chinese label.
 */
package com.iflytek.commonlibrary.models;

import com.iflytek.commonlibrary.common.BaseModel;

public class LastSafeMessageModel extends BaseModel
{
	private LastSafeMessageBean data;
	public LastSafeMessageBean getData()
	{
		return data;
	}

	public void setData(LastSafeMessageBean data)
	{
		this.data = data;
	}

	public static class LastSafeMessageBean
	{

		private  int unreadcount;
		private  long  lasttime;
		private  String lastcontent;
		private  int type;
		public  int     getUnreadcount(){return  unreadcount;}
		public  void  setUnreadcount(int unreadcount){ this.unreadcount =unreadcount;}
		public  long getLasttime(){ return  lasttime;}
		public  void setLasttime(long lasttime){ this.lasttime = lasttime;}
		public  String getLastcontent(){return  lastcontent;}
		public  void setLastcontent(String lastcontent){ this.lastcontent = lastcontent;}
		public  int getType(){return  type;}
		/**
		 * Static and independent of the bean's own field, so callers pass the type in. Values 1
		 * through 8 map to fixed labels; for example, 1 gives "异常登录". Any other value, including
		 * 0, returns an empty string.
		 */
		public static String getTypeName(int type)
		{
			String typename ="";
			if(type ==1) return  "异常登录";
			if(type ==2) return  "登录提醒";
			if(type ==3) return "账号解禁";
			if(type ==4)  return  "账号禁用";
			if(type ==5 )  return  "小畅提醒";
			if(type ==6) return   "禁言提醒";
			if(type ==7) return    "解禁提醒";
			if(type ==8) return    "删除提醒";
			return  typename;
		}
		public void setType(int type){this.type = type;}
	}
}
