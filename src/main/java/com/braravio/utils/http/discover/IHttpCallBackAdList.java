/*
 * Callbacks for the marquee ad list request: one for a non-empty list, and one each for no data,
 * transport failure and other return codes.
 */
package com.braravio.utils.http.discover;

import com.braravio.trainingday.model.AdListItem;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;

/**
 * 发现页-跑马灯显示回调
 */
public interface IHttpCallBackAdList
{
	/**
	 * 获取跑马灯显示成功：有效数据
	 * 
	 * @param setList 数据
	 */
	public void onGetAdListSuccess(
		ArrayList<AdListItem> setList
	);
	/**
	 * 获取跑马灯显示无有效数据
	 */
	public void onGetAdListNoResult();
	public void onGetAdListFailed();
	public void onGetAdListOther(String setReturnWord,TDHttpUtilsBase.ResultType setType);
}
