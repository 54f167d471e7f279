/*
 * Shows a paged list of nearby users in a RecyclerView, with pull-to-refresh and a full-screen sex
 * filter popup. Pull-to-refresh, retry and a filter change all restart at page 1 with the clear
 * flag set; scrolling onto the footer row requests the next page without clearing. Results come
 * back through the IHttpCallbackDiscoverLBSUserList callbacks. These fill userListItems, advance
 * pageCount, set adapter.isEnd and return activityStatus to idle so another load can start. The
 * adapter draws one row per user plus a trailing footer whose "no more" layout is visible once
 * isEnd is true.
 */
package com.braravio.trainingday.discover;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.invite.adapter.ShowMoreViewHolder;
import com.braravio.trainingday.model.UserInfoItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.discover.FriendTimeLineHttpUtils;
import com.braravio.utils.http.discover.IHttpCallbackDiscoverLBSUserList;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;
import com.braravio.utils.view.filter.ISexFilterViewCallback;
import com.braravio.utils.view.filter.SexFilterView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;

public class LBSUserActivity extends TDToolBarActivity implements PtrHandler, IHttpCallbackDiscoverLBSUserList, OnRetryException, ISexFilterViewCallback {
  /**
   * Page number sent with the next request; it is reset to 1 before each clearing request and
   * incremented after each successful page, so after page 1 loads it holds 2.
   */
  int pageCount = 1;
  RecyclerView contentView;
  PtrFrameLayout frameLayout;
  /**
   * Shared by the adapter and NearbyUserHolder clicks; positions 0 to size-1 are users and
   * position size is the footer.
   */
  ArrayList<UserInfoItem> userListItems = new ArrayList<>();
  SexFilterView sexFilterView;
  PopupWindow popupWindow;
  UserListAdapter adapter;
  /**
   * Hosts the loading, progress and exception views; a click on its exception view comes back
   * through onRetryException.
   */
  protected TDHttpBaseView httpBaseView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lbs_user);
    initToolBar(true);
    sexFilterView = new SexFilterView(this);
    sexFilterView.setCallback(LBSUserActivity.this);
    // Sized to the whole display, so the filter view covers the screen. Tapping the background
    // reaches onBackgroundDismiss.
    popupWindow = new PopupWindow(sexFilterView, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
    adapter = new UserListAdapter();
    contentView = (RecyclerView) findViewById(R.id.recycle_view_nearby_user_content);
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    contentView.setLayoutManager(linearLayoutManager);
    contentView.setAdapter(adapter);
    contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Load the next page once scrolling stops on the "show more" footer
        if (adapter.getItemCount() != 0 && !adapter.isEnd &&
            newState == RecyclerView.SCROLL_STATE_IDLE && ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == adapter.getItemCount()
            && activityStatus != ActivityStatus.STATUS_LIST_REFRESHING) {
          // The footer is visible when the last visible index plus one equals the item count, e.g.
          // 10 users give a count of 11 and a footer at index 10; marking the status as refreshing
          // first stops further idle events from sending a duplicate request.
          activityStatus = ActivityStatus.STATUS_LIST_REFRESHING;
          refreshHttpRequest(false);
        }
      }
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }
    });
    initPullToRefreshView();
    httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
    httpBaseView.setExceptionClickListener(this);
    findViewById(R.id.main_toolbar_right_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Gravity.TOP with zero offsets pins the screen-sized popup to the top of the window
        // holding contentView.
        popupWindow.showAtLocation(contentView, Gravity.TOP,
            0,
            0);
      }
    });
  }

  private void initPullToRefreshView() {
    frameLayout = (PtrFrameLayout) findViewById(R.id.layout_ptr_nearby_user);
    final MaterialHeader header = new MaterialHeader(this);
    header.setPtrFrameLayout(frameLayout);
    frameLayout.setHeaderView(header);
    frameLayout.addPtrUIHandler(header);
    // Converts 8dp to pixels for the current density, e.g. 16px at density 2.0.
    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    header.setPadding(0, padding, 0, padding);
    frameLayout.disableWhenHorizontalMove(true);
    frameLayout.setDurationToCloseHeader(1500);
    frameLayout.setPtrHandler(this);
    // autoRefresh calls onRefreshBegin, which makes the first page request, so onCreate needs no
    // separate initial load.
    frameLayout.autoRefresh(true);
  }

  @Override
  public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
    // Allows a pull only when the list cannot scroll further up.
    return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
  }

  @Override
  public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
    // A pull reloads from page 1 and clears isEnd so footer paging works again.
    pageCount = 1;
    adapter.isEnd = false;
    refreshHttpRequest(true);
  }

  @Override
  public void onGetLBSUserListSuccessWithEnd(ArrayList<UserInfoItem> setUserInfoItem, boolean setClearFlag) {
    // setClearFlag is true for page-1 requests, so the old rows are replaced rather than appended
    // to.
    if (setClearFlag) {
      userListItems.clear();
    }
    // Last page: the footer shows its "no more" layout and the scroll listener stops asking for
    // pages.
    adapter.isEnd = true;
    pageCount++;
    userListItems.addAll(setUserInfoItem);
    frameLayout.refreshComplete();
    httpBaseView.fadeOutLoadingLayout();
    httpBaseView.hideProgressView();
    httpBaseView.hideExceptionView();
    activityStatus = ActivityStatus.STATUS_IDLE;
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onGetLBSUserListSuccess(ArrayList<UserInfoItem> setUserInfoItem, boolean setClearFlag) {
    if (setClearFlag) {
      userListItems.clear();
    }
    adapter.isEnd = false;
    pageCount++;
    httpBaseView.fadeOutLoadingLayout();
    httpBaseView.hideProgressView();
    httpBaseView.hideExceptionView();
    userListItems.addAll(setUserInfoItem);
    adapter.notifyDataSetChanged();
    frameLayout.refreshComplete();
    activityStatus = ActivityStatus.STATUS_IDLE;
  }
  @Override
  public void onGetLBSUserListNoResult(boolean setClearFlag) {
    // Paging ends here too; the exception view with a message appears only for a clearing request,
    // while a later page just refreshes the footer.
    httpBaseView.hideProgressView();
    adapter.isEnd = true;
    if (setClearFlag) {
      httpBaseView.fadeOutLoadingLayout();
      httpBaseView.showExceptionView(-1, "找不到相关结果");
    }
    frameLayout.refreshComplete();
    activityStatus = ActivityStatus.STATUS_IDLE;
    adapter.notifyDataSetChanged();
  }
  @Override
  public void onGetLBSUserListOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType, boolean setClearFlag) {
    // A clearing load shows the full-screen exception view; a paging load only shows a toast, so
    // the rows already loaded stay visible.
    httpBaseView.hideProgressView();
    if (setClearFlag) {
      httpBaseView.fadeOutLoadingLayout();
      httpBaseView.showExceptionView(-1, "未知错误");
    } else {
      Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
    }
    frameLayout.refreshComplete();
    activityStatus = ActivityStatus.STATUS_IDLE;
  }
  @Override
  public void onGetLBSUserListFailed(boolean setClearFlag) {
    // Only a clearing request shows the network error view, whose click leads to onRetryException;
    // pageCount is unchanged, so the next footer scroll asks for the same page again.
    if (setClearFlag) httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
    frameLayout.refreshComplete();
    activityStatus = ActivityStatus.STATUS_IDLE;
  }
  /**
   * Also set here so pull-to-refresh, retry and filter paths block footer paging while their
   * request is pending.
   */
  private void refreshHttpRequest(boolean setClearFlag) {
    activityStatus = ActivityStatus.STATUS_LIST_REFRESHING;
    // Sends the current filter index and page; setClearFlag is handed back unchanged in whichever
    // callback answers.
    FriendTimeLineHttpUtils.getNearbyUser(sexFilterView.getSexFilterIndex(), pageCount, this, setClearFlag);
  }
  @Override
  public void onRetryException() {
    // Retry always restarts from page 1 with a clearing request.
    pageCount = 1;
    adapter.isEnd = false;
    refreshHttpRequest(true);
  }

  public class NearbyUserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public RoundedImageView roundedImageView;
    public TextView titleTextView;
    public TextView infoTextView;
    public TextView ageTextView;
    public ImageView sexImageView;
    public RelativeLayout sexLayout;
    public TextView distanceView;
    /**
     * Set on every bind, so after the holder is recycled a click opens the user now shown in that
     * row.
     */
    private int position;
    public NearbyUserHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      roundedImageView = (RoundedImageView) itemView.findViewById(R.id.img_listitem_nearby_user_avatar);
      titleTextView = (TextView) itemView.findViewById(R.id.text_listitem_nearby_user_title);
      infoTextView = (TextView) itemView.findViewById(R.id.text_listitem_nearby_user_info);
      ageTextView = (TextView) itemView.findViewById(R.id.text_listitem_nearby_user_age);
      sexImageView = (ImageView) itemView.findViewById(R.id.img_listitem_nearby_user_sex);
      sexLayout = (RelativeLayout) itemView.findViewById(R.id.layout_listitem_nearby_user_sex);
      distanceView = (TextView) itemView.findViewById(R.id.text_listitem_nearby_user_distance);
    }

    public void setPosition(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      // Opens the profile by the id of the user at this row's position in userListItems.
      ActivityManager.startUserInfoActivity((Activity) v.getContext(), userListItems.get(position).id);
    }
  }
  class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * True after the last page or an empty result; it controls the footer text and stops scroll
     * paging.
     */
    public boolean isEnd;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      RecyclerView.ViewHolder holder;
      // Type 0 is a user row and any other type is the footer.
      if (viewType == 0) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_nearby_user, viewGroup, false);
        holder = new NearbyUserHolder(v);
      } else {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_show_more, viewGroup, false);
        holder = new ShowMoreViewHolder(v);
      }
      return holder;
    }
    @Override
    public int getItemViewType(int position) {
      // With 3 users, positions 0 to 2 are type 0 and position 3 is the footer, type 1.
      return position == userListItems.size() ? 1 : 0;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
      if (viewHolder instanceof NearbyUserHolder) {
        NearbyUserHolder holder = ((NearbyUserHolder) viewHolder);
        // The thumb URL is stored on the view as its tag; when IMAGE_CACHE.get returns false, the
        // placeholder avatar is shown instead.
        holder.roundedImageView.setTag(userListItems.get(position).thumb);
        if (!TDUtils.IMAGE_CACHE.get(userListItems.get(position).thumb, holder.roundedImageView)) {
          holder.roundedImageView.setImageResource(R.drawable.bg_user_avatarnew);
        }
        holder.titleTextView.setText(userListItems.get(position).nickname);
        holder.ageTextView.setText(userListItems.get(position).age);
        // Only sex 1 gets the male icon and background; every other value is drawn as female.
        if (userListItems.get(position).sex == 1) {
          holder.sexImageView.setImageResource(R.mipmap.ico_sex_male);
          holder.sexLayout.setBackgroundResource(R.drawable.shape_male);
        } else {
          holder.sexImageView.setImageResource(R.mipmap.ico_sex_female);
          holder.sexLayout.setBackgroundResource(R.drawable.shape_female);
        }
        holder.infoTextView.setText(userListItems.get(position).sign);
        holder.distanceView.setText(userListItems.get(position).distance);
        holder.setPosition(position);
      } else if (viewHolder instanceof ShowMoreViewHolder) {
        if (isEnd) {
          ((ShowMoreViewHolder) viewHolder).noMoreLayout.setVisibility(View.VISIBLE);
        } else {
          ((ShowMoreViewHolder) viewHolder).noMoreLayout.setVisibility(View.INVISIBLE);
        }
      }
    }

    @Override
    public int getItemCount() {
      // The extra item is the footer, so even an empty list has one row.
      return userListItems.size() + 1;
    }
  }

  @Override
  public void onSexFilterChanged(int setIndex) {
    // A new filter shows the progress view and reloads from page 1 with clearing; the popup is
    // dismissed after the request is sent.
    httpBaseView.showProgressView();
    pageCount = 1;
    refreshHttpRequest(true);
    popupWindow.dismiss();
  }

  @Override
  public void onBackgroundDismiss() {
    // Closes the filter without a new request; the current list and filter stay as they are.
    popupWindow.dismiss();
  }
}
