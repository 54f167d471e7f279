/*
 * Sex filter popup with four option buttons and a background area. Init looks up the option
 * buttons and their labels by building R.id field names and reading them through reflection. A tap
 * on an option recolors all labels, marks the tapped one, records its index and reports it to the
 * callback. A background tap reports a dismiss. Option 3 also needs TDUtils to return a member id
 * and a session key, or a toast is shown and a dismiss is reported.
 */
package com.braravio.utils.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braravio.trainingday.R;
import com.braravio.utils.TDUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SexFilterView extends LinearLayout implements View.OnClickListener {

    /**
     * It may stay null; every use is null-checked.
     */
    ISexFilterViewCallback callback;
    public void setCallback(ISexFilterViewCallback callback){
        this.callback = callback;
    }

    /**
     * Stays -1 in the layout editor preview and becomes 0 after a runtime init; it then follows
     * the last option chosen.
     */
    int sexFilterIndex = -1;
    public int getSexFilterIndex() {
        return sexFilterIndex;
    }

    ArrayList<LinearLayout> btnList = new ArrayList<>();
    ArrayList<TextView> textList = new ArrayList<>();

    public SexFilterView(Context context) {
        super(context);
        init(context);
    }
    public SexFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * For i from 0 to 3, it reads R.id fields named with the suffix i through reflection, so index
     * i in btnList and textList matches button i. A failed lookup is printed and that index is
     * skipped.
     */
    private void init(Context setContext) {
        LayoutInflater.from(setContext).inflate(R.layout.popup_friends_sex_filter, this);
        if (!isInEditMode()) {

            //dynamic id
            btnList.clear();
            textList.clear();
            int filterCount = 4;
            for(int i=0;i<filterCount;i++){
                try{
                    Field textField = R.id.class.getField("text_sex_filter_" + i);
                    Field btnField = R.id.class.getField("btn_sex_filter_" + i);

                    // The fields are static, so the object argument to getInt has no effect here.
                    LinearLayout linearLayout = (LinearLayout) findViewById(btnField.getInt(R.id.class));
                    TextView textView = (TextView) findViewById(textField.getInt(R.id.class));

                    btnList.add(linearLayout);
                    textList.add(textView);

                    linearLayout.setOnClickListener(this);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Taps on the backdrop lead to onBackgroundDismiss.
            FrameLayout bg_layout = (FrameLayout) findViewById(R.id.popwin_bg);
            bg_layout.setOnClickListener(this);
            sexFilterIndex = 0;

        }

    }

    /**
     * The backdrop id has its own case, and every other id (the option buttons) goes to default.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.popwin_bg:
                if(callback!=null){
                    callback.onBackgroundDismiss();
                }
                break;
            default:
                for(int i=0;i<4;i++){
                    // The login check for option 3 passes on the first pass when logged out, so
                    // the break leaves the for loop before any label is recolored or the index
                    // changes.
                    if(view.getId() == R.id.btn_sex_filter_3 && (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null)){
                        //未登录不可使用
                        Toast.makeText(view.getContext(), "登录才可使用该功能哦~", Toast.LENGTH_SHORT).show();
                        if(callback!=null){
                            callback.onBackgroundDismiss();
                        }
                        break;
                    }
                    //全部还原
                    textList.get(i).setTextColor(getResources().getColor(R.color.text_color_level_4));
                    if(view.getId() == btnList.get(i).getId()){
                        sexFilterIndex = i;
                        textList.get(i).setTextColor(getResources().getColor(R.color.app_main_color));

                        //callback
                        if(callback!=null){
                            callback.onSexFilterChanged(i);
                        }
                    }
                }

                break;

        }

    }


}
