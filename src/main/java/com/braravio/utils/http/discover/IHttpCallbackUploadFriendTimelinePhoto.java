package com.braravio.utils.http.discover;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Upload Friend Timeline Photo
 */
public interface IHttpCallbackUploadFriendTimelinePhoto {
    /**
     * Progress and Other identify the photo by the_index. Success and both failures pass
     * the_internal instead.
     */
    public void onUploadFriendTimelinePhotoProgress(int the_index, float percent);
    public void onUploadFriendTimelinePhotoSuccess(int the_internal);
    public void onUploadFriendTimelinePhotoOther(String the_result, TDHttpUtilsBase.ResultType type, int the_index);
    public void onUploadFriendTimelinePhotoFailed(int the_internal);
    /**
     * A separate failure from onUploadFriendTimelinePhotoFailed, so listeners can treat a missing
     * file apart.
     */
    public void onUploadFriendTimelinePhotoFailedWithFileNotFound(int the_internal);

}
