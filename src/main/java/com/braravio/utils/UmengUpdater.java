/*
 * Runs the Umeng update check and shows this app's own dialogs around it. initialize turns the
 * agent's auto popup off, registers this object as update and download listener, then starts the
 * check. onUpdateReturned picks a dialog from the status code, the button and checkbox callbacks
 * then start the download or record an ignore, and a download that ends with result 1 launches the
 * install. One shared instance holds the latest context, dialog, response and ignore flag, and
 * context is set only through getInstance, so that call must come before initialize.
 */
package com.braravio.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.braravio.trainingday.R;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class UmengUpdater implements UmengUpdateListener,UmengDownloadListener,RippleView.OnRippleCompleteListener,CompoundButton.OnCheckedChangeListener {
	/**
	 * Single shared object, created on the first getInstance call and kept for later calls.
	 */
	static UmengUpdater instance;
	Context context;
	AlertDialog alertDialog;
	/**
	 * When true, status codes 1 to 3 show nothing, so only a found update produces a dialog.
	 */
	boolean isIndex = false;
	/**
	 * Set by the checkbox listener and read when cancel is pressed; showUpdateDialog resets it.
	 */
	boolean isIgnore = false;
	/**
	 * Response from the last status 0 that was not ignored; confirm downloads it and cancel may
	 * mark it ignored.
	 */
	UpdateResponse updateInfo;
	
	public static UmengUpdater getInstance(Context setContext)
	{
		if(instance == null)
		{
			instance = new UmengUpdater();
		}
		// Overwritten on every call, so dialogs and toasts use the most recent caller's context.
		instance.context = setContext;
		return instance;
	}
	
	public void initialize(boolean setIsIndex)
	{
		// Auto popup is off so the agent shows no dialog of its own, and the listeners are
		// registered before update so its results come back to this object.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setDeltaUpdate(false);
	    UmengUpdateAgent.setUpdateListener(this);
	    UmengUpdateAgent.setDownloadListener(this);
	    UmengUpdateAgent.setUpdateCheckConfig(false);
	    UmengUpdateAgent.update(context);
	    
	    // Read by onUpdateReturned to decide whether statuses 1 to 3 show a dialog.
	    isIndex = setIsIndex;
	}
	
	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse setUpdateInfo) {
		switch(updateStatus)
		{
		// Status 0 shows the update dialog unless the agent reports this response as already
		// ignored.
		case 0:
			if(!UmengUpdateAgent.isIgnore(context, setUpdateInfo))
			{
				updateInfo = setUpdateInfo;
				showUpdateDialog(updateInfo);
			}
			break;
		// Statuses 1, 2 and 3 are passed through unchanged and select the title in
		// showUpdateResultDialog; any other code shows nothing.
		case 1:
			if(!isIndex)
			{
				showUpdateResultDialog(1);
			}
		    break;
		case 2:
			if(!isIndex)
			{
				showUpdateResultDialog(2);
			}
		    break;
		case 3:
			if(!isIndex)
			{
				showUpdateResultDialog(3);
			}
		    break;
		}
	}

	/**
	 * Fills the shared layout with the update's version and log; both buttons report to
	 * onComplete, which tells them apart by view id.
	 */
	void showUpdateDialog(UpdateResponse updateInfo)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		RelativeLayout dialogContent = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_setting_update, null);
		
		TextView textLog = (TextView)dialogContent.findViewById(R.id.text_dialog_setting_update_info);
		textLog.setText(updateInfo.updateLog);
		
		TextView textVer = (TextView)dialogContent.findViewById(R.id.text_dialog_setting_update_title);
		textVer.setText("发现新版本: " + updateInfo.version);
		
		CheckBox checkboxIgnore=(CheckBox)dialogContent.findViewById(R.id.checkbox_dialog_setting_update_ignore);
		checkboxIgnore.setOnCheckedChangeListener(this);
		// Cleared so a tick from an earlier dialog does not carry over to this one.
		isIgnore = false;
		
		RippleView btnConfirm = (RippleView) dialogContent.findViewById(R.id.btn_dialog_setting_update_confirm);
		btnConfirm.setOnRippleCompleteListener(this);
		
		RippleView btnCancel = (RippleView) dialogContent.findViewById(R.id.btn_dialog_setting_update_cancel);
		btnCancel.setOnRippleCompleteListener(this);

		builder.setView(dialogContent);
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Reuses the update layout as a plain message box: the title comes from the result code, the
	 * checkbox and cancel button are hidden, and confirm only dismisses.
	 */
	void showUpdateResultDialog(int result)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		RelativeLayout dialogContent = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_setting_update, null);
		
		TextView textLog = (TextView)dialogContent.findViewById(R.id.text_dialog_setting_update_info);
		textLog.setMinHeight(4);
		
		TextView textTitle = (TextView)dialogContent.findViewById(R.id.text_dialog_setting_update_title);
		switch(result)
		{
		case 1:
			textTitle.setText("当前版本为最新版本");
			break;
		case 2:
			textTitle.setText("当前没有wifi,请在wifi环境下升级");
			break;
		case 3:
			textTitle.setText("链接超时,请重试");
			break;
		}
		
		CheckBox checkboxIgnore=(CheckBox)dialogContent.findViewById(R.id.checkbox_dialog_setting_update_ignore);
		// INVISIBLE rather than GONE, so the hidden views still take up their space in the layout.
		checkboxIgnore.setVisibility(View.INVISIBLE);
		
		TextView text = (TextView) dialogContent.findViewById(R.id.btn_confirm_text);
		text.setText("确认");
		
		RippleView btnConfirm = (RippleView) dialogContent.findViewById(R.id.btn_dialog_setting_update_confirm);
		btnConfirm.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			
			@Override
			public void onComplete(RippleView rippleView) {
				alertDialog.dismiss();
			}
		});
		
		RippleView btnCancel = (RippleView) dialogContent.findViewById(R.id.btn_dialog_setting_update_cancel);
		btnCancel.setVisibility(View.INVISIBLE);

		builder.setView(dialogContent);
		// Replaces the stored dialog, so later dismiss calls act on whichever dialog was shown
		// last.
		alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public void onComplete(RippleView rippleView) {
		switch(rippleView.getId())
		{
		case R.id.btn_dialog_setting_update_confirm:
			// The dialog is dismissed first, then the stored updateInfo is handed to the agent to
			// download.
			alertDialog.dismiss();
			UmengUpdateAgent.startDownload(context, updateInfo);
			break;
		case R.id.btn_dialog_setting_update_cancel:
			// Only a ticked checkbox records an ignore, which makes a later status 0 for this
			// response skip the dialog.
			if (isIgnore) 
			{
				UmengUpdateAgent.ignoreUpdate(context, updateInfo);
				Toast.makeText(context, "您可以前往设置->检查版本更新进行更新", Toast.LENGTH_SHORT).show();
			}
			alertDialog.dismiss();
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		isIgnore = isChecked;
	}

	@Override
	public void OnDownloadStart() {
		Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnDownloadUpdate(int progress) {
		
	}

	@Override
	public void OnDownloadEnd(int result, String filePath) {
		// Only result 1 leads to install; any other result is dropped without notice.
		if(result == 1)
		{
			UmengUpdateAgent.startInstall(context, new File(filePath));
		}
	}
}
