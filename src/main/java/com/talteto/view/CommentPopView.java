/*
 * Shows a comment dialog anchored to the bottom of the screen and hands the entered text either to
 * a web page's JavaScript function or to a Java callback. Both entry points first check the user's
 * login and open the login screen instead of the dialog when it is not valid. initDialog builds
 * the dialog and initEdit wires up the keyboard and the send button's look. A send click rejects
 * blank text with a toast; otherwise it passes the trimmed text on and closes the dialog.
 */
package com.talteto.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.talteto.android.utils.BuLog;
import com.talteto.android.utils.PhoneUtil;
import com.bellara.android.apps.R;
import com.velrono.android.activity.BudouLoginActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;

public class CommentPopView {
	
	/**
	 * Builds the dialog from popup_comment at full screen width with bottom gravity, so it sits as
	 * a strip along the bottom edge; a touch outside cancels it.
	 */
	private static Dialog initDialog(final Activity activity) {
		
		final Dialog dialog = new Dialog(activity, R.style.comment_dialog);
		dialog.setContentView(R.layout.popup_comment);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
		
		wlp.width = PhoneUtil.getScreenWidth(null);

		dialog.getWindow().setGravity(Gravity.BOTTOM);
		
		return dialog;
	}
	
	
	private static void initEdit(final EditText edit, final View send) {
		
		// The focus and keyboard request are posted with a 300 ms delay, so they run after the
		// caller has gone on to call dialog.show().
		edit.postDelayed(new Runnable() {
			public void run() {
				edit.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) edit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
			}

		}, 300);
		
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The send button shows its active background only when the trimmed text is not
				// empty, so input of only spaces keeps the inactive look.
				if (edit.getText().toString().trim().length() > 0) {
					send.setBackgroundResource(R.drawable.comm_send);
		        } else {
		        	send.setBackgroundResource(R.drawable.comm_un_send);
		        }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * The page's URL carries the query parameters jscb, naming the JavaScript function to call,
	 * and placeholder, used as the input hint.
	 */
	public static void showCommentView(final Activity activity, final String url,
			final WebView webview) {
		
		if (!Utils.isUserOAuthValid()) {
			Intent intent = new Intent(activity, BudouLoginActivity.class);
			activity.startActivity(intent);
		} else {
			
			final Parameters parameters = UrlUtils.getParamsFromUrl(url);
			final String jscb = parameters.getParameter("jscb");
			final String hint = parameters.getParameter("placeholder");
			
			final Dialog dialog = initDialog(activity);
			final EditText edit = (EditText) dialog.findViewById(R.id.edit);
			edit.setHint(hint);
			final View send = dialog.findViewById(R.id.send);
			
			initEdit(edit, send);
			
			send.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String content = edit.getText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						Toast.makeText(activity, R.string.comment_tip, Toast.LENGTH_SHORT).show();
					} else {
						// escape so the text stays inside the single-quoted JS string; "%" as "%25"
						// because the web view percent-decodes a javascript: URL before running it
						String safeContent = content.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
						// The call passes the escaped text and the logged-in user's id: for text
						// "hi" the URL runs jscb('hi', id) inside an immediately invoked function.
						String js = "javascript:(function() {" + jscb + "('" + safeContent
								+ "'," + BudouApplication.userAuthdata.id + ")})()";
						
						BuLog.d("jscb  === " + js + " , " + js.replaceAll("\n", "<br/>"));
						// Newlines are turned into <br/> after escaping, so "a\nb" reaches the
						// page as 'a<br/>b'.
						webview.loadUrl(js.replaceAll("\n", "<br/>"));
						dialog.dismiss();
					}
				}
			});
			
			dialog.show();	
		}
	}
	
	/**
	 * Callback variant: no hint is set here, so the edit field keeps whatever hint its layout
	 * defines.
	 */
	public static void showCommentView(final Activity activity,final CommentCallBack callBack) {
		if (!Utils.isUserOAuthValid()) {
			Intent intent = new Intent(activity, BudouLoginActivity.class);
			activity.startActivity(intent);
		} else {
			
			final Dialog dialog = initDialog(activity);
					
			final EditText edit = (EditText) dialog.findViewById(R.id.edit);
			
			final View send = dialog.findViewById(R.id.send);
			
			initEdit(edit, send);
			
			send.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String content = edit.getText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						Toast.makeText(activity, R.string.comment_tip, Toast.LENGTH_SHORT).show();
					} else {
						
						// The trimmed text goes to the callback before the dialog closes.
						callBack.commentStringCb(content);
						
						dialog.dismiss();
					}
				}
			});
			
			dialog.show();	
		}
	}
	
	public interface CommentCallBack {
		void commentStringCb(String content);
	}
}
