/*
 * Callback that reports a click on a reply at the given list position.
 */
package com.braravio.trainingday.invite.details;

public interface IReplyOnclickCallback {
    void onReplyClick(int position);
}
