/*
 * Shows a paged list of friend-timeline tags fetched over HTTP. In pick mode it returns the tapped
 * or typed tag to the caller; in "show_more" mode it opens that tag's timeline instead. A load
 * starts from pull-to-refresh, from a tap on the exception view, or when scrolling stops on the
 * footer row, and each one goes through refreshHttpRequest with pageCount and a clear flag. The
 * result callbacks use that flag to tell a first page apart from an appended one. They move
 * pageCount on after a success and set activityStatus back to idle so the next load can start.
 */
package com.braravio.trainingday.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braravio.trainingday.R;
import com.braravio.trainingday.invite.adapter.ShowMoreViewHolder;
import com.braravio.trainingday.model.FriendTimelineTagItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.discover.FriendTimeLineHttpUtils;
import com.braravio.utils.http.discover.IHttpCallbackFriendTimelineTagList;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;

public class FriendsTimelineTagListActivity extends TDToolBarActivity implements
        PtrHandler,
        IHttpCallbackFriendTimelineTagList,
        OnRetryException,
        View.OnClickListener{

    PtrFrameLayout frameLayout;

    /**
     * Page number for the next request. It is reset to 1 before each clearing load and goes up by
     * one after every successful page, so once the first page arrives it is 2 and the next scroll
     * load asks for page 2.
     */
    int pageCount = 1;

    /**
     * Backing list for the adapter, which always shows one more row than this list holds.
     */
    ArrayList<FriendTimelineTagItem> tagItems = new ArrayList<>();

    TagAdapter adapter = new TagAdapter();

    TDHttpBaseView httpBaseView;

    EditText createTagTextView;
    /**
     * Read once from the "show_more" extra. When true, the create-tag box is hidden and tapping a
     * row opens that tag's timeline instead of returning a result.
     */
    boolean isShowMore;

    /**
     * Result code set together with a "pick_tag" extra that holds the chosen or typed tag name.
     */
    public static final int RESULT_PICK_TAG_SUCCESS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_timeline_tag_list);
        initToolBar(true);
        isShowMore = getIntent().getBooleanExtra("show_more", false);
        // createTagTextView is looked up only in pick mode, and the create button gets its
        // listener only then, so onClick never reads the field while it is null.
        if (isShowMore){
            findViewById(R.id.layout_friends_timeline_tag_create).setVisibility(View.GONE);
        }else{
            findViewById(R.id.btn_friends_timeline_tag_create).setOnClickListener(this);
            createTagTextView = (EditText)findViewById(R.id.text_friends_timeline_tag_create);
        }

        RecyclerView contentView = (RecyclerView)findViewById(R.id.recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        contentView.setLayoutManager(linearLayoutManager);
        contentView.setAdapter(adapter);
        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter.getItemCount() == 0) return;
                // isEnd is set by the end and empty-result callbacks and blocks further page loads
                // until a refresh or retry clears it.
                if (adapter.isEnd) return;
                // Load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() +1 == adapter.getItemCount() &&
                        activityStatus != ActivityStatus.STATUS_LIST_REFRESHING){
                    // Setting the status before the request keeps repeated idle events from
                    // starting a second load. For example, with 20 tags the count is 21, so the
                    // load fires when the last visible position is 20, which is the footer.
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
        httpBaseView = (TDHttpBaseView)findViewById(R.id.view_http_base);
        httpBaseView.setExceptionClickListener(this);
    }

    /**
     * Single entry point for every load. setClearFlag is true for pull-to-refresh and retry, which
     * replace the list, and false for scroll loads, which append; the callbacks below branch on a
     * flag with the same meaning.
     */
    protected void refreshHttpRequest(boolean setClearFlag){
        activityStatus = ActivityStatus.STATUS_LIST_REFRESHING;
        FriendTimeLineHttpUtils.getFriendTimelineTagList(pageCount,this,setClearFlag);
    }

    private void initPullToRefreshView(){
        frameLayout = (PtrFrameLayout)findViewById(R.id.layout_ptr);
        MaterialHeader header = new MaterialHeader(this);
        header.setPtrFrameLayout(frameLayout);
        frameLayout.setHeaderView(header);
        frameLayout.addPtrUIHandler(header);
        // Converts 8 dp to pixels for the current screen, for example 16 px at density 2.0, and
        // uses it as the header's top and bottom padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        header.setPadding(0,padding,0,padding);
        frameLayout.disableWhenHorizontalMove(true);
        frameLayout.setDurationToCloseHeader(1500);
        frameLayout.setPtrHandler(this);
        // Triggers a refresh at startup, which reaches onRefreshBegin and loads page one, so
        // onCreate sends no request itself.
        frameLayout.autoRefresh(true);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull-down can only begin while the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting the page and the end marker before a clearing load lets scroll loads follow
        // the fresh first page again.
        pageCount = 1;
        adapter.isEnd = false;
        refreshHttpRequest(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_friends_timeline_tag_create){
                // Input that is empty or only whitespace gets a toast. Otherwise the trimmed text
                // goes back to the caller in the same way a tapped tag does.
                if (!createTagTextView.getText().toString().trim().equals("")){
                    Intent intent = new Intent();
                    intent.putExtra("pick_tag",createTagTextView.getText().toString().trim());
                    setResult(RESULT_PICK_TAG_SUCCESS,intent);
                    finish();
                }else{
                    Toast.makeText(this,"请输入话题",Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Adapter over tagItems that uses view type 0 for tag rows and type 1 for a trailing footer.
     * isEnd decides whether the footer shows its no-more layout.
     */
    class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        public boolean isEnd;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 0){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_friend_timeline_tag_list,parent,false);
                holder= new TagListHolder(view);
            }else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_show_more,parent,false);
                holder =  new ShowMoreViewHolder(view);
            }
            return holder;
        }

        // The extra last row is the "show more" footer
        @Override
        public int getItemViewType(int position) {
            // For 20 tags, positions 0 to 19 are tag rows and position 20, which equals the list
            // size, is the footer.
            return  ((position == tagItems.size() )? 1 : 0);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof  TagListHolder){
                TagListHolder holder = (TagListHolder)viewHolder;
                holder.tagNameView.setText("#" + tagItems.get(position).tag_name);
                if (isShowMore){
                    holder.moreIcon.setVisibility(View.VISIBLE);
                }else {
                    holder.moreIcon.setVisibility(View.GONE);
                }
                holder.tagCountView.setText(tagItems.get(position).moment_count);
                // The bound position is stored so a click on a recycled holder resolves to the row
                // it currently shows.
                holder.position  = position;
            }else if (viewHolder instanceof ShowMoreViewHolder){
                ShowMoreViewHolder holder = (ShowMoreViewHolder)viewHolder;
                if (isEnd) {
                    holder.noMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the footer's height in the layout, while GONE would drop it.
                    holder.noMoreLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return tagItems.size() + 1;
        }
        public class TagListHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            public TextView tagNameView;
            public ImageView moreIcon;
            public TextView tagCountView;
            public int position;
            public TagListHolder(View itemView) {
                super(itemView);
                tagNameView = (TextView)itemView.findViewById(R.id.text_friends_timeline_tag_title);
                tagCountView = (TextView) itemView.findViewById(R.id.text_friends_timeline_tag_count);

                moreIcon = (ImageView)itemView.findViewById(R.id.img_friends_timeline_tag_more);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                onSelectedTag(position);
            }
        }
    }

    /**
     * Looks up the tag by the holder's stored position in tagItems. In show_more mode it opens
     * that tag's timeline and this screen stays open; otherwise it returns the tag name and
     * closes.
     */
    void onSelectedTag(int position){
        if (isShowMore){
            ActivityManager.startFriendTimelineWithTagActivity(this,tagItems.get(position).tag_name);
        }else {
            Intent intent = new Intent();
            intent.putExtra("pick_tag",tagItems.get(position).tag_name);
            setResult(RESULT_PICK_TAG_SUCCESS,intent);
            finish();
        }
    }

    /**
     * Called for the last page. It marks the end so scroll loads stop and the footer shows its
     * no-more layout, then appends the items the same way the normal success path does.
     */
    @Override
    public void onGetFriendTimelineTagListSuccessWithEnd(ArrayList<FriendTimelineTagItem> setTagListItem, boolean setClearFlag) {
        if (setClearFlag){
            tagItems.clear();
        }
        adapter.isEnd = true;
        pageCount++;
        tagItems.addAll(setTagListItem);
        adapter.notifyDataSetChanged();
        frameLayout.refreshComplete();
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();
        activityStatus =  ActivityStatus.STATUS_IDLE;
    }

    @Override
    public void onGetFriendTimelineTagListSuccess(ArrayList<FriendTimelineTagItem> setTagListItem, boolean setClearFlag) {
        // An appended page clears the end marker. For a clearing load, onRefreshBegin or
        // onRetryException has already reset it.
        if (setClearFlag){
            tagItems.clear();
        }else{
            adapter.isEnd = false;
        }
        pageCount++;
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();
        tagItems.addAll(setTagListItem);
        adapter.notifyDataSetChanged();
        frameLayout.refreshComplete();
        activityStatus =  ActivityStatus.STATUS_IDLE;
    }

    @Override
    public void onGetFriendTimelineTagListNoResult(boolean setClearFlag) {
        // An empty first page fills the screen with a no-result exception view. An empty later
        // page only marks the end, redraws the footer and shows a toast.
        if (setClearFlag){
            httpBaseView.fadeOutLoadingLayout();
            httpBaseView.showExceptionView(-1, "找不到相关结果");
        }else {
            adapter.isEnd = true;
            adapter.notifyDataSetChanged();
            Toast.makeText(this,"没有结果",Toast.LENGTH_SHORT).show();
        }
        frameLayout.refreshComplete();
        activityStatus =  ActivityStatus.STATUS_IDLE;
    }

    @Override
    public void onGetFriendTimelineTagListOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType, boolean setClearFlag) {
        // An unexpected response is shown in the exception view for a first page and as a toast
        // for an appended page. The list itself is left as it was.
        if (setClearFlag){
            httpBaseView.fadeOutLoadingLayout();
            httpBaseView.showExceptionView(-1, "未知错误");
        }else{
            Toast.makeText(this,"未知错误",Toast.LENGTH_SHORT).show();
        }

        frameLayout.refreshComplete();
        activityStatus =  ActivityStatus.STATUS_IDLE;
    }

    @Override
    public void onGetFriendTimelineTagListFailed(boolean setClearFlag) {
        // Only a failed first page shows the tappable network-error view. A failed scroll load
        // leaves the list and pageCount unchanged, so the next idle stop on the footer asks for
        // the same page again.
        if (setClearFlag){
            httpBaseView.showExceptionView(R.mipmap.ico_network_error,"网络连接错误,点击重试");
        }
        frameLayout.refreshComplete();
        activityStatus =  ActivityStatus.STATUS_IDLE;
    }

    @Override
    public void onRetryException() {
        pageCount = 1;
        adapter.isEnd  = false;
        refreshHttpRequest(true);
    }
}
