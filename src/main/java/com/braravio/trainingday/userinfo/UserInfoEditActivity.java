/*
 * Shows the signed-in user's profile and lets each field be changed through a child editing
 * screen, a birthday date picker, or a pick, crop and upload flow for the avatar and background
 * images. Every load goes through UserHttpUtils.getMyInfo, whose success callback stores the
 * result in item and refills the views. onCreate, the retry handler, child screens returning OK
 * and each successful upload or field edit all repeat that load. onActivityResult chains the image
 * steps by request code, and handlers that read item rely on a load having finished. The toolbar
 * fades in with scrolling.
 */
package com.braravio.trainingday.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pickerview.TimePopupWindow;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.UserInfoItem;
import com.braravio.trainingday.userinfo.edit.FavPlayerActivity;
import com.braravio.trainingday.userinfo.edit.FavSportTeam;
import com.braravio.trainingday.userinfo.edit.HeightEditActivity;
import com.braravio.trainingday.userinfo.edit.LikeAddressEditActivity;
import com.braravio.trainingday.userinfo.edit.NickNameEditActivity;
import com.braravio.trainingday.userinfo.edit.SexEditActivity;
import com.braravio.trainingday.userinfo.edit.SignEditActivity;
import com.braravio.trainingday.userinfo.edit.SportTypeSelectActivity;
import com.braravio.trainingday.userinfo.edit.WeightEditActivity;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.session.IHttpCallbackSetAvatar;
import com.braravio.utils.http.session.IHttpCallbackSetBackground;
import com.braravio.utils.http.session.IHttpCallbackSetUserInfo;
import com.braravio.utils.http.session.SessionHttpUtils;
import com.braravio.utils.http.user.IHttpCallbackGetUserInfo;
import com.braravio.utils.http.user.UserHttpUtils;
import com.braravio.utils.view.ObservableScrollView;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own listener for scrolling, clicks, date picking, retry and all four HTTP callback
 * interfaces, so every asynchronous result comes back to this instance.
 */
