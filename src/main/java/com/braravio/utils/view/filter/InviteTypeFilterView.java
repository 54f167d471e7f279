/*
 * Filter panel with four groups of tag buttons (sex, request, people, pay). Each group has exactly
 * one highlighted button, and the public int fields hold the chosen index per group. Tag taps
 * arrive through onClick, which highlights the tapped button and stores its index. The clear and
 * confirm buttons report through the ripple-complete callback instead. Clear resets every group to
 * index 0 locally, and any other ripple button is forwarded to the listener registered with
 * setOnRippleViewClickListener.
 */
package com.braravio.utils.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.braravio.trainingday.R;

import java.util.ArrayList;

public class InviteTypeFilterView extends LinearLayout implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    /**
     * One list per group, ordered so that a button's list index equals the value written to the
     * matching type field.
     */
    ArrayList<RippleView> requestBtn = new ArrayList<>();
    ArrayList<RippleView> peoplesBtn = new ArrayList<>();
    ArrayList<RippleView> payBtn = new ArrayList<>();
    ArrayList<RippleView> sexBtn = new ArrayList<>();
    /**
     * Selected index per group, with 0 as the reset value; getFilterCount counts every group that
     * is not 0.
     */
    public int requestType = 0;
    public int inviteType = 0;
    public int payType = 0;
    public int sexType = 0;
    /**
     * Receives ripple completions for buttons other than clear; it may be null.
     */
    RippleView.OnRippleCompleteListener onRippleViewClickListener;

    public InviteTypeFilterView(Context context) {
        super(context);
        init(context);
    }

    public InviteTypeFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the layout, attaches listeners and fills the button lists; none of this runs in the
     * layout editor preview.
     */
    private void init(Context setContext) {
        LayoutInflater.from(setContext).inflate(R.layout.popup_type_filter, this);
        if (!isInEditMode()) {
            ((RippleView)findViewById(R.id.btn_invite_filter_clear)).setOnRippleCompleteListener(this);
            ((RippleView)findViewById(R.id.btn_invite_filter_confirm)).setOnRippleCompleteListener(this);

            // The lists are emptied before filling, so each button appears once per list.
            requestBtn.clear();
            peoplesBtn.clear();
            payBtn.clear();
            sexBtn.clear();

            // List order follows the id suffix, so sex_0 is at index 0.
            sexBtn.add((RippleView)findViewById(R.id.btn_invite_sex_0));
            sexBtn.add((RippleView)findViewById(R.id.btn_invite_sex_1));
            sexBtn.add((RippleView)findViewById(R.id.btn_invite_sex_2));
            for(RippleView rippleView: sexBtn){
                rippleView.setOnClickListener(this);
            }

            // The request group uses the btn_invite_new_sex ids, and it stays separate from sexBtn
            // above.
            requestBtn.add((RippleView)findViewById(R.id.btn_invite_new_sex_0));
            requestBtn.add((RippleView)findViewById(R.id.btn_invite_new_sex_1));
            requestBtn.add((RippleView)findViewById(R.id.btn_invite_new_sex_2));
            for(RippleView rippleView: requestBtn){
                rippleView.setOnClickListener(this);
            }

            peoplesBtn.add((RippleView)findViewById(R.id.btn_invite_new_people_0));
            peoplesBtn.add((RippleView)findViewById(R.id.btn_invite_new_people_1));
            peoplesBtn.add((RippleView)findViewById(R.id.btn_invite_new_people_2));
            for(RippleView rippleView: peoplesBtn){
                rippleView.setOnClickListener(this);
            }

            // Pay has five options (indices 0 to 4), while each other group has three.
            payBtn.add((RippleView)findViewById(R.id.btn_invite_new_pay_0));
            payBtn.add((RippleView)findViewById(R.id.btn_invite_new_pay_1));
            payBtn.add((RippleView)findViewById(R.id.btn_invite_new_pay_2));
            payBtn.add((RippleView)findViewById(R.id.btn_invite_new_pay_3));
            payBtn.add((RippleView)findViewById(R.id.btn_invite_new_pay_4));
            for(RippleView rippleView: payBtn){
                rippleView.setOnClickListener(this);
            }


            //初始化激活
            activeSelectedItem(0, requestBtn);
            activeSelectedItem(0, peoplesBtn);
            activeSelectedItem(0, payBtn);
            activeSelectedItem(0, sexBtn);
        }
    }

    /**
     * Clears every button in the group to background color 0 and the level_3 text color, then
     * gives only the button at index the blue tag background and the level_9 text color. It
     * requires the first child of each RippleView to be a TextView and index to lie within the
     * list, or get throws.
     */
    private void activeSelectedItem(int index, ArrayList<RippleView> listBtn){
        for(RippleView item : listBtn){
            item.setBackgroundColor(0);
            ((TextView)item.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_color_level_3));
        }
        listBtn.get(index).setBackgroundResource(R.drawable.bg_tag_blue);
        ((TextView)listBtn.get(index).getChildAt(0)).setTextColor(getResources().getColor(R.color.text_color_level_9));
    }

    @Override
    public void onClick(View v) {
        // Each case pairs the same index for the highlight and the stored field, so the UI and the
        // state agree, and the case order has no effect.
        switch (v.getId()){
            case R.id.btn_invite_new_people_0:
                activeSelectedItem(0, peoplesBtn);
                inviteType = 0;
                break;
            case R.id.btn_invite_new_people_1:
                activeSelectedItem(1, peoplesBtn);
                inviteType = 1;
                break;
            case R.id.btn_invite_new_sex_0:
                activeSelectedItem(0, requestBtn);
                requestType = 0;
                break;
            case R.id.btn_invite_new_sex_1:
                activeSelectedItem(1, requestBtn);
                requestType = 1;
                break;
            case R.id.btn_invite_new_sex_2:
                activeSelectedItem(2, requestBtn);
                requestType = 2;
                break;
            case R.id.btn_invite_new_pay_0:
                activeSelectedItem(0, payBtn);
                payType = 0;
                break;
            case R.id.btn_invite_new_pay_1:
                activeSelectedItem(1, payBtn);
                payType = 1;
                break;
            case R.id.btn_invite_new_pay_2:
                activeSelectedItem(2, payBtn);
                payType = 2;
                break;
            case R.id.btn_invite_new_pay_3:
                activeSelectedItem(3, payBtn);
                payType = 3;
                break;
            case R.id.btn_invite_sex_0:
                activeSelectedItem(0, sexBtn);
                sexType = 0;
                break;
            case R.id.btn_invite_sex_1:
                activeSelectedItem(1, sexBtn);
                sexType = 1;
                break;
            case R.id.btn_invite_sex_2:
                activeSelectedItem(2, sexBtn);
                sexType = 2;
                break;
            case R.id.btn_invite_new_people_2:
                activeSelectedItem(2, peoplesBtn);
                inviteType = 2;
                break;
            case R.id.btn_invite_new_pay_4:
                activeSelectedItem(4, payBtn);
                payType = 4;
                break;

        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Clear resets both the highlights and the stored values, and it is not forwarded to the
        // listener.
        if(rippleView.getId() == R.id.btn_invite_filter_clear){//清空
            activeSelectedItem(0, requestBtn);
            activeSelectedItem(0, peoplesBtn);
            activeSelectedItem(0, payBtn);
            activeSelectedItem(0, sexBtn);
            requestType = 0;
            inviteType = 0;
            payType = 0;
            sexType = 0;
        }else{//不是清空，点击事件向上报
            // Other buttons, such as confirm, go to the listener, which can then read the public
            // type fields.
            if(onRippleViewClickListener!=null){
                onRippleViewClickListener.onComplete(rippleView);
            }
        }
    }

    public void setOnRippleViewClickListener(RippleView.OnRippleCompleteListener setOnRippleViewClickListener) {
        onRippleViewClickListener = setOnRippleViewClickListener;
    }

    /**
     * Counts the groups that are not at index 0. For example, sexType=2, requestType=1,
     * inviteType=0 and payType=0 give a count of 2.
     */
    public int getFilterCount(){
        int filterCount = 0;
        if(sexType != 0){
            filterCount ++;
        }
        if(requestType != 0){
            filterCount ++;
        }
        if(inviteType != 0){
            filterCount ++;
        }
        if(payType != 0){
            filterCount ++;
        }
        return filterCount;
    }
}
