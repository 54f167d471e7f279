/*
 * Sends the discover page's friend-timeline (moment) and nearby-user requests and turns each reply
 * into calls on a per-operation callback interface. Every method fills a RequestParams with an
 * action name and its arguments, most also adding member_id and session_key from TDUtils, then
 * posts it asynchronously to TDHttpUtilsBase.API_ADDRESS and returns at once. In each reply
 * handler the returncode field is mapped through getResultType. Only SUCCESS parses the payload,
 * other result types go to an Other callback, and transport errors go to a Failed callback. Paged
 * lists treat a count under 10 as the last page and echo setClearFlag unchanged, so the caller
 * decides whether to replace or append. The three moment-list entry points differ only in their
 * filter field and share one private sender and parser.
 */
package com.braravio.utils.http.discover;

import cn.trinea.android.common.util.JSONUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.braravio.trainingday.model.FriendTimelineDetail;
import com.braravio.trainingday.model.FriendTimelineListItem;
import com.braravio.trainingday.model.FriendTimelineTagItem;
import com.braravio.trainingday.model.FriendsTimelineReplysListItem;
import com.braravio.trainingday.model.UserInfoItem;
import com.braravio.trainingday.model.UserListItem;
import com.braravio.utils.ImageUtils;
import com.braravio.utils.TDLocationListener;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现页-朋友
 */

public class FriendTimeLineHttpUtils {
	
	/**
	 * 获取发现页-朋友-地图上用户列表
	 * @param setSex 性别
	 * @param setPageNumber 取回的页码
	 * @param setCallback 回调
	 * @param setClearFlag 是否清除的标志位
	 */
	public static void getNearbyUser(
			final int setSex,
			int setPageNumber, 
			
			final IHttpCallbackDiscoverLBSUserList setCallback,
			final boolean setClearFlag
			)
	
