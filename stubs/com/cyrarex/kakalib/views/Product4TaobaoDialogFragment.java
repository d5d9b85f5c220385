// Stand-in for the kakalib scanning library: shows a scanned product, its title opens it, its price buys it.
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.imagebinder.ImagePoolBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrarex.kakalib.api.beans.TBBarcodeResult;

public class Product4TaobaoDialogFragment extends Fragment implements View.OnClickListener {
    private static final String KEY_PRODUCT = "product";
    private TBBarcodeResult product;
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClickPrice(TBBarcodeResult product);

        void onClick(View view);
    }

    public static Product4TaobaoDialogFragment newInstance(TBBarcodeResult product) {
        Product4TaobaoDialogFragment fragment = new Product4TaobaoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    /** The product shows no picture, so the binder is not needed. */
    public void setImageBinder(ImagePoolBinder imageBinder) {
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        product = (TBBarcodeResult) getArguments().getSerializable(KEY_PRODUCT);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(product.title);
        title.setTag(product.itemid);
        title.setOnClickListener(this);
        layout.addView(title);
        Button price = new Button(getActivity());
        price.setText(product.price != null ? product.price : "购买");
        price.setOnClickListener(this);
        layout.addView(price);
        return layout;
    }

    @Override
    public void onClick(View view) {
        if (onClickListener == null) {
            return;
        }
        if (view instanceof Button) {
            onClickListener.onClickPrice(product);
        } else {
            onClickListener.onClick(view);
        }
    }
}
