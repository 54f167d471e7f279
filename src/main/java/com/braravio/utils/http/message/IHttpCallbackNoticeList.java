/*
 * Callback contract shared by the notice, reply and moment list requests in MessageHttpUtils.
 */
package com.braravio.utils.http.message;

import com.braravio.trainingday.model.NoticeListItem;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;

public interface IHttpCallbackNoticeList {
	public abstract void onGetInviteNoticeListSuccess(ArrayList<NoticeListItem> noticeList);		//成功
	/**
	 * Called when the request succeeded but the response has no notice_list array.
	 */
	public abstract void onGetInviteNoticeListNoResult();

	public abstract void onGetInviteNoticeListFailed();		//失败

	public abstract void onGetInviteNoticeListOther(String returnWord, TDHttpUtilsBase.ResultType resultType);

}
