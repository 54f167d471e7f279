/*
 * Sport-type filter panel that lists sport types loaded over HTTP inside a TDHttpBaseView, which
 * shows loading and error states. Init starts the request right away, and this view receives the
 * outcome through the IHttpCallbackSportTypeList methods. On success the list gets an "all" entry
 * with id "0" at the front, and the loading overlay is hidden. On failure an error view is shown,
 * and tapping it retries the request. Row taps report only the position, and the check mark
 * follows activeId, which callers set through refresh.
 */
package com.braravio.utils.view.filter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braravio.trainingday.R;
import com.braravio.trainingday.model.SportTypeListItem;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackSportTypeList;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;

import java.util.ArrayList;

public class SportTypeFilterView extends FrameLayout implements
        IHttpCallbackSportTypeList,
        OnRetryException {

    /**
     * Wraps the list and shows progress, loading and error views for the request.
     */
    TDHttpBaseView httpBaseView;
    /**
     * It is public, so callers can map a tapped position back to its item through adapter.items.
     */
    public SportTypeAdapter adapter;

    ISportTypeViewOnItemClick onItemClickListener;

    /**
     * Id of the checked type; "0" matches the "all" entry added on success.
     */
    private String activeId = "0";

    public SportTypeFilterView(Context context) {
        super(context);
        init(context);
    }

    public SportTypeFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnItemClickListener(ISportTypeViewOnItemClick listener) {
        onItemClickListener = listener;
    }


    /**
     * Inflates the layout, wires the list and starts the sport-type request, which completes
     * asynchronously through the callbacks below.
     */
    private void init(Context setContext) {
        LayoutInflater.from(setContext).inflate(R.layout.popup_stype_filter, this);
        if (!isInEditMode()) {
            httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
            // Taps on the error view reach onRetryException.
            httpBaseView.setExceptionClickListener(this);

            httpBaseView.setVisibility(View.VISIBLE);

            adapter = new SportTypeAdapter();
            RecyclerView contentView = (RecyclerView) findViewById(R.id.recycle_view_stype_filter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            contentView.setLayoutManager(linearLayoutManager);
            contentView.setAdapter(adapter);

            InviteHttpUtils.getStypeAllList(this);


        }
    }

    @Override
    public void onGetSportTypeSuccess(ArrayList<SportTypeListItem> setSportTypeListItem) {
        // The adapter takes the received list itself, so prepending the "all" item also changes
        // that list. Each success replaces the list, so a retry never stacks two "all" entries.
        adapter.items = setSportTypeListItem;
        //添加“全部”
        SportTypeListItem allItem = new SportTypeListItem();
        allItem.id = "0";
        allItem.stype_name = "全部";
        adapter.items.add(0, allItem);

        // The rebind happens before the overlay is hidden, so the rows are ready when shown.
        adapter.notifyDataSetChanged();
        httpBaseView.hideProgressView();
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();
    }

    @Override
    public void onGetSportTypeOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        // Any non-success result gets a generic error view, and tapping it retries as well.
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "未知错误");
    }

    @Override
    public void onGetSportTypeFailed() {
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
    }

    /**
     * Starts the same request again; the earlier list stays until a success replaces it.
     */
    @Override
    public void onRetryException() {
        InviteHttpUtils.getStypeAllList(this);
    }

    /**
     * Moves the check mark to the item whose id equals setId by rebinding all rows; an unknown id
     * leaves no row checked.
     */
    public void refresh(String setId) {
        activeId = setId;
        adapter.notifyDataSetChanged();
    }


    public class SportTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<SportTypeListItem> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_sport_type, parent, false);
            SportTypeHolder vh = new SportTypeHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SportTypeHolder holder = (SportTypeHolder) viewHolder;
            holder.titleTextView.setText(items.get(position).stype_name);

            //icon
            if(items.get(position).id.equals(activeId)){
                holder.imageView.setVisibility(View.VISIBLE);
            }else{
                holder.imageView.setVisibility(View.INVISIBLE);
            }

            holder.setPosition(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class SportTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleTextView;
            public ImageView imageView;
            private int position;


            public SportTypeHolder(View itemView) {
                super(itemView);
                titleTextView = (TextView) itemView.findViewById(R.id.text_listitem_sport_type);
                imageView = (ImageView) itemView.findViewById(R.id.img_listitem_sport_type);
                itemView.setOnClickListener(this);
            }

            public void setPosition(int position) {
                this.position = position;
            }

            /**
             * Reports the position only and does not change activeId; the caller must call refresh
             * with the item's id to move the check. Position 0 is the "all" entry once loading
             * succeeds.
             */
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSportTypeItemClick(position);
                }
            }
        }


    }

}
