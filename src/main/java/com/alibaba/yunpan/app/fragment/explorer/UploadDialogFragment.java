/*
 * Dialog that offers a grid of upload choices, each made of a text, an icon and a FileSource kind,
 * and passes the chosen one to a listener. The six options live in a static list built once when
 * the class loads. The grid's adapter is created in onCreate, and a click position maps straight
 * back into that list.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.enums.FileSource;

import java.util.ArrayList;

public class UploadDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Shared by every instance. onItemClick indexes this list by grid position, so the adapter
     * must present the options in this order.
     */
    static ArrayList<UploadOption> uploadTypes = new ArrayList<UploadOption>();
    static {
        uploadTypes.add(createUploadType(R.string.upload_type_photo, R.drawable.ic_upload_item_photo, FileSource.Picture));
        uploadTypes.add(createUploadType(R.string.upload_type_video, R.drawable.ic_upload_item_video, FileSource.Video));
        uploadTypes.add(createUploadType(R.string.upload_type_music, R.drawable.ic_upload_item_music, FileSource.Audio));
        uploadTypes.add(createUploadType(R.string.upload_type_apk, R.drawable.ic_upload_item_app, FileSource.App));
        uploadTypes.add(createUploadType(R.string.upload_type_all, R.drawable.ic_upload_item_sdcard, FileSource.SdCard));
        uploadTypes.add(createUploadType(R.string.upload_type_newfolder, R.drawable.ic_upload_item_newfolder, FileSource.NewFolder));
    }

    private static UploadOption createUploadType(int name, int icon, FileSource type) {
        UploadOption option = new UploadOption();
        option.iconRes = icon;
        option.textRes = name;
        option.kind = type;
        return option;
    }

    private UploadOptionListener listener;
    private UploadOptionAdapter adapter;

    private void initViews(View view) {
        view.findViewById(R.id.lin_back).setOnClickListener(new UploadDialogDismissListener(this));
        GridView gridView = (GridView) view.findViewById(R.id.gv_upload_types);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Only this setter assigns the listener, so a dialog the framework recreates has none until it
     * is called again.
     */
    public void setListener(UploadOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new UploadOptionAdapter(this, getActivity());
    	setCancelable(true);
        // The style must be set before the dialog is created for it to take effect, which is why
        // it is set here.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater and no parent, not with the supplied inflater.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.widget_dialog_upload, null);
        initViews(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UploadOption option = uploadTypes.get(position);

        // Without a listener the click is ignored. The dialog is not dismissed here in either
        // case.
        if (listener != null) {
        	listener.onOptionSelected(this, option);
        }
    }
}
