/*
 * Builds the form parameters for an invite request. The constructor stores the "action" value, and
 * each setter puts one named key and returns this same object, so calls can be chained, e.g. new
 * InviteRequestParams(a).setSessionKey(k).setMemberId(m). Three setters can add nothing: lat and
 * lng are left out when the value is exactly -1, and venue_id is left out when the id is null.
 */
package com.braravio.trainingday.model.requestparams;

import com.loopj.android.http.RequestParams;

public class InviteRequestParams extends RequestParams {

    /**
     * The action key is put at construction, so every instance carries it before any setter runs.
     */
    public InviteRequestParams(String setAction){
        this.put("action", setAction);
    }

    public InviteRequestParams setSessionKey(String setSessionKey){
        this.put("session_key", setSessionKey);
        return this;
    }

    public InviteRequestParams setMemberId(String setMemberId){
        this.put("member_id", setMemberId);
        return this;
    }

    public InviteRequestParams setRequestType(int setRequestType){
        this.put("request_type", setRequestType);
        return this;
    }

    public InviteRequestParams setInviteType(int setInviteType){
        this.put("invite_type", setInviteType);
        return this;
    }

    public InviteRequestParams setInviteLevelType(int setInviteLevelType){
        this.put("level_type", setInviteLevelType);
        return this;
    }

    /**
     * The wire key differs from the method name; the server reads these keys, so changing a string
     * here changes the request itself.
     */
    public InviteRequestParams setSportType(String setSportType){
        this.put("stype", setSportType);
        return this;
    }
    public InviteRequestParams setTitle(String setTitle){
        this.put("title", setTitle);
        return this;
    }
    public InviteRequestParams setInviteTime(String setInviteTime){
        this.put("invitetime", setInviteTime);
        return this;
    }
    public InviteRequestParams setAddress(String setAddress){
        this.put("addr", setAddress);
        return this;
    }
    public InviteRequestParams setPayType(int setPayType){
        this.put("pay_type", setPayType);
        return this;
    }
    public InviteRequestParams setCoins(int setCoins){
        this.put("coins", setCoins);
        return this;
    }
    public InviteRequestParams setRewardType(int setRewardType){
        this.put("reward_type", setRewardType);
        return this;
    }
    public InviteRequestParams setRewardRMB(int setRewardRMB){
        this.put("reward_rmb", setRewardRMB);
        return this;
    }
    public InviteRequestParams setDescription(String setDescription){
        this.put("description", setDescription);
        return this;
    }
    public InviteRequestParams setLat(double lat){
        // Only the exact value -1 leaves "lat" out. Any other value is sent, including 0.0 or
        // -1.5.
        if(lat!=-1) {
            this.put("lat", lat);
        }
        return this;
    }
    public InviteRequestParams setLng(double lng){
        if(lng!=-1){
            this.put("lng", lng);
        }
        return this;
    }
    public InviteRequestParams setAddressId(String setAddressId){
        // A null id adds no venue_id key; an empty string is still sent.
        if(setAddressId!=null){
            this.put("venue_id",setAddressId);
        }
        return this;
    }
}
