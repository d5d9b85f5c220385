// Stand-in for the kakalib scanning library: builds the preview and album decode flows.
package com.cyrarex.kakalib.business.decodeflow;

import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;

public class KakaLibDecodeFlowBuilder {
    /** Preview frames: QR codes and barcodes. */
    public static KakaLibAbsDecodeFlow buildDecodeQRAndBarCodeFlow(KakaLibScanController scanController, KakaLibAbsDecodeResultProcesser processer) {
        return new KakaLibAbsDecodeFlow("QRAndBarCode", processer);
    }

    public static KakaLibQRCodeFromAlbumDecodeFlow buildQRCodeFromAlbumDecodeFlow(KakaLibScanController scanController, KakaLibAbsDecodeResultProcesser processer) {
        return new KakaLibQRCodeFromAlbumDecodeFlow(processer);
    }
}
