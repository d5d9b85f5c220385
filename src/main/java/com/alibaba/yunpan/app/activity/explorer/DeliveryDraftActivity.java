/*
 * Lets the user pick receivers for one or more files and send them. The file list, space id and
 * folder id arrive as intent extras or saved state, and the screen shows the first file's name
 * plus a count when there are several. Recent contacts are loaded through loader 1 and keyword
 * searches through a delayed ContactsSearchTask; showRecentContacts and showSearchResults refill
 * shownContacts, the list backing the adapter. Tapping a contact in recent mode toggles it as a
 * ReceiverSpan in the input, and sending collects every span and starts a SendDeliveryTask.
 * recentMode records which list is shown and is shared by the search, reload, back and click
 * paths.
 */
package com.alibaba.yunpan.app.activity.explorer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.relation.Contacts;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.deliver.DeliverManager;
import com.alibaba.yunpan.utils.KeyboardUtils;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.widget.LoadStatus;
import com.alibaba.yunpan.widget.StatusLayout;
import com.alibaba.yunpan.widget.adapter.contacts.ContactsAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections.CollectionUtils;

/**
 * 选择接收人页面
 */
public class DeliveryDraftActivity extends BasicSherlockFragmentActivity 
        implements AdapterView.OnItemClickListener {
	
    /** 参数 文件列表 */
    public static final String EXTRA_FILES = "files";
    /** 参数 父文件夹ID */
    public static final String EXTRA_FOLDER_ID = "folderId";
    /** 参数 所在空间ID */
    public static final String EXTRA_SPACE_ID = "spaceId";
    	
    Resources resources;
    LoaderManager loaderManager;
    ContactsLoaderCallbacks loaderCallbacks;
    DeliverManager draftController;
    
    long currentUserId;
    long spaceId;
	long folderId;
	ArrayList<YpFile> files;
	
	/**
	 * Caches the last recent-contacts list; being soft, it may be cleared by the collector under
	 * memory pressure, which the code handles by rebuilding it or reloading.
	 */
	private SoftReference<List<Contacts>> cachedRecentContacts;
	/**
	 * Search results keyed by the exact keyword, so a repeated keyword is shown without a new
	 * search until the map is collected.
	 */
	private SoftReference<Map<String, List<Contacts>>> cachedSearchResults;
	
	/**
	 * Shared list handed to ContactsAdapter; it is cleared and refilled in place, so changes
	 * appear only after notifyDataSetChanged.
	 */
	private List<Contacts> shownContacts;
	private ContactsAdapter contactsAdapter;
	
	private ActionBar actionBar;
	EditText receiverInput;
	StatusLayout statusLayout;
	private TextView recentLabel;
	private ImageView fileIcon;
    private TextView fileNameView;
    private TextView fileSummaryView;
	private ListView receiverList;
	/**
	 * Created on the first search, reused for later ones and cancelled in onDestroy.
	 */
	private Timer searchTimer;
	private TimerTask searchTask;
	
	private SendDeliveryTask sendTask;
	
	/**
	 * True while recent contacts are listed and false while search results are; it decides whether
	 * late search results may replace the list and what back and item clicks do.
	 */
	boolean recentMode = true;
	
	/**
	 * Extras are copied first, so the three fixed keys override any same-named entries in extras.
	 */
	public static Intent createIntent(Context context, long parentSpaceId,
	        long parentFolderId, ArrayList<YpFile> fileList, Bundle extras) {
	    Intent intent = new Intent(context, DeliveryDraftActivity.class);
	    if (extras != null) {
	    	intent.putExtras(extras);
	    }
	    intent.putExtra(EXTRA_SPACE_ID, parentSpaceId);
	    intent.putExtra(EXTRA_FOLDER_ID, parentFolderId);
	    intent.putExtra(EXTRA_FILES, fileList);
	    return intent;
    }
	
	synchronized void searchContacts(String keyword) {
		if (keyword != null) {
			// A null keyword leaves the screen as it is; any other keyword, the empty string
			// included, leaves recent mode and clears the list.
			recentMode = false;
			ViewUtils.setVisible(recentLabel, false);
			shownContacts.clear();
			contactsAdapter.notifyDataSetChanged();
			// Try to load cached results first.
			if (cachedSearchResults != null && cachedSearchResults.get() != null) {
			    Map<String, List<Contacts>> map = cachedSearchResults.get();
			    if (map.containsKey(keyword)) {
			        showSearchResults(keyword, map.get(keyword), true);
			        return;
			    }
			}
			// Search results loader
			loaderManager.destroyLoader(2);
			// The pending search is cancelled and a new one scheduled 500 ms out, so typing "a",
			// "ab" and "abc" within half a second runs only the search for "abc".
			if (searchTimer == null) {
			    searchTimer = new Timer();
			}
			if (searchTask != null) {
			    searchTask.cancel();
			}
			searchTask = new ContactsSearchTask(this, keyword);
			searchTimer.schedule(searchTask, 500L);
		}
	}
	
	final void showSearchResults(String keyword, List<Contacts> results, boolean fromCache) {
	    // The status reflects the results even when they come from the cache; null or empty
	    // results show NO_RESULT.
	    statusLayout.setStatus(CollectionUtils.isEmpty(results) ? 
	            LoadStatus.NO_RESULT : LoadStatus.FINISH);
	    if (!fromCache) {
	        // A fresh search is cached under its keyword, null results included, recreating the
	        // map if the collector cleared it.
	        if (cachedSearchResults == null || cachedSearchResults.get() == null) {
	            cachedSearchResults = new SoftReference<Map<String, List<Contacts>>>(
	                    new HashMap<String, List<Contacts>>());
	        }
	        cachedSearchResults.get().put(keyword, results);
	    }
	    // Results that arrive after the user has gone back to recent mode are cached but not
	    // shown.
	    if (!recentMode) {
		    shownContacts.clear();
		    if (results != null) {
		        shownContacts.addAll(results);
		    }
			contactsAdapter.notifyDataSetChanged();
		}
	}
	
	final void showRecentContacts(List<Contacts> result, boolean fromCache) {
	    statusLayout.setStatus(CollectionUtils.isEmpty(result) ? 
	            LoadStatus.NO_RESULT : LoadStatus.FINISH);
	    // The cached list is replaced only by a non-null result, so a failed load keeps the
	    // previously cached contacts.
	    if (!fromCache) {
	        if (cachedRecentContacts == null || cachedRecentContacts.get() == null) {
	            cachedRecentContacts = new SoftReference<List<Contacts>>(new ArrayList<Contacts>());
	        }
	        List<Contacts> recentContacts = cachedRecentContacts.get();
	        if (result != null) {
	            recentContacts.clear();
	            recentContacts.addAll(result);
	        }
	    }
	    shownContacts.clear();
	    if (result != null) {
	        shownContacts.addAll(result);
	    }
	    contactsAdapter.notifyDataSetChanged();
	}
	
	final synchronized void reloadRecentContacts() {
		// Switches to recent mode with LOADING shown, then serves a non-empty cached list
		// directly; an empty or collected cache falls through to loader 1, which restarts only
		// when the network is available, otherwise the status shows NO_NETWORK.
		recentMode = true;
		ViewUtils.setVisible(recentLabel, true);
		shownContacts.clear();
		contactsAdapter.notifyDataSetChanged();
		statusLayout.setStatus(LoadStatus.LOADING);
		// Try to load in memory cache firstly.
		if (cachedRecentContacts != null && cachedRecentContacts.get() != null) {
		    List<Contacts> recentContacts = cachedRecentContacts.get();
            // Try to load cached recent contacts if onResume.
		    if (recentContacts.size() > 0) {
		        showRecentContacts(recentContacts, true);
		        return;
		    }
        }
		// Otherwise restart the recent contacts loader.
		if (loaderCallbacks == null) {
		    // The callbacks are created once and reused for every restart.
		    loaderCallbacks = new ContactsLoaderCallbacks(this);
		}
		if (NetworkUtils.isNetworkAvailable(this)) {
	        loaderManager.restartLoader(1, 
	                null, loaderCallbacks);
		} else {
		    statusLayout.setStatus(LoadStatus.NO_NETWORK);
		}
    }
	
	public synchronized void updateActionBar(){
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setTitle(R.string.delivery_draft_title);
    }
	
	/**
	 * Reads files and the space and folder ids from the bundle, which must not be null; the ids
	 * default to -1 when missing. The file list must hold at least one entry because the first
	 * file's name is shown. Must run after onCreate has found the views and created shownContacts,
	 * since it builds the adapter over that list.
	 */
	public void handleArguments(Bundle savedInstanceState){
		Bundle args = savedInstanceState;
		if (args == null)
			throw new IllegalArgumentException();
		files = args.getParcelableArrayList(EXTRA_FILES);
		spaceId = args.getLong(EXTRA_SPACE_ID, -1);
		folderId = args.getLong(EXTRA_FOLDER_ID, -1);
		int fileCount = files.size();
		String fileName = YpFileUtils.getFileName(files.get(0));
	    fileNameView.setText(fileName);
	    // With three files the multi-file icon and a summary formatted with 3 are shown; a single
	    // file shows the single-file icon and hides the summary.
	    if (fileCount > 1) {
	        fileIcon.setImageResource(R.drawable.ic_delivery_files);
	        ViewUtils.setVisible(fileSummaryView, true);
	        fileSummaryView.setText(getString(
	                R.string.delivery_draft_file_summary, fileCount));
	    } else {
	        fileIcon.setImageResource(R.drawable.ic_delivery_file);
	        ViewUtils.setVisible(fileSummaryView, false);
	    }
	    contactsAdapter = new ContactsAdapter(this, shownContacts);
	    receiverList.setAdapter(contactsAdapter);
	    receiverList.setOnScrollListener(new ContactsScrollListener(this));
	    receiverList.setOnItemClickListener(this);
    }
	
	/**
	 * Rebuilds the input from the existing ReceiverSpans, copying only span text, so typed text
	 * outside spans is dropped. A contact that already has a span is left out and not added back,
	 * so tapping it again removes it: with A and B present, inserting B leaves A, while inserting
	 * C gives A, B, C.
	 */
	public void insertReceiver(Contacts contact) {
		boolean contained = false;
		// Calculate the final account string
		Editable current = receiverInput.getEditableText();
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (current != null && current.length() > 0) {
            ReceiverSpan[] spans = current.getSpans(0, current.length(), 
                    ReceiverSpan.class);
            for (ReceiverSpan span : spans) {
                // compareTo returning 0 is what makes two contacts the same receiver.
                if (contact.compareTo(span.getContact()) == 0) {
                    contained = true;
                } else {
                    CharSequence sequence = current.subSequence(
                            current.getSpanStart(span), current.getSpanEnd(span));
                    int spanStart = builder.length();
                    int spanEnd = spanStart + sequence.length();
                    builder.append(sequence);
                    // Each copied span keeps its original ReceiverSpan object, re-attached at its
                    // new offsets.
                    builder.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
		}
		if (!contained) {
	        String account = contact.getUserName();
            int spanStart = builder.length();
            int spanEnd = spanStart + account.length();
	        builder.append(account);
	        builder.setSpan(new ReceiverSpan(this, contact), 
	                spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
		// Set final spanText to the inputView.
		receiverInput.setText(builder);
		// setText replaces the whole input, so the cursor is moved to the end for further typing.
		ViewUtils.moveCursorToEnd(receiverInput);
	}
	
	/**
	 * 发送
	 */
	public void sendDelivery() {
	    // The receivers are exactly the contacts behind the ReceiverSpans; plain text in the input
	    // is ignored.
	    Editable current = receiverInput.getEditableText();
	    List<Contacts> receivers = new ArrayList<Contacts>();
        if (current != null && current.length() > 0) {
            ReceiverSpan[] spans = current.getSpans(0, current.length(), ReceiverSpan.class);
            for (ReceiverSpan span : spans) {
                receivers.add(span.getContact());
            }
        }
        // With no receiver the input plays the err_field animation and a toast asks for one; with
        // no network only a toast is shown.
        if (receivers.isEmpty()) {
            receiverInput.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.err_field));
            ToastUtils.showToastRes(this, R.string.delivery_draft_pls_sel_receiver);
        } else if (NetworkUtils.isNetworkAvailable(this)) {
	        // Any earlier send task is cancelled before a new one starts, so only one send task is
	        // held at a time.
	        if (sendTask !=null) {
	            sendTask.cancel(true);
	        }
	        sendTask = new SendDeliveryTask(this, receivers);
	        sendTask.execute();
	    } else {
	        ToastUtils.showToastRes(this, R.string.common_network_invalid);
	    }
	}
	
	public void removeReceiver(Contacts contact) {
		boolean contained = false;
		// Calculate the final account string
		Editable current = receiverInput.getEditableText();
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (current != null && current.length() > 0) {
            ReceiverSpan[] spans = current.getSpans(0, current.length(), 
                    ReceiverSpan.class);
            for (ReceiverSpan span : spans) {
                CharSequence sequence = current.subSequence(
                        current.getSpanStart(span), current.getSpanEnd(span));
                int spanStart = builder.length();
                int spanEnd = spanStart + sequence.length();
                builder.append(sequence);
                builder.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (contact.compareTo(span.getContact()) == 0) {
                    contained = true;
                }
            }
		}
		if (!contained) {
	        String account = contact.getUserName();
            int spanStart = builder.length();
            int spanEnd = spanStart + account.length();
	        builder.append(account);
	        builder.setSpan(new ReceiverSpan(this, contact), 
	                spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
		// Set final spanText to the inputView.
		receiverInput.setText(builder);
		ViewUtils.moveCursorToEnd(receiverInput);
	}
	
	@Override
	public void onBackPressed() {
		// Back from search results returns to the recent contacts instead of leaving the screen.
		if (!recentMode) {
			reloadRecentContacts();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_draft);
        resources = getResources();
        loaderManager = getSupportLoaderManager();
        draftController = DeliverManager.getInstance();
        currentUserId = AccountController.getInstance().getUserId();
        shownContacts = new ArrayList<Contacts>();
        actionBar = getSupportActionBar();
        receiverInput = (EditText) ViewUtils.findViewInActivity(this, R.id.et_receivers);
        receiverInput.addTextChangedListener(new ReceiverTextWatcher(this));
        fileIcon = (ImageView) ViewUtils.findViewInActivity(this, R.id.iv_file_icon);
        fileNameView = (TextView) ViewUtils.findViewInActivity(this, R.id.tv_file_name);
        fileSummaryView = (TextView) ViewUtils.findViewInActivity(this, R.id.tv_file_summary);
        recentLabel = (TextView) ViewUtils.findViewInActivity(this, R.id.tv_recent);
        receiverList = (ListView) ViewUtils.findViewInActivity(this, R.id.lv_receivers);
        statusLayout = (StatusLayout) ViewUtils.findViewInActivity(this, R.id.lyt_status);
        statusLayout.setStatus(LoadStatus.LOADING);
        statusLayout.setNoResultTip(null);
        // Detect various conditions for the savedInstanceState
        if (savedInstanceState == null && getIntent() != null)
            savedInstanceState = getIntent().getExtras();
        // With no saved state the intent extras are used, so createIntent and onSaveInstanceState
        // must share the same keys; a null bundle here makes handleArguments throw.
        handleArguments(savedInstanceState);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.bar_draft_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
        try {
            // Both loader ids are dropped and the timer and send task stopped; any exception
            // during this cleanup is swallowed so destruction carries on.
            loaderManager.destroyLoader(1);
            loaderManager.destroyLoader(2);
            if (searchTimer != null) {
                searchTimer.cancel();
            }
            if (sendTask != null) {
                sendTask.cancel(true);
                sendTask = null;
            }
        } catch (Exception e) { // Just ignore exception.
        }
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		Contacts contact = contactsAdapter.getItem(position);
		// In search mode the tapped contact goes through removeReceiver and the list returns to
		// recent contacts; in recent mode insertReceiver toggles it.
		if (!recentMode) {
			removeReceiver(contact);
			reloadRecentContacts();
			recentMode = true;
		} else {
			insertReceiver(contact);
		}
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = false;
		switch (item.getItemId()) {
			case android.R.id.home:
			    // The keyboard is hidden before Up runs the same back logic, so Up from search
			    // results also returns to recent contacts.
			    KeyboardUtils.hideKeyboard(this, receiverInput);
				onBackPressed();
				handled = true;
				break;
			case R.id.action_send:
				sendDelivery();
				// Falls through to the default handling.
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reloads the recent list, served from the soft cache when it still holds
		// contacts, so returning to the screen always leaves search mode.
		reloadRecentContacts();
		updateActionBar();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys handleArguments reads, so a recreated activity restores the
		// same files and ids.
		outState.putLong(EXTRA_SPACE_ID, spaceId);
		outState.putLong(EXTRA_FOLDER_ID, folderId);
		outState.putParcelableArrayList(EXTRA_FILES, files);
	}

}
