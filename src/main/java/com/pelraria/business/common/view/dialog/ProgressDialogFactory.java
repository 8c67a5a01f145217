/*
 * Factory methods that configure LoadingDialog variants: a plain one; one with a message, a
 * smaller image and a different background; and a cancelable version of the message variant.
 */
package com.pelraria.business.common.view.dialog;

import android.content.Context;

import com.pelraria.business.R;

public class ProgressDialogFactory {
	/**
	 * 创建一个默认的ProgressDialog
	 */
	public static LoadingDialog createProgressDialog(Context context) {
		LoadingDialog progressDialog = new LoadingDialog(context,R.style.WeslyDialogNobg);

		progressDialog.setBackgroundResource(R.drawable.sharp_toast_day);
		return progressDialog;
	}

	public static LoadingDialog createProgressDialogWithMessage(Context context,String message) {
		LoadingDialog progressDialog = new LoadingDialog(context,R.style.WeslyDialogNobg);
		progressDialog.setMessage(message);
		progressDialog.setBackgroundResource(R.drawable.bg_soild_70000000);
		progressDialog.adjustImageSize();
		return progressDialog;
	}

	public static LoadingDialog createCancelableProgressDialog(Context context,String message) {
		LoadingDialog progressDialog = createProgressDialogWithMessage(context,message);
		// The back key can cancel this dialog, but taps outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}
}
