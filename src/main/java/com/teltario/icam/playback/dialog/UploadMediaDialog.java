package com.teltario.icam.playback.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.icam.R;

import java.io.File;
import java.util.List;

public class UploadMediaDialog extends DialogFragment{

    /**
     * Bundle key written in onSaveInstanceState and read in onCreateDialog.
     */
    private static final String KEY_FILE_PATH = "filePath";

    private String mFilePath;
    /**
     * Kept from onCreateDialog because share clicks happen after this menu has been dismissed.
     */
    private Activity mActivity;

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The saved path is used only when setFilePath has not set one already.
        if (mFilePath == null && savedInstanceState != null)
            mFilePath = savedInstanceState.getString(KEY_FILE_PATH);
        mActivity = getActivity();
        String item = "";
        // setFilePath must be called before the dialog is first created; the path is restored
        // from the saved state when the fragment is recreated. Matching is by suffix in any case,
        // so any other ending leaves the item text empty.
        if (mFilePath.toLowerCase().endsWith("jpg"))
            item = getActivity().getResources().getString(R.string.upload_photo);
        else if (mFilePath.toLowerCase().endsWith("mp4"))
            item = getActivity().getResources().getString(R.string.upload_video);

        // Single row, so the click handler ignores its position.
        final String[] items = {item};

        //create custom title to set text style
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        LinearLayout ll = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.simple_title_dialog, null);
        TextView titleView= (TextView)ll.findViewById(R.id.title_name);
        titleView.setText(R.string.upload);

        ListView listview = new ListView(getActivity());
        listview.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.playback_download_list_item, items));
        listview.setDividerHeight(0);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getShareDialog calls getActivity, so it is built and shown before this menu is
                // dismissed.
                getShareDialog().show();
                UploadMediaDialog.this.dismiss();
            }
        });

        ll.addView(listview);
        builder.setView(ll);
        return builder.create();
    }

    //pass file path to upload object
    public void setFilePath(String filePath) {

        mFilePath = filePath;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_FILE_PATH, mFilePath);
    }

    private Dialog getShareDialog(){

        // The type is set only for the two suffixes; any other path is queried with no type.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        if(mFilePath.toLowerCase().endsWith("jpg"))
            sharingIntent.setType("image/*");
        else if(mFilePath.toLowerCase().endsWith("mp4"))
            sharingIntent.setType("video/*");
        // Each matching activity becomes one row of the share list.
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(sharingIntent, 0);

        //create custom title to set text style
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        LinearLayout ll = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.simple_title_dialog, null);
        TextView titleView= (TextView)ll.findViewById(R.id.title_name);
        titleView.setText(R.string.share);

        ListView listview = new ListView(getActivity());
        listview.setDividerHeight(0);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // toArray yields Object[]; the adapter and the click handler cast items back to
        // ResolveInfo.
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter(getActivity(),R.layout.share_list_item, resInfo.toArray());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's ResolveInfo supplies the package and class names, so the intent goes
                // straight to that activity.
                ResolveInfo info = (ResolveInfo)adapter.getItem(position);
                File file = new File(mFilePath);
                Uri uri = Uri.fromFile(file);

                // The suffix is checked again; a path ending in anything else starts nothing.
                if (mFilePath.toLowerCase().endsWith("jpg")){
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    mActivity.startActivity(intent);
                }else if (mFilePath.toLowerCase().endsWith("mp4")){
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    sharingIntent.setType("video/*");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Video");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    mActivity.startActivity(sharingIntent);
                }

            }

        });
        ll.addView(listview);
        builder.setView(ll);
        return builder.create();

    }

    /**
     * Keeps the item array and the activity to build each row; getView inflates share_list_item
     * itself.
     */
    class ShareIntentListAdapter extends ArrayAdapter {

        private Object[] mItems;
        private int mLayoutId;
        private Activity mActivity;

        public ShareIntentListAdapter(Activity activity, int layoutId, Object[] items) {
            super(activity,layoutId,items);
            mItems = items;
            mLayoutId = layoutId;
            mActivity = activity;
        }

        @Override
        public View getView(int pos, View v, ViewGroup vg) {
            // Reuses a recycled row and inflates a new one only when none is passed in.
            if (v==null){
                v = mActivity.getLayoutInflater().inflate(R.layout.share_list_item,null);
            }
            TextView label = (TextView)v.findViewById(R.id.shareapp_name);
            // Label and icon come from the application's info, so two activities of one app show
            // the same label and icon.
            label.setText(((ResolveInfo)mItems[pos]).activityInfo.applicationInfo.loadLabel(mActivity.getPackageManager()).toString());

            ImageView image = (ImageView) v.findViewById(R.id.shareapp_logo);
            image.setImageDrawable(((ResolveInfo)mItems[pos]).activityInfo.applicationInfo.loadIcon(mActivity.getPackageManager()));
            return v;
        }
    }
}
