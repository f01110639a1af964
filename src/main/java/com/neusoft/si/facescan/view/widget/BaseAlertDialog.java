/*
 * Static builders for AlertDialogs with a custom title view and an optional content view, plus
 * zero, one or two builder buttons. genNoBtnAlertDialog, gen1BtnAlertDialog and gen2BtnAlertDialog
 * each require a non-empty title. They throw a plain Exception when the title or a required button
 * label or listener is missing, so callers wrap them in try/catch. Each dialog is returned created
 * but not shown. The thirteen-argument genSelfDefAlertDialog inflates a layout supplied by the
 * caller and wires that layout's own buttons.
 */
package com.neusoft.si.facescan.view.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.facescan.R;

/**
 * 生成AlertDialog的公共类
 */
public class BaseAlertDialog {

	@SuppressLint("InflateParams")
	public static Dialog genNoBtnAlertDialog(Context context, String title, String content, boolean isCancelable)
			throws Exception {
		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		// The title is checked before anything else, so an empty title throws before the builder
		// is given any view.
		if (!StrUtil.isEmpty(title)) {
			View view = inflater.inflate(R.layout.module_login_view_dialog_title, null);
			((TextView) view.findViewById(R.id.textViewDialogTitle)).setText(title);
			dialog.setCustomTitle(view);
		} else {
			throw new Exception("No Title!");
		}
		// Empty content is not an error: the dialog then shows only the title and any buttons.
		if (StrUtil.isNotEmpty(content)) {
			View view = inflater.inflate(R.layout.module_login_view_dialog_content, null);
			((TextView) view.findViewById(R.id.textViewDialogContent)).setText(content);
			dialog.setView(view);
		}
		dialog.setCancelable(isCancelable);
		return dialog.create();
	}

	@SuppressLint("InflateParams")
	public static Dialog gen1BtnAlertDialog(Context context, String title, String content, String btnContent,
			DialogInterface.OnClickListener listener, boolean isCancelable) throws Exception {
		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if (!StrUtil.isEmpty(title)) {
			View view = inflater.inflate(R.layout.module_login_view_dialog_title, null);
			((TextView) view.findViewById(R.id.textViewDialogTitle)).setText(title);
			dialog.setCustomTitle(view);
		} else {
			throw new Exception("No Title!");
		}
		if (StrUtil.isNotEmpty(content)) {
			View view = inflater.inflate(R.layout.module_login_view_dialog_content, null);
			((TextView) view.findViewById(R.id.textViewDialogContent)).setText(content);
			dialog.setView(view);
		}
		// The button is added only when it has both a non-empty label and a listener; otherwise
		// the method throws instead of returning a dialog without buttons.
		if (StrUtil.isNotEmpty(btnContent) && listener != null) {
			dialog.setPositiveButton(btnContent, listener);
		} else {
			throw new Exception("No Btn!");
		}
		dialog.setCancelable(isCancelable);
		return dialog.create();
	}

	@SuppressLint("InflateParams")
	public static Dialog gen2BtnAlertDialog(Context context, String title, String content, String btn1Content,
			DialogInterface.OnClickListener listener1, String btn2Content, DialogInterface.OnClickListener listener2, boolean isCancelable)
			throws Exception {
		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if (!StrUtil.isEmpty(title)) {
			View view = inflater.inflate(R.layout.module_login_view_dialog_title, null);
			((TextView) view.findViewById(R.id.textViewDialogTitle)).setText(title);
			dialog.setCustomTitle(view);
		} else {
			throw new Exception("No Title!");
		}
		if (StrUtil.isNotEmpty(content)) {
			View view = inflater.inflate(R.layout.module_login_view_dialog_content, null);
			((TextView) view.findViewById(R.id.textViewDialogContent)).setText(content);
			dialog.setView(view);
		}

		// The first button goes in the negative slot and the second in the positive slot.
		// On-screen placement therefore follows the platform's negative and positive positions,
		// not the argument order. For example, FaceFragment's "继续" ends up as the negative button.
		if (StrUtil.isNotEmpty(btn1Content) && listener1 != null) {
			dialog.setNegativeButton(btn1Content, listener1);
		} else {
			throw new Exception("No Btn!");
		}

		// A missing second label or listener throws even when the first button is valid, so
		// callers needing one button use gen1BtnAlertDialog.
		if (StrUtil.isNotEmpty(btn2Content) && listener2 != null) {
			dialog.setPositiveButton(btn2Content, listener2);
		} else {
			throw new Exception("No Btn!");
		}
		dialog.setCancelable(isCancelable);
		return dialog.create();
	}

	public static Dialog genSelfDefAlertDialog(Context context, int layoutId, int titleId, int contentId, String title,
			String content, String btn1Content, DialogInterface.OnClickListener listener1, String btn2Content,
			DialogInterface.OnClickListener listener2, boolean isCancelable) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		return dialog.create();
	}

	/**
	 * No null checks are made here. The layout must contain TextViews at titleId and contentId and
	 * Buttons at button1Id and button2Id, or the casts and setText calls fail.
	 */
	public static AlertDialog genSelfDefAlertDialog(Context context, int layoutId, int titleId, int contentId, int button1Id, int button2Id,
			String title, String content, String btn1Content, View.OnClickListener listener1, String btn2Content,
			View.OnClickListener listener2, boolean isCancelable) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		dialog.setView(view);
		((TextView) view.findViewById(titleId)).setText(title);
		((TextView) view.findViewById(contentId)).setText(Html.fromHtml(content));

		Button b1 = (Button) view.findViewById(button1Id);
		b1.setText(btn1Content);
		// These are plain view click listeners, not dialog buttons, so a click does not dismiss
		// the dialog unless the listener does it.
		b1.setOnClickListener(listener1);

		Button b2 = (Button) view.findViewById(button2Id);
		b2.setText(btn2Content);
		b2.setOnClickListener(listener2);

		dialog.setCancelable(isCancelable);
		return dialog.create();
	}

}
