package com.braravio.trainingday.userinfo.order;

import android.os.Bundle;

import com.braravio.trainingday.invite.InviteContentFragment;
import com.braravio.utils.http.user.UserHttpUtils;

/**
 * My:我的约跑
 */
public class MyInviteContentFragment extends InviteContentFragment {

    int typeId = 0;
    int theMemberID = -1;
    /**
     * Here index is the status the activity passed, kept in typeId. index and the member id also go
     * into the arguments Bundle, from which onCreate sets both fields again when the fragment is
     * restored.
     */
    public static MyInviteContentFragment newInstance(int index, int setTheMemberID) {
        MyInviteContentFragment f = new MyInviteContentFragment();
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
        // A clearing refresh restarts at page 1, as the activity requests after result 1001.
        if (setClearFlag) {
            pageCount = 1;
        }
        UserHttpUtils.getMyInviteCreate(typeId, pageCount, theMemberID,this,setClearFlag);
    }
}
