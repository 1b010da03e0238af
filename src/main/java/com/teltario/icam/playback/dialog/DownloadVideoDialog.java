/*
 * Offers video download choices and fetches the chosen variant of the path given to
 * setFilePathName into the external DownloadFiles folder. Row 0 and row 1 map the path to
 * different URLs; an empty path only closes the menu. The inner task creates its folders when it
 * is constructed, returns early when a same-named file already has the server's reported length,
 * and otherwise streams into a temp file that is renamed to the final name when the byte count
 * matches. A progress dialog shared through the fragment field is shown before the background work
 * and dismissed after it, and a finished download is sent to the media scanner.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.icam.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class DownloadVideoDialog extends DialogFragment{

    private final static int DIALOG_DOWNLOAD_PROGRESS = 0;
    private ProgressDialog mProgressDialog;
    /**
     * Empty means no path is set; the row 0 handler rewrites this field itself, not a copy.
     */
    private String mFilePathName = "";
    private TextView titleView;

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String[] items = getActivity().getResources().getStringArray(R.array.download_video_array);

        //create custom title to set text style
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        LinearLayout ll = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.simple_title_dialog, null);
        TextView titleView= (TextView)ll.findViewById(R.id.title_name);
        titleView.setText(R.string.download_resolution);

        ListView listview = new ListView(getActivity());
        listview.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.playback_download_list_item, items));
        listview.setDividerHeight(0);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mFilePathName.equals("")){
                    if (position == 0){
                        if (mFilePathName.contains("http") && mFilePathName.contains("EMRG")){
                            mFilePathName = mFilePathName.replace("EMRG", "FILE");
                            String sub = mFilePathName.substring(0, mFilePathName.lastIndexOf("."));
                            mFilePathName = sub + "_thm.mp4";
                        }
                        // From Honeycomb on, the thread pool executor is named so the download
                        // does not wait behind other AsyncTasks.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                            new DownloadFileAsync().execute(mFilePathName);
                        }else{
                            new DownloadFileAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFilePathName);
                        }

                    }else if (position == 1){
                        String absolutePath;
                        if (mFilePathName.contains("http") && mFilePathName.contains("EMRG")){
                            absolutePath = mFilePathName;
                        }else{
                            absolutePath = mFilePathName.replace("_thm", "");
                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                            new DownloadFileAsync().execute(absolutePath);
                        }else{
                            new DownloadFileAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, absolutePath);
                        }
                    }
                }
                DownloadVideoDialog.this.dismiss();
            }
        });

        ll.addView(listview);
        builder.setView(ll);
        return builder.create();
    }

    public void setFilePathName(String path){
        mFilePathName = path;
    }

    public class DownloadFileAsync extends AsyncTask<String, String, String> {

        /**
         * Read when the task is constructed in the click handler; the constructor uses it at once
         * for the folder name.
         */
        Context mContext = getActivity();
        private File privateCacheFolder;
        private File downLoadFileFolder;
        private String applicationName;

        /**
         * Both folders are made on the main thread before execute; mkdirs results are ignored, so
         * existing folders are fine.
         */
        DownloadFileAsync(){
            applicationName = mContext.getResources().getString(R.string.app_folder_name);
            createCacheDir();
            createDownLoadFilesDir();
        }


        private void createCacheDir(){
            privateCacheFolder = new File(mContext.getCacheDir(), applicationName);
            privateCacheFolder.mkdirs();
        }

        private void createDownLoadFilesDir(){
            String outputPath = Environment.getExternalStorageDirectory() + File.separator + applicationName + File.separator + "DownloadFiles";
            downLoadFileFolder = new File(outputPath);
            downLoadFileFolder.mkdirs();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String download = getActivity().getResources().getString(R.string.download);
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(download);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... aurl) {
            String pathName = aurl[0].replace("%20", " ");
            String titleName = pathName.substring(pathName.lastIndexOf("/")+1);
            File downLoadFile = new File(downLoadFileFolder, titleName);
            URLConnection conexion = null;
            InputStream input = null;
            OutputStream output = null;
            File tempFile = null;
            try {
                URL url = new URL(pathName);
                conexion = url.openConnection();
                conexion.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conexion.getContentLength();
                // A same-named file of exactly the reported length ends the task before any stream
                // opens; finally still runs, and no scan follows. An unknown length of -1 never
                // equals a file length, so the download then always runs.
                if (downLoadFile.exists() && downLoadFile.length()==lenghtOfFile){
                    return null;
                }
                // download the file
                input = new BufferedInputStream(url.openStream());

                // The temp file sits in the same folder, so renameTo stays on one file system; it
                // gets the default ".tmp" suffix because the suffix is null.
                tempFile = File.createTempFile(titleName, null, downLoadFileFolder);
                output = new FileOutputStream(tempFile);

                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0){
                        int incr = (int) (total * 100 / lenghtOfFile);
                        publishProgress("" + incr);
                    }
                    output.write(data, 0, count);
                }

                output.flush();
                // closing streams
                output.close();
                input.close();
                // The file is renamed once the stream ends, when the total equals the reported
                // length or no length was reported.
                if (lenghtOfFile < 0 || total == lenghtOfFile){
                    tempFile.renameTo(downLoadFile);
                }

            } catch (IOException e) {
                // The partial temp file is removed and the final file is left as it was; the early
                // return skips the scan, while onPostExecute still closes the dialog.
                Log.e("DownloadVideoDialog", "Download failed: " + pathName, e);
                if (tempFile != null){
                    tempFile.delete();
                }
                return null;
            } finally {
                IOUtils.closeQuietly(output);
                IOUtils.closeQuietly(input);
                // Also releases the connection, on the early return as well as on the normal and
                // failure paths.
                IOUtils.close(conexion);
            }
            // Reached only when the try block finishes without returning or throwing.
            scanFile(downLoadFile);

            return null;

        }

        /**
         * Copies src to dst in 1 KB chunks until read returns no more bytes, then closes input and
         * output.
         */
        public void copy(File src, File dst) throws IOException {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0){
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }

        private void scanFile(File downloadedFile){
            Uri contentUri = Uri.fromFile(downloadedFile);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(contentUri);
            mContext.sendBroadcast(mediaScanIntent);
        }

        /**
         * Progress strings are parsed back to int percentages for the bar.
         */
        protected void onProgressUpdate(String... progress) {
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            mProgressDialog.dismiss();
        }

    }




}