public class UserInfoEditActivity extends TDToolBarActivity implements ObservableScrollView.ScrollViewListener, View.OnClickListener, TimePopupWindow.OnTimeSelectListener, IHttpCallbackGetUserInfo,
        OnRetryException, IHttpCallbackSetAvatar, IHttpCallbackSetUserInfo, IHttpCallbackSetBackground {
    RoundedImageView userAvatarImageView;
    ImageView backgroundView;
    RelativeLayout bgLayout;
    TextView userNameTextView, userSexTextView, userBirthdayTextView,
            userHeightTextView, userWeightTextView, userSportsTextView, userAddressTextView,
            userFavPlayerTextView, userFavTeamTextView, userPhoneTextView, userSignTextView;
    LinearLayout birthdayLayout;
    /**
     * Latest profile from the server. It is null until onGetUserInfoSuccess first runs and is
     * replaced wholesale on each reload, except stype_list, which onActivityResult patches in
     * place after the sport-type screen.
     */
    UserInfoItem item;
    ObservableScrollView scrollView;
    /**
     * Overlay holding the progress spinner, the loading layout and the error view; image and
     * birthday edits show its progress, and each upload or edit callback hides it again.
     */
    TDHttpBaseView httpBaseView;
    /**
     * Output of the most recent crop, overwritten by both the avatar and the background crop
     * result.
     */
    Uri uri;
    /**
     * File the camera writes to, set by showCamera; onActivityResult crops it in place, and
     * onSetUserAvatarSuccess deletes it and resets this to null.
     */
    Uri uriCamera = null;
    String avatarUploadedSrc;
    /**
     * Path of the local JPEG copy written by saveImage; deleted and reset to null once the avatar
     * upload succeeds.
     */
    String pathTemp = null;

    //头像请求码
    final int REQUEST_PICK_AVATAR = 1001;
    //背景请求码
    final int REQUEST_PICK_BACKGROUND = 1002;
    //拍摄的请求码
    final int REQUEST_PICK_AVATAR_CAMERA = 1003;
    //头像裁切请求码
    final int REQUEST_CROP_AVATAR = 2001;
    //背景裁切请求码
    final int REQUEST_CROP_BACKGROUND = 2002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info_edit);

        initToolBar(true);

        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view_user_info_edit);
        scrollView.setScrollViewListener(this);

        userAvatarImageView = (RoundedImageView) findViewById(R.id.img_user_info_edit_avatar);
        userNameTextView = (TextView) findViewById(R.id.text_user_info_edit_name);
        userNameTextView.setOnClickListener(this);
        userSexTextView = (TextView) findViewById(R.id.text_user_info_edit_sex);
        userBirthdayTextView = (TextView) findViewById(R.id.text_user_info_edit_birthday);
        userHeightTextView = (TextView) findViewById(R.id.text_user_info_edit_height);
        userWeightTextView = (TextView) findViewById(R.id.text_user_info_edit_weight);
        userSportsTextView = (TextView) findViewById(R.id.text_user_info_edit_sport_type);
        userAddressTextView = (TextView) findViewById(R.id.text_user_info_edit_address);
        userFavPlayerTextView = (TextView) findViewById(R.id.text_user_info_favor_man);
        userFavTeamTextView = (TextView) findViewById(R.id.text_user_info_favor_team);
        userPhoneTextView = (TextView) findViewById(R.id.text_user_info_phone);
        userSignTextView = (TextView) findViewById(R.id.text_user_info_edit_sign);
        birthdayLayout = (LinearLayout) findViewById(R.id.btn_user_info_edit_birthday);
        backgroundView= (ImageView) findViewById(R.id.img_user_info_background);
        bgLayout = (RelativeLayout) findViewById(R.id.layout_userinfo_bg);
        // Alpha 200 out of 255 lets the image behind the header show through its background
        // drawable.
        bgLayout.getBackground().setAlpha(200);
        birthdayLayout.setOnClickListener(this);
        userAvatarImageView.setOnClickListener(this);

        findViewById(R.id.btn_user_info_edit_height).setOnClickListener(this);
        findViewById(R.id.btn_user_info_edit_weight).setOnClickListener(this);
        findViewById(R.id.btn_user_info_edit_stype_list).setOnClickListener(this);

        findViewById(R.id.btn_user_info_edit_my_favor_man).setOnClickListener(this);
        findViewById(R.id.btn_user_info_edit_my_favor_team).setOnClickListener(this);
        findViewById(R.id.btn_user_info_my_in).setOnClickListener(this);
        findViewById(R.id.btn_user_info_edit_sign).setOnClickListener(this);
        findViewById(R.id.btn_user_info_edit_sex).setOnClickListener(this);
        backgroundView.setOnClickListener(this);

        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        httpBaseView.setExceptionClickListener(this);
        // First profile load; the labels stay empty and item stays null until the callback
        // arrives.
        UserHttpUtils.getMyInfo(this);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child editors and image steps share this method, so the request code picks the branch
        // only when the result is OK; a cancelled pick or crop falls to the final else, which
        // hides the progress view shown earlier.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_AVATAR) {//回调选择头像
                httpBaseView.showProgressView();
                // Avatar and background crops both write to the same cache file named cropped, so
                // one crop's output replaces the other's.
                Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
                Crop.of(data.getData(), destination).asSquare().start(this, REQUEST_CROP_AVATAR);
            } else if (requestCode == REQUEST_PICK_AVATAR_CAMERA) {
                httpBaseView.showProgressView();
                Uri destination = uriCamera;
                // The camera branch uses uriCamera as both source and destination, so the crop
                // overwrites the captured photo, and the returned Intent is not read here.
                Crop.of(destination, destination).asSquare().start(this, REQUEST_CROP_AVATAR);
            } else if (requestCode == REQUEST_PICK_BACKGROUND) {//回调选择背景
                httpBaseView.showProgressView();
                Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
                Crop.of(data.getData(), destination).asSquare().start(this, REQUEST_CROP_BACKGROUND);
            } else if (requestCode == REQUEST_CROP_AVATAR) {//裁切完头像
                // The crop result hands back the destination URI, which is turned into a file path
                // for decoding, the local copy and the upload.
                uri = Crop.getOutput(data);

                String path = TDUtils.getRealFilePath(this, uri);

                //获取uri的bitmap
                Bitmap bitmap = BitmapFactory.decodeFile(path);

                //保存图片
                saveImage(bitmap);
                //更新即时通讯头像
                JMessageClient.updateUserAvatar(new File(path), new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {

                    }
                });
                //上传图片
                SessionHttpUtils.uploadAvatar(path, this);


            } else if (requestCode == REQUEST_CROP_BACKGROUND) {//裁切完背景
                uri = Crop.getOutput(data);

                String path = TDUtils.getRealFilePath(this, uri);
                File file = new File(path);
                //获取uri的bitmap
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                try {
                    //将经过裁切后的图片存至本地
                    OutputStream fOutputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOutputStream);
                    fOutputStream.flush();
                    fOutputStream.close();
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "找不到该文件", Toast.LENGTH_SHORT).show();
                    httpBaseView.hideProgressView();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
                    httpBaseView.hideProgressView();
                    return;
                }
                //上传背景图
                SessionHttpUtils.uploadBackground(path, this);

            } else if (requestCode == 1) {
                //需要更新UI的子界面结束,显示成功提示,调用接口获取用户信息
                Snackbar.make(userAvatarImageView, "修改成功", Snackbar.LENGTH_SHORT).show();
                UserHttpUtils.getMyInfo(this);
            }
            //从运动类型的修改界面返回
        } else if (resultCode == SportTypeSelectActivity.RESULT_EDIT_SUCCESS) {
            item.stype_list = data.getStringExtra("sport_type");
            //显示运动类型
            userSportsTextView.setText(item.stype_list);
        } else {
            httpBaseView.hideProgressView();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_user_info_edit_avatar:
                // Starts the avatar flow; the picked image comes back to onActivityResult under
                // REQUEST_PICK_AVATAR.
                Crop.pickImage(this, REQUEST_PICK_AVATAR);
                break;
            case R.id.btn_user_info_edit_birthday:
                TimePopupWindow pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                pwTime.wheelTime.needWeek = false;
                Date date = new Date();
                // If item.birthday cannot be parsed, date keeps the current time, so the picker
                // opens on today.
                try {
                    date = format.parse(item.birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int year = calendar.get(Calendar.YEAR);
                // Years offered run from 1970 to the current year, read from the calendar just
                // above.
                pwTime.setRange(1970, year);
                pwTime.setOnTimeSelectListener(this);
                pwTime.showAtLocation(birthdayLayout, Gravity.BOTTOM, 0, 0, date);

                break;
            //进入修改昵称的界面
            case R.id.text_user_info_edit_name:
                // Each editor is started with request code 1 and gets the current value as an
                // extra; name, player, team and signature come from the label text, while height,
                // weight, sport types, area and sex come from item.
                intent = new Intent(this, NickNameEditActivity.class);
                intent.putExtra("nickname", userNameTextView.getText().toString());
                startActivityForResult(intent, 1);
                break;
            //进入修改身高的界面
            case R.id.btn_user_info_edit_height:
                intent = new Intent(this, HeightEditActivity.class);
                intent.putExtra("height", item.height);
                startActivityForResult(intent, 1);
                break;
            //进入修改体重的界面
            case R.id.btn_user_info_edit_weight:
                intent = new Intent(this, WeightEditActivity.class);
                intent.putExtra("weight", item.weight);
                startActivityForResult(intent, 1);
                break;
            //进入运动类型选择界面
            case R.id.btn_user_info_edit_stype_list:
                intent = new Intent(this, SportTypeSelectActivity.class);
                intent.putExtra("stype", item.stype_list);
                startActivityForResult(intent, 1);
                break;
            //进入修改地址的界面
            case R.id.btn_user_info_my_in:
                intent = new Intent(this, LikeAddressEditActivity.class);
                intent.putExtra("likeaddress", item.area_name);
                startActivityForResult(intent, 1);
                break;
            //进入修改我喜欢的球员的界面
            case R.id.btn_user_info_edit_my_favor_man:
                intent = new Intent(this, FavPlayerActivity.class);
                // getText returns a CharSequence, so this extra, like the team and sign ones, is
                // put as a CharSequence rather than a String.
                intent.putExtra("favplayer", userFavPlayerTextView.getText());
                startActivityForResult(intent, 1);
                break;
            //进入修改我喜欢的球队的界面
            case R.id.btn_user_info_edit_my_favor_team:
                intent = new Intent(this, FavSportTeam.class);
                intent.putExtra("favsportteam", userFavTeamTextView.getText());
                startActivityForResult(intent, 1);
                break;
            //进入修改签名的界面
            case R.id.btn_user_info_edit_sign:
                intent = new Intent(this, SignEditActivity.class);
                intent.putExtra("sign", userSignTextView.getText());
                startActivityForResult(intent, 1);
                break;
            //进入修改性别的界面
            case R.id.btn_user_info_edit_sex:
                intent = new Intent(this, SexEditActivity.class);
                intent.putExtra("sex", item.sex);
                startActivityForResult(intent, 1);
                break;
            //修改背景图片
            case R.id.img_user_info_background:
                Crop.pickImage(this, REQUEST_PICK_BACKGROUND);
            break;
        }
    }


    /**
     * Shows the chosen date at once, then sends it as the birthday field; onSetUserInfoSuccess
     * reloads the profile, which replaces the label with the server's value.
     */
    @Override
    public void onTimeSelect(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        userBirthdayTextView.setText(format.format(date));
        //上传生日字段修改
        httpBaseView.showProgressView();
        SessionHttpUtils.editUserInfo("birthday", userBirthdayTextView.getText().toString(), this);
    }

    /**
     * Maps the scroll offset to toolbar opacity linearly over the first 100 pixels with integer
     * math: y = 50 gives 255 * 50 / 100 = 127, and any y of 100 or more stays at 255, with the
     * same fixed RGB throughout.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        int alpha = 0;
        if (y > 0 && y < 100) {
            alpha = 255 * y / 100;
        } else if (y >= 100) {
            alpha = 255;
        }
        toolbar.setBackgroundColor(Color.argb(alpha, 3, 169, 244));
    }

    /**
     * Replaces item and every label, then hides the progress, error and loading layers; sign,
     * stype_list, favor_man and favor_team must be non-null because trim is called on them, and
     * whitespace-only values show as blank.
     */
    @Override
    public void onGetUserInfoSuccess(UserInfoItem info) {
        item = info;
        userNameTextView.setText(item.nickname);
        TDUtils.IMAGE_SD_CACHE.get(item.thumb, userAvatarImageView);
        TDUtils.IMAGE_SD_CACHE.get(item.background, backgroundView);
        userBirthdayTextView.setText(item.birthday);
        userHeightTextView.setText(item.height + "cm");
        userWeightTextView.setText(item.weight + "kg");
        userSignTextView.setText(item.sign.trim().equals("") ? "" : item.sign);
        userSportsTextView.setText(item.stype_list.trim().equals("") ? "" : item.stype_list);
        userFavPlayerTextView.setText(item.favor_man.trim().equals("") ? "" : item.favor_man);
        userFavTeamTextView.setText(item.favor_team.trim().equals("") ? "" : item.favor_team);
        // Only a sex value of 1 shows the male label; any other value shows the female one.
        userSexTextView.setText(item.sex == 1 ? "男" : "女");
        userAddressTextView.setText(item.area_name);
        userPhoneTextView.setText(item.phonenumber);
        httpBaseView.hideProgressView();
        httpBaseView.hideExceptionView();
        httpBaseView.fadeOutLoadingLayout();

        // Reapplies the onScrollChanged rule to the current scroll position, so after a reload the
        // toolbar matches where the page already is.
        int alpha = 0;
        if (scrollView.getScrollY() > 0 && scrollView.getScrollY() < 100) {
            alpha = 255 * scrollView.getScrollY() / 100;
        } else if (scrollView.getScrollY() >= 100) {
            alpha = 255;
        }
        toolbar.setBackgroundColor(Color.argb(alpha, 3, 169, 244));
    }

    /**
     * Shows the server's raw response as a toast and an error view with icon -1.
     */
    @Override
    public void onGetUserInfoOther(String httpResponse, TDHttpUtilsBase.ResultType resultType) {
        Toast.makeText(this, httpResponse, Toast.LENGTH_SHORT).show();
        httpBaseView.showExceptionView(-1, "未知错误");
    }

    @Override
    public void onGetUserInfoFailed() {
        // Tapping this error view calls onRetryException, which loads the profile again.
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
    }

    /**
     * Registered through setExceptionClickListener in onCreate; repeats the initial request, so a
     * later success goes through onGetUserInfoSuccess as usual.
     */
    @Override
    public void onRetryException() {
        UserHttpUtils.getMyInfo(this);
    }

    /**
     * Removes both temporary images after a successful upload: the camera photo, if the avatar
     * came from the camera, and the saveImage copy. Then it reloads to show the new avatar.
     */
    @Override
    public void onSetUserAvatarSuccess(String src) {
        if(uriCamera != null){
            String cameraPath = TDUtils.getRealFilePath(this,uriCamera);
            File fileCamera = new File(cameraPath);
            fileCamera.delete();
            uriCamera = null;
        }
        if (pathTemp != null) {
            File file = new File(pathTemp);
            file.delete();
            pathTemp = null;
        }
        httpBaseView.hideProgressView();
        Toast.makeText(this, "上传头像成功", Toast.LENGTH_SHORT).show();
        UserHttpUtils.getMyInfo(this);
    }

    @Override
    public void onSetUserAvatarOther(String httpResponse, TDHttpUtilsBase.ResultType resultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, httpResponse, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetUserAvatarFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Upload progress is not shown; only the final callbacks change the UI.
     */
    @Override
    public void onSetUserAvatarProgress(float progress) {

    }

    @Override
    public void onSetUserAvatarFailedWithFileNotFound() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "找不到文件,请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fires after the birthday edit sent from onTimeSelect; the reload refreshes every label from
     * the server.
     */
    @Override
    public void onSetUserInfoSuccess() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();

        UserHttpUtils.getMyInfo(this);
    }

    @Override
    public void onSetUserInfoOther(String httpResponse, TDHttpUtilsBase.ResultType resultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, httpResponse, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetUserInfoFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetUserBackgroundSuccess() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "上传背景成功", Toast.LENGTH_SHORT).show();
        UserHttpUtils.getMyInfo(this);
    }

    /**
     * Unlike the avatar and info handlers, this one does not show httpResponse and shows a fixed
     * message instead.
     */
    @Override
    public void onSetUserBackgroundOther(String httpResponse, TDHttpUtilsBase.ResultType resultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "未知错误,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetUserBackgroundFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetUserBackgroundProgress(float progress) {

    }

    @Override
    public void onSetUserBackgroundFailedWithFileNotFound() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "找不到文件,请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存图片到本地
     *
     * @param bmp
     */
    public void saveImage(Bitmap bmp) {
        // The folder sits directly under the external storage root, and mkdir creates only that
        // one level.
        File appDir = new File(Environment.getExternalStorageDirectory(), "avatar");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // File names are the current time in milliseconds plus .jpg, so each call writes a new
        // file instead of replacing the last one.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // pathTemp is set before writing, so it names the file even when the write below fails and
        // returns early.
        pathTemp = file.getAbsolutePath();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 keeps the avatar copy at full JPEG quality, unlike the 80 used for the
            // background.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "找不到该文件", Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * 显示拍摄界面
     */
    protected void showCamera() {
        // The photo goes to a timestamp-named JPEG at the external storage root.
        String fileName = System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        File tempFile = new File(Environment.getExternalStorageDirectory(), fileName);
        if(tempFile != null) {
            Uri outputFileUri = Uri.fromFile(tempFile);
            // Kept in uriCamera because the REQUEST_PICK_AVATAR_CAMERA branch of onActivityResult
            // reads the photo location from this field.
            uriCamera = outputFileUri;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(intent, REQUEST_PICK_AVATAR_CAMERA);
        }
    }
}
