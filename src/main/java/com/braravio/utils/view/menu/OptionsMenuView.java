/*
 * Inflates a popup menu layout into this linear layout, listens for clicks on its six buttons, and
 * forwards each click to one callback method chosen by button id. Callers set the receiver through
 * setOptionsMenuOnClickCallback and choose which optional buttons appear through the chainable
 * setShow methods, each returning this view. The dismiss button has no visibility setter here. The
 * setters look up buttons that only exist once the layout has been inflated during construction.
 */
package com.braravio.utils.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.braravio.trainingday.R;

public class OptionsMenuView extends LinearLayout  implements View.OnClickListener {

    /**
     * Receiver of click events; it stays null until set, and while null every click is dropped.
     */
    IOptionsMenuOnClickCallback callback;
    public OptionsMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OptionsMenuView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by both constructors so the view is populated the same way whether built from XML
     * attributes or in code.
     */
    private void init(Context setContext) {
        // Skipped in a layout editor preview, where isInEditMode returns true, so nothing is
        // inflated or wired there.
        if(!isInEditMode()) {
            // Inflating with this as root attaches the menu's children directly to this view,
            // which lets findViewById here and in the setters locate the buttons.
            LayoutInflater.from(setContext).inflate(R.layout.popup_friend_timeline_menu, this);

            findViewById(R.id.btn_popup_friends_timeline_menu_share).setOnClickListener(this);
            findViewById(R.id.btn_popup_friends_timeline_menu_report).setOnClickListener(this);
            findViewById(R.id.btn_popup_friends_timeline_menu_delete).setOnClickListener(this);
            findViewById(R.id.btn_popup_friends_timeline_menu_dismiss).setOnClickListener(this);
            findViewById(R.id.btn_popup_friends_timeline_menu_edit).setOnClickListener(this);
            findViewById(R.id.btn_popup_invite_complete).setOnClickListener(this);
        }
    }

    /**
     * Replaces any earlier callback; passing null silences all buttons.
     */
    public void setOptionsMenuOnClickCallback(IOptionsMenuOnClickCallback setCallback) {
       callback = setCallback;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button also gives up its space; returning this
     * allows chaining, e.g. setShowEdit(false).setShowDelete(true).
     */
    public OptionsMenuView setShowEdit(boolean setShowing) {
        if(setShowing) {
            findViewById(R.id.btn_popup_friends_timeline_menu_edit).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.btn_popup_friends_timeline_menu_edit).setVisibility(GONE);
        }

        return this;
    }

    public OptionsMenuView setShowShare(boolean setShowing) {
        if(setShowing) {
            findViewById(R.id.btn_popup_friends_timeline_menu_share).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.btn_popup_friends_timeline_menu_share).setVisibility(GONE);
        }

        return this;
    }

    public OptionsMenuView setShowReport(boolean setShowing) {
        if(setShowing) {
            findViewById(R.id.btn_popup_friends_timeline_menu_report).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.btn_popup_friends_timeline_menu_report).setVisibility(GONE);
        }

        return this;
    }


    public OptionsMenuView setShowDelete(boolean setShowing) {
        if(setShowing) {
            findViewById(R.id.btn_popup_friends_timeline_menu_delete).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.btn_popup_friends_timeline_menu_delete).setVisibility(GONE);
        }

        return this;
    }


    public OptionsMenuView setShowCompleteInvite(boolean setShowing) {
        if(setShowing) {
            findViewById(R.id.btn_popup_invite_complete).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.btn_popup_invite_complete).setVisibility(GONE);
        }

        return this;
    }


    @Override
    public void onClick(View v) {
        // Maps the clicked view's id to exactly one callback method; an id outside the six listed
        // falls through without a call.
        if(callback != null) {
            switch(v.getId()) {
                case R.id.btn_popup_friends_timeline_menu_dismiss:
                    callback.onClickDismiss();
                    break;

                case R.id.btn_popup_friends_timeline_menu_edit:
                    callback.onClickEditBtn();
                    break;

                case R.id.btn_popup_friends_timeline_menu_share:
                    callback.onClickShareBtn();
                    break;

                case R.id.btn_popup_friends_timeline_menu_report:
                    callback.onClickReportBtn();
                    break;

                case R.id.btn_popup_invite_complete:
                    callback.onClickInviteCompleteBtn();
                    break;

                case R.id.btn_popup_friends_timeline_menu_delete:
                    callback.onClickDeleteBtn();
                    break;


            }
        }
    }
}
