/*
 * Loader callbacks for a received folder view. Each loader it creates reads the files of the
 * folder in param and then merges in deliver data: with showDeliverSummary it adds sender folders
 * carrying unread counts, otherwise with a positive sender id it prepends unreceived deliveries
 * under group headers. handleLoadResult drops results for a folder no longer shown, hands the
 * files to the fragment, sets the load status and may trigger a network reload. The loader thread
 * writes senderId into this object.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.database.entity.DeliverDetail;
import com.alibaba.yunpan.database.entity.DeliverSummary;
import com.alibaba.yunpan.utils.TimeFormatUtils;
import com.alibaba.yunpan.widget.LoadStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

class ReceivedFolderCallbacks implements LoaderCallbacks<List<YpFile>> {
    final ReceivedFolderFragment fragment;

    /**
     * Fixed at construction; spaceId and folderId are copied from it, and handleLoadResult
     * compares it with the fragment's current explorerParam.
     */
    ExplorerParam param;
    /**
     * Set by ReceivedFolderLoader from the senderId extra; a positive value selects the
     * delivery-detail mode.
     */
    long senderId;
    long spaceId;
    long folderId;
    boolean showDeliverSummary;
    private ReceivedFileComparator sortComparator;

    public ReceivedFolderCallbacks(ReceivedFolderFragment f, ExplorerParam p, boolean summary) {
        this.fragment = f;
        this.param = p;
        this.spaceId = this.param.getSpaceId();
        this.folderId = this.param.getFolderId();
        this.showDeliverSummary = summary;
        this.sortComparator = new ReceivedFileComparator(f);
    }

    /**
     * Header rows are virtual, not selectable and menu-less, with all ids zero and the given
     * string as name.
     */
    private YpFile createHeaderItem(int titleId) {
        YpFile headItem = new YpFile(0L, 0L, 0L, 0L, fragment.activity.getString(titleId),
                false);
        headItem.setVirtual(true);
        headItem.setCanSelect(false);
        headItem.setHasOperateMenu(false);
        headItem.setGroupHeader(true);
        return headItem;
    }

    /**
     * For each summary with unread items, it uses a listed file whose name equals the sender name,
     * else looks the folder up by name, else makes a virtual folder; that folder gets the sender
     * id and the unread count as bubble text. The result is sorted even when showDeliverSummary is
     * false.
     */
    List<YpFile> addDeliverSummaries(List<YpFile> files) {
        if (showDeliverSummary) {
            List<DeliverSummary> deliverSummaries = fragment.configController.queryDeliverSummary(fragment.spaceId);
            // With no summaries, files are returned as given, unsorted and possibly null.
            if (deliverSummaries == null || deliverSummaries.isEmpty()) {
                return files;
            } else if (files == null) {
                files = new ArrayList<YpFile>();
            }
            // Virtual sender folders get ids counting down from -10001, for example -10001 then
            // -10002, so each has its own id.
            int seed = -10001;
            for (DeliverSummary summary : deliverSummaries) {
                // Null summaries and those with a zero or negative unread total add nothing.
                if (summary == null || summary.getUnreadTotal() <= 0) {
                    continue;
                }
                YpFile senderFolder = null;
                // Linear scan by name, which also finds folders added for earlier summaries in
                // this loop.
                for (YpFile file : files) {
                    if (StringUtils.equals(summary.getSenderName(), file.getName())) {
                        senderFolder = file;
                        break;
                    }
                }
                if (senderFolder == null) {
                    final String senderName = summary.getSenderName();
                    BizResult<YpFile> fileRet = fragment.explorerController.findFolderByName(fragment.spaceId,
                            spaceId, folderId, senderName);
                    if (fileRet == null || !fileRet.isSuccess() || fileRet.getResult() == null) {
                        senderFolder = new YpFile(fragment.spaceId, spaceId, folderId, seed--,
                                senderName, true);
                        senderFolder.setVirtual(true);
                    } else {
                        senderFolder = fileRet.getResult();
                    }
                    files.add(senderFolder);
                }
                // Applies to found and newly made folders alike, so real folders matched by name
                // also lose their menu and selection.
                senderFolder.setHasOperateMenu(false);
                senderFolder.setCanSelect(false);
                senderFolder.setSenderId(summary.getSenderId());
                senderFolder.setBubbleMsg(String.valueOf(summary.getUnreadTotal()));
            }
        }
        if (files != null) {
            Collections.sort(files, sortComparator);
        }
        return files;
    }

    /**
     * Never returns null. Builds one virtual unreceived file per delivery detail; the result is
     * unreceived header, sorted deliveries, received header, sorted files, and each header appears
     * only when its group is non-empty.
     */
    List<YpFile> addDeliverDetails(List<YpFile> files, long yourId) {
        if (files == null) {
            files = new ArrayList<YpFile>();
        }
        List<DeliverDetail> details = fragment.configController.queryDeliverList(fragment.spaceId, yourId);
        // With no details, files come back unsorted and without a received header.
        if (details == null || details.isEmpty()) {
            return files;
        }
        List<YpFile> deliverFiles = new ArrayList<YpFile>();
        // Ids count down from -10001 and restart at each call.
        int fileIndex = -10001;
        for (DeliverDetail detail : details) {
            boolean showFileName = detail.hasSimpleFile();
            YpFile unreceivedFile = new YpFile(fragment.spaceId, spaceId, folderId,
                    fileIndex--, null, false);
            // Without a simple file the name is the formatted send time, and no extension, version
            // or md5 is set.
            if (!showFileName) {
                unreceivedFile.setName(TimeFormatUtils.formatTime(detail.getSendTime()));
            } else {
                unreceivedFile.setName(detail.getFileName());
                unreceivedFile.setExtension(detail.getFileExtension());
                unreceivedFile.setVersion(detail.getFileVersion());
                unreceivedFile.setMd5(detail.getFileMD5());
            }
            unreceivedFile.setVirtual(true);
            unreceivedFile.setTransId(detail.getTransId());
            unreceivedFile.setSize(detail.getTotalSize());
            unreceivedFile.setCreateTime(detail.getSendTime());
            unreceivedFile.setModifyTime(detail.getModifiedTime());
            unreceivedFile.setShowNewIndicator(true);
            unreceivedFile.setCanSelect(false);
            deliverFiles.add(unreceivedFile);
        }
        if (!files.isEmpty()) {
            Collections.sort(files, sortComparator);
            // The header is inserted after sorting so it stays first.
            files.add(0, createHeaderItem(R.string.received_file));
        }
        if (!deliverFiles.isEmpty()) {
            Collections.sort(deliverFiles, sortComparator);
            deliverFiles.add(0, createHeaderItem(R.string.unreceived_file));
            files.addAll(0, deliverFiles);
        }
        return files;
    }

    /**
     * Queries the summary count and calls updateTabBubble only when it differs from the fragment's
     * cached pendingId; ReceivedFolderLoader calls this on its background thread.
     */
    final void refreshUnreadCount() {
        long pendingId = fragment.configController.queryDeliverSummaryCount(fragment.spaceId);
        if (fragment.pendingId != pendingId) {
            fragment.pendingId = pendingId;
            fragment.updateTabBubble(fragment.pendingId);
        }

    }

    @Override
    public Loader<List<YpFile>> onCreateLoader(int id, Bundle args) {
        // Passes this object so the loader can read param and write senderId.
        return new ReceivedFolderLoader(this, fragment.getActivity(), id);
    }

    /**
     * Applies a finished load on the fragment; onLoadFinished delegates here.
     */
    public void handleLoadResult(Loader<List<YpFile>> loader, List<YpFile> files) {
        // A detached fragment ignores the result entirely, including the refresh indicator.
        if (fragment.isDetached()) {
            return;
        } else if (fragment.pullToRefreshLayout.isRefreshing()) {
            fragment.pullToRefreshLayout.setRefreshComplete();
        }

        if (param.getSpaceId() != fragment.explorerParam.getSpaceId()
                || param.getFolderId() != fragment.explorerParam.getFolderId()) {
            // 参数和当前显示的不一致
            return;
        }
        // Loader 12 is the load that syncs first. Only after it does the controller hear
        // process. A network refresh is considered only after the other loader.
        boolean refreshFromLocal = (loader.getId() == 12);
        // Null files mean the load failed; an empty list is a valid result.
        if (null != files) {
            fragment.setFiles(files);
            if (fragment.controller != null && refreshFromLocal) {
                fragment.controller.process(fragment.getParam());
            }

            // For example, a load with any id other than 12, with a controller, an available
            // network and validate returning true, reloads via reloadFiles(true).
            boolean shouldRefresh = (!refreshFromLocal && fragment.controller != null
                    && NetworkUtils.isNetworkAvailable(fragment.getActivity())
                    && fragment.controller.validate(fragment.explorerParam));
            if (shouldRefresh) {
                // 刷新收件夹
                fragment.reloadFiles(true);
            }
            // An empty list with a reload pending leaves the status unchanged.
            if (!files.isEmpty()) {
                fragment.setStatus(LoadStatus.FINISH);
            } else if (!shouldRefresh) {
                // 什么都不做的时候，显示没有数据
                fragment.setStatus(LoadStatus.NO_RESULT);
            }
            // The loader's list is emptied once it has been handed to the fragment.
            files.clear();
        } else {
            // Failure path: status FAILED plus a load-failed toast.
            fragment.setStatus(LoadStatus.FAILED);
            ToastUtils.showToastRes(fragment.getActivity(), R.string.explorer_load_list_failed);
        }
    }

    @Override
    public void onLoadFinished(Loader<List<YpFile>> loader, List<YpFile> files) {
        handleLoadResult(loader, files);
    }

    @Override
    public void onLoaderReset(Loader<List<YpFile>> loader) {
    }

}