	{
		//请求
		RequestParams params = new RequestParams();
			// The action value selects the server operation; every request in this class goes to
			// the same API_ADDRESS and differs only by this field and its arguments.
			params.put("action", "member_list");	
			// Coordinates are sent only when the location listener reports a fix; without one the
			// request carries no lng or lat, only paging, sex and credentials.
			if(TDLocationListener.hasLocation()){
				params.put("lng", TDLocationListener.lng);
				params.put("lat", TDLocationListener.lat);
			}

			// page_no is passed through as given: the caller advances it, and setClearFlag is what
			// tells its callback whether this page starts a fresh list.
			params.put("page_no", setPageNumber);
			params.put("sex", setSex);
			// member_id and session_key identify the logged-in user and are read from TDUtils on
			// every call rather than held in this class.
			params.put("member_id", TDUtils.getMemberId());
			params.put("session_key", TDUtils.getSessionKey());
			// Only a sex value of 3 adds the last_visit ordering; any other value sends no order
			// field.
			if(setSex == 3){
				params.put("order", "last_visit");
			}
		//发送请求
		TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,  new AsyncHttpResponseHandler() {

			// Runs when the HTTP exchange completes; the body is decoded with the platform default
			// charset before the returncode field decides which callback fires.
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				//接收请求
				String strRead = new String(responseBody);
				// 获得返回码
				String returnCode = JSONUtils.getString(strRead, "returncode", null);
				// returncode is null when the field is absent, and getResultType maps that text to
				// a ResultType; only SUCCESS goes on to parse member_list.
				TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
				// 取得请求结果
				if (resultType == TDHttpUtilsBase.ResultType.SUCCESS)
				{
					
					//返回
					JSONArray userList = JSONUtils.getJSONArray(strRead, "member_list", null);
					// A missing member_list comes back as null here and is reported as no result
					// rather than as an empty success.
					if (userList !=null && !userList.equals("null"))
					{
						// count defaults to 0 when missing, so a reply without it is treated as
						// the last page.
						int count = JSONUtils.getInt(strRead, "count", 0);
						// The count decides the end: a count of 7 calls the WithEnd variant, while
						// a count of 10 calls the plain success and leaves the caller free to
						// request the next page.
						ArrayList<UserInfoItem> item = UserInfoItem.createListByJsonArray(userList);
						//判断是否到末尾
						if (count < 10)
						{
							//到末尾
							setCallback.onGetLBSUserListSuccessWithEnd(item,setClearFlag);
						}
						else
						{
							setCallback.onGetLBSUserListSuccess(item,setClearFlag);
						}
					}
					else
					{
						setCallback.onGetLBSUserListNoResult(setClearFlag);
					}
				}
				else
				{
					// Any non-SUCCESS returncode hands the raw response text and its ResultType to
					// the caller, together with the clear flag.
					setCallback.onGetLBSUserListOther(strRead, resultType,setClearFlag);
				}
			}
		
			// Transport-level failures, such as no connection or a non-2xx status, skip parsing
			// entirely and report only the clear flag.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				setCallback.onGetLBSUserListFailed(setClearFlag);
			}
		});
	}
	/**
	 * 获取发现页-朋友-朋友列表
	 * @param setDeviceId 设备id
	 * @param setPage 取回的页码
	 * @param setCallback 回调
	 * @param setClearFlag 是否清除的标志位
	 */
	public static void getFriendTimeLine(
				String setDeviceId,
				int setPage, 
				IHttpCallbackFriendTimelineList setCallback,
				boolean setClearFlag
			)
	{
		//请求
		RequestParams params = new RequestParams();
			// Lists the current user's friend timeline scoped by device_id; the sibling methods
			// below send the_member_id or moment_tag instead, and all three use the private
			// sender.
			params.put("action", "moment_list");	
			params.put("member_id", TDUtils.getMemberId());
			params.put("page_no", setPage);
			params.put("session_key", TDUtils.getSessionKey());
			params.put("device_id", setDeviceId);
		//发送请求
		getFriendTimeLine(params, setCallback,setClearFlag);
	}
	
	/**
	 * 根据帐号id返回朋友的时间线数据
	 * @param setMemberId 帐号id
	 * @param setPage 取回的页码
	 * @param setCallback 回调
	 * @param setClearFlag 是否清除的标志位
	 */
	public static void getFriendTimeLineWithMemberId(
			String setMemberId,
			int setPage, 
			IHttpCallbackFriendTimelineList setCallback,
			boolean setClearFlag
		)
	{
		//请求
		RequestParams params = new RequestParams();
			params.put("action", "moment_list");	
			params.put("member_id", TDUtils.getMemberId());
			params.put("page_no", setPage);
			// the_member_id selects whose moments to list, while member_id still carries the
			// requesting user.
			params.put("the_member_id", setMemberId);
			params.put("session_key", TDUtils.getSessionKey());
		//发送请求
		getFriendTimeLine(params, setCallback,setClearFlag);
		
	}
	
	/**
	 * 根据搜索标签返回朋友当下时间线数据
	 * @param setTag 标签
	 * @param setPage 取回的页码
	 * @param setCallback 回调
	 * @param setClearFlag 是否清除的标志位
	 */
	public static void getFriendTimeLineWithTag(
			String setTag,
			int setPage,
			IHttpCallbackFriendTimelineList setCallback,
			boolean setClearFlag) {
		// 请求
		RequestParams params = new RequestParams();
		params.put("action",
				"moment_list");
		params.put("member_id",
				TDUtils.getMemberId());
		params.put("page_no",
				setPage);
		// moment_tag filters moments by topic; a reply to this request may also carry tag_info,
		// which the shared parser turns into a tag item.
		params.put("moment_tag",
				setTag);
		params.put("session_key",
				TDUtils.getSessionKey());
		// 发送请求
		getFriendTimeLine(params, setCallback, setClearFlag);

	}
	
	/**
	 * 基础的请求
	 * @param params 请求参数
	 * @param setCallback 回调
	 * @param setClearFlag 是否清除的标志位
	 */

	private static void getFriendTimeLine(
			RequestParams params,
			final IHttpCallbackFriendTimelineList setCallback,
			final boolean setClearFlag
	) {
		// 发送请求
TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {

	// Parsing shared by the three moment-list requests: the same count rule and callbacks apply
	// whichever filter field was sent.
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String strRead = new String(responseBody);
		// 获得返回码
		String returnCode = JSONUtils.getString(strRead, "returncode", null);
		TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
		// 取得请求结果
		if (resultType == TDHttpUtilsBase.ResultType.SUCCESS)

		{
			// 返回
			String momentList = JSONUtils.getString(strRead, "moment_list", null);
			// tag_info and reply_count are read before the list check but are delivered only with
			// a present moment_list; reply_count defaults to 0.
			String tagInfo = JSONUtils.getString(strRead, "tag_info", null);
			int reply_count = JSONUtils.getInt(strRead, "reply_count", 0);
			// moment_list is first read as text, so both an absent field and the literal text null
			// count as no result.
			if (momentList != null && !momentList.equals("null")) {
				int count = JSONUtils.getInt(strRead, "count", 0);
				// The same field is read again, now as a JSONArray, for the item factory.
				JSONArray momentJsonArray = JSONUtils.getJSONArray(strRead, "moment_list", null);
				ArrayList<FriendTimelineListItem> item = FriendTimelineListItem.createListByJsonArray(momentJsonArray);
				
				// tagItem stays null unless tag_info is present and is not the text null, so the
				// success callbacks must accept a null tag.
				FriendTimelineTagItem tagItem = null;
				if(tagInfo!= null && !tagInfo.equals("null"))
				{
					JSONObject jsonObject = JSONUtils.getJSONObject(strRead, "tag_info", null);
					tagItem = FriendTimelineTagItem.createFriendTimelineTagByJsonObject(jsonObject);
				}

				// 判断是否到末尾
				if (count < 10)
				{
					// 到末尾
					setCallback.onGetFriendTimelineListSuccessWithEnd(item, tagItem, reply_count,setClearFlag);
				} else {
					// Same end rule as the nearby-user list: a count of 10 or more means more
					// pages may follow.
					setCallback.onGetFriendTimelineListSuccess(item,  tagItem, reply_count,setClearFlag);
				}
			} else {
				setCallback.onGetFriendTimelineListNoResult(setClearFlag);
			}
		} else {
			// Non-SUCCESS results pass the raw body and its ResultType along with the clear flag.
			setCallback.onGetFriendTimelineListOther(strRead, resultType,setClearFlag);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		setCallback.onGetFriendTimelineListFailed(setClearFlag);
	}
});

	}
	
