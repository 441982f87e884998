/*
 * Downloads an APK from the URL passed to execute into the app's external files directory, then
 * asks the system installer to open it. setContext must be called first: it stores the context
 * that every later step uses and creates the progress dialog. doInBackground returns null on
 * success or an error text, and onPostExecute uses that to choose between installApk and an error
 * toast. The file is deleted when its size does not match the announced length or when an
 * exception occurs.
 */
package com.example.heart_tarang.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Objects;

public class UpdateApp extends AsyncTask<String, Integer, String> {
    private Context mContext;
    private ProgressDialog mPDialog;

    /**
     * runOnUiThread runs the block at once when called on the UI thread and later otherwise, so
     * mPDialog is null-checked wherever it is used.
     */
    void setContext (Activity context){
        mContext = context;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPDialog = new ProgressDialog(mContext);
                mPDialog.setMessage("Please wait...");
                mPDialog.setIndeterminate(true);
                mPDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mPDialog.setCancelable(false);
                mPDialog.show();
            }
        });
    }

    @Override
    protected String doInBackground(String... arg0) {
        try {
            URL url = new URL(arg0[0]);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            int responseCode = c.getResponseCode();
            // Any status other than 200 ends the task with text such as "HTTP 404", which
            // onPostExecute shows as a download error.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return "HTTP " + responseCode;
            }

            // getContentLength gives -1 when the server sends no length; then no progress is
            // published and the size check below is skipped.
            int fileLength = c.getContentLength();

            Log.d("TAG", "Config params length: " + fileLength);

            String path = Objects.requireNonNull(mContext.getExternalFilesDir(null)).getAbsolutePath();
            File file = new File(path);
            file.mkdirs();
            File outputFile = new File(file, "chemotech_tagtool.apk");
            if (outputFile.exists()) {
                outputFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(outputFile);

            InputStream is = null;

            byte[] buffer = new byte[1024];
            long total = 0;
            int len1 = 0;
            try {
                is = c.getInputStream();
                while ((len1 = is.read(buffer)) != -1) {
                    total += len1;
                    fos.write(buffer, 0, len1);
                    if (fileLength > 0) {
                        // total is a long, so total * 100 cannot overflow. For example, 512,000 of
                        // 1,024,000 bytes gives 51,200,000 / 1,024,000 = 50.
                        int p = (int) (total * 100 / fileLength);
                        publishProgress(p);
                    }
                }
            } finally {
                // The nested finally blocks close the input stream and disconnect even if closing
                // the file throws.
                try {
                    fos.close();
                } finally {
                    if (is != null)
                        is.close();
                    c.disconnect();
                }
            }

            // A short read, such as 900,000 of 1,024,000 bytes, deletes the file and reports an
            // incomplete download.
            if (fileLength > 0 && total != fileLength) {
                outputFile.delete();
                return "Incomplete download";
            }

            // Makes the file readable by every user, not only the owner.
            outputFile.setReadable(true, false);

            if (mPDialog != null)
                mPDialog.dismiss();

        } catch (Exception e) {
            // Any failure, including a missing external files directory caught by requireNonNull,
            // removes the partial APK. It returns the exception's message, or the exception's text
            // when there is no message.
            Log.e("UpdateAPP", "Update error! " + e.getMessage());
            if (mContext != null && mContext.getExternalFilesDir(null) != null) {
                new File(mContext.getExternalFilesDir(null), "chemotech_tagtool.apk").delete();
            }
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mPDialog != null)
            mPDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mPDialog != null) {
            // The first progress value switches the dialog from indeterminate to a bar from 0 to
            // 100.
            mPDialog.setIndeterminate(false);
            mPDialog.setMax(100);
            mPDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mPDialog != null)
            mPDialog.dismiss();
        // null means success; any text means the download failed, and that text is shown instead.
        if (result == null)
            installApk();

        if (result != null)
            Toast.makeText(mContext, "Download error: " + result, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a content URI through FileProvider, whose authority is the package name plus
     * ".provider" and must match a provider declared for the app. It grants read and write access
     * to every activity able to view APKs, then starts the installer in a new task. The success
     * toast appears once the installer opens, not after installation finishes. Any failure here is
     * shown as an install error toast.
     */
    private void installApk() {
        try {
            String path = Objects.requireNonNull(mContext.getExternalFilesDir(null)).getAbsolutePath();

            File file = new File(path + "/" + "chemotech_tagtool.apk");

            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uriFile = FileProvider.getUriForFile(mContext,
                    mContext.getApplicationContext().getPackageName() + ".provider", file );
            i.setDataAndType(uriFile, "application/vnd.android.package-archive");
            List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                mContext.grantUriPermission(resolveInfo.activityInfo.packageName,
                        uriFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(i);
            Toast.makeText(mContext, "App successfully updated", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Install error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
