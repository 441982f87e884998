package standin;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's print system behind PrintManager.print (the print spooler service, which Robolectric
 * lacks: there print() returns at once). Like the spooler it runs the app's PrintDocumentAdapter through start,
 * layout (A4), writing all pages to a file, and finish, and keeps each job: its name, the document's name and
 * the bytes the app wrote. Registered for every test in src/test/resources/robolectric.properties.
 */
@Implements(PrintManager.class)
public class ShadowPrintManager {
    /** A print job as the print system received it. */
    public static class Job {
        public String name;
        public String documentName;
        public byte[] document;
    }

    public static final List<Job> jobs = new ArrayList<>();

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter adapter, PrintAttributes attributes) {
        Job job = new Job();
        job.name = printJobName;
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("default", "default", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        adapter.onStart();
        adapter.onLayout(null, attributes != null ? attributes : a4, new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        job.documentName = info.getName();
                    }
                }, new Bundle());
        try {
            File spooled = File.createTempFile("print-job", ".pdf");
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(spooled,
                    ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_TRUNCATE), new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            try {
                                job.document = Files.readAllBytes(spooled.toPath());
                            } catch (IOException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        adapter.onFinish();
        jobs.add(job);
        return null;
    }

    @Resetter
    public static void reset() {
        jobs.clear();
    }
}
