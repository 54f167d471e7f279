/*
 * Wraps the account endpoints of one HTTP API: login, phone sign-up, SMS verification codes,
 * password reset, profile edits, and avatar and background uploads. Each static method packs its
 * arguments and an "action" name into RequestParams. It posts them asynchronously to
 * TDHttpUtilsBase.API_ADDRESS through the client from createHttpHeader, and returns at once. The
 * response handler decodes the body as text and maps its "returncode" field through
 * TDHttpUtilsBase.getResultType. It then reports one of three outcomes to the caller's callback: a
 * success method, an "Other" method with the server's "returnword" text and the ResultType, or a
 * "Failed" method when the request itself fails. Calls made after login send the member id and
 * session key held by TDUtils, and setBaseInfo also pushes the nickname to the JMessage chat
 * profile before posting.
 */
package com.braravio.utils.http.session;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;
import cn.trinea.android.common.util.JSONUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.TDHttpUtilsBase.ResultType;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 用户相关网络访问工具类
 *
 */

public class SessionHttpUtils {
    /*登陆、注册、获取验证码*/
    /*登陆*/
    public static void phoneLogin(final String setPhoneNum, final String setPassword, final IHttpCallbackLoginWithPhone setCallback){
        // The server picks the operation from the "action" field; every method in this class posts
        // to the same address and differs mainly in this value and the extra fields that follow.
        RequestParams params = new RequestParams();
        params.put("action", "member_login");
        params.put("phonenumber", setPhoneNum);
        params.put("password", setPassword);
        TDHttpUtilsBase
                .createHttpHeader()
                .post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // The raw bytes are decoded with the platform default charset, and every
                        // field below is read from this one string.
                        String strRead = new String(responseBody);
                        // A missing returncode gives null here, and that null is handed to
                        // getResultType as is.
                        String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        // Only SUCCESS counts as success; every other ResultType goes to the Other
                        // callback together with the type, so the caller can branch on the exact
                        // code.
                        if (resultType == ResultType.SUCCESS) {
                            // Login nests the id inside a "member" object, whereas sign-up reads
                            // "member_id" at the top level, so the two parsers must stay distinct.
                            JSONObject member = JSONUtils.getJSONObject(strRead, "member", null);
                            String sessionKey = JSONUtils.getString(strRead, "session_key", null);
                            String memberId = JSONUtils.getString(member, "id", null);
                            // The id and key are only handed to the caller and nothing in this
                            // method stores them, while the later methods in this class read their
                            // own copies back from TDUtils.
                            setCallback.onUserLoginSuccess(memberId, sessionKey);
                        } else {
                            // When the server sends no returnword, the fallback text "未知错误" is
                            // passed to the caller instead.
                            String return_word = JSONUtils.getString(strRead, "returnword", "未知错误");
                            setCallback.onUserLoginOther(return_word, resultType);
                            return;
                        }
                    }