/**
 * 获取朋友时间线详情
 * @param setDetailId 具体的时间线id
 * @param setCallback 回调
 */
	public static void getFriendTimelineDetails(
			String setDetailId,
			final IHttpCallbackFriendTimelineDetails setCallback)
	{
		//请求
		RequestParams params = new RequestParams();
			// Detail request for one moment; the reply has no paging fields, so no clear flag is
			// involved.
			params.put("action", "moment_detail");	
			params.put("moment_id", setDetailId);
			params.put("session_key", TDUtils.getSessionKey());
			params.put("member_id", TDUtils.getMemberId());
		//发送请求
		TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,  new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				//接收请求
				String strRead = new String(responseBody);
				// 获得返回码
				String returnCode = JSONUtils.getString(strRead, "returncode", null);
				// if_praise is read before the result check and defaults to 0; only the value 1
				// marks the moment as liked, and the raw value also goes to the success callback.
				int if_praise = JSONUtils.getInt(strRead, "if_praise", 0);
				TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
				// 取得请求结果
				if (resultType == TDHttpUtilsBase.ResultType.SUCCESS)
				{
					//返回
					JSONObject FriendTimelineDetailJsonObject = JSONUtils.getJSONObject(strRead, "moment", null);
					boolean isLiked = false;
					if (if_praise == 1) {
						isLiked = true;
					}
					// The detail object is built from the moment field with the liked state folded
					// in; its replies and praised users are filled in below.
					FriendTimelineDetail friendTimelineDetailItem = FriendTimelineDetail.createFriendTimelineDetailByJsonObject(FriendTimelineDetailJsonObject,isLiked);
					
					JSONArray replyJsonArray = JSONUtils.getJSONArray(strRead, "replys", null);
					// Replies are appended to the list the detail object already holds instead of
					// replacing it.
					friendTimelineDetailItem.replaysListItems.addAll(FriendsTimelineReplysListItem.createListByJsonArray(replyJsonArray));
					
					
					ArrayList<UserListItem> praisedUserList = new ArrayList<UserListItem>();
					// Praise parsing has its own try block: an exception prints its stack trace
					// but keeps the users read so far, so the detail still reaches the success
					// callback.
					try {
						JSONArray praiseList = JSONUtils.getJSONArray(strRead, "moment_praise_list", null);
						// A missing moment_praise_list leaves the praised-user list empty but not
						// null.
						if(praiseList!= null){
							
							for(int i=0; i< praiseList.length(); i++)
							{
								UserListItem item = new UserListItem();
								JSONObject obj = praiseList.getJSONObject(i);
								// Each praised user gets id, nickname and thumb, with an empty
								// string for any missing field.
								item.id = JSONUtils.getString(obj, "member_id", "");
								item.nickname = JSONUtils.getString(obj, "nickname", "");
								item.thumb = JSONUtils.getString(obj, "thumb", "");
								praisedUserList.add(item);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					friendTimelineDetailItem.prisedUserList = praisedUserList;
					
					//回掉
					setCallback.onGetFriendTimelineDetailsSuccess(friendTimelineDetailItem,if_praise);
				}
				else
				{
					//回掉
					setCallback.onGetFriendTimelineDetailsOther(strRead, resultType);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				//回调
				setCallback.onGetFriendTimelineDetailsFailed();
			}
		});
	}
	
	/**
	 * 发送时间线数据
	 * @param setMomentContent 内容
	 * @param setMomentTag 标签，为空时不发送
	 * @param setPhotoNum 图片数量
	 * @param setCallback 回调
	 */
		public static void createFriendTimeline(
				String setMomentContent,                      //内容
				String setMomentTag,								 // 标签
				int setPhotoNum,										//图片数量
				final IHttpCallbackFriendTimelineCreate setCallback
		)
		{
			//请求
			RequestParams params = new RequestParams();

				// Posting a moment sends the text, the optional tag and the photo count but not
				// the images; uploadFriendTimelinePhoto takes the moment id that this call
				// returns.
				params.put("action", "moment_post");	
				params.put("member_id", TDUtils.getMemberId());
				params.put("session_key", TDUtils.getSessionKey());
				params.put("moment_content",setMomentContent);
				params.put("photo_num", setPhotoNum);

				// setMomentTag must not be null, since equals is called on it; an empty string
				// leaves moment_tag out of the request.
				if(!setMomentTag.equals(""))
				{
					params.put("moment_tag",setMomentTag);
				}
			//发送请求
			TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,  new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
				{
					//接收请求
					String strRead = new String(responseBody);
					// 获得返回码
					String returnCode = JSONUtils.getString(strRead, "returncode", null);
					// moment_id is read before the result check and is null when absent; it
					// reaches the caller only on SUCCESS.
					String moment_id = JSONUtils.getString(strRead, "moment_id",null);
					TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
						// 取得请求结果
						if (resultType == TDHttpUtilsBase.ResultType.SUCCESS)
						{
							//回掉
							setCallback.onFriendTimelineCreateSuccess(moment_id);
						}
						else
						{
							//回掉
							setCallback.onFriendTimelineCreateOther(strRead, resultType);
						}
				}
	
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					//回调
					setCallback.onFriendTimelineCreateFailed();
				}
			});
	}
	
	/**
	 * 上传图片
	 * @param setPath 图片路径
	 * @param setMomentID 时间线id
	 * @param setIndex 图片序号
	 * @param setCallback 回调
	 */
	public static void uploadFriendTimelinePhoto(
			String setPath,                      					// 图片路径
			String setMomentID, 								   // 时间线id
			final int setIndex, 									// 图片序号
			final IHttpCallbackUploadFriendTimelinePhoto setCallback) {
		// 请求
		RequestParams params = new RequestParams();
		params.put("action", "moment_photo_upload");
		params.put("member_id", TDUtils.getMemberId());
		params.put("session_key", TDUtils.getSessionKey());
		// moment_id ties the photo to a moment created earlier through createFriendTimeline.
		params.put("moment_id", setMomentID);
		// order_id carries setIndex, which every callback below echoes so concurrent uploads can
		// be told apart. The image at setPath is compressed with 640 and 640 as size arguments
		// before the post, on the calling thread.
		params.put("order_id", setIndex);

		// 获取上传图片压缩过的bitmap的byte数组
		params.put("photo_file", new ByteArrayInputStream(ImageUtils.bitmapToString(setPath,640,640)));

		// 发送请求
TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,
	new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// 接收请求
			String strRead = new String(responseBody);
			// 获得返回码
			String returnCode = JSONUtils.getString(strRead, "returncode", null);
			TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
			// 取得请求结果
			if (resultType == TDHttpUtilsBase.ResultType.SUCCESS)
			{
				// 回掉
				setCallback.onUploadFriendTimelinePhotoSuccess(setIndex);
			}
			else
			{
				// 回掉
				String return_word = JSONUtils.getString(strRead, "returnword", null);
				// Unlike most methods here, a non-SUCCESS result hands over the returnword field,
				// null when absent, rather than the raw body.
				setCallback.onUploadFriendTimelinePhotoOther(return_word,
						resultType, setIndex);
			}
		}

		// Reports upload progress as a percentage: 320000 of 640000 bytes written gives 0.5, which
		// is scaled to 50.0.
		@Override
		public void onProgress(long bytesWritten, long totalSize) {
			super.onProgress(bytesWritten, totalSize);
			// 回调
			float progress = (float) bytesWritten / totalSize;
			// A totalSize of 0 makes the float division above yield NaN or Infinity instead of
			// throwing.
			progress *= 100.0f;
			setCallback.onUploadFriendTimelinePhotoProgress(
					setIndex, progress);
		}

		// Failures also carry setIndex, so the caller knows which image failed.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// 上传失败回调
			setCallback.onUploadFriendTimelinePhotoFailed(setIndex);
		}
	});

	}
	
