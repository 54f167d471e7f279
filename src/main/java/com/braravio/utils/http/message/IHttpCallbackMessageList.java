/*
 * Callback contract for the message sync request; MessageHttpUtils.getMessageList calls one of
 * these methods for each response or transport failure.
 */
package com.braravio.utils.http.message;

import com.braravio.trainingday.model.NoticeListItem;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.List;

public interface IHttpCallbackMessageList {
	public abstract void onGetInviteMessageListSuccess(int replyCount, NoticeListItem replyItem, int noticeCount, NoticeListItem noticeItem, int momentCount, List<NoticeListItem> memberlist);		//成功

	public abstract void onGetInviteMessageListFailed();		//失败

	/**
	 * Receives the server's returnword text and its non-success result type.
	 */
	public abstract void onGetInviteMessageListOther(String returnWord, TDHttpUtilsBase.ResultType resultType);

}
