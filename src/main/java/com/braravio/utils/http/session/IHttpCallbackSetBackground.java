/*
 * Callback contract for a background image upload. It works like the avatar one, except success
 * carries no URL; progress and a missing file have their own methods.
 */
package com.braravio.utils.http.session;

import com.braravio.utils.http.TDHttpUtilsBase;

public interface IHttpCallbackSetBackground {
	public abstract void onSetUserBackgroundSuccess();		//成功

	public abstract void onSetUserBackgroundProgress(float progress);

	public abstract void onSetUserBackgroundFailedWithFileNotFound();		//找不到文件失败

	public abstract void onSetUserBackgroundFailed();		//失败

	public abstract void onSetUserBackgroundOther(String return_word, TDHttpUtilsBase.ResultType resultType);
}
