/*
 * Sort-order picker panel that inflates a layout holding a RecyclerView and fills it with a fixed
 * list of four order labels. The nested adapter binds each label and shows a check icon only on
 * the row whose index equals orderType. Tapping a row stores its index in orderType, rebinds the
 * list so the icon moves, and then passes the index to the registered listener.
 */
package com.braravio.utils.view.filter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braravio.trainingday.R;

public class InviteOrderFilterView extends LinearLayout {
    /**
     * Stays null in edit mode, because init only builds it at runtime.
     */
    OrderTypeAdapter adapter;

    IOrderTypeViewOnItemClick onItemClickListener;
    /**
     * Index into orderNameList of the selected order; 0 is the first, default entry, and any
     * caller may read or set it.
     */
    public int orderType = 0;

    /**
     * Row labels shown in the list; the array length sets the row count, and each index is the
     * value stored in orderType.
     */
    private String[] orderNameList = {
            "默认", //0
            "按距离远近排序",//1
            "按约练时间排序",//2
            "按发布时间排序"
    };

    /**
     * Shorter labels kept in the same index order as orderNameList, so orderTitleList[orderType]
     * gives a caption for the current choice.
     */
    public String[] orderTitleList = {
            "排序", //0
            "按距离",//1
            "按约练时间",//2
            "按发布时间"
    };

    public InviteOrderFilterView(Context context) {
        super(context);
        init(context);
    }

    public InviteOrderFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the panel into this view, then wires the RecyclerView with a vertical linear layout
     * and the adapter.
     */
    private void init(Context setContext) {
        LayoutInflater.from(setContext).inflate(R.layout.popup_order_filter, this);
        // The layout editor preview gets only the inflated layout, with no adapter attached.
        if (!isInEditMode()) {
            adapter = new OrderTypeAdapter();
            RecyclerView contentView = (RecyclerView) findViewById(R.id.recycle_view_order_filter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            contentView.setLayoutManager(linearLayoutManager);
            contentView.setAdapter(adapter);
        }
    }

    /**
     * Reuses the sport-type row layout for the order rows.
     */
    public class OrderTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_sport_type, parent, false);
            OrderTypeHolder vh = new OrderTypeHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            OrderTypeHolder holder = (OrderTypeHolder) viewHolder;
            holder.titleTextView.setText(orderNameList[position]);
            //icon
            if(orderType == position){
                holder.imageView.setVisibility(View.VISIBLE);
            }else{
                holder.imageView.setVisibility(View.INVISIBLE);
            }
            // The holder keeps the bound position so that its click handler knows which row it is.
            holder.setPosition(position);
        }

        @Override
        public int getItemCount() {
            return orderNameList.length;
        }

        /**
         * Row holder that handles its own item clicks and reads and writes the outer view's state.
         */
        public class OrderTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleTextView;
            public ImageView imageView;
            private int position;


            public OrderTypeHolder(View itemView) {
                super(itemView);
                titleTextView = (TextView) itemView.findViewById(R.id.text_listitem_sport_type);
                imageView = (ImageView) itemView.findViewById(R.id.img_listitem_sport_type);
                itemView.setOnClickListener(this);
            }

            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The selection is updated and every row rebound before the listener runs, so the
                // listener already sees the new orderType.
                orderType = position;
                OrderTypeAdapter.this.notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onOrderTypeItemClick(position);
                }
            }
        }


    }

    /**
     * A null listener is allowed; clicks then only move the check icon.
     */
    public void setOnItemClickListener(IOrderTypeViewOnItemClick listener) {
        onItemClickListener = listener;
    }
}
