package com.iflytek.udp.message;

/**
 * Description: 消息体中消息类型常量类
 */
public class MessageType
{
	/**
	 * 客户端开始配对
	 */
	public static final String CLIENT_BEGIN_SEARCH_PK_USER = "client search begin";
	/**
	 * 客户端结束配对
	 */
	public static final String CLIENT_END_SEARCH_PK_USER = "client search end";
	/**
	 * 客户端开始PK
	 */
	public static final String CLIENT_START_PK = "client begin pk ready";
	
	/**
	 * 客户端结束PK
	 */
	public static final String CLIENT_END_PK = "client end pk";

	/**
	 * 无配对用户
	 */
	public static final String NO_PK_USER = "no pk user";
	/**
	 * 服务器端开始配对用户
	 */
	public static final String SERVER_START_PK = "server beign pk";
	/**
	 * 服务器端结束配对用户
	 */
	public static final String SERVER_END_PK = "server end pk";
	/**
	 * 服务器端异常结束PK
	 */
	public static final String SERVER_EXCEPTION_END_PK = "server exception end pk";
	
	/**
	 * 普通错误
	 */
	public static final String SERVER_COMMON_END_PK = "server common end pk";
	/**
	 * 服务器端终端配对用户
	 */
	public static final String SERVER_END_SEARCH_PK_USER = "server search end";
	/**
	 * 实时PK消息
	 */
	public static final String PK_MESSAGE = "pk message";
	

}
