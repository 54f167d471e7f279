/*
 * Callback contract for fetching sport types. Success delivers the whole list at once, with no
 * refresh flag and no separate end-of-list callback.
 */
package com.braravio.utils.http.invite;

import com.braravio.trainingday.model.SportTypeListItem;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;

/**
 * Sport Type List
 */
public interface IHttpCallbackSportTypeList {
    public void onGetSportTypeSuccess(ArrayList<SportTypeListItem> the_list);
    public void onGetSportTypeOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetSportTypeFailed();
}
