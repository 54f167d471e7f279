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
     * Only index goes into the arguments Bundle; typeId and the member id are kept in plain fields
     * set here.
     */
    public static MyEnrollInviteContentFragment newInstance(int index, int setTheMemberID) {
        MyEnrollInviteContentFragment f = new MyEnrollInviteContentFragment();
        f.typeId = index;
        f.theMemberID = setTheMemberID;
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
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
