/*
 * Hosts the demo fragment declared in activity_demo_wrapper and keeps a DemoData with zoom,
 * browser-info and target-page settings that survive recreation through the saved-state bundle.
 * Volume keys call the fragment's prevPage and nextPage.
 */
package com.alibaba.yunpan.app.activity.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.app.fragment.demo.DemoFragment;
import com.alibaba.yunpan.bean.demo.DemoData;

public class DemoActivity extends BasicSherlockFragmentActivity {
    
    private DemoData demoData = new DemoData();
    
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DemoActivity.class);
        // 如果是通过ApplicationContext方式的启动，则需要添加新task启动标识
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
    
    public DemoData getDemoData() {
        return demoData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_demo_wrapper);
        
        demoData.setZoomValue(1f);  //表示默认放大值为1，展示所有内容
        demoData.setHideDemoInfoOnBrowser(true);    //表示默认在web展示时，去掉相关demo信息
        
        // Defaults are set first and then overwritten by saved values, whose keys must match those
        // written in onSaveInstanceState; toDemoPage gets no default here and is only restored.
        if(savedInstanceState!= null) {
            demoData.setZoomValue(savedInstanceState.getFloat("zoomValue"));
            demoData.setHideDemoInfoOnBrowser(savedInstanceState.getBoolean("hideDemoInfoOnBrowser"));
            demoData.setToDemoPage(savedInstanceState.getInt("toDemoPage"));
        }
    }
    
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Looked up on every key press; the cast expects the layout's demo_fragment to be a
        // DemoFragment.
        DemoFragment demoFragment = (DemoFragment)getSupportFragmentManager().findFragmentById(R.id.demo_fragment);
        
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            demoFragment.prevPage();
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            demoFragment.nextPage();
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            demoFragment.getPageName();
            ret = true;
        } else {
            // Any other key falls through to the default activity handling.
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putFloat("zoomValue", demoData.getZoomValue());
        outState.putBoolean("hideDemoInfoOnBrowser", demoData.isHideDemoInfoOnBrowser());
        outState.putInt("toDemoPage", demoData.getToDemoPage());
    }
}
