/*
 * Holds a listen id and the source it came from, and acts on them in handleListenId: source 0
 * opens a single-file chooser, while sources 1 and 2 connect to the listen id with different
 * listeners. A file picked in the chooser returns through onActivityResult under request code 552,
 * where it becomes a demo file, with its sibling images when it is an image, and goes to a
 * DemoCreator together with the listen id. The id and source survive recreation through the saved
 * instance state.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.explorer.ExplorerMode;
import com.alibaba.yunpan.app.activity.explorer.FileChooserActivity;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.demo.DemoFile;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.demo.DemoCreator;
import com.alibaba.yunpan.controller.demo.DemoListenHelper;
import com.alibaba.yunpan.controller.demo.DemoUtils;
import com.alibaba.yunpan.controller.explorer.FileManager;
import com.alibaba.yunpan.enums.SelectMode;
import com.alibaba.yunpan.enums.SortOrder;
import com.alibaba.yunpan.utils.YpFileUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseListenIdFragment extends BasicSherlockFragment {

    /**
     * userId and activity are filled in onCreate; listenIdSource picks the branch taken in
     * handleListenId.
     */
    protected long userId;
    protected SherlockFragmentActivity activity;
    protected int listenIdSource;
    protected String listenId;

    private void openFileChooser() {
        ExplorerParam param = new ExplorerParam();
        // Single selection without folders means at most one file is expected back; only preview
        // extensions are offered, and the extras flag asks for the received folder to be shown.
        param.setChoiceMode(SelectMode.SINGLE_NO_DIR);
        param.setOnlyDirectory(false);
        param.setTitle(getString(R.string.demo_file_chooser_title));
        param.setIncludedExtensions(DemoUtils.previewExtensions);
        // show received
        Bundle extras = new Bundle();
        extras.putBoolean("is_show_received_folder", true);
        param.setExtras(extras);
        Intent intent = FileChooserActivity.createIntent(activity, param, ExplorerMode.DEMO);
        FileChooserActivity.withSelectSpace(intent);
        // Request code 552 is matched in onActivityResult to pick up the chosen file.
        startActivityForResult(intent, 552);
    }

    /**
     * The user and nearby lookups differ only in the listener attached before connecting.
     */
    private void lookupListenIdByUser() {
        DemoListenHelper listenHelper = new DemoListenHelper(getActivity(), listenId);
        listenHelper.setListener(new StartDemoActivityListener(this));
        listenHelper.connectListen();
    }

    private void lookupListenIdByNearby() {
        DemoListenHelper listenHelper = new DemoListenHelper(getActivity(), listenId);
        listenHelper.setListener(new FinishOnSuccessListener(this));
        listenHelper.connectListen();
    }

    public void setListenIdSource(int listenIdSource) {
        this.listenIdSource = listenIdSource;
    }

    public void setListenId(String listenId) {
        this.listenId = listenId;
    }

    protected void handleListenId() {
        // A source value other than 0, 1 or 2 does nothing.
        if (listenIdSource == 0) {
            openFileChooser();
        } else if (listenIdSource == 2) {
            lookupListenIdByUser();
        } else if (listenIdSource == 1) {
            lookupListenIdByNearby();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results are ignored, and the base class's forwarding
        // to child fragments is not used here.
        if (requestCode == 552 && resultCode == Activity.RESULT_OK) {
            long spaceId = data.getLongExtra("spaceId", -1);
            long folderId = data.getLongExtra("folderId", -1);
            ArrayList<YpFile> yunPanFiles = data.getParcelableArrayListExtra("files");
            // -1 marks a missing space or folder id; any missing value or an empty file list shows
            // a missing-parameter toast and stops.
            if (spaceId == -1 || folderId == -1 || yunPanFiles == null || yunPanFiles.isEmpty()) {
                ToastUtils.showToastRes(activity, R.string.common_miss_param);
                return;
            }

            // Only the first file is used, matching the single-choice chooser.
            YpFile file = yunPanFiles.get(0);
            DemoFile demoFile = DemoUtils.toDemoFile(spaceId, file);
            List<DemoFile> imageFiles = null;
            int index = -1;

            // For an image, the folder's images are listed by name ascending and index becomes the
            // chosen file's position by equals; picking the third image gives index 2. If it is
            // not found, index stays -1; for a non-image, imageFiles stays null and index stays
            // -1.
            if (YpFileUtils.isImageExtension(file.getExtension())) {
                List<YpFile> list = FileManager.getInstance().listFilesOnly(userId, spaceId, folderId, YpFileUtils.IMAGE_EXTENSIONS, SortOrder.NAME_ASC);
                if (list != null) {
                    for (int i = 0, len = list.size(); i < len; ++i) {
                        if (list.get(i).equals(file)) {
                            index = i;
                            break;
                        }
                    }
                }
                imageFiles = DemoUtils.toDemoFileList(spaceId, list);
            }

            DemoCreator demoCreator = new DemoCreator(activity, demoFile, imageFiles, index, listenId);
            demoCreator.setListener(new DemoCreateCallback(this));
            demoCreator.createDemo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getSherlockActivity();
        userId = AccountController.getInstance().getUserId();
        // Restores what onSaveInstanceState wrote under the same keys; on a fresh start both keep
        // their defaults.
        if (savedInstanceState != null) {
            listenId = savedInstanceState.getString("listenId");
            listenIdSource = savedInstanceState.getInt("listenIdSource");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("listenId", listenId);
        outState.putInt("listenIdSource", listenIdSource);
        super.onSaveInstanceState(outState);
    }
}