/**
 * 创建留言
 * @param setReplyContent 内容
 * @param setMomentId 朋友圈id
 * @param setParentId 被回复的留言id
 * @param setCallback 回调
 */
	public static void createFriendTimelineReply(
			String setReplyContent,
			String setMomentId,
			String setParentId,
			final IHttpCallbackFriendTimelineReplyCreate setCallback
			)
	{
		//请求
		RequestParams params = new RequestParams();
			// Creates a reply on a moment; parent_id names the reply being answered and is put on
			// every call.
			params.put("action", "moment_reply");	
			params.put("reply_content", setReplyContent);
			params.put("moment_id", setMomentId);
			params.put("member_id", TDUtils.getMemberId());
			params.put("session_key", TDUtils.getSessionKey());
			params.put("parent_id",setParentId);
		//发送请求
		TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,  new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				//接收请求
				String strRead = new String(responseBody);
				// 获得返回码
				String returnCode = JSONUtils.getString(strRead, "returncode", null);
				TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
					// 取得请求结果
					if (resultType == TDHttpUtilsBase.ResultType.SUCCESS)
					{
						//回掉
						setCallback.onFriendTimelineReplyCreateSuccess();
					}
					else
					{
						//回掉
						setCallback.onFriendTimelineReplyCreateOther(strRead, resultType);
					}
			}
	
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				//回调
				setCallback.onFriendTimelineReplyCreateFailed();
			}
		});
	}
	
