/*
 * Callback contract for uploading friend timeline photos, reporting progress and the outcome for
 * each photo index.
 */
package com.braravio.utils.http.discover;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Upload Friend Timeline Photo
 */
public interface IHttpCallbackUploadFriendTimelinePhoto {
    /**
     * Every outcome identifies the photo by the_index.
     */
    public void onUploadFriendTimelinePhotoProgress(int the_index, float percent);
    public void onUploadFriendTimelinePhotoSuccess(int the_index);
    public void onUploadFriendTimelinePhotoOther(String the_result, TDHttpUtilsBase.ResultType type, int the_index);
    public void onUploadFriendTimelinePhotoFailed(int the_index);
    /**
     * Kept apart from the general failure for the case where the file to upload cannot be found.
     */
    public void onUploadFriendTimelinePhotoFailedWithFileNotFound(int the_index);

}
