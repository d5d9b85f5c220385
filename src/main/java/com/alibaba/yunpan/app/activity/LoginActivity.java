/*
 * Login screen: if a session already exists it forwards straight to MainActivity; otherwise it
 * registers this activity as listener for the account and password fields, their clear buttons,
 * the login button and keyboard changes. A login click validates both fields, checks the network
 * and starts a LoginTask, with a progress dialog whose cancellation and onDestroy both go through
 * cancelLogin. On recreation the field texts are restored from the saved state bundle; on a fresh
 * start a loader with id 10 runs with UserInfoLoaderCallback instead.
 */
package com.alibaba.yunpan.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.widgets.FixedFocusScrollView;
import com.alibaba.commons.widgets.InputMethodRelativeLayout;
import com.alibaba.commons.widgets.OnInputMethodChangedListener;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.AppSettings;
import com.alibaba.yunpan.controller.ReleaseChannel;
import com.alibaba.yunpan.utils.StoreUtils;
import com.taobao.statistic.TBS;

import org.apache.commons.lang.StringUtils;

/**
 * 登陆动作的Activity</br>
 * 功能：</br>
 * 1、账号，密码输入框的游标、清空动作
 */
public class LoginActivity extends FragmentActivity implements
		View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener,
		OnInputMethodChangedListener {

	EditText accountField = null;
	EditText passwordField = null;
	ImageButton accountClearButton = null;
	ImageButton passwordClearButton = null;
	private AppSettings deviceConfig;
	private ImageView logoView;
	private FixedFocusScrollView scrollView;
	private InputMethodRelativeLayout inputLayout;
	private View copyrightView;
	private LoaderManager loaderManager;
	/**
	 * At most one task is kept: attemptLogin calls cancelLogin on the previous one before creating
	 * a new one.
	 */
	private LoginTask loginTask;

	private Button loginButton = null;

	AccountController sessionManager;
	ProgressDialog progressDialog;
	/**
	 * Set from the IP_FROM_YUN_OS extra that startFromYunOs puts on its intent; false for any
	 * other launch.
	 */
	boolean fromYunOs = false;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Works whether or not a dialog or task exists; the dialog is only dismissed, so showProgress
	 * can show the same instance again.
	 */
	final void cancelLogin() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Only a running task is cancelled with interruption; a finished or pending task is just
		// dropped by clearing the field.
		if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
			loginTask.cancel(true);
		}
		loginTask = null;
	}

	/**
	 * Bundle keys for saving the two field texts in onSaveInstanceState and restoring them in
	 * initViews.
	 */
	private static final String KEY_USERNAME = "sun";
	private static final String KEY_PASSWORD = "spw";

	public static Intent createIntent(Context context, Bundle bundle) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting an activity from a context that is not an activity, such as the application
		// context, needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public static void startFromYunOs(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("IP_FROM_YUN_OS", true);
		context.startActivity(intent);
	}

	/**
	 * 初始化视图取值
	 * 
	 * @param savedInstanceState
	 */
	private void initViews(Bundle savedInstanceState) {

		TextView versionView = (TextView) findViewById(R.id.tv_version);
		versionView.setText("V");
		versionView.append(deviceConfig.versionName);

		// For a build whose channel is not PRODUCT, the channel's enum name is appended in red, so
		// a version "1.2" reads "V1.2" followed by the red name; a PRODUCT build shows only
		// "V1.2".
		if (deviceConfig.getReleaseChannel() != ReleaseChannel.PRODUCT) {
			SpannableString text = new SpannableString(deviceConfig.getReleaseChannel()
					.name());
			text.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			versionView.append(text);
		}

		// Restored texts replace the loader: loader 10 starts only on a fresh start, and onDestroy
		// destroys the same id.
		if (savedInstanceState != null) {
			accountField.setText(savedInstanceState.getString(KEY_USERNAME));
			passwordField.setText(savedInstanceState.getString(KEY_PASSWORD));
		} else {
			loaderManager.initLoader(10, null, new UserInfoLoaderCallback(this));
		}

	}

	/**
	 * Uses isShown so visibility is changed only when it differs from what is on screen.
	 */
	void setClearButtonVisible(boolean visible, ImageButton button) {
		if (visible && !button.isShown()) {
			button.setVisibility(View.VISIBLE);
		} else if (!visible && button.isShown()) {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the dialog once and reuses it afterwards; touches outside do not cancel it, and a
	 * cancel runs LoginCancelListener.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.login_waiting));
			progressDialog.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.progress_circle_large));
			progressDialog.setOnCancelListener(new LoginCancelListener(this));
			progressDialog.show();
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * CLEAR_TOP removes activities above MainActivity in the task, and finish removes this screen,
	 * so back does not return to login.
	 */
	final void goToMain(Bundle bundle) {
		Intent intent = MainActivity.newIntent(this, bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		finish();
	}

	/**
	 * Checks the account first, so with both fields empty only the account error is shown and
	 * focused. The account needs non-whitespace text, while a password of only spaces passes
	 * because isEmpty is used.
	 */
	private boolean validateInput() {
		boolean valid = false;
		if (StringUtils.isBlank(accountField.getText().toString())) {
			ToastUtils.showToastRes(this, R.string.login_error_username_required);
			accountField.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.err_field));
			accountField.requestFocus();
		} else if (StringUtils.isEmpty(passwordField.getText().toString())) {
			ToastUtils.showToastRes(this, R.string.login_error_password_required);
			passwordField.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.err_field));
			passwordField.requestFocus();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Input errors are reported before the network check, and no task is started without a
	 * network.
	 */
	private void attemptLogin() {
		if (validateInput()) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showToastRes(this, R.string.common_network_invalid);
			} else {
				// Dismisses the dialog and drops any earlier task before the new one starts.
				cancelLogin();
				loginTask = new LoginTask(this);
				loginTask.execute();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_acc_clean:
			accountField.setText(null);
			break;
		case R.id.btn_pwd_clean:
			passwordField.setText(null);
			break;
		case R.id.btn_login:
			TBS.Page.buttonClicked("Login");
			// validate login
			attemptLogin();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StoreUtils.ad(this);
		setContentView(R.layout.activity_login);

		TBS.Page.create("Login");

		// An existing login skips the form: extras are passed on to MainActivity and no fields or
		// loader are set up, which is why onDestroy and onSaveInstanceState check for null.
		if (YunPan.isLoggedIn()) {
			goToMain(getIntent().getExtras());
			return;
		}

		deviceConfig = AppSettings.getInstance();
		loaderManager = getSupportLoaderManager();
		sessionManager = AccountController.getInstance();
		fromYunOs = getIntent().getBooleanExtra("IP_FROM_YUN_OS", false);

		scrollView = ((FixedFocusScrollView) findViewById(R.id.ffsv_login));
		logoView = ((ImageView) findViewById(R.id.iv_logo));
		inputLayout = ((InputMethodRelativeLayout) findViewById(R.id.imrlyt_login_root));
		inputLayout.setOnInputMethodChangedListener(this);
		accountClearButton = ((ImageButton) findViewById(R.id.btn_acc_clean));
		accountClearButton.setOnClickListener(this);
		accountField = ((EditText) findViewById(R.id.et_account));
		accountField.setOnFocusChangeListener(this);
		accountField.addTextChangedListener(new AccountTextWatcher(this));
		passwordClearButton = ((ImageButton) findViewById(R.id.btn_pwd_clean));
		passwordClearButton.setOnClickListener(this);
		passwordField = ((EditText) findViewById(R.id.et_password));
		passwordField.setOnFocusChangeListener(this);
		passwordField.setOnKeyListener(this);
		passwordField.addTextChangedListener(new PasswordTextWatcher(this));
		loginButton = ((Button) findViewById(R.id.btn_login));
		loginButton.setOnClickListener(this);
		copyrightView = findViewById(R.id.lyt_copyright);

		initViews(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TBS.Page.destroy("Login");
		if (loaderManager != null) {
			loaderManager.destroyLoader(10);
		}
		cancelLogin();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_account:
			if (hasFocus) {
				// A clear button appears only while its field has focus and text; losing focus
				// hides it.
				if (accountField.getText().length() > 0) {
					setClearButtonVisible(true, accountClearButton);
				}
			} else {
				setClearButtonVisible(false, accountClearButton);
			}
			break;
		case R.id.et_password:
			if (hasFocus) {
				if (passwordField.getText().length() > 0) {
					setClearButtonVisible(true, passwordClearButton);
				}
			} else {
				setClearButtonVisible(false, passwordClearButton);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter or D-pad centre pressed in the password field acts as a login click; the event is
		// consumed only there, so other keys and views keep their default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			switch (v.getId()) {
			// region click login button when inputting password and press
			// Enter.
			case R.id.et_password:
				loginButton.performClick();
				return true;
				// endregion
			}
		}
		return false;
	}

	@Override
	public void onInputMethodChanged(boolean keyboardIsShown) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
		if (keyboardIsShown) {
			layoutParams.bottomMargin = getResources().getDimensionPixelSize(
					R.dimen.login_logo_margin_bottom_keyboard);
			copyrightView.setVisibility(View.GONE);
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		} else {
			layoutParams.bottomMargin = getResources().getDimensionPixelSize(
					R.dimen.login_logo_margin_bottom_nor);
			copyrightView.setVisibility(View.VISIBLE);
		}
		logoView.setLayoutParams(layoutParams);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TBS.Page.leave("Login");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TBS.Page.enter("Login");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Fields are null when onCreate forwarded to MainActivity early, so only fields that exist
		// are saved.
		if (accountField != null) {
			outState.putString(KEY_USERNAME, accountField.getText().toString());
		}
		if (passwordField != null) {
			outState.putString(KEY_PASSWORD, passwordField.getText().toString());
		}
		super.onSaveInstanceState(outState);
	}
}
