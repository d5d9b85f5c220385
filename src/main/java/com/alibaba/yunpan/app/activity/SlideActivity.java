/*
 * Shows a swipeable guide of slide images with a page indicator, ending in a start button.
 * onCreate wires the views and gesture detector, then setupPages reads the IS_NEW and
 * IS_FROM_PROFILE extras, builds one page per image and attaches the adapter and listeners. The
 * start button on the last page calls enterApp, and touches on the last page are also fed to a
 * gesture detector. enterApp either saves the current version code and opens LoginActivity, or
 * just closes when opened from the profile page. TBS.Page calls mark create, enter, leave and
 * destroy across the lifecycle.
 */
package com.alibaba.yunpan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.commons.util.ViewUtils;
import com.alibaba.commons.widgets.HackyViewPager;
import com.alibaba.commons.widgets.PageIndicator;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.controller.AppSettings;
import com.alibaba.yunpan.utils.StoreUtils;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

/**
 * <strong>功能描述</strong>：新功能指导界面
 */
public class SlideActivity extends Activity implements OnPageChangeListener, View.OnClickListener,
        View.OnTouchListener {

    private static final int[] slideImages = new int[] { R.drawable.bg_slide_01,
            R.drawable.bg_slide_02, R.drawable.bg_slide_03 };

    /**
     * Refers to the same array as slideImages, so both values of IS_NEW select identical slides.
     */
    private static final int[] slideImagesAlt = slideImages;

    private HackyViewPager viewPager = null;

    private PageIndicator pageIndicator = null;

    private LayoutInflater inflater = null;

    private boolean isNewUser = true; // 判断是否为第一次安装的新用户

    private boolean isFromProfile = false; // 是否从个人信息页面传入
    
    private SlidePagerAdapter pagerAdapter;

    private GestureDetectorCompat gestureDetector;
    /**
     * 新建一个 Intent 对象
     * @param context 当前的 Context 对象
     * @param args 要传入的参数
     * @return 新的 Intent 对象
     */
    public static Intent newIntent(Context context, Bundle args) {
        Intent intent = new Intent(context, SlideActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        return intent;
    }

    /**
     * Only the last page shows the start button and routes its clicks to onClick.
     */
    private View createPageView(int resId, boolean isLast) {
        View v = inflater.inflate(R.layout.inc_slide, null);

        ImageView slideImage = (ImageView) ViewUtils.findViewInView(v, R.id.iv_slide_pic);
        slideImage.setImageResource(resId);
        if (isLast) {
            Button btnStart = (Button) ViewUtils.findViewInView(v, R.id.btn_start);
            btnStart.setVisibility(View.VISIBLE);
            btnStart.setOnClickListener(this);
        }
        return v;
    }

    private void setupPages() {
        // Missing extras fall back to defaults: new user true, from profile false.
        isNewUser = getIntent().getBooleanExtra("IS_NEW", true);
        isFromProfile = getIntent().getBooleanExtra("IS_FROM_PROFILE", false); // 是否从个人信息页进入

        int[] slides = isNewUser ? slideImages : slideImagesAlt;
        int slideCount = slides.length;

        pageIndicator.setPages(slideCount);
        // The indicator counts pages from 1, while pager positions start at 0.
        pageIndicator.setCurrentPage(1);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < slideCount; i++) {
            // For 3 slides, only index 2 gets isLast true and so the start button.
            View v = createPageView(slides[i], (i == slideCount - 1));
            views.add(v);
        }
        pagerAdapter = new SlidePagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);
    }

    private void saveVersionCode(int versionCode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Stores the version under LAST_VERSION_CODE in the default preferences; commit writes
        // synchronously, before enterApp starts the next activity.
        prefs.edit().putInt("LAST_VERSION_CODE", versionCode).commit();
    }

    final void enterApp() {
        // Opened from the profile page, the guide just closes without saving a version code or
        // starting login. Otherwise the login screen starts with CLEAR_TOP and the HOME category,
        // and this activity finishes.
        if (!isFromProfile) {
            saveVersionCode(AppSettings.getInstance().versionCode);

            Intent i = LoginActivity.createIntent(this, null);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addCategory(Intent.CATEGORY_HOME);
            this.startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            enterApp();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoreUtils.ad(this);
        setContentView(R.layout.activity_sliding);
        TBS.Page.create("SlideActivity");

        inflater = LayoutInflater.from(this);
        viewPager = (HackyViewPager) findViewById(R.id.slide_view_pager);
        pageIndicator = (PageIndicator) findViewById(R.id.pi_slide);
        
        // Must be created before setupPages registers this activity as the pager's touch listener,
        // because onTouch uses it.
        gestureDetector = new GestureDetectorCompat(this, new SlideGestureListener(this));

        setupPages();
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TBS.Page.destroy("SlideActivity");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Converts the zero-based pager position to the indicator's one-based page, e.g. position
        // 2 shows page 3.
        pageIndicator.setCurrentPage(position + 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TBS.Page.leave("SlideActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TBS.Page.enter("SlideActivity");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches reach the gesture detector only on the last page. Returning false lets the pager
        // handle every touch as usual, so swiping between pages keeps working.
        if (viewPager != null && viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            gestureDetector.onTouchEvent(event);
        }

        return false;
    }
}
