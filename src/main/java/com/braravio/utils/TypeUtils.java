/*
 * Turns 1-based integer codes into display labels by indexing a static array at code minus one.
 */
package com.braravio.utils;

/**
 * 统一管理的一些常用的类型
 */
public class TypeUtils {
	static String[] requestType = { "男士", "女士", "不限" };
	static String[] payType = { "请客", "AA制", "输者买单", "你买单" };
	static String[] inviteStatusType = { "待约","成功应约","发起人已评价"};
	/**
	 * Codes 6 through 10 map to empty strings; 11 reads index 10.
	 */
	static String[] noticeType={"报名约练","批准通过","评价了","退出报名","回复了约练","","","","","","回复了练友圈","点赞了练友圈"};
	public static String madeRequestTypeStringByInt(int setRequestType) {
		// A code outside 1 to the array length throws ArrayIndexOutOfBoundsException.
		return requestType[setRequestType - 1];
	}

	public static String madePayTypeStringByInt(int setPayType) {
		return payType[setPayType - 1];
	}

	public static String madeInviteStatusTypeStringByInt(int setInviteType) {
		return inviteStatusType[setInviteType - 1];
	}
	
	public static String madeNoticeTypeById(int setType){
		// Only notice type 0 is special-cased, returning an empty string.
		return setType==0?"":noticeType[setType-1];
	}
}
