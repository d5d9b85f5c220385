/*
 * Loads the file list for a FileChooserFragment's current space and folder on a background thread.
 * loadFiles reads everything through its owner's chooser: the ExplorerParam picks which listing
 * query runs, the explorer controller fetches the rows, and the settings fill in download state. A
 * loader built with id 12 first asks the controller to refresh the folder, and the callbacks treat
 * that id as the network load. In the root of the matching space, the received folder is taken out
 * of the result unless the extras ask to keep it.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.Context;

import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.space.SpaceManager;
import com.alibaba.yunpan.enums.SortOrder;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

class FileChooserLoader extends AsyncLoader<List<YpFile>> {
    final FileChooserLoaderCallbacks owner;
    final int loaderId;

    FileChooserLoader(FileChooserLoaderCallbacks _owner, Context context, int _loaderId) {
        super(context);
        owner = _owner;
        loaderId = _loaderId;
    }

    public List<YpFile> loadFiles() {
        final long spaceId = owner.chooser.explorerParam.getSpaceId();
        final long folderId = owner.chooser.explorerParam.getFolderId();
        // Missing extras count as false, so the received folder is hidden by default.
        final boolean isShowReceivedFolder = owner.chooser.explorerParam.getExtras() != null ?
                owner.chooser.explorerParam.getExtras().getBoolean("is_show_received_folder", false) : false;

        if (loaderId == 12) {
            owner.chooser.explorerController.refreshFileList(owner.chooser.userId, spaceId, folderId);
        }

        List<YpFile> files = null;
        // Query choice: directories-only wins. Otherwise a non-empty included-extension array is
        // checked before the excluded one, and with both empty the whole folder is listed. Every
        // branch sorts by name ascending.
        if (owner.chooser.explorerParam.isOnlyDirectory()) {
            files = owner.chooser.explorerController.listFolderDirectories(owner.chooser.userId, spaceId, folderId, SortOrder.NAME_ASC);
        } else {
            if (ArrayUtils.isEmpty(owner.chooser.explorerParam.getIncludedExtensions()) == false) {
                files = owner.chooser.explorerController.listFilesExcluding(owner.chooser.userId, spaceId, folderId, owner.chooser.explorerParam.getIncludedExtensions(),
                        SortOrder.NAME_ASC);
            } else if (ArrayUtils.isEmpty(owner.chooser.explorerParam.getExcludedExtensions()) == false) {
                files = owner.chooser.explorerController.queryFiles(owner.chooser.userId, spaceId, folderId, null, SortOrder.NAME_ASC, owner.chooser.explorerParam.getExcludedExtensions(), null, null);
            } else {
                files = owner.chooser.explorerController.listFolderContents(owner.chooser.userId, spaceId, folderId, SortOrder.NAME_ASC);
            }
        }

        // Directory-only listings skip the download-state pass.
        if (!owner.chooser.explorerParam.isOnlyDirectory() && files != null) {
            owner.chooser.explorerSettings.updateDownloadState(owner.chooser.userId, files);
        }

        // hide the received folder in the root of the user's own space
        if (!isShowReceivedFolder && spaceId == SpaceManager.getInstance().getUserId(owner.chooser.userId) && folderId == 0
                && files != null) {
            // Removes through the iterator, so the list the controller returns must be modifiable;
            // the break stops after the first received folder found.
            Iterator<YpFile> it = files.iterator();
            while (it.hasNext()) {
                YpFile file = it.next();
                if (file != null && file.isReceivedFolder()) {
                    it.remove();
                    break;
                }
            }
        }

        return files;
    }

    @Override
    public List<YpFile> loadInBackground() {
        return loadFiles();
    }
}
