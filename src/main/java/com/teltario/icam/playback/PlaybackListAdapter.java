/*
 * Builds each playback row from an ObjectItem: title and date text, a thumbnail loaded through the
 * shared ImageFetcher, a warning style for names containing EMRG, a check icon for the selected
 * item, and a delete button tagged with the item. The parent must be a BaseListView. Its selected
 * path decides the check icon, and it reads the button's tag when a row is clicked. Recycled rows
 * keep the thumbnail size set when they were first inflated, and the other view state is set again
 * on each call.
 */
package com.teltario.icam.playback;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.icam.R;
import com.teltario.icam.playback.bitmapfunUtil.ImageFetcher;

import java.util.List;

public class PlaybackListAdapter extends ArrayAdapter<List> {
    Context mContext;
    /**
     * The same list the ArrayAdapter holds, so a change to it is seen by both.
     */
    List<ObjectItem> mInfolist;
    private ImageFetcher mImageFetcher;
    private View.OnClickListener mDeleteOnClickListener;
    
    public PlaybackListAdapter(Context context, int resource, List infolist, 
            ImageFetcher imagefetcher, View.OnClickListener deleteOnClickListener) {
        super(context, resource, infolist);
        mContext = context;
        mInfolist = infolist;
        mImageFetcher = imagefetcher;
        mDeleteOnClickListener = deleteOnClickListener;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        if(mInfolist.size()<position){
            return null;
        } else {
            ImageView imageView;
            ObjectItem objItem = mInfolist.get(position);
            String titleName = objItem.mFileName;
            String date = objItem.mDate;

            if (convertView == null) {                 
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                convertView = inflater.inflate(R.layout.playback_single_list_item, null);
                
                imageView = (ImageView) convertView.findViewById(R.id.playback_preview_img);
                float imageWidth = mContext.getResources().getDimension(R.dimen.playback_list_row_img_width);
                // The thumbnail keeps the fetcher's aspect: with a 1080x612 fetcher and a 120 px
                // row width, the height is 612*120/1080 = 68.0.
                float imageHeight = (float)mImageFetcher.getImageHeight() 
                                        * imageWidth/ (float)mImageFetcher.getImageWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)imageWidth, (int)imageHeight);
                imageView.setLayoutParams(params);
                // FIT_XY stretches the bitmap to exactly those bounds.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView = (ImageView) convertView.findViewById(R.id.playback_preview_img);
            }

            TextView titleText = (TextView)convertView.findViewById(R.id.playback_preview_title);
            titleText.setText(titleName);
            TextView dateText = (TextView)convertView.findViewById(R.id.playback_preview_date);
            dateText.setText(date);
            // Red text and a warning icon mark names containing EMRG; the else branch undoes this
            // because rows are recycled.
            if (titleName.contains("EMRG")) {
                titleText.setTextColor(0xFFFF0000);
                dateText.setTextColor(0xFFFF0000);
                ImageView warningImage = (ImageView)convertView.findViewById(R.id.warning_img);
                warningImage.setVisibility(View.VISIBLE);
            } else {
                titleText.setTextColor(0xFF000000);
                dateText.setTextColor(0xFF000000);
                ImageView warningImage = (ImageView)convertView.findViewById(R.id.warning_img);
                warningImage.setVisibility(View.GONE);
            }
            // This is the same key BaseListView builds, so the thumbnail and the detail image are
            // fetched under the same key.
            String identifier = objItem.mUrl.toString() + " " + objItem.mTime;
            mImageFetcher.loadImage(identifier, imageView);
            
            View iconView = convertView.findViewById(R.id.selected_btn);
            
            String pathName = objItem.mUrl.toString();
            // The parent cast ties this adapter to BaseListView; comparing path strings keeps the
            // icon correct on recycled rows.
            String selectedFilePathName = ((BaseListView) parent).getSelectedFilePathName();
            if(selectedFilePathName.equals(pathName)){
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
            
            ((ViewGroup)convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            
            Button btn = (Button) convertView.findViewById(R.id.deleted_btn);
            // The tag is how BaseListView and the delete listener find this row's item.
            btn.setTag(objItem);
            btn.setOnClickListener(mDeleteOnClickListener);
            return convertView;
        }
    }
 
    private void setEnableListItem(ViewGroup vg, boolean enable) {
        for ( int i = 0; i < vg.getChildCount(); i++) {            
            View v = vg.getChildAt(i);
            v.setEnabled(enable);
        }
        
        if (enable)
            vg.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        else
            vg.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }
}
