/*
 * Shows a text box for user feedback and sends it from the action bar. The send action reads the
 * text and rejects empty input with a toast. Otherwise it starts a FeedbackTask with the text,
 * hides the keyboard and leaves the screen without waiting for the task. The home action only
 * hides the keyboard and leaves. Leaving runs through finish, which plays the slide-out animation.
 */
package com.alibaba.yunpan.app.activity.pref;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.utils.KeyboardUtils;

import org.apache.commons.lang.StringUtils;

public class FeedbackActivity extends BasicSherlockFragmentActivity {

	/**
	 * Set in onCreate once the layout is inflated; the send and home actions both read it, so it
	 * must not be used before onCreate.
	 */
	private EditText feedbackContent;

	public static void start(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	/**
	 * StringUtils.isEmpty treats only null and "" as empty, so text made only of spaces is still
	 * sent.
	 */
	private void sendFeedback() {
		String feedback = feedbackContent.getText().toString();
		if (StringUtils.isEmpty(feedback)) {
			ToastUtils.showToastRes(this, R.string.feedback_empty);
		} else {
			FeedbackTask task = new FeedbackTask(this);
			task.execute(feedback);

			KeyboardUtils.hideKeyboard(this, feedbackContent);

			onBackPressed();
		}
	}

	public void setupActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE);
		ab.setTitle(R.string.profile_item_feedback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.enter_left, R.anim.exit_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		feedbackContent = (EditText) findViewById(R.id.feedback_content);

		setupActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.bar_feedback_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			KeyboardUtils.hideKeyboard(this, feedbackContent);
			onBackPressed();
			break;
		case R.id.action_send:
			sendFeedback();
			// falls through: the superclass decides the result
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
