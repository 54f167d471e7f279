package com.braravio.trainingday.userinfo.order;

import android.os.Bundle;

import com.braravio.trainingday.invite.InviteContentFragment;
import com.braravio.utils.http.user.UserHttpUtils;

/**
 * My:我的报名
 */
public class MyEnrollInviteContentFragment extends InviteContentFragment {

    int typeId = 0;
    int theMemberID = -1;
    /**
     * index and the member id also go into the arguments Bundle, from which onCreate sets typeId and
     * the member id again when the fragment is restored.
     */
    public static MyEnrollInviteContentFragment newInstance(int index, int setTheMemberID) {
        MyEnrollInviteContentFragment f = new MyEnrollInviteContentFragment();
        f.typeId = index;
        f.theMemberID = setTheMemberID;
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("the_member_id", setTheMemberID);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeId = getArguments().getInt("index");
        theMemberID = getArguments().getInt("the_member_id");
    }

    @Override
    protected void refreshHttpRequest(boolean setClearFlag) {
        // A clearing refresh restarts at page 1; otherwise the current pageCount is requested.
        if (setClearFlag) {
            pageCount = 1;
        }
        UserHttpUtils.getMyInviteJoin(typeId, pageCount,theMemberID ,this,setClearFlag);
    }
}
