/*
 * Overlay that shows, according to a LoadStatus, a progress view, a tip view with text and image,
 * or nothing. The constructor reads styled attributes for the background, images and tips,
 * inflates its child layout into itself and starts in FINISH. showStatus hides every child, then
 * reveals only what the status needs and, for FAILED, NO_RESULT and NO_NETWORK, installs the given
 * click listener on the whole layout; setStatus is the same with no listener. Tip and image
 * setters take effect on the next showStatus call.
 */
package com.alibaba.yunpan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.Styleable;

import org.apache.commons.lang.StringUtils;

/**
 * 状态布局，用于展示加载状态
 * 
 */
public class StatusLayout extends FrameLayout {

    /**
     * Last status shown; it is assigned only after the views have been updated.
     */
    protected LoadStatus status;

    protected ImageView statusImageView;

    /**
     * Fallback image for FAILED and NO_RESULT when their own image is missing, and the only image
     * FINISH can show.
     */
    protected Drawable statusImage;

    protected Drawable noResultImage;

    protected Drawable hasErrorImage;

    protected TextView tipText;

    protected TextView progressText;

    protected ProgressBar progressBar;

    /**
     * When true, FINISH makes the whole layout GONE.
     */
    protected boolean hideWhenFinish = true;

    protected String noResultTip;

    protected String hasErrorTip;

    protected LinearLayout progressLayout;

    protected LinearLayout statusTipLayout;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public StatusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Styleable indices: 0 background, 1 status image, 2 no-result tip, 3 no-result image, 4
        // error tip, 5 error image.
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.StatusLayout);
        Drawable background = ta.getDrawable(0);
        statusImage = ta.getDrawable(1);
        noResultTip = ta.getString(2);
        noResultImage = ta.getDrawable(3);
        hasErrorTip = ta.getString(4);
        hasErrorImage = ta.getDrawable(5);
        ta.recycle();

        // Missing or blank tips fall back to string resources, so both tips are non-blank after
        // construction unless a setter changes them.
        if (StringUtils.isBlank(noResultTip)) {
            noResultTip = context.getString(R.string.no_data);
        }
        if (StringUtils.isBlank(hasErrorTip)) {
            hasErrorTip = context.getString(R.string.loading_has_error);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below find them.
        inflater.inflate(R.layout.widget_status_layout, this, true);

        statusTipLayout = (LinearLayout) findViewById(R.id.lyt_status_tip);
        statusImageView = (ImageView) findViewById(R.id.img_status);
        tipText = (TextView) findViewById(R.id.txt_status_tip);
        progressLayout = (LinearLayout) findViewById(R.id.lyt_status_progress);
        progressBar = (ProgressBar) findViewById(R.id.pgb_wating);
        progressText = (TextView) findViewById(R.id.txt_progress);

        // The background goes on the tip container, not on this layout.
        if (background != null) {
            if (Build.VERSION.SDK_INT < 16) {
                statusTipLayout.setBackgroundDrawable(background);
            } else {
                statusTipLayout.setBackground(background);
            }
        }

        // With hideWhenFinish at its default true, the layout starts out GONE.
        setStatus(LoadStatus.FINISH);
    }

    private void resetViews() {
        // Clearing the listener keeps a handler from an earlier failed or empty state from
        // surviving into LOADING or FINISH.
        setOnClickListener(null);
        statusTipLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        tipText.setText(null);
        tipText.setVisibility(View.GONE);
        statusImageView.setImageDrawable(null);
        statusImageView.setVisibility(View.GONE);
    }

    public void showStatus(LoadStatus status, OnClickListener onClickListener) {
        // Only FINISH with hideWhenFinish set hides the layout; after setHideWhenFinish(false),
        // FINISH stays visible and shows statusImage when it is set.
        setVisibility((hideWhenFinish && (status == LoadStatus.FINISH)) ? View.GONE : View.VISIBLE);
        resetViews();

        switch (status) {
        case LOADING:
            progressLayout.setVisibility(View.VISIBLE);
            break;
        case FAILED: {
            statusTipLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(hasErrorTip)) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(hasErrorTip);
            }

            Drawable image = null;
            // The error image wins over the generic status image; with neither, the image view
            // stays hidden.
            if (hasErrorImage != null) {
                image = hasErrorImage;
            } else if (statusImage != null) {
                image = statusImage;
            }

            if (image != null) {
                statusImageView.setVisibility(View.VISIBLE);
                statusImageView.setImageDrawable(image);
            }

            // The listener covers the whole layout, so a tap anywhere on it triggers it; a null
            // argument leaves no click handling.
            setOnClickListener(onClickListener);
            break;
        }
        case NO_RESULT:
            statusTipLayout.setVisibility(View.VISIBLE);

            if (StringUtils.isNotBlank(noResultTip)) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(noResultTip);
            }
            if (noResultImage != null) {
                statusImageView.setVisibility(View.VISIBLE);
                statusImageView.setImageDrawable(noResultImage);
            } else if (statusImage != null) {
                statusImageView.setVisibility(View.VISIBLE);
                statusImageView.setImageDrawable(statusImage);
            }

            setOnClickListener(onClickListener);
            break;
        // Uses a fixed drawable and string, ignoring the configured tips and images.
        case NO_NETWORK:
            statusTipLayout.setVisibility(View.VISIBLE);
            statusImageView.setVisibility(View.VISIBLE);
            statusImageView.setImageResource(R.drawable.alibaba_common_no_network);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(R.string.loading_no_network);

            setOnClickListener(onClickListener);
            break;
        // Handles FINISH and any status without its own case; an image appears only when the
        // layout stays visible and statusImage is set.
        default:
            if (hideWhenFinish == false && statusImage != null) {
                statusTipLayout.setVisibility(View.VISIBLE);
                statusImageView.setVisibility(View.VISIBLE);
                statusImageView.setImageDrawable(statusImage);
            }
            break;
        }

        this.status = status;
    }

    public String getHasErrorTip() {
        return hasErrorTip;
    }

    public String getNoResultTip() {
        return noResultTip;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public LoadStatus getStatus() {
        return status;
    }

    public Drawable getStatusImage() {
        return statusImage;
    }

    public void setHasErrorTip(String hasErrorTip) {
        this.hasErrorTip = hasErrorTip;
    }

    public void setHideWhenFinish(boolean hideWhenFinish) {
        this.hideWhenFinish = hideWhenFinish;
    }

    public void setNoResultTip(String noResultTip) {
        this.noResultTip = noResultTip;
    }

    public void setStatus(LoadStatus status) {
        // Same as showStatus with no click listener.
        showStatus(status, null);
    }

    public void setStatusImage(Drawable statusImage) {
        this.statusImage = statusImage;
    }

    public void setTipText(CharSequence text) {
        // Shows the text at once without changing the status; the next showStatus clears it.
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(text);
    }
}
