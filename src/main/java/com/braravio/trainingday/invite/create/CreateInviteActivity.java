/*
 * Builds the form for publishing a new invite: the user picks a sport type, title, start time,
 * address, description and option groups, and the form submits them through InviteHttpUtils. The
 * activity is its own listener for clicks, ripples, the time picker, dialogs, login and HTTP
 * callbacks, so each handler writes shared fields that createInvite later reads. The sport-type
 * list is fetched when the screen is created, and the inner adapter draws it from the same fields.
 * While the login view is not GONE, the form handlers ignore input until onResume finds a stored
 * member id and session key.
 */
package com.braravio.trainingday.invite.create;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.TimeUtils;

import com.andexert.library.RippleView;
import com.pickerview.TimePopupWindow;
import com.braravio.trainingday.R;
import com.braravio.trainingday.login.LoginView;
import com.braravio.trainingday.model.SportTypeListItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackInviteCreate;
import com.braravio.utils.http.invite.IHttpCallbackSportTypeList;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.http.session.ILoginCallback;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Each option group is a list of RippleViews paired with an int field, and a click both highlights
 * the tapped button and sets that field.
 */
public class CreateInviteActivity extends TDToolBarActivity implements
        DialogInterface.OnClickListener, View.OnClickListener,
        RippleView.OnRippleCompleteListener, TimePopupWindow.OnTimeSelectListener, ILoginCallback, IHttpCallbackInviteCreate, OnRetryException, IHttpCallbackSportTypeList {
    /**
     * Result code passed to setResult after a successful create, so the calling screen can tell
     * this case apart from a plain back press.
     */
    public static final int RESULT_INVITE_CREATE = 1001;

    LinearLayout dateLayout;
    RecyclerView recyclerView;
    TDHttpBaseView httpBaseView;
    SportTypeAdapter adapter;
    LoginView loginView;
    RippleView completeBtn;
    RippleView nextBtn;
    TextView selectAddressBtn;

    EditText editTextTitle;

    TextView dateText;
    EditText editTextAddress;

    EditText infoText;

    /**
     * Index i in each list matches the button id suffix _i, which is the index activeSelectedItem
     * highlights.
     */
    ArrayList<RippleView> sexBtn = new ArrayList<>();
    ArrayList<RippleView> peoplesBtn = new ArrayList<>();
    ArrayList<RippleView> levelBtn = new ArrayList<>();
    ArrayList<RippleView> payBtn = new ArrayList<>();

    /**
     * The sex buttons map to these values: sex_0 gives 3, sex_1 gives 1 and sex_2 gives 2, so the
     * default 3 matches the button highlighted first.
     */
    int requestType = 3;
    /**
     * people_0 gives 1 and people_1 gives 2.
     */
    int inviteType = 1;
    /**
     * level_0, level_1 and level_2 give 1, 2 and 3.
     */
    int inviteLevelType = 1;
    /**
     * Holds the id of the selected sport type and is replaced with the first fetched id once the
     * list arrives, so the default is used only if no list ever loads.
     */
    String sportType = "1";
    /**
     * pay_0 to pay_3 give 1 to 4.
     */
    int payType = 1;

    /**
     * Stay at -1, -1 and null unless the address picker returns a result, and createInvite sends
     * them in that state when the address was typed by hand.
     */
    double pickAddressLat = -1;
    double pickAddressLng = -1;
    String pickAddressId = null;

    /**
     * Shared with SportTypeAdapter, which reads this field on every bind, so replacing the
     * reference followed by notifyDataSetChanged is enough to redraw.
     */
    public ArrayList<SportTypeListItem> sportTypeListItem = new ArrayList<>();

    /**
     * Creating the adapter here means it already exists when onCreate attaches it to the
     * RecyclerView and when the list callback notifies it.
     */
    public CreateInviteActivity(){
        adapter = new SportTypeAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invite);

        initToolBar(true);
        // Adjust-resize lets the layout shrink above the keyboard, so the lower text fields and
        // the next button stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Emptying the lists first makes the adds below leave exactly one entry per button, in
        // index order.
        sexBtn.clear();
        peoplesBtn.clear();
        levelBtn.clear();
        payBtn.clear();

        editTextTitle = (EditText) findViewById(R.id.editTextTitle);

        dateLayout = (LinearLayout) findViewById(R.id.layout_create_invite_day);
        dateText = (TextView) findViewById(R.id.text_create_invite_day);
        dateLayout.setOnClickListener(this);

        editTextAddress = (EditText) findViewById(R.id.text_invite_new_address);

        infoText = (EditText) findViewById(R.id.text_invite_new_info);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view_index_sport_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL , false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        sexBtn.add((RippleView) findViewById(R.id.btn_invite_new_sex_0));
        sexBtn.add((RippleView) findViewById(R.id.btn_invite_new_sex_1));
        sexBtn.add((RippleView) findViewById(R.id.btn_invite_new_sex_2));
        for (RippleView rippleView : sexBtn) {
            rippleView.setOnClickListener(this);
        }

        peoplesBtn.add((RippleView) findViewById(R.id.btn_invite_new_people_0));
        peoplesBtn.add((RippleView) findViewById(R.id.btn_invite_new_people_1));
        for (RippleView rippleView : peoplesBtn) {
            rippleView.setOnClickListener(this);
        }

        levelBtn.add((RippleView) findViewById(R.id.btn_invite_new_level_0));
        levelBtn.add((RippleView) findViewById(R.id.btn_invite_new_level_1));
        levelBtn.add((RippleView) findViewById(R.id.btn_invite_new_level_2));
        for (RippleView rippleView : levelBtn) {
            rippleView.setOnClickListener(this);
        }

        payBtn.add((RippleView) findViewById(R.id.btn_invite_new_pay_0));
        payBtn.add((RippleView) findViewById(R.id.btn_invite_new_pay_1));
        payBtn.add((RippleView) findViewById(R.id.btn_invite_new_pay_2));
        payBtn.add((RippleView) findViewById(R.id.btn_invite_new_pay_3));
        for (RippleView rippleView : payBtn) {
            rippleView.setOnClickListener(this);
        }

        // Highlights index 0 of every group so the display matches the field defaults.
        activeSelectedItem(0, sexBtn);
        activeSelectedItem(0, peoplesBtn);
        activeSelectedItem(0, levelBtn);
        activeSelectedItem(0, payBtn);

        nextBtn = (RippleView) findViewById(R.id.btn_invite_new_next_step);
        nextBtn.setOnRippleCompleteListener(this);

        selectAddressBtn = (TextView) findViewById(R.id.btn_invite_new_select_address);
        selectAddressBtn.setOnClickListener(this);
        // The address-picker button is shown only when the stored city name equals the default
        // city string, which is also the value used when no city is stored.
        String cityName = PreferencesUtils.getString(getApplicationContext(), "CITY_NAME", "深圳市");
        if (cityName.equals("深圳市")) {
            selectAddressBtn.setVisibility(View.VISIBLE);
        } else {
            selectAddressBtn.setVisibility(View.GONE);
        }

        loginView = (LoginView) findViewById(R.id.layout_new_invite_login);
        loginView.setCallback(this);

        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        httpBaseView.setExceptionClickListener(this);

        // The result arrives in onGetSportTypeSuccess, onGetSportTypeOther or
        // onGetSportTypeFailed.
        InviteHttpUtils.getStypeAllList(this);
    }

    /**
     * Resets every button's first child, which must be a TextView, to the plain color with normal
     * weight, then marks the one at select. select must be a valid index into listBtn.
     */
    protected void activeSelectedItem(int select, ArrayList<RippleView> listBtn) {
        for (RippleView item : listBtn) {
            ((TextView)(item.getChildAt(0))).setTextColor(getResources().getColor(R.color.text_color_level_3));
            ((TextView)(item.getChildAt(0))).getPaint().setFakeBoldText(false);
        }
        ((TextView)(listBtn.get(select).getChildAt(0))).setTextColor(getResources().getColor(R.color.app_main_color));
        ((TextView)(listBtn.get(select).getChildAt(0))).getPaint().setFakeBoldText(true);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while the login view is VISIBLE or INVISIBLE, so no form field
        // changes before the user is logged in.
        if (loginView.getVisibility() != View.GONE) {
        } else {
            switch (v.getId()) {
                case R.id.layout_create_invite_day:
                    // A fresh picker is built on each tap. Its choice comes back through
                    // onTimeSelect.
                    TimePopupWindow pwTime = new TimePopupWindow(this, TimePopupWindow.Type.MONTH_DAY_HOUR_MIN);
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    // Calendar months are zero-based
                    int month = c.get(Calendar.MONTH) + 1;
                    // Years run from the current year to 50 years later, and the month column
                    // starts at the current 1-based month.
                    pwTime.setRange(year, year+50);
                    pwTime.setStartMouth(month);
                    pwTime.setOnTimeSelectListener(this);
                    // The popup is anchored at the bottom of the date row and opens at the current
                    // time.
                    pwTime.showAtLocation(dateLayout, Gravity.BOTTOM, 0, 0, new Date());
                    break;
                case R.id.btn_invite_new_select_address:
                    ActivityManager.startPickAddressActivity(this, -1, ActivityManager.REQUEST_INVITE_ADDRESS_PICK);
                    break;
                case R.id.btn_invite_new_sex_0:
                    activeSelectedItem(0, sexBtn);
                    requestType = 3;
                    break;
                case R.id.btn_invite_new_sex_1:
                    activeSelectedItem(1, sexBtn);
                    requestType = 1;
                    break;
                case R.id.btn_invite_new_sex_2:
                    activeSelectedItem(2, sexBtn);
                    requestType = 2;
                    break;
                case R.id.btn_invite_new_people_0:
                    activeSelectedItem(0, peoplesBtn);
                    inviteType = 1;
                    // Switching back to people_0 re-attaches the listeners that people_1 removed,
                    // so every sex option can be chosen again.
                    sexBtn.get(1).setOnClickListener(this);
                    sexBtn.get(2).setOnClickListener(this);
                    break;
                case R.id.btn_invite_new_people_1:
                    activeSelectedItem(1, peoplesBtn);
                    // Choosing people_1 forces the first sex option (requestType 3) and detaches
                    // the other two buttons, so that value cannot change while inviteType is 2.
                    activeSelectedItem(0, sexBtn);
                    requestType = 3;
                    sexBtn.get(1).setOnClickListener(null);
                    sexBtn.get(2).setOnClickListener(null);
                    inviteType = 2;
                    break;
                case R.id.btn_invite_new_pay_0:
                    activeSelectedItem(0, payBtn);
                    payType = 1;
                    break;
                case R.id.btn_invite_new_pay_1:
                    activeSelectedItem(1, payBtn);
                    payType = 2;
                    break;
                case R.id.btn_invite_new_pay_2:
                    activeSelectedItem(2, payBtn);
                    payType = 3;
                    break;
                case R.id.btn_invite_new_pay_3:
                    activeSelectedItem(3, payBtn);
                    payType = 4;
                    break;
                case R.id.btn_invite_new_level_0:
                    activeSelectedItem(0, levelBtn);
                    inviteLevelType = 1;
                    break;
                case R.id.btn_invite_new_level_1:
                    activeSelectedItem(1, levelBtn);
                    inviteLevelType = 2;
                    break;
                case R.id.btn_invite_new_level_2:
                    activeSelectedItem(2, levelBtn);
                    inviteLevelType = 3;
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Back navigation goes through onBackPressed, so the confirmation dialog shown there
            // also applies to the toolbar.
            case R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With the login view showing there is nothing to lose, so the screen closes right away
        // without asking.
        if (loginView.getVisibility() != View.GONE) {
            super.onBackPressed();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(
                    CreateInviteActivity.this).create();
            alertDialog.setTitle("取消发布");
            alertDialog.setMessage("您确定要放弃发布吗?");
            // Both buttons call onClick(DialogInterface, int), where the NEGATIVE button closes
            // the screen and the POSITIVE button only dismisses the dialog.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "确认", this);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "取消", this);
            alertDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so after logging in on another screen the login overlay is
        // hidden when the user returns.
        if (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null) {
            loginView.setVisibility(View.VISIBLE);
        } else {
            loginView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Ignored while the login view is not GONE, the same guard used by the click handler.
        if(loginView.getVisibility() != View.GONE){

        } else {
            switch (rippleView.getId()){
                case R.id.btn_invite_new_next_step:
                    // Fields are checked in order: title, time, address, description. Only the
                    // first empty one is reported. Length is checked without trimming, so a field
                    // of spaces passes.
                    if (editTextTitle.getText().toString().length() == 0) {
                        Snackbar.make(editTextTitle, "请输入标题", Snackbar.LENGTH_SHORT).show();
                    } else if (dateText.getText().toString().length() == 0) {
                        Snackbar.make(dateLayout, "请选择开始时间", Snackbar.LENGTH_SHORT).show();
                    } else if (editTextAddress.getText().toString().length() == 0) {
                        Snackbar.make(dateLayout, "请输入地点", Snackbar.LENGTH_SHORT).show();
                    } else if (infoText.getText().toString().length() == 0) {
                        Snackbar.make(infoText, "请输入一些描述信息", Snackbar.LENGTH_SHORT).show();
                    } else {
                        createInvite();
                    }
                    break;
            }
        }
    }

    /**
     * The keyboard is hidden first so the progress view is not covered, and the progress shows
     * until one of the three create callbacks hides it.
     */
    protected void createInvite(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(infoText.getWindowToken(), 0);
        // All values come from the shared fields and the current text of the views, including the
        // formatted time string set in onTimeSelect.
        InviteHttpUtils.createInvite(requestType, inviteType, inviteLevelType,
                sportType, editTextTitle.getText().toString(), dateText.getText().toString(), editTextAddress.getText().toString(),
                payType, pickAddressLat, pickAddressLng, pickAddressId, infoText.getText().toString(), this);
        httpBaseView.showProgressView();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1, a RESULT_OK reply fills the time from the long extra invite_date
        // through TimeUtils.getTime, using 0 if the extra is absent.
        if (requestCode == 1) {
            switch (resultCode) {
                case RESULT_OK:
                    dateText.setText(TimeUtils.getTime(data.getLongExtra("invite_date", 0)));
                    break;
            }
        } else if (requestCode == ActivityManager.REQUEST_INVITE_ADDRESS_PICK){
            if (resultCode == RESULT_OK) {
                // The venue name arrives URL-encoded, and lat and lng arrive as strings that must
                // be present and numeric, or Double.parseDouble throws.
                editTextAddress.setText(java.net.URLDecoder.decode(data.getStringExtra("name")));
                pickAddressLat = Double.parseDouble(data.getStringExtra("lat"));
                pickAddressLng = Double.parseDouble(data.getStringExtra("lng"));
                pickAddressId = data.getStringExtra("venue_id");
            }
        }
    }

    @Override
    public void onTimeSelect(Date date) {
        // Minute precision on a 24-hour clock. This text is what createInvite sends as the start
        // time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateText.setText(format.format(date));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only acts while the login view is GONE, the same state in which onBackPressed shows this
        // dialog.
        if (loginView.getVisibility() == View.GONE) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    // Calls the superclass directly, because the overridden onBackPressed would
                    // open the dialog again.
                    super.onBackPressed();
                    break;
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        Snackbar.make(toolbar, "登录成功", Snackbar.LENGTH_SHORT).show();
        // The guarded handlers respond only once the login view's visibility is GONE.
        loginView.dismiss();
    }

    @Override
    public void loginByAnotherView() {

    }

    @Override
    public void onGetInviteCreateSuccess(String inviteId) {
        httpBaseView.hideProgressView();
        ActivityManager.startInviteCreateSuccessActivity(this, inviteId);
        setResult(RESULT_INVITE_CREATE);
        finish();
    }

    @Override
    public void onGetInviteCreateOther(String httpResponse, TDHttpUtilsBase.ResultType resultType) {
        httpBaseView.hideProgressView();
        // Shows the server's response text when there is one, and a generic retry message
        // otherwise.
        if (httpResponse != null) {
            Toast.makeText(this, httpResponse, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "未知错误,请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetInviteCreateFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from the exception view registered in onCreate, and repeats the request that onCreate
     * made.
     */
    @Override
    public void onRetryException() {
        InviteHttpUtils.getStypeAllList(this);
    }

    @Override
    public void onGetSportTypeSuccess(ArrayList<SportTypeListItem> sportTypeList) {
        httpBaseView.hideExceptionView();
        httpBaseView.fadeOutLoadingLayout();
        sportTypeListItem = sportTypeList;
        sportType = sportTypeList.get(0).id;
        adapter.notifyDataSetChanged();
    }

    /**
     * Both non-success outcomes show the same tappable error view, which leads to
     * onRetryException.
     */
    @Override
    public void onGetSportTypeOther(String httpResponse, TDHttpUtilsBase.ResultType resultType) {
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
    }

    @Override
    public void onGetSportTypeFailed() {
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
    }

    /**
     * Non-static inner class, so it reads and writes the activity's sportType and
     * sportTypeListItem directly, with no data of its own.
     */
    class SportTypeAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public class SportTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView textSportType;
            ImageView imgSportType;

            /**
             * Set on every bind, because RecyclerView reuses holders for different rows.
             */
            int position;

            public SportTypeHolder(View itemView) {
                super(itemView);
                this.textSportType = (TextView)itemView.findViewById(R.id.text_invite_sport_type);
                this.imgSportType = (ImageView)itemView.findViewById(R.id.img_invite_sport_type_avatar);
                itemView.setOnClickListener(this);
            }

            public void setPosition(int position){
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Selecting a row changes the shared sportType that createInvite sends.
                sportType = sportTypeListItem.get(position).id;
                // Redraws every row so the previous selection gets its grey icon back and the new
                // one gets the colored icon.
                SportTypeAdapter.this.notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_index_sport_type, parent, false);
            return new SportTypeHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SportTypeHolder sportTypeHolder = (SportTypeHolder)holder;
            // The row whose id matches sportType uses stype_icon_url, and every other row uses
            // stype_ashicon_url.
            if (sportType.equals(sportTypeListItem.get(position).id)) {
                // The view is tagged with the URL it should show before the cache lookup.
                sportTypeHolder.imgSportType.setTag(sportTypeListItem.get(position).stype_icon_url);
                // If IMAGE_CACHE.get returns false, the default sport icon is shown in place of
                // the remote image.
                if (!TDUtils.IMAGE_CACHE.get(sportTypeListItem.get(position).stype_icon_url, sportTypeHolder.imgSportType)) {
                    sportTypeHolder.imgSportType.setImageResource(R.mipmap.ico_sport_default);
                }
            } else {
                sportTypeHolder.imgSportType.setTag(sportTypeListItem.get(position).stype_ashicon_url);
                if (!TDUtils.IMAGE_CACHE.get(sportTypeListItem.get(position).stype_ashicon_url, sportTypeHolder.imgSportType)) {
                    sportTypeHolder.imgSportType.setImageResource(R.mipmap.ico_sport_default);
                }
            }
            sportTypeHolder.textSportType.setText(sportTypeListItem.get(position).stype_name);
            sportTypeHolder.setPosition(position);
        }

        @Override
        public int getItemCount() {
            // Zero until the fetched list arrives, so the strip stays empty before then.
            return sportTypeListItem.size();
        }
    }
}
