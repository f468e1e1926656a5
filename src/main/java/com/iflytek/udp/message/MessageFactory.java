/*
 * Static builders that fill each outgoing client message and stamp its action with the matching
 * MessageType constant, so callers never set action themselves. Each call returns a new object,
 * and none checks its arguments, so null ids pass straight through.
 */
package com.iflytek.udp.message;

/**
 * Description: 消息工厂类
 */
public class MessageFactory
{
	
	/**
	 * 生成搜索信息
	 * s--studysection
	 * m--module
	 * l--level
	 * id--用户id号
	 * @param id
	 * @param s
	 * @param m
	 * @param l
	 * @return
	 */
	public static ConcreteMessage createSearchMessage(String id, int s, int m, int l)
	{
		// Arguments arrive in s, m, l order but fields are set by name: createSearchMessage("u1",
		// 2, 3, 1) gives studySection 2, module 3, level 1.
		ConcreteMessage msg = new ConcreteMessage();
		msg.userid = id;
		msg.studySection = s;
		msg.level = l;
		msg.module = m;
		msg.action = MessageType.CLIENT_BEGIN_SEARCH_PK_USER;
		return msg;
	}

	public static ReadyMessage createReadyMessage(
			String userid, String pkid, int module, int level) {
		
		ReadyMessage msg = new ReadyMessage();
		msg.userid = userid;
		msg.pkid = pkid;
		msg.module = module;
		msg.level = level;
		msg.action = MessageType.CLIENT_START_PK;
		return msg;
	}
	
	
	/**
	 * Takes the same four values as the search message, but the field here is the lower-case
	 * studysection.
	 */
	public static SearchEndMessage createSearchEndMessage(
			String userid, int studySection, int module, int level) {
		SearchEndMessage msg = new SearchEndMessage();
		msg.action = MessageType.CLIENT_END_SEARCH_PK_USER;
		msg.userid = userid;
		msg.level = level;
		msg.module = module;
		msg.studysection = studySection;
		return msg;
	}
	
    /**
     * userid and userFrom.id both take fromuserid; the opponent appears only in userTo.
     */
    public static ClientEndPkMessage createClientEndPkMessage(
            String pkid, String fromuserid, int fromresult, 
            String touserid, int toresult, long endTime) {
        
        ClientEndPkMessage mes = new ClientEndPkMessage();
        mes.action = MessageType.CLIENT_END_PK;
        mes.endTime = endTime;
        mes.userid = fromuserid;
        mes.pkid = pkid;
        
        ClientEndPkMessage.UserFrom from = new ClientEndPkMessage.UserFrom();
        from.id = fromuserid;
        from.result = fromresult;
        mes.userFrom = from;
        
        ClientEndPkMessage.UserTo to = new ClientEndPkMessage.UserTo();
        to.id = touserid;
        to.result = toresult;
        mes.userTo = to;
        
        return mes;
    }
	
	
	
}
