/*
 * Shows a menu of photo download choices and, when a file name is known, copies the content at
 * that URL into a DownloadFiles folder under the app's folder on external storage. The name comes
 * from the getInstance arguments when the dialog is created, unless setFileName already set a
 * non-empty one. A click starts the inner AsyncTask: onPreExecute shows a horizontal progress
 * dialog kept in the fragment's field, doInBackground streams the bytes and publishes percentages,
 * and onPostExecute dismisses that dialog. A completed file is announced to the media scanner, and
 * a failed one is deleted.
 */
package com.teltario.icam.playback.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.icam.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

/**
 * Offers the photo download choices; any item starts downloading the file given to getInstance or setFileName
 * into the external DownloadFiles folder, then closes the menu.
 */
public class DownloadPhotoDialog extends DialogFragment{

    private final static int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Shared by the fragment and its task: created in onPreExecute, updated in onProgressUpdate
     * and dismissed in onPostExecute, all on the main thread.
     */
    private ProgressDialog mProgressDialog;
    /**
     * An empty string means no file is set; onCreateDialog fills it from the arguments only while
     * it is still empty, so a value from setFileName wins.
     */
    private String mFileName = "";
    private TextView titleView;

    /**
     * The name is stored under the "fileName" key that onCreateDialog reads back, and fragment
     * arguments survive recreation of the fragment.
     */
    public static DownloadPhotoDialog getInstance(String fileName){
        DownloadPhotoDialog dialog = new DownloadPhotoDialog();
        Bundle args = new Bundle();
        args.putString("fileName", fileName);
        dialog.setArguments(args);
        return dialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Null arguments or a missing entry leave the name empty.
        if (mFileName.equals("") && args != null && args.getString("fileName") != null) {
            mFileName = args.getString("fileName");
        }
        // Each array entry becomes one row, and every row starts the same download, since the
        // click ignores its position.
        String[] items = getActivity().getResources().getStringArray(R.array.download_photo_array);

        //create custom title to set text style
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        // Inflated without a parent so it can be the builder's whole view; the list is appended
        // below its title.
        LinearLayout ll = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.simple_title_dialog, null);
        titleView= (TextView)ll.findViewById(R.id.title_name);
        titleView.setText(R.string.download);

        ListView listview = new ListView(getActivity());
        listview.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.playback_download_list_item, items));
        listview.setDividerHeight(0);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty name means no file name was given, so the click only closes the
                // menu.
                if (!mFileName.equals("")){
                    // From Honeycomb on, plain execute runs AsyncTasks one at a time, so the
                    // thread pool executor is named explicitly to let this download run alongside
                    // other tasks.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                        new DownloadFileAsync().execute(mFileName);
                    }else{
                        new DownloadFileAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFileName);
                    }
                }
                // The menu closes right after the task starts; the task already holds the context
                // it took when it was constructed.
                DownloadPhotoDialog.this.dismiss();
            }

        });

        ll.addView(listview);
        builder.setView(ll);
        return builder.create();
    }

    public void setFileName(String fileName){
        mFileName = fileName;
    }

    /**
     * Inner, non-static class, so it reaches the fragment's mProgressDialog and getActivity; its
     * String result is always null.
     */
    public class DownloadFileAsync extends AsyncTask<String, String, String> {

        /**
         * Captured when the task is constructed in the click handler, while the fragment is
         * attached; doInBackground uses it off the main thread.
         */
        Context mContext = getActivity();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String download = getActivity().getString(R.string.download);
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(download);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            String applicationName = mContext.getResources().getString(R.string.app_folder_name);

            String outputPath = Environment.getExternalStorageDirectory() + File.separator + applicationName + File.separator + "DownloadFiles";
            String pathName = aurl[0].replace("%20", " ");
            String titleName = pathName.substring(pathName.lastIndexOf("/")+1);
            File downLoadFile = new File(outputPath, titleName);
            InputStream input = null;
            OutputStream output = null;
            try {
                // Creates the folder chain if it is missing; the result is ignored, so an existing
                // folder is fine.
                downLoadFile.getParentFile().mkdirs();
                URL url = new URL(pathName);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conexion.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(downLoadFile);
                byte data[] = new byte[1024];
                long total = 0;
                // Reads in 1 KB chunks; total is a long so total*100 cannot overflow, e.g. 524288
                // of 2097152 bytes gives 52428800/2097152 = 25.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                    output.write(data, 0, count);
                }

                // Closing here, before the scan, puts the whole file on disk first; closeQuietly
                // in finally then covers the failure path.
                output.flush();
                // closing streams
                output.close();
                input.close();
                scanFile(downLoadFile);

            } catch (IOException e) {
                // A partial photo is removed; no error is shown, and onPostExecute still closes
                // the progress dialog.
                downLoadFile.delete();
            } finally {
                IOUtils.closeQuietly(output);
                IOUtils.closeQuietly(input);
            }

            return null;

        }

        protected void onProgressUpdate(String... progress) {
            // Values arrive as decimal strings from publishProgress and are parsed back to an int
            // for the bar.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            mProgressDialog.dismiss();
        }

        /**
         * The broadcast asks the media scanner to index the file so that gallery apps list it.
         */
        private void scanFile(File downloadedFile){
            Uri contentUri = Uri.fromFile(downloadedFile);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(contentUri);
            mContext.sendBroadcast(mediaScanIntent);
        }

    }

}
