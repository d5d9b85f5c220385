// Stand-in for the kakalib scanning library: builds the result processers of the library's own scan page.
package com.cyrarex.kakalib.business.resultprocesser;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibProductResultActivity;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;

public class KakaLibDecodeResultProcesserBuilder {
    /** Opens the product page for a scanned code; no product service is asked, so the page shows the code itself. */
    public static KakaLibAbsDecodeResultProcesser builderTaobaoProductProcesser(KakaLibScanController scanController, final FragmentActivity activity) {
        return new KakaLibAbsDecodeResultProcesser(scanController, activity) {
            @Override
            public <T> boolean handleDecodeResult(T result, KakaLibImageWrapper imageWrapper) {
                activity.startActivity(new Intent(activity, KakaLibProductResultActivity.class).putExtra(
                        KakaLibProductResultActivity.KEY_OF_PRODUCT, new TBBarcodeResult(((DecodeResult) result).strCode)));
                return true;
            }
        };
    }

    public static KakaLibDecodeResultQrFromAlbumRawProcesser builderQrFromAlbumRawProcesser(KakaLibScanController scanController, FragmentActivity activity) {
        return new KakaLibDecodeResultQrFromAlbumRawProcesser(scanController, activity);
    }
}
