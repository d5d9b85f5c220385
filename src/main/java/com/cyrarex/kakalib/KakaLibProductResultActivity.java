/*
 * Shows the product found by a barcode scan. onCreate reads a serialized TBBarcodeResult from the
 * intent under KEY_OF_PRODUCT and finishes at once if it is absent. Otherwise it creates an image
 * binder, places the product dialog fragment in its container, and shows the text from
 * readHuoyanPRMsg when there is any. The fragment's click callbacks open the item detail page for
 * an item id. onResume sets up a button that either opens another app or opens a download URL in a
 * browser, depending on whether that app is installed.
 */
package com.cyrarex.kakalib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.taobao.imagebinder.ImagePoolBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.yunpan.R;
import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.UserTrackHelper;
import com.cyrarex.kakalib.views.Product4TaobaoDialogFragment;

public class KakaLibProductResultActivity extends BaseFragmentActivity {

    /**
     * Intent extra key for the TBBarcodeResult read in onCreate; it is also the tag of the product
     * fragment.
     */
    public static final String KEY_OF_PRODUCT = "KEY_OF_PRODUCT";
    protected static final String TAG = "KakaLibProductResultActivity";

    /**
     * Shows the separator line and message text, which onCreate hid, only when readHuoyanPRMsg
     * returns non-empty text. A null or empty message leaves both hidden, and any exception from
     * the view lookups is swallowed so the page still appears.
     */
    private void checkHuoyanPRMsg() {
        String msg = KaKaLibUtils.readHuoyanPRMsg(this);
        KakaLibLog.Logd(TAG, "系统当前宣传文案" + msg);
        if (!TextUtils.isEmpty(msg)) {
            try {
                findViewById(KakaLibResourceUtil.getIdByName(KakaLibProductResultActivity.this, "viewHuoyanLine2", R.id.viewHuoyanLine2)).setVisibility(View.VISIBLE);
                findViewById(KakaLibResourceUtil.getIdByName(KakaLibProductResultActivity.this, "textViewMsgFromKakaServer", R.id.textViewMsgFromKakaServer)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(KakaLibResourceUtil.getIdByName(KakaLibProductResultActivity.this, "textViewMsgFromKakaServer", R.id.textViewMsgFromKakaServer))).setText(msg);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created in onCreate only when a product is present and handed to the fragment. It stays null
     * when the activity finishes early, hence the null check in onDestroy.
     */
    private ImagePoolBinder mImageBinder;

    private void showProductMessageFragment(TBBarcodeResult barcodeResult) {
        if (barcodeResult != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The fragment shares the binder that this activity destroys in onDestroy.
            Product4TaobaoDialogFragment fragment = Product4TaobaoDialogFragment.newInstance(barcodeResult);
            fragment.setImageBinder(getmImageBinder());
            fragment.setOnClickListener(new Product4TaobaoDialogFragment.OnClickListener() {
                @Override
                public void onClickPrice(TBBarcodeResult product) {
                    // Both tracking events use the fields of barcodeResult, while the item id
                    // opened below comes from the product handed to the callback.
                    UserTrackHelper.onButtonClick("huoyansdk_barcode_tb_buy", "id=", barcodeResult.itemid, "title=", barcodeResult.title, "price=", barcodeResult.price);
                    UserTrackHelper.onButtonClick("huoyansdk_barcode_product_buy", "itemid=", barcodeResult.itemid, "title=", barcodeResult.title, "price=", barcodeResult.price);
                    String itemId = null;
                    try {
                        // getString throws if "itemid" is not in the product message; the catch
                        // logs it and nothing is opened.
                        itemId = product.getProductMsg().getString("itemid");
                        KaKaLibUtils.openTaoBaoDetail(KakaLibProductResultActivity.this, itemId, "YOUR_TAOBAO_PID", "YOUR_TAOBAO_APP_KEY");
                    } catch (Exception e) {
                        KakaLibLog.Loge(TAG, e);
                    }
                }

                @Override
                public void onClick(View product) {
                    if (product == null) {
                        return;
                    }
                    String itemId = null;
                    try {
                        // The item id is the clicked view's tag. A view without a tag throws here;
                        // the exception is logged and nothing opens.
                        itemId = product.getTag().toString();
                        KaKaLibUtils.openTaoBaoDetail(KakaLibProductResultActivity.this, itemId, "YOUR_TAOBAO_PID", "YOUR_TAOBAO_APP_KEY");
                    } catch (Exception e) {
                        KakaLibLog.Loge(TAG, e);
                    }
                }
            });
            // Using replace with the KEY_OF_PRODUCT tag leaves only this fragment in the product
            // container.
            fragmentTransaction.replace(KakaLibResourceUtil.getIdByName(this, "containerOfProductMsg", R.id.containerOfProductMsg), fragment, KEY_OF_PRODUCT);
            fragmentTransaction.commit();

        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        setPageName("BarcodeProductMsg");
        super.onCreate(arg0);
        setContentView(KakaLibResourceUtil.getLayoutIdByName(this, "kakalib_product_result_activity", R.layout.activity_login));

        Intent intent = getIntent();
        TBBarcodeResult productMessage = (TBBarcodeResult) intent.getSerializableExtra(KEY_OF_PRODUCT);
        // Without the extra the activity finishes before the binder or fragment are created.
        if (productMessage == null) {
            finish();
        } else {
            mImageBinder = new ImagePoolBinder(getClass().getName(), getApplication(), 1, 0);
            showProductMessageFragment(productMessage);
            // Both views start hidden so that checkHuoyanPRMsg alone decides whether they show.
            findViewById(KakaLibResourceUtil.getIdByName(KakaLibProductResultActivity.this, "viewHuoyanLine2", R.id.viewHuoyanLine2)).setVisibility(View.GONE);
            findViewById(KakaLibResourceUtil.getIdByName(KakaLibProductResultActivity.this, "textViewMsgFromKakaServer", R.id.textViewMsgFromKakaServer)).setVisibility(View.GONE);
            checkHuoyanPRMsg();
        }
    }

    @Override
    protected void onDestroy() {
        KakaLibLog.Logi(TAG, "------onDestroy");
        super.onDestroy();
        // Null when onCreate finished early for want of a product.
        if (getmImageBinder() != null) {
            getmImageBinder().destroy();
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume. If the user installs or removes the app and comes back, the label
        // and click action match the new state. The listener captures the appInstalled value of
        // this resume.
        Button button = (Button) findViewById(KakaLibResourceUtil.getIdByName(KakaLibProductResultActivity.this, "buttonDownloadHuoyan", R.id.buttonDownloadHuoyan));
        final boolean appInstalled = KaKaLibUtils.isAppInstalled(this, getString(KakaLibResourceUtil.getStringIdByName(this, "kakalib_kaka_package_name", R.bool.abs__split_action_bar_is_narrow)));
        if (appInstalled) {
            button.setText(KakaLibResourceUtil.getStringIdByName(this, "kakalib_huoyan_ad_open", R.string.kakalib_huoyan_ad_open));
        } else {
            button.setText(KakaLibResourceUtil.getStringIdByName(this, "kakalib_huoyan_ad_download", R.string.kakalib_huoyan_ad_download));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KakaLibLog.Logd(TAG, "huoyan button clicked");
                if (appInstalled) {
                    KaKaLibUtils.openApp(KakaLibProductResultActivity.this, getString(KakaLibResourceUtil.getStringIdByName(KakaLibProductResultActivity.this, "kakalib_kaka_package_name", R.bool.abs__split_action_bar_is_narrow)));
                } else {
                    UserTrackHelper.onButtonClick("huoyansdk_barcode_tb_down");
                    KaKaLibUtils.openAnUrlByBrowser(KakaLibProductResultActivity.this, getString(KakaLibResourceUtil.getStringIdByName(KakaLibProductResultActivity.this, "kakalib_url_huoyan_apk_download", R.bool.abs__action_bar_embed_tabs)));

                }
            }
        });
        super.onResume();
    }

    public ImagePoolBinder getmImageBinder() {
        return mImageBinder;
    }

}
