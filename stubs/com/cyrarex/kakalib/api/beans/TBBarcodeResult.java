// Stand-in for the kakalib scanning library: a product found for a scanned barcode.
package com.cyrarex.kakalib.api.beans;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class TBBarcodeResult implements Serializable {
    public String itemid;
    public String title;
    public String price;
    /** The product message as JSON text, so the result stays serializable. */
    private final String productMsg;

    /** A product known only by its code. */
    public TBBarcodeResult(String code) {
        itemid = code;
        title = code;
        productMsg = "{\"itemid\":" + JSONObject.quote(code) + "}";
    }

    public JSONObject getProductMsg() throws JSONException {
        return new JSONObject(productMsg);
    }
}
