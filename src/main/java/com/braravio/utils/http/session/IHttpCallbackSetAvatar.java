/*
 * Callback contract for an avatar upload. Success returns a URL, progress arrives as a float, and
 * a missing file is told apart from other failures.
 */
package com.braravio.utils.http.session;

import com.braravio.utils.http.TDHttpUtilsBase;

public interface IHttpCallbackSetAvatar {
	public abstract void onSetUserAvatarSuccess(String url);		//成功

	public abstract void onSetUserAvatarProgress(float progress);

	public abstract void onSetUserAvatarFailedWithFileNotFound();		//找不到文件失败

	public abstract void onSetUserAvatarFailed();		//失败

	void onSetUserAvatarOther(String return_word, TDHttpUtilsBase.ResultType resultType);
}
