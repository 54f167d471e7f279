/*
 * Outcome callbacks for a location update request: success, transport failure, or another result
 * type with its return word.
 */
package com.braravio.utils.http.discover;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * <p>Title: DiscoverLbsUpdate 回调</p>
 */
public interface IHttpCallBackLbsUpdate {
	/**
	 * 位置更新成功
	 */
	public void onLbsUpdateSuccess();
		
	public void onLbsUpdateFailed();
	
	public void onLbsUpdateOther(String setReturnWord,
			TDHttpUtilsBase.ResultType setType);
}
