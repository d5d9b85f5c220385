/*
 * Entry point for launches from YunOs. It works out the ipFromYunOs value and stores it as the
 * YunPan token, then either sends a logged-out user to login and finishes, or shows a toast when
 * already logged in. On a fresh start the value comes from the IP_FROM_YUN_OS extra or, when that
 * is absent, from the DATA extra parsed as JSON into TVData. After recreation it comes from saved
 * state, which onSaveInstanceState writes under the same keys.
 */
package com.alibaba.yunpan.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.bean.entrance.TVData;
import com.alibaba.yunpan.utils.YunPanLog;
import com.google.gson.Gson;

import org.apache.commons.lang.ObjectUtils;

public class YunOsEntranceActivity extends BasicSherlockFragmentActivity {

    private SharedPreferences prefs;
    private AlertDialog dialog;

    private SharedPreferences.Editor prefsEditor;// 向SharedPreferences写相应记录的接口

    private String ipFromYunOs = null;

    private String listenId = null;

    /**
     * Null arguments are not added, so onCreate then finds that extra missing.
     */
    public static Intent newIntent(Context context, String strBeanDetail,String ipFromYunOs) {
        Intent intent = new Intent(context, YunOsEntranceActivity.class);
        if (strBeanDetail != null) {
            intent.putExtra("DATA", strBeanDetail);
        }
        if (ipFromYunOs != null) {
            intent.putExtra("IP_FROM_YUN_OS", ipFromYunOs);
        }
        return intent;
    }

    public static void start(Context context, String ipFromYunOs) {
        context.startActivity(newIntent(context, null,ipFromYunOs));
    }

    @SuppressLint("WorldReadableFiles")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature takes effect only when called before content is added to the
        // window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = this.getSharedPreferences("KEY_INPUT_IP_ADDRESS",
                MODE_WORLD_READABLE);
        prefsEditor = prefs.edit();

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            ipFromYunOs = intent.getStringExtra("IP_FROM_YUN_OS");
            // Gson returns null for a null JSON string, so a launch with neither extra leaves
            // ipFromYunOs null.
            if (ipFromYunOs == null) {
                String strData = getIntent().getStringExtra("DATA");
                YunPanLog.info("YunOsEntrance", "" + strData);
                TVData tvInfo = new Gson().fromJson(strData, TVData.class);

                if (tvInfo != null) {
                    ipFromYunOs = tvInfo.IP_FROM_YUN_OS;
                    YunPanLog.info("YunOsEntrance", ObjectUtils.toString(tvInfo));
                }
            }

        } else {
            listenId = savedInstanceState.getString("LISTEN_ID_STORAGE");
            ipFromYunOs = savedInstanceState.getString("IP_FROM_YUN_OS");
        }

        // Runs on every create, so a null ipFromYunOs is passed to setToken as well.
        YunPan.getInstance().setToken(ipFromYunOs);

        if(!YunPan.isLoggedIn()){
            // When the login activity's fromYunOs flag is set, a successful LoginTask comes back
            // here through start, passing the token as the IP value.
            LoginActivity.startFromYunOs(this);
            YunOsEntranceActivity.this.finish();
        } else {
            ToastUtils.showToastText(this, "Comming soon ....");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys match those read in the restore branch of onCreate.
        savedInstanceState.putString("IP_FROM_YUN_OS",ipFromYunOs);
        savedInstanceState.putString("LISTEN_ID_STORAGE", listenId);
        super.onSaveInstanceState(savedInstanceState);
    }

}
