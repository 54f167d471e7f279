/*
 * Composes and publishes a timeline post with optional text, a tag and up to six photos. Photo
 * slots appear one at a time: picking an image for slot i stores its Uri and reveals slot i+1.
 * Submitting first creates the post on the server with the photo count. Photos then upload one by
 * one, each success callback starting the next slot until an empty slot or the sixth is reached.
 * The created post id and the current slot are kept, so after a failed upload the next submit
 * resumes uploading instead of creating another post.
 */
package com.braravio.trainingday.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braravio.trainingday.R;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.ImageUtils;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.discover.FriendTimeLineHttpUtils;
import com.braravio.utils.http.discover.IHttpCallbackFriendTimelineCreate;
import com.braravio.utils.http.discover.IHttpCallbackUploadFriendTimelinePhoto;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;
import com.soundcloud.android.crop.Crop;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FriendsTimelineCreateActivity extends TDToolBarActivity implements View.OnClickListener,
        IHttpCallbackFriendTimelineCreate, IHttpCallbackUploadFriendTimelinePhoto {
    /**
     * Result code returned to the caller once the post, and any photos, are published.
     */
    public static final int RESULT_CREATE_SUCCESS = 1001;
    EditText contentTextView;
    TDHttpBaseView httpBaseView;
    private TextView tagTextView;
    /**
     * Index i holds the view img_friends_timeline_create_pic_i, matching picURIs[i] and
     * REQUEST_PICK_IMAGE[i].
     */
    ArrayList<ImageView> picViews = new ArrayList<>();
    /**
     * Picked image for each slot; a null entry means the slot is empty.
     */
    Uri[] picURIs = new Uri[6];
    /**
     * Recounted on each submit from the non-null entries of picURIs.
     */
    int photoNum = 0;
    /**
     * Set only after a successful create that has a photo in slot 0. A non-null value means the
     * post exists and submit should continue the uploads.
     */
    String timelineId;
    /**
     * The slot being uploaded. After a failed upload, submitting again resumes at this slot of the
     * post already created.
     */
    int uploadIndex;
    /**
     * Request code for each slot, so a pick result maps back to slot i by its position here; for
     * example, 2103 fills slot 2.
     */
    int[] REQUEST_PICK_IMAGE = {2101, 2102, 2103, 2104, 2105, 2106};
    String tag_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_timeline_create);
        initToolBar(true);
        toolbar.findViewById(R.id.main_toolbar_right_btn).setOnClickListener(this);
        contentTextView = (EditText) findViewById(R.id.text_friends_timeline_comment);
        tagTextView = (TextView) findViewById(R.id.text_friends_timeline_tag);
        // 初始化图片
        for (int i = 0; i < 6; i++) {
            ImageView imageView = null;
            try {
                Field field = R.id.class.getField("img_friends_timeline_create_pic_" + i);
                imageView = (ImageView) findViewById(field.getInt(R.id.class));
                imageView.setOnClickListener(this);
                // Only the first slot is visible at start; later ones are revealed as images are
                // picked.
                if (i == 0) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Added even when the lookup failed, which keeps indexes aligned with slots.
            picViews.add(imageView);
        }
        // 接收Intent传来的tag
        tag_name = getIntent().getStringExtra("tag_name");
        // A tag passed in by the caller is shown with a leading '#', the same form a picked tag
        // gets.
        if (tag_name != null) {
            tagTextView.setText("#" + tag_name);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();
        findViewById(R.id.btn_friends_timeline_tag).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is checked first, so a tag result is recognized only if its code differs from
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            for (int i = 0; i < REQUEST_PICK_IMAGE.length; i++) {
                if (requestCode == REQUEST_PICK_IMAGE[i]) {
                    Uri destination = data.getData();

                    picURIs[i] = destination;
                    // The preview is built from the picked file's real path rather than from the
                    // Uri itself.
                    Bitmap bitmap = ImageUtils.getSmallBitmap(
                            TDUtils.getRealFilePath(this, destination), 128, 128);
                    picViews.get(i).setImageBitmap(bitmap);
                    // Reveals the next slot, except after the sixth. Re-picking an earlier slot
                    // just replaces its image.
                    if (i < REQUEST_PICK_IMAGE.length - 1) {
                        picViews.get(i + 1).setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (resultCode == FriendsTimelineTagListActivity.RESULT_PICK_TAG_SUCCESS) {
            // The picked tag replaces any earlier one and is always shown with a '#' prefix.
            String tag = "#" + data.getStringExtra("pick_tag");
            tagTextView.setText(tag);
        }
    }

    @Override
    public void onClick(View v) {
        // Photo slots are matched first by looking up their ids by name. A match opens the image
        // picker with that slot's request code and returns before the switch.
        for (int i = 0; i < 6; i++) {
            try {
                Field field = R.id.class.getField("img_friends_timeline_create_pic_" + i);
                int id = field.getInt(R.id.class);
                if (id == v.getId()) {
                    Crop.pickImage(FriendsTimelineCreateActivity.this, REQUEST_PICK_IMAGE[i]);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        switch (v.getId()) {
            case R.id.btn_friends_timeline_tag:
                ActivityManager.startFriendTimelineTagListActivity(this, ActivityManager.REQUEST_FRIEND_TIMELINE_TAG_PICK);
                break;
            case R.id.main_toolbar_right_btn:
                // Counts every filled slot; for example, picking slots 0 and 1 gives 2.
                photoNum = 0;
                for (int i = 0; i < 6; i++) {
                    if (picURIs[i] != null) {
                        ++photoNum;
                    }
                }
                // Submitting needs non-blank text or at least one photo. Whitespace-only text with
                // no photo only shows a toast.
                if (contentTextView.getText().toString().trim().length() <= 0 && photoNum <= 0) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    // 显示加载框
                    httpBaseView.showProgressView();
                    // Every '#' is removed, so "#run" sends "run"; an empty label sends an empty
                    // tag.
                    String tagStr = tagTextView.getText().toString().trim().replace("#", "");
                    // 点击创建后，隐藏软键盘
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(contentTextView.getWindowToken(), 0);
                    // A post created by an earlier submit is not created again; uploads restart at
                    // the slot that last failed.
                    if (timelineId != null) {
                        uploadPic(uploadIndex);
                    } else {
                        FriendTimeLineHttpUtils.createFriendTimeline(contentTextView.getText().toString().trim(), tagStr, photoNum, this);
                    }
                }
        }
    }

    void uploadPic(int setIndex) {
        // Stored before the request, so after a failure callback the slot to retry is still in
        // uploadIndex.
        uploadIndex = setIndex;
        httpBaseView.showProgressView();
        String path = TDUtils.getRealFilePath(this, picURIs[setIndex]);
        FriendTimeLineHttpUtils.uploadFriendTimelinePhoto(path, this.timelineId, setIndex, this);
    }

    @Override
    public void onFriendTimelineCreateSuccess(String setFriendTimelineId) {
        httpBaseView.hideProgressView();
        // Uploads start only if slot 0 holds an image, and only then is the post id kept; a post
        // without photos finishes at once.
        if (picURIs[0] != null) {
            this.timelineId = setFriendTimelineId;
            uploadPic(0);
        } else {
            Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CREATE_SUCCESS);

            finish();
        }
    }

    @Override
    public void onFriendTimelineCreateOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "发布失败,未知错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFriendTimelineCreateFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "发布失败,网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadFriendTimelinePhotoSuccess(int setIndex) {
        // Each success starts the next slot while it is filled, and the chain ends at the first
        // empty slot, so uploads run strictly one at a time. With slots 0 and 1 filled, success
        // for 0 uploads 1, and success for 1 finds slot 2 empty and finishes.
        if (setIndex + 1 < picURIs.length) {
            if (picURIs[setIndex + 1] != null) {
                uploadPic(setIndex + 1);
            } else {
                httpBaseView.hideProgressView();
                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CREATE_SUCCESS);

                finish();
            }
        } else if (setIndex + 1 == 6) {
            httpBaseView.hideProgressView();
            Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CREATE_SUCCESS);

            finish();
        }
    }

    @Override
    public void onUploadFriendTimelinePhotoOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType, int setIndex) {
        // Shows the server's response text as the message. timelineId and uploadIndex stay set, so
        // the next submit retries this slot.
        httpBaseView.hideProgressView();
        Toast.makeText(this, setHttpResponse, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadFriendTimelinePhotoFailed(int setIndex) {
        // The next submit resumes at uploadIndex, as with the other failures.
        httpBaseView.hideProgressView();
        Toast.makeText(this, "发布失败,网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadFriendTimelinePhotoProgress(int setIndex, float setProgress) {
        // The slot is counted from one, so index 2 at 40.5 reads as the third image at 40.5%.
        httpBaseView.refreshProgressView("正在上传第" + (setIndex + 1) + "张图片(" + setProgress + "%" + ")");
    }

    @Override
    public void onUploadFriendTimelinePhotoFailedWithFileNotFound(int setIndex) {
        // Raised for a missing local file. As in the other failure callbacks, the post id and slot
        // stay set.
        httpBaseView.hideProgressView();
        Toast.makeText(this, "找不到文件", Toast.LENGTH_SHORT).show();
    }
}