                    // The library calls this for transport errors and non-2xx HTTP statuses; no
                    // parsed message or ResultType exists on this path, so the callback takes no
                    // arguments.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        setCallback.onUserLoginFailed();
                        return;
                    }
                });
    }
    /*注册*/
    public static void phoneSignUp(final String setPhoneNum, final String setPassword, final String setSmsCode, final IHttpCallbackSignUpWithPhone setCallback){
        // Sign-up binds a phone number with the code requested by getSmsCode; the code travels in
        // "smscode" next to the chosen password.
        RequestParams params = new RequestParams();
        params.put("action", "member_bind_phone");
        params.put("phonenumber", setPhoneNum);
        params.put("password", setPassword);
        params.put("smscode", setSmsCode);
        TDHttpUtilsBase
                .createHttpHeader()
                .post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strRead = new String(responseBody);
                        String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == ResultType.SUCCESS) {
                            // Unlike login, the member id is read straight from the top-level
                            // "member_id" field of the response.
                            String memberId = JSONUtils.getString(strRead, "member_id", null);
                            String sessionKey = JSONUtils.getString(strRead, "session_key", null);
                            setCallback.onUserSignUpSuccess(memberId, sessionKey);
                        } else {
                            String return_word = JSONUtils.getString(strRead, "returnword", "未知错误");
                            // Server-side refusals, such as a rejected code, arrive here with
                            // their ResultType rather than in onFailure.
                            setCallback.onUserSignUpOther(return_word, resultType);
                            return;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Reached only when no usable HTTP response came back; a response with a
                        // non-success code goes to onUserSignUpOther instead.
                        setCallback.onUserSignUpFailed();
                        return;
                    }
                });
    }
    /*获取验证码*/
    public static void getSmsCode(final String setPhoneNum, final IHttpCallbackGetSmsCode setCallback){
        // Requests the code used by sign-up ("member_bind_phone_sms"); getReSmsCode reports
        // through the same callback type, so a callback shared by both cannot tell which request
        // finished unless it keeps its own state.
        RequestParams params = new RequestParams();
        params.put("action", "member_bind_phone_sms");
        params.put("phonenumber", setPhoneNum);
        TDHttpUtilsBase
                .createHttpHeader()
                .post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strRead = new String(responseBody);
                        String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == ResultType.SUCCESS) {
                            // Success carries no payload; only the returncode of the response is
                            // checked.
                            setCallback.onGetSmsCodeSuccess();
                        } else {
                            String return_word = JSONUtils.getString(strRead, "returnword", "未知错误");
                            // The same three-way split as the other methods applies: server
                            // refusal here, transport failure in onFailure.
                            setCallback.onGetSmsCodeOther(return_word, resultType);
                            return;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        setCallback.onGetSmsCodeFailed();
                        return;
                    }
                });
    }
    /*获取修改密码验证码*/
    public static void getReSmsCode(final String setPhoneNum, final IHttpCallbackGetSmsCode setCallback){
        RequestParams params = new RequestParams();
        // The action is the reset-password code request, the same one getSmsCodeForChangePassword
        // sends; the two differ only in the callback interface they report to.
        params.put("action", "member_reset_password_sms");
        params.put("phonenumber", setPhoneNum);
        TDHttpUtilsBase
                .createHttpHeader()
                .post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strRead = new String(responseBody);
                        String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == ResultType.SUCCESS) {
                            setCallback.onGetSmsCodeSuccess();
                        } else {
                            String return_word = JSONUtils.getString(strRead, "returnword", "未知错误");
                            setCallback.onGetSmsCodeOther(return_word, resultType);
                            return;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        setCallback.onGetSmsCodeFailed();
                        return;
                    }
                });
    }
    /*修改密码*/
    public static void resetPassword(final String setPhoneNum,final String setPassword, final String setSmsCode, final IHttpCallbackResetPwdWithPhone setCallback){
        // Password reset sends the new password under "newpassword" rather than "password",
        // together with a code from a "member_reset_password_sms" request.
        RequestParams params = new RequestParams();
        params.put("action", "member_reset_password");
        params.put("phonenumber", setPhoneNum);
        params.put("newpassword", setPassword);
        params.put("smscode", setSmsCode);
        TDHttpUtilsBase
                .createHttpHeader()
                .post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strRead = new String(responseBody);
                        String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == ResultType.SUCCESS) {
                            // A successful reset returns no session key, so this method itself
                            // does not sign the user in.
                            setCallback.onReSetPwdSuccess();
                        } else {
                            String return_word = JSONUtils.getString(strRead, "returnword", "未知错误");
                            setCallback.onReSetPwdOther(return_word, resultType);
                            return;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        setCallback.onReSetPwdFailed();
                        return;
                    }
                });
    }

    /*修改用户信息*/
    /*设置个人信息*/
    public static void setBaseInfo(String setThumbSrc, String setNickName, String setBirthday, String setStypeList, int setSex, final IHttpCallbackSetBaseInfo setCallback){
        try {
            // The nickname is first copied into the JMessage user profile so that chat shows the
            // same name as the server profile.
            UserInfo userInfo = JMessageClient.getMyInfo();
            userInfo.setNickname(setNickName);
            // The result of this update is ignored, and the server request below is sent without
            // waiting for it, so the chat nickname and the server nickname can end up different if
            // only one side succeeds.
            JMessageClient.updateMyInfo(UserInfo.Field.nickname, userInfo, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {

                }
            });
        }catch (Exception e){
            // Any exception from the chat-profile step is printed and swallowed here, so the
            // server request below is still sent.
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("action", "member_reg_baseinfo");
        // Member id and session key are read from TDUtils at call time rather than taken as
        // parameters, so whatever TDUtils holds at that moment is what the server receives.
        params.put("member_id", TDUtils.getMemberId());
        params.put("session_key", TDUtils.getSessionKey());
        params.put("thumb_src", setThumbSrc);
        params.put("nickname", setNickName);
        params.put("birthday", setBirthday);
        // sex is sent as the given int, and stype_list is passed through unchanged as one
        // preformatted string.
        params.put("sex", setSex);
        params.put("stype_list", setStypeList);
        TDHttpUtilsBase
                .createHttpHeader()
                .post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strRead = new String(responseBody);
                        String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == ResultType.SUCCESS) {
                            // Success returns no data; the caller already holds the values it
                            // sent.
                            setCallback.onSetBaseInfoSuccess();
                        } else {
                            String return_word = JSONUtils.getString(strRead, "returnword", "未知错误");
                            setCallback.onSetBaseInfoOther(return_word, resultType);
                            return;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        setCallback.onSetBaseInfoFailed();
                        return;
                    }
                });
    }


    /*修改个人信息*/
    public static void editUserInfo(final String setProfileKey, String setProfileValue, final IHttpCallbackSetUserInfo setCallback){
        // Edits one profile field per request: profile_key names the field and profile_value
        // carries its new value, both passed through unchanged.
        RequestParams params = new RequestParams();
        params.put("action", "member_profile_edit");
        params.put("member_id", TDUtils.getMemberId());
        params.put("session_key", TDUtils.getSessionKey());
        params.put("profile_key", setProfileKey);
        params.put("profile_value", setProfileValue);
        TDHttpUtilsBase
                .createHttpHeader()
                .post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strRead = new String(responseBody);
                        String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == ResultType.SUCCESS) {
                            // The callback is not told which key changed, so a caller editing
                            // several fields must track which request succeeded itself.
                            setCallback.onSetUserInfoSuccess();
                        } else {
                            String return_word = JSONUtils.getString(strRead, "returnword", "未知错误");
                            setCallback.onSetUserInfoOther(return_word, resultType);
                            return;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        setCallback.onSetUserInfoFailed();
                        return;
                    }
                });
    }
    /*上传头像*/
    public static void uploadAvatar(String setPath, final IHttpCallbackSetAvatar setCallback) {
        // Creating the File does not check that the path exists; that check happens when the file
        // is attached below.
        File file = new File(setPath);
        RequestParams params = new RequestParams();
        params.put("action", "member_thumb_upload");
        params.put("member_id", TDUtils.getMemberId());
        params.put("session_key", TDUtils.getSessionKey());
        // RequestParams.put with a File throws FileNotFoundException when the file is missing; the
        // caller is then told through onSetUserAvatarFailedWithFileNotFound and no request is
        // sent.
        try {
            params.put("thumb_file", file);
        }
        catch (FileNotFoundException e){
            e.printStackTrace();
            setCallback.onSetUserAvatarFailedWithFileNotFound();
            return;
        }
        TDHttpUtilsBase
                .createHttpHeader()
                .post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strRead = new String(responseBody);
                        String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == ResultType.SUCCESS) {
                            // The address of the stored image defaults to an empty string, so an
                            // absent field reaches the caller as "" rather than null.
                            String url = JSONUtils.getString(strRead, "thumb_src", "");
                            setCallback.onSetUserAvatarSuccess(url);
                        } else {
                            String return_word = JSONUtils.getString(strRead, "returnword", "未知错误");
                            setCallback.onSetUserAvatarOther(return_word, resultType);
                            return;
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // The super call keeps the library's default progress handling running
                        // before the caller is notified.
                        super.onProgress(bytesWritten, totalSize);
                        // The cast applies to bytesWritten before the division, giving a float
                        // fraction: 512 of 2048 bytes reports 0.25 and the full file 1.0. A
                        // totalSize of 0 makes float division give NaN or Infinity rather than
                        // throw.
                        setCallback.onSetUserAvatarProgress((float) bytesWritten / totalSize);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Only request-level failures reach this point, because the missing-file
                        // case was already reported before posting.
                        setCallback.onSetUserAvatarFailed();
                        return;
                    }
                });
    }
    /*上传背景*/
    public static void uploadBackground(String setPath, final IHttpCallbackSetBackground setCallback) {
        File file = new File(setPath);
        RequestParams params = new RequestParams();
        params.put("action", "member_background_upload");
        params.put("member_id", TDUtils.getMemberId());
        params.put("session_key", TDUtils.getSessionKey());
        try {
            // Unlike uploadAvatar, this catch takes any Exception, so every error while attaching
            // the file is reported to the caller as file-not-found.
            params.put("background_file", file);
        }
        catch (Exception e){
            e.printStackTrace();
            setCallback.onSetUserBackgroundFailedWithFileNotFound();
            return;
        }
        TDHttpUtilsBase
                .createHttpHeader()
                .post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strRead = new String(responseBody);
                        String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == ResultType.SUCCESS) {
                            // Unlike the avatar upload, success reports no image address back to
                            // the caller.
                            setCallback.onSetUserBackgroundSuccess();
                        } else {
                            String return_word = JSONUtils.getString(strRead, "returnword", "未知错误");
                            setCallback.onSetUserBackgroundOther(return_word, resultType);
                            return;
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        // The same float fraction as in the avatar upload, from 0 up to 1 for a
                        // nonzero totalSize.
                        setCallback.onSetUserBackgroundProgress((float) bytesWritten / totalSize);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Called for transport errors and non-2xx statuses once the file has been
                        // attached and posted.
                        setCallback.onSetUserBackgroundFailed();
                        return;
                    }
                });
    }

    /*获取修改密码验证码*/
    public static void getSmsCodeForChangePassword(final String setPhoneNum, final IHttpCallbackGetSmsCodeForChangePassword setCallback){
        // The request matches getReSmsCode's reset-code action exactly, but reports to
        // IHttpCallbackGetSmsCodeForChangePassword, which lets a change-password screen keep its
        // callbacks apart from the reset flow.
        RequestParams params = new RequestParams();
        params.put("action", "member_reset_password_sms");
        params.put("phonenumber", setPhoneNum);
        TDHttpUtilsBase
                .createHttpHeader()
                .post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strRead = new String(responseBody);
                        String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == ResultType.SUCCESS) {
                            // Success carries no payload; only the returncode is checked.
                            setCallback.onGetSmsCodeForChangePasswordSuccess();
                        } else {
                            String return_word = JSONUtils.getString(strRead, "returnword", "未知错误");
                            setCallback.onGetSmsCodeForChangePasswordOther(return_word, resultType);
                            return;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // No message is available here, so the callback takes no arguments, as in
                        // the other onFailure handlers.
                        setCallback.onGetSmsCodeForChangePasswordFailed();
                        return;
                    }
                });
    }
}
