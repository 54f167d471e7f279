/*
 * Binds a list of sport types to selectable tiles and marks those whose name is in a selection
 * list parsed from a space-separated string. Each UserInfoSportTypeHolder is given that same list
 * by reference. Taps in a holder therefore change the list that onBindViewHolder reads, and
 * callers can read the choices back from the public field.
 */
package com.braravio.trainingday.userinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braravio.trainingday.R;
import com.braravio.trainingday.model.SportTypeListItem;
import com.braravio.utils.TDUtils;

import java.util.ArrayList;

public class UserInfoSportTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled by the caller and read directly by getItemCount and binding, so a change here shows
     * only after the adapter is notified.
     */
    public ArrayList<SportTypeListItem> sportTypeItem = new ArrayList<>();
    public ArrayList<String> list = new ArrayList<>(); //被选上的标记

    public UserInfoSportTypeAdapter(String sportStr) {
        // The length check matters because splitting "" on a space yields one empty entry; "run
        // swim" gives two selected names.
        if (sportStr.length()==0){}
        else {
            String[] sports = sportStr.split(" ");
            for (String sport:sports){
                list.add(sport);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_userinfo_sport_type, viewGroup, false);
        // Each holder gets the adapter's own list object, not a copy.
        return new UserInfoSportTypeHolder(v,list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserInfoSportTypeHolder userInfoSportTypeHolder = (UserInfoSportTypeHolder)holder;

        userInfoSportTypeHolder.textSportType.setText(sportTypeItem.get(position).stype_name);
        userInfoSportTypeHolder.imgSportType.setTag(sportTypeItem.get(position).stype_icon_url);

        //对已选择的项目进行标记
        if (list.contains(sportTypeItem.get(position).stype_name)) {
            userInfoSportTypeHolder.imgSportSelected.setVisibility(View.VISIBLE);
        } else {
            userInfoSportTypeHolder.imgSportSelected.setVisibility(View.INVISIBLE);
        }

        // When the icon cache returns false, the default sport icon is shown instead.
        if(!TDUtils.IMAGE_CACHE.get(sportTypeItem.get(position).stype_icon_url, userInfoSportTypeHolder.imgSportType)) {
            userInfoSportTypeHolder.imgSportType.setImageResource(R.mipmap.ico_sport_default);
        }
    }

    @Override
    public int getItemCount() {
        return sportTypeItem.size();
    }

}
