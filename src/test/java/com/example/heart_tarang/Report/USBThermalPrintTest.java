/*
 * Robolectric tests for the USB thermal print screen. Setup drives the app from its start through
 * a 12-lead capture, the PDF view's thermal button and PDF generation, then rebuilds
 * USBThermalPrint from the intent that was started. PrinterStandIn, with the two shadows named in
 * @Config, is plugged in, unplugged and answers the USB permission request while the tests poll
 * the status TextView through AppHost.waitUntil. A second receiver on the screen's local broadcast
 * action records every status shown. Teardown unregisters that receiver, then ends the activity
 * and stops services.
 */
package com.example.heart_tarang.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.melvaren.usb.CieUsbPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PrinterStandIn.Host.class, PrinterStandIn.Wire.class})
public class USBThermalPrintTest {
    // Built in setup; the detach test replaces it with one built with an extra argument.
    PrinterStandIn printer;
    ActivityController<USBThermalPrint> screen;
    TextView status;
    // Filled by statusShown in arrival order, so a status that is later replaced by another can
    // still be found.
    final List<String> statuses = new ArrayList<>();

    /** In 12-lead mode, from the app's start: a report captured with the sensor stand-in (Skip), then PdfView's thermal
     * button, which makes the thermal PDF and opens the print screen. */
    @Before
    public void thermalReportOnScreen() {
        ReportTest.sensorInRange("lead_12");
        ReflectionHelpers.callInstanceMethod(CieUsbPrinter.INSTANCE, "initState");   // the printer singleton as in a new process
        printer = new PrinterStandIn(RuntimeEnvironment.getApplication());
        ReportTest.captureFromStart().findViewById(R.id.skipButton).performClick();
        View thermal = ReportTest.follow(PdfView.class).findViewById(R.id.pdfThermal);
        assertTrue(thermal.isShown());
        AppHost.idle(1000);   // a person looks first: a PDFGeneration in the same second appends to the same capture file
        thermal.performClick();
        AppHost.followTo(PDFGeneration.class);
        ReportTest.awaitStart();
        // Rebuilding from the next started intent gives the test a controller over the screen,
        // with the extras PDFGeneration put in that intent.
        screen = Robolectric.buildActivity(USBThermalPrint.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The name is the failure message, so a wrong suffix shows the whole file name.
        assertTrue(PDFGeneration.PDF_Name, PDFGeneration.PDF_Name.endsWith("_thermal.pdf"));
        status = screen.get().findViewById(R.id.status_msg);
        LocalBroadcastManager.getInstance(screen.get()).registerReceiver(statusShown, new IntentFilter("com.loopedlabs.receiptprintermessages"));
    }

    /** Registered after the screen's receiver: reads the status the screen shows after each printer message. */
    final BroadcastReceiver statusShown = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            statuses.add(status.getText().toString());
        }
    };

    @After
    public void leaveScreen() {
        LocalBroadcastManager.getInstance(screen.get()).unregisterReceiver(statusShown);
        // The receiver is removed first because it reads the screen's TextView.
        screen.pause().stop().destroy();
        AppHost.stopServices();
    }

    @Test
    public void printsTheReportsLastPageOnceThePrinterIsAllowed() throws Exception {
        assertEquals(PDFGeneration.PDF_Name, ReportTest.patient("Nil/Nil/Nil").getPatientPreviousReport1());   // after the A4 one in slot 0
        // With false the screen has to ask for permission, as the wait for permissionAsked shows;
        // the detach test plugs in with true and reaches Printer Connected without an answer.
        printer.plugIn(false);
        assertTrue(AppHost.waitUntil(printer::permissionAsked, 2000));
        printer.answerPermission(true);
        assertTrue(AppHost.waitUntil(() -> status.getText().toString().equals("Printer Connected"), 2000));

        View print = screen.get().findViewById(R.id.btnPrint);
        print.performClick();
        assertTrue(AppHost.waitUntil(() -> status.getText().toString().equals("Print Completed") && print.isEnabled(), 60000));   // the job's end
        byte[] sent = printer.received();
        int rows = (sent.length - 7) / 80;   // 1B 40, then 1B 40, the rows and 0A, then 0A 0A
        // The 7 fixed bytes are the 2+2+1+2 listed above, so the rest must split into whole
        // 80-byte rows: 600 rows give 7 + 48000 = 48007 bytes, and (48007 - 7) / 80 = 600 passes
        // this check, while any leftover byte fails it.
        assertEquals(7 + 80 * rows, sent.length);
        for (int row = 0; row < rows; row++) {
            // The offset 4 skips the two leading 2-byte pairs; every row must start with the same
            // 8-byte header.
            for (int i = 0; i < 8; i++) assertEquals(new byte[] {0x1D, 0x76, 0x30, 0, 72, 0, 1, 0}[i], sent[4 + 80 * row + i]);
        }
        assertTrue(rows > 576);   // the landscape page, turned sideways, runs along the paper
        // Writes the printed image for viewing; no assertion depends on the file.
        printer.savePaper(new File("target/printer/thermal-report.png"));
        Bitmap paper = printer.paper();
        int dark = 0;
        // Counts black dots over the printed rows and all 576 columns; more than 5000 shows the
        // page carried content.
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < 576; x++) dark += paper.getPixel(x, y) == Color.BLACK ? 1 : 0;
        }
        assertTrue("dots printed: " + dark, dark > 5000);
    }

    @Test
    public void aPrinterOfThePrinterClassIsTakenWhenPluggedInAndLetGoWhenUnplugged() {
        printer = new PrinterStandIn(RuntimeEnvironment.getApplication(), 7);
        printer.plugIn(true);
        assertTrue(AppHost.waitUntil(() -> status.getText().toString().equals("Printer Connected"), 2000));
        printer.unplug();
        assertTrue(AppHost.waitUntil(() -> status.getText().toString().equals("Printer Detached"), 2000));
        // After the detach, the printer singleton reports status 0.
        assertEquals(0, CieUsbPrinter.INSTANCE.getPrinterStatus());
    }

    @Test
    public void withoutPrinterOrPermissionNothingIsSent() throws Exception {
        // Gives the screen time to show its first status before it is read.
        AppHost.idle(200);
        assertEquals("Printer Not Connected", status.getText().toString());
        screen.get().findViewById(R.id.btnPrint).performClick();
        assertTrue(ShadowToast.showedToast("Please connect with thermal printer"));
        ShadowToast.reset();

        printer.plugIn(false);
        assertTrue(AppHost.waitUntil(printer::permissionAsked, 2000));
        printer.answerPermission(false);
        // Checked in the recorded list, not in the current text, since a later status may already
        // have replaced it.
        assertTrue(AppHost.waitUntil(() -> statuses.contains("Printer Permission Denied"), 2000));
        screen.get().findViewById(R.id.btnPrint).performClick();
        assertTrue(ShadowToast.showedToast("Please connect with thermal printer"));
        AppHost.idle(500);
        // After both refused attempts and a 500 ms pause, the printer has received no bytes.
        assertEquals(0, printer.received().length);
    }
}
