// Stand-in for the kaka decoder's result: the text of a decoded code and its box in the image.
package com.cyrarex.kaka.decode;

public class DecodeResult {
    /** Nothing was decoded. */
    public static final int TYPE_NONE = 0;
    /** A QR code; its text is in strCode. */
    public static final int TYPE_QR = 1;
    /** A one-dimensional barcode. */
    public static final int TYPE_BARCODE = 2;

    public int type = TYPE_NONE;
    public String strCode;
    public int x;
    public int y;
    public int width;
    public int height;
}
