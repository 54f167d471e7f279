/*
 * Collects a new user's avatar, nickname, birthday, favourite sport and sex, then submits them to
 * the server. Tapping the avatar opens the gallery, crops the picked image to a square and uploads
 * it both to JMessageClient and through SessionHttpUtils.uploadAvatar. The returned URL is kept in
 * avatarUploadedSrc. The complete button is enabled only while all three text fields are
 * non-blank. A tap on it is refused until an avatar URL exists; otherwise it updates the IM
 * nickname and calls SessionHttpUtils.setBaseInfo. httpBaseView's progress overlay is shown before
 * each upload or submission and hidden by the matching HTTP callback, and a successful submission
 * sets RESULT_SET_INFO_SUCCESS and finishes.
 */
package com.braravio.trainingday.signup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.andexert.library.RippleView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pickerview.TimePopupWindow;
import com.braravio.trainingday.R;
import com.braravio.trainingday.userinfo.edit.SportTypeSelectActivity;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.session.IHttpCallbackSetAvatar;
import com.braravio.utils.http.session.IHttpCallbackSetBaseInfo;
import com.braravio.utils.http.session.SessionHttpUtils;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is its own listener for ripple completion, clicks, date selection and both HTTP
 * callback interfaces, so every asynchronous result comes back to the methods below.
 */
public class RegBaseInfoActivity extends TDToolBarActivity implements RippleView.OnRippleCompleteListener, IHttpCallbackSetBaseInfo, View.OnClickListener, TimePopupWindow.OnTimeSelectListener,IHttpCallbackSetAvatar {


    RippleView btnComplete;
    TextWatcher submitColChangeWatcher;
    EditText nickNameTextView;
    TextView birthTextView;
    TextView likeSportTextView;
    LinearLayout btnSportType;
    LinearLayout birthLayout;
    RoundedImageView roundedImageView;
    TDHttpBaseView httpBaseView;

    /**
     * Index 0 is male and index 1 is female; activeSelectedItem positions and the onClick cases
     * depend on this order.
     */
    ArrayList<RippleView> sexBtn = new ArrayList<RippleView>();

    public static final int RESULT_SET_INFO_SUCCESS = 1000;

    /**
     * Set only by onSetUserAvatarSuccess; while it is null or empty, onComplete refuses to submit.
     */
    String avatarUploadedSrc;

    /**
     * Absolute path of the most recent JPEG written by saveImage.
     */
    String pathTemp;

    /**
     * Output URI of the most recent crop, assigned when Crop.REQUEST_CROP returns.
     */
    Uri uri;

