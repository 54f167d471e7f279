/*
 * Renders a header row with four banner images and a paged set of sport types. The pager makes one
 * page per six entries of sportTypeListItem. Each page is a horizontal RecyclerView whose adapter
 * knows its page number and turns a local row into a global list index as pageNumber * 6 +
 * position. Both public lists are shared by every page and click handler, so what fills them
 * decides which pages bind and which banner taps resolve. Banner taps go through onClick to
 * onClickAd, which picks a target screen from the ad's show type; a sport tap opens the invite
 * list for that type.
 */
package com.braravio.trainingday.invite.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braravio.trainingday.R;
import com.braravio.trainingday.model.AdListItem;
import com.braravio.trainingday.model.SportTypeListItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

@Deprecated
public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Used both for the pager's page count and for each page's offset. The literal 7 in
     * SportRecyclerListAdapter.getItemCount assumes this value is 6.
     */
    private static final int ITEM_COUNT_PER_PAGE = 6;

    public ArrayList<SportTypeListItem> sportTypeListItem = new ArrayList<>();
    public SportTypeAdapter adapter = new SportTypeAdapter();
    /**
     * Banner data: entries 0 to 3 back the four banner images in order, so a tap on banner n needs
     * adItem to hold at least n + 1 entries.
     */
    public ArrayList<AdListItem> adItem = new ArrayList<>();

    protected ImageView adBtn1, adBtn2, adBtn3, adBtn4;
    protected ViewPager viewPager;
    public CircleIndicator indicator;

    public IndexViewHolder(View itemView) {
        super(itemView);
        adBtn1 = (ImageView) itemView.findViewById(R.id.btn_index_banner_0);
        adBtn2 = (ImageView) itemView.findViewById(R.id.btn_index_banner_1);
        adBtn3 = (ImageView) itemView.findViewById(R.id.btn_index_banner_2);
        adBtn4 = (ImageView) itemView.findViewById(R.id.btn_index_banner_3);
        adBtn1.setOnClickListener(this);
        adBtn2.setOnClickListener(this);
        adBtn3.setOnClickListener(this);
        adBtn4.setOnClickListener(this);
        viewPager = (ViewPager) itemView.findViewById(R.id.viewpager_index_sport_list);
        indicator = (CircleIndicator) itemView.findViewById(R.id.indicator_index_sport_list);
        // The adapter is set before the indicator is attached, since the indicator builds its dots
        // from the pager's adapter.
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }


    /**
     * Binds one pager page. pageNumber must be set before the adapter is used, because it offsets
     * every bound position; e.g. page 1, position 2 reads entry 8.
     */
    class SportRecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int pageNumber;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_index_sport_type, parent, false);
            return new SportTypeHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SportTypeHolder sportTypeHolder = (SportTypeHolder) holder;
            int index = pageNumber * ITEM_COUNT_PER_PAGE + position;
            sportTypeHolder.imgSportType.setTag(sportTypeListItem.get(index).stype_icon_url);
            // When the cache lookup returns false, the placeholder avatar is shown instead of the
            // sport icon.
            if (!TDUtils.IMAGE_CACHE.get(sportTypeListItem.get(index).stype_icon_url, sportTypeHolder.imgSportType)) {
                sportTypeHolder.imgSportType.setImageResource(R.drawable.bg_user_avatarnew);
            }
            sportTypeHolder.textSportType.setText(sportTypeListItem.get(index).stype_name);
            // Stores the global index, not the row position, so the click handler can read
            // sportTypeListItem directly.
            sportTypeHolder.setPosition(index);
        }

        @Override
        public int getItemCount() {
            // Must agree with SportTypeAdapter.getCount, so that every index built in
            // onBindViewHolder stays inside sportTypeListItem.
            // Every page but the last is full; the last holds the rest, e.g. 13 types give 6, 6, 1.
            return sportTypeListItem.size() < 7 ? sportTypeListItem.size() : (pageNumber < (sportTypeListItem.size() - 1) / ITEM_COUNT_PER_PAGE ? ITEM_COUNT_PER_PAGE : (sportTypeListItem.size() - 1) % ITEM_COUNT_PER_PAGE + 1);
        }

        /**
         * A tap opens the invite list for the type at the stored global position, passing its id
         * and name.
         */
        public class SportTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            int position;
            TextView textSportType;
            ImageView imgSportType;

            public SportTypeHolder(View itemView) {
                super(itemView);
                textSportType = (TextView) itemView.findViewById(R.id.text_invite_sport_type);
                imgSportType = (ImageView) itemView.findViewById(R.id.img_invite_sport_type_avatar);
                itemView.setOnClickListener(this);
            }

            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                ActivityManager.startInviteListActivity((Activity) v.getContext(), sportTypeListItem.get(position).id, sportTypeListItem.get(position).stype_name);
            }
        }
    }


    /**
     * Pages are built fresh in instantiateItem and removed in destroyItem. The page view itself is
     * the key object, which is why isViewFromObject compares by identity.
     */
    class SportTypeAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Always at least one page, even when the list is empty; 12 types make 2 pages, 13 make 3.
            return (sportTypeListItem.size() - 1) / ITEM_COUNT_PER_PAGE + 1;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            LinearLayout v = new LinearLayout(container.getContext());
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RecyclerView recyclerView = new RecyclerView(container.getContext());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            recyclerView.setBackgroundColor(0x456456);
            // A new list adapter per page, with pageNumber set before setAdapter so the first bind
            // already uses this page's offset.
            SportRecyclerListAdapter adapter = new SportRecyclerListAdapter();
            adapter.pageNumber = position;
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            v.addView(recyclerView);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Show type 1 opens a web view at ad_url, 2 a special invite list and 3 a tagged friend
     * timeline, both of those with list_value; any other value does nothing.
     */
    void onClickAd(AdListItem adListItem, View view) {
        switch (adListItem.ad_showtype) {
            case 1:
                ActivityManager.startWebViewActivity((Activity) view.getContext(), adListItem.ad_url);
                break;
            case 2:
                ActivityManager.startInviteListSpecialActivity((Activity) view.getContext(), adListItem.list_value);
                break;
            case 3:
                ActivityManager.startFriendTimelineWithTagActivity((Activity) view.getContext(), adListItem.list_value);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each banner id to its ad slot in order, e.g. btn_index_banner_2 reads
        // adItem.get(2).
        switch (v.getId()) {
            case R.id.btn_index_banner_0:
                onClickAd(adItem.get(0), v);
                break;
            case R.id.btn_index_banner_1:
                onClickAd(adItem.get(1), v);
                break;
            case R.id.btn_index_banner_2:
                onClickAd(adItem.get(2), v);
                break;
            case R.id.btn_index_banner_3:
                onClickAd(adItem.get(3), v);
                break;
        }
    }
}
