/*
 * Fixed in-app browser page: the forgot_password_title string over the forgotPasswordURL path,
 * with no extras needed.
 */
package com.dratavo;

import com.dratavo.anxacoaching.R;

/**
 * The server's forgot-password page, in the in-app browser.
 */
public class ForgotPasswordActivity extends FullBrowserActivity {

	public ForgotPasswordActivity() {
		super(R.string.forgot_password_title, WebkitURL.forgotPasswordURL);
	}
}