    /**
     * Sent unchanged to setBaseInfo and changed only by the two sex buttons.
     */
    int sex = 1;    // 1=male  2=female

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_base_info);

        btnComplete = (RippleView) findViewById(R.id.btn_reg_base_info_complete);
        btnComplete.setOnRippleCompleteListener(this);

        nickNameTextView = (EditText) findViewById(R.id.reg_base_info_nickname);
        birthTextView = (TextView) findViewById(R.id.reg_base_info_birthday);
        likeSportTextView = (TextView) findViewById(R.id.reg_base_info_like_sport);
        btnSportType = (LinearLayout) findViewById(R.id.btn_reg_base_info_stype);
        btnSportType.setOnClickListener(this);
        birthLayout = (LinearLayout) findViewById(R.id.layout_reg_base_birth);
        birthLayout.setOnClickListener(this);
        roundedImageView = (RoundedImageView) findViewById(R.id.img_reg_base_avatar);
        roundedImageView.setOnClickListener(this);

        // Clearing first keeps exactly two entries, so positions 0 and 1 stay valid.
        sexBtn.clear();
        sexBtn.add((RippleView) findViewById(R.id.btn_reg_info_sex_male));
        sexBtn.add((RippleView) findViewById(R.id.btn_reg_info_sex_female));
        for (RippleView item : sexBtn){
            item.setOnClickListener(this);
        }
        // Male is preselected to match the default sex of 1.
        activeSelectedItem(0, sexBtn);

        // This must run before the three addTextChangedListener calls, because they pass the field
        // it assigns.
        initBtnWatcher();
        nickNameTextView.addTextChangedListener(submitColChangeWatcher);
        birthTextView.addTextChangedListener(submitColChangeWatcher);
        likeSportTextView.addTextChangedListener(submitColChangeWatcher);
        // The button starts disabled because the fields start empty and the watcher reacts only to
        // later edits.
        btnComplete.setEnabled(false);

        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        // The status overlay starts hidden; its progress view is shown only around uploads and the
        // final submission.
        httpBaseView.hideExceptionView();
        httpBaseView.fadeOutLoadingLayout();

        initToolBar();
    }

    private void initBtnWatcher() {
        submitColChangeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any field that is blank after trimming greys out and disables the button; for
                // example, a nickname of "  " counts as empty. The avatar is not checked here.
                if (nickNameTextView.getText().toString().trim().length() == 0 ||
                        birthTextView.getText().toString().trim().length() == 0 ||
                        likeSportTextView.getText().toString().trim().length() == 0) {

                    btnComplete.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_male));
                    btnComplete.setEnabled(false);

                } else {

                    btnComplete.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_sex_male));
                    btnComplete.setEnabled(true);
                }
            }
        };
    }

    /**
     * Back is swallowed so registration can't be skipped; the shown way out is finish() in
     * onSetBaseInfoSuccess.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg_info_sex_male:
                activeSelectedItem(0, sexBtn);
                sex = 1;
                break;
            case R.id.btn_reg_info_sex_female:
                activeSelectedItem(1, sexBtn);
                sex = 2;
                break;
            case R.id.img_reg_base_avatar:
                // Opens the gallery picker, whose result arrives in onActivityResult with
                // Crop.REQUEST_PICK.
                Crop.pickImage(this);
                break;
            case R.id.layout_reg_base_birth:
                TimePopupWindow pwTime;
                pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int year = calendar.get(Calendar.YEAR);

                // The wheel offers years from 1970 through the current year.
                pwTime.setRange(1970, year);
                pwTime.wheelTime.needWeek = false;

                // The wheel opens on 1984-01-01; if parsing failed, date would keep the current
                // time from new Date().
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                try {
                    date = format.parse("1984-01-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                pwTime.setOnTimeSelectListener(this);
                // The chosen date comes back through onTimeSelect.
                pwTime.showAtLocation(btnComplete, Gravity.BOTTOM, 0, 0, date);

                break;
            case R.id.btn_reg_base_info_stype:
                // Passes the current sport text along; the selection returns with
                // RESULT_EDIT_SUCCESS and the extra "sport_type".
                ActivityManager.startRegBaseInfoStypeActivity(this,ActivityManager.REQUEST_REG_BASE_INFO_STYPE, likeSportTextView.getText().toString());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT_OK covers both crop steps; the sport selector uses its own result code, handled
        // in the next branch.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == Crop.REQUEST_PICK) {

                // Progress stays visible from picking until an avatar upload callback hides it, or
                // until the final else branch handles a cancelled crop.
                httpBaseView.showProgressView();
                // Every crop writes to the same cache file, "cropped", so each crop overwrites the
                // previous one.
                Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
                // asSquare forces a 1:1 crop; completion comes back here as Crop.REQUEST_CROP.
                Crop.of(data.getData(), destination).asSquare().start(this);

            } else if (requestCode == Crop.REQUEST_CROP) {

                uri = Crop.getOutput(data);

                // The URI is turned into a filesystem path because both uploads below take a path
                // or File.
                String path = TDUtils.getRealFilePath(this,uri);

                Bitmap bitmap= BitmapFactory.decodeFile(path);
                // Keeps a JPEG copy on external storage; both uploads still read from path, not
                // from that copy.
                saveImage(bitmap);

                //头像图片上传到极光IM
                JMessageClient.updateUserAvatar(new File(path), new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                    }
                });
                //头像上传到我的服务器
                SessionHttpUtils.uploadAvatar(path,this);
            }

        }else if(resultCode == SportTypeSelectActivity.RESULT_EDIT_SUCCESS && requestCode == ActivityManager.REQUEST_REG_BASE_INFO_STYPE){

            likeSportTextView.setText(data.getStringExtra("sport_type"));

        } else {
            // Any other outcome, such as a cancelled pick or crop, clears the progress overlay
            // shown at pick time.
            httpBaseView.hideProgressView();
        }
    }

    @Override
    public void onComplete(RippleView rv) {

        switch (rv.getId()) {
            case R.id.btn_reg_base_info_complete:

                // The avatar is checked first because the text watcher ignores it, so the button
                // can be enabled without an avatar.
                if (avatarUploadedSrc == null || avatarUploadedSrc.equals("")){
                    Snackbar.make(nickNameTextView, "请先上传头像", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                else if(nickNameTextView.getText().toString().replace(" ", "").length() == 0){
                    Snackbar.make(nickNameTextView, "请输入昵称", Snackbar.LENGTH_SHORT).show();
                    return;
                }else if(birthTextView.getText().toString().replace(" ", "").length() == 0){
                    Snackbar.make(birthLayout, "请输入出生年月", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // Progress stays visible until one of the onSetBaseInfo callbacks runs.
                httpBaseView.showProgressView();
                //极光更新昵称
                try {
                    JMessageClient.getMyInfo().setNickname(nickNameTextView.getText().toString());
                    JMessageClient.updateMyInfo(UserInfo.Field.nickname,
                            JMessageClient.getMyInfo(), new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The sport text is validated only by the watcher's non-blank rule.
                SessionHttpUtils.setBaseInfo(avatarUploadedSrc,nickNameTextView.getText().toString(), birthTextView.getText().toString(), likeSportTextView.getText().toString(), sex, this);
                break;
        }
    }


    //主题色变换
    private void activeSelectedItem(int beSelectedPosition, ArrayList<RippleView> listBtn) {

        // Every button is reset to a transparent background and level-3 text before one is
        // highlighted. Each RippleView's first child must be a TextView, otherwise the cast fails.
        for (RippleView item : listBtn) {
            item.setBackgroundColor(Color.TRANSPARENT);
            TextView textView = (TextView) item.getChildAt(0);
            textView.setTextColor(getResources().getColor(R.color.text_color_level_3));
        }

        listBtn.get(beSelectedPosition).setBackgroundColor(getResources().getColor(R.color.app_main_color));
        TextView textView = (TextView) listBtn.get(beSelectedPosition).getChildAt(0);
        textView.setTextColor(getResources().getColor(R.color.text_color_level_9));
    }

    @Override
    public void onTimeSelect(Date date) {
        // Produces the same yyyy-MM-dd form that setBaseInfo later receives; setText also fires
        // the watcher.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        birthTextView.setText(format.format(date));
    }

    // IHttpCallbackSetBaseInfo

    @Override
    public void onSetBaseInfoSuccess() {

        // The result is set before finish so the caller receives RESULT_SET_INFO_SUCCESS; progress
        // is left showing because the activity is closing.
        setResult(RESULT_SET_INFO_SUCCESS);

        finish();
    }

    @Override
    public void onSetBaseInfoOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        // Covers responses that are neither success nor network failure; clearing progress lets
        // the user retry.
        httpBaseView.hideProgressView();
        Toast.makeText(this, "未知错误,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetBaseInfoFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    //IHttpCallBackSetAvatar
    @Override
    public void onSetUserAvatarSuccess(String setImageURL) {
        httpBaseView.hideProgressView();

        Toast.makeText(this, "上传头像成功", Toast.LENGTH_SHORT).show();
        // Storing the URL is what unlocks submission in onComplete; the avatar view is then loaded
        // from that URL through the image cache.
        avatarUploadedSrc = setImageURL;

        TDUtils.IMAGE_SD_CACHE.get(avatarUploadedSrc, roundedImageView);
    }

    /**
     * Upload progress is not shown; the overlay simply stays up.
     */
    @Override
    public void onSetUserAvatarProgress(float setProgress) {

    }

    @Override
    public void onSetUserAvatarOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "未知错误,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetUserAvatarFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetUserAvatarFailedWithFileNotFound() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "找不到文件,请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存图片到SD卡
     * @param bmp 图片
     */
    public void saveImage(Bitmap bmp){
        //创建一个路径
        String path = "avatar";
        //创建一个File文件
        File appDir = new File(Environment.getExternalStorageDirectory(), path);

        if(!appDir.exists()){
            appDir.mkdir();
        }
        // A millisecond timestamp gives each save its own file name instead of overwriting an
        // earlier one.
        String fileName = System.currentTimeMillis()+".jpg";
        File file = new File(appDir,fileName);
        pathTemp = file.getAbsolutePath();

        try {
            FileOutputStream fos = new FileOutputStream(file);
            //将传递过来的位图以jpg格式压缩到指定的fos
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "找不到该文件",Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "图片读取失败",Toast.LENGTH_SHORT).show();
        }
    }
}