/**
 * 赞一条朋友时间线
 * @param setMomentId 时间线id
 * @param setCallback 回调
 */
	public static void likeFriendTimeline(
			String setMomentId,                      					
			final IHttpCallbackFriendTimelineLike setCallback
	)
	{
		//请求
		RequestParams params = new RequestParams();
			// Like and unlike differ only in action (moment_praise versus moment_unpraise) and in
			// their callback interface; neither reads anything beyond returncode.
			params.put("action", "moment_praise");	
			params.put("moment_id", setMomentId);
			params.put("member_id", TDUtils.getMemberId());
			params.put("session_key", TDUtils.getSessionKey());
			
		//发送请求
		TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,  new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				//接收请求
				String strRead = new String(responseBody);
				// 获得返回码
				String returnCode = JSONUtils.getString(strRead, "returncode", null);
				TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
				// 取得请求结果
				if (resultType == TDHttpUtilsBase.ResultType.SUCCESS)
				{
					//回掉
					setCallback.onFriendTimelineLikeCreateSuccess();
				}
				else
				{
					//回掉
					setCallback.onFriendTimelineLikeCreateOther(strRead, resultType);
				}
			}
	
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				//回调
				setCallback.onFriendTimelineLikeCreateFailed();
			}
		});
	}
	
	/**
	 * 取消赞一条朋友时间线
	 * @param setMomentId 朋友圈id
	 * @param setCallback 回调
	 */
		public static void dislikeFriendTimeline(
				String setMomentId,                      					
				final IHttpCallbackFriendTimelineDislike setCallback
		)
		{
			//请求
			RequestParams params = new RequestParams();
				params.put("action", "moment_unpraise");	
				params.put("moment_id", setMomentId);
				params.put("member_id", TDUtils.getMemberId());
				params.put("session_key", TDUtils.getSessionKey());
				
			//发送请求
			TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,  new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
				{
					//接收请求
					String strRead = new String(responseBody);
					// 获得返回码
					String returnCode = JSONUtils.getString(strRead, "returncode", null);
					TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
					// 取得请求结果
					if (resultType == TDHttpUtilsBase.ResultType.SUCCESS)
					{
						//回掉
						setCallback.onFriendTimelineDislikeCreateSuccess();
					}
					else
					{
						//回掉
						setCallback.onFriendTimelineDislikeCreateOther(strRead, resultType);
					}
				}
		
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					//回调
					setCallback.onFriendTimelineDislikeCreateFailed();
				}
			});
		}
		
