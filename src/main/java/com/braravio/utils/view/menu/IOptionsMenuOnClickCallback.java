/*
 * Callback contract through which an options menu view reports which of its six buttons was
 * clicked.
 */
package com.braravio.utils.view.menu;

public interface IOptionsMenuOnClickCallback {
    public void onClickDismiss();

    public void onClickInviteCompleteBtn();

    public void onClickEditBtn();

    public void onClickDeleteBtn();

    public void onClickReportBtn();

    public void onClickShareBtn();
}
