/*
 * Displays the bundled User_Manual.pdf asset as a vertically scrolling list of pages. The asset is
 * first copied into the cache directory, then opened read-only with PdfRenderer and handed to
 * PdfPagerAdapter. The renderer and its file descriptor are kept as fields so that onDestroy can
 * close them.
 */
package com.example.heart_tarang.activity;

import android.app.Activity;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolia.hearttarangurl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UserManual extends Activity {

    private PdfRenderer pdfRenderer;
    private ParcelFileDescriptor fileDescriptor;
    private PdfPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_manual);

        RecyclerView recyclerView = findViewById(R.id.pdfRecyclerView);

        // If copying or opening fails, the stack trace is printed and the list stays without an
        // adapter, so no pages appear.
        try {
            File file = copyAssetToCache("User_Manual.pdf");
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);

            adapter = new PdfPagerAdapter(pdfRenderer);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The renderer is closed before the descriptor it reads from.
        try {
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached copy and writes it only when it is absent. Bytes go to a ".tmp" file in
     * 1024-byte chunks until read returns -1, and only a finished copy is renamed to the final
     * name, so a partly written file is not picked up on a later call.
     */
    private File copyAssetToCache(String fileName) throws IOException {
        File file = new File(getCacheDir(), fileName);
        if (!file.exists()) {
            File tempFile = new File(getCacheDir(), fileName + ".tmp");
            try (InputStream inputStream = getAssets().open(fileName);
                 FileOutputStream outputStream = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.close();
                inputStream.close();
            }
            if (!tempFile.renameTo(file)) {
                throw new IOException("Could not move cached copy into place");
            }
        }
        return file;
    }

}
