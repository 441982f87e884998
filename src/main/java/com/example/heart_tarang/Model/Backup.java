/*
 * Builds a folder path under external storage's Documents directory, named by a string resource.
 * It then either creates that folder and asks a DBAdapter to write a backup, or lists it and asks
 * a DBAdapter to import a file found there. Each constructor stores only one of the two activity
 * references, and each method reads only its own: performBackup needs an instance built from a
 * MenuPage, and performRestore one built from a DefaultCredentials. Failures are reported with
 * short toasts rather than thrown.
 */
package com.example.heart_tarang.Model;

import android.os.Build;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.example.heart_tarang.activity.DefaultCredentials;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.db.DBAdapter;
import com.wang.avi.R;

import java.io.File;

public class Backup {
    private DefaultCredentials DefaultCredentials;
    private MenuPage MenuPage;
    /**
     * Count of files seen by performRestore; each call adds to it and nothing resets it, so it
     * carries over between calls on one instance.
     */
    public int i = 0;
    // constructor
    public Backup(DefaultCredentials DefaultCredentials) {
        this.DefaultCredentials = DefaultCredentials;
    }
    public Backup(MenuPage menuPage) {
        this.MenuPage = menuPage;
    }

    public void performBackup(DBAdapter DBAdapter, String inFileName) {
        File folder = null;
        // From API 30 the Documents directory comes from getExternalStoragePublicDirectory; older
        // releases build it from the storage root, so both reach a subfolder of the same name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator +
                    MenuPage.getResources().getString(R.string.app_name));
        } else {
            folder = new File(Environment.getExternalStorageDirectory() + "/Documents/" + File.separator
                    + MenuPage.getResources().getString(R.string.app_name));
        }
        // Starts true so an existing folder counts as usable; only a failed mkdirs turns it false.
        boolean isfolderAvailable = true;
        if (!folder.exists()) {
            isfolderAvailable = folder.mkdirs();
        }
        if (isfolderAvailable) {
            // Appends a fixed suffix to the given prefix, e.g. "p_" becomes
            // "p_database_backup.db".
            String outFileName = inFileName + "database_backup.db";
            DBAdapter.backup(outFileName);
        } else {
            Toast.makeText(MenuPage, "Unable to back up database", Toast.LENGTH_SHORT).show();
        }

    }

    public void performRestore(DBAdapter DBAdapter) {
        File folder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator +
                    DefaultCredentials.getResources().getString(R.string.app_name));
        } else {
            folder = new File(Environment.getExternalStorageDirectory() + "/Documents/" + File.separator +
                    DefaultCredentials.getResources().getString(R.string.app_name));
        }
        if (folder.exists()) {
            File[] listFile = folder.listFiles();
            // listFiles gives null on an I/O error; an empty array lets the loop run zero times.
            if (listFile == null) {
                listFile = new File[0];
            }
            ArrayAdapter<String> arrayAdapterForFileName = new ArrayAdapter<String>(DefaultCredentials, android.R.layout.select_dialog_item);
            for (File file : listFile) {
                arrayAdapterForFileName.add(file.getName());
                i += 1;
            }
            // i includes counts from earlier calls, so this test reflects every listing made by
            // this instance, not only the current one.
            if (i != 0) {
                try {
                    // Only the first array entry is imported; File.listFiles promises no order, so
                    // with several files which one is used is not fixed.
                    DBAdapter.importDB(listFile[0].getPath());
                } catch (Exception err) {
                    Toast.makeText(DefaultCredentials, "Unable to restore. Retry",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DefaultCredentials, "Backup data not present", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DefaultCredentials, "Backup folder not present.\nDo a backup before a restore!",
                    Toast.LENGTH_SHORT).show();

        }
    }

}
