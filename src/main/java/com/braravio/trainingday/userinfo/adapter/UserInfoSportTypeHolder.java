/*
 * Holds one sport-type tile and toggles its selection on tap, keeping at most three names in the
 * list it shares with the adapter and the other holders.
 */
package com.braravio.trainingday.userinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braravio.trainingday.R;

import java.util.ArrayList;

public class UserInfoSportTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView imgSportType;
    TextView textSportType;
    ImageView imgSportSelected;
    /**
     * Replaced in the constructor by the adapter's selection list, so every holder edits the same
     * list.
     */
    ArrayList<String> list = new ArrayList<>();

    public UserInfoSportTypeHolder(View itemView,ArrayList<String> selected) {
        super(itemView);
        list = selected;
        imgSportType = (ImageView) itemView.findViewById(R.id.img_userinfo_sport_type_avatar);
        textSportType = (TextView) itemView.findViewById(R.id.text_userinfo_sport_type);
        imgSportSelected = (ImageView) itemView.findViewById(R.id.img_userinfo_sport_selected);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap goes through if it deselects or if fewer than three names are selected. With three
        // chosen, tapping a chosen tile removes it, while tapping an unchosen tile only shows the
        // limit toast.
        if (list.contains(textSportType.getText().toString()) || list.size() < 3){
            if (list.contains(textSportType.getText())) {
                imgSportSelected.setVisibility(View.INVISIBLE);
                list.remove(textSportType.getText().toString());
            } else {
                imgSportSelected.setVisibility(View.VISIBLE);
                list.add(list.size(), textSportType.getText().toString());
            }
        } else {
            Toast.makeText(v.getContext(), "最多填写三项！！", Toast.LENGTH_SHORT).show();
        }
    }
}
