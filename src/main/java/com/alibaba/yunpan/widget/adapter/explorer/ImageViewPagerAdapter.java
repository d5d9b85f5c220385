/*
 * Pages through an array of ImageViewFile entries, creating a zoomable PhotoView page with a
 * progress bar for each position and loading its picture through the shared ImageLoader. For a
 * file marked downloaded, it first looks up the local copy through ExplorerController and loads it
 * from a file URI. Otherwise, or when that copy is missing, it loads the remote URL with the
 * file's download task info. setFiles swaps the whole array, and getItemPosition reports every
 * page as changed, so a refresh rebuilds all pages from the new array.
 */
package com.alibaba.yunpan.widget.adapter.explorer;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.explorer.ImageViewFragment.ImageViewFile;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.controller.trans.TransTaskInfo;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewPagerAdapter extends PagerAdapter {
    /**
     * Starts empty, so getCount returns 0 until setFiles is called.
     */
    private ImageViewFile[] files = new ImageViewFile[0];
    private Context context;
    private LayoutInflater inflater;
    private ExplorerController explorerController;
    /**
     * Read once at construction and used to locate downloaded copies.
     */
    private long accountId;
    private ImageLoader imageLoader;
    /**
     * This builder is shared, so each load sets the disk-cache flag explicitly instead of
     * inheriting whatever the previous load left on it.
     */
    private DisplayImageOptions.Builder optionsBuilder;
    private PhotoViewAttacher.OnViewTapListener tapListener;

    public ImageViewPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        this.accountId = AccountController.getInstance().getUserId();
        this.explorerController = ExplorerController.getInstance();
        imageLoader = ImageLoader.getInstance();
        optionsBuilder = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnFail(R.drawable.ic_default_picture_break)
                .cacheOnDisc(true);
    }

    public void setTapListener(PhotoViewAttacher.OnViewTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setFiles(ImageViewFile[] imageViewFiles) {
        // Replaces the array by reference and doesn't notify the pager itself.
        this.files = imageViewFiles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.files.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager destroys and
        // recreates every page instead of keeping existing ones.
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position must lie within the array set last; a null entry yields a page with no
        // image loaded.
        ImageViewFile file = this.files[position];
        View view = inflater.inflate(R.layout.widget_image_viewer, container, false);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_img_view);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pgb_progress);
        // The listener is attached only when set, so one set after a page exists doesn't reach
        // that page.
        if (this.tapListener != null) {
            photoView.setOnViewTapListener(this.tapListener);
        }
        boolean shouldLoadRemote = true;
        if (file != null) {
            if (file.downloaded) {
                File localFile = this.explorerController.getLocalFile(accountId, file.spaceId, file.folderId,
                        YpFileUtils.joinNameAndExtension(file.name, file.extension));
                // If the local copy is gone, shouldLoadRemote stays true and the remote load below
                // runs instead.
                if (localFile != null && localFile.exists()) {
                    shouldLoadRemote = false;
                    // Disk caching is turned off for the local copy, which is read straight from
                    // disk.
                    DisplayImageOptions options = optionsBuilder.cacheOnDisc(false)
                            .build();
                    String uriStr = "file://" + localFile.getAbsolutePath();
                    this.imageLoader.displayImage(uriStr, photoView, options,
                            new ProgressLoadingListener(this, progressBar));
                }
            }
            if (shouldLoadRemote) {
                TransTaskInfo downloadParam = file.downloadParam;
                // Turns disk caching back on, since the local branch may have switched it off on
                // the shared builder, and attaches the task info for the downloader.
                DisplayImageOptions options = optionsBuilder.cacheOnDisc(true).extraForDownloader(downloadParam)
                        .build();
                imageLoader.displayImage(downloadParam.getRemoteURL(), photoView, options,
                        new ProgressLoadingListener(this, progressBar));
            }
        }
        // The page view itself is the key object: isViewFromObject matches it by identity and
        // destroyItem removes it as a View.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