/**
 * 获取朋友时间线标签
 * @param setPage 页码
 * @param setCallback 回调
 * @param setClearFlag 是否重置标志
 */
	public static void getFriendTimelineTagList(
				int setPage, 
				IHttpCallbackFriendTimelineTagList setCallback,
				boolean setClearFlag
			)
	{
		//请求
		RequestParams params = new RequestParams();
			// The tag list sends only action and page_no, with no member_id or session_key, so it
			// does not depend on the logged-in user.
			params.put("action", "moment_tag_list");	
			params.put("page_no", setPage);
		//发送请求
		TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,  new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				//接收请求
				String strRead = new String(responseBody);
				// 获得返回码
				String returnCode = JSONUtils.getString(strRead, "returncode", null);
				TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
				// 取得请求结果
				if (resultType == TDHttpUtilsBase.ResultType.SUCCESS)
				{
					//返回
					JSONArray tagList = JSONUtils.getJSONArray(strRead, "tag_list", null);
					// Only an absent tag_list counts as no result; otherwise a count under 10
					// marks the last page, as with the other lists.
					if (tagList !=null)
					{
						int count = JSONUtils.getInt(strRead, "count", 0);
						ArrayList<FriendTimelineTagItem> item = FriendTimelineTagItem.createListByJsonArray(tagList);
						//判断是否到末尾
						if (count < 10)
						{
							//到末尾
							setCallback.onGetFriendTimelineTagListSuccessWithEnd(item,setClearFlag);
						}
						else
						{
							setCallback.onGetFriendTimelineTagListSuccess(item,setClearFlag);
						}
					}
					else
					{
						setCallback.onGetFriendTimelineTagListNoResult(setClearFlag);
					}
				}
				else
				{
					setCallback.onGetFriendTimelineTagListOther(strRead, resultType,setClearFlag);
				}
			}
		
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				setCallback.onGetFriendTimelineTagListFailed(setClearFlag);
			}
		});
	}
	
	/**
	 * 删除一条朋友时间线
	 * @param moment_id 时间线id
	 * @param setCallback 回调
	 */
	public static void deleteFriendTimeDetail(
			String moment_id,
			final IHttpCallbackFriendTimeDelete setCallback
	)
	{
		//请求
		RequestParams params = new RequestParams();

			// Deletes one moment by id on behalf of the logged-in user.
			params.put("action", "moment_delete");	
			params.put("member_id", TDUtils.getMemberId());
			params.put("session_key", TDUtils.getSessionKey());
			params.put("moment_id",moment_id);
		//发送请求
		TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,  new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				//接收请求
				String strRead = new String(responseBody);
				// 获得返回码
				String returnCode = JSONUtils.getString(strRead, "returncode", null);
				TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
					// 取得请求结果
					if (resultType == TDHttpUtilsBase.ResultType.SUCCESS)
					{
						//回掉
						setCallback.onFriendTimeDeleteSuccess();
					}
					else
					{
						//回掉
						String return_word = JSONUtils.getString(strRead, "returnword", "未知错误");
						// When returnword is missing, the caller gets a fixed unknown-error text
						// instead of null.
						setCallback.onFriendTimeDeleteOther(return_word, resultType);
					}
			}
	
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				//回调
				setCallback.onFriendTimeDeleteFailed();
			}
		});
	}
	
}
