package com.example.heart_tarang.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PrinterStandIn.Host.class, PrinterStandIn.Wire.class})
public class USBThermalPrintTest {
    PrinterStandIn printer;
    ActivityController<USBThermalPrint> screen;
    TextView status;
    final List<String> statuses = new ArrayList<>();

    /** A report made for the thermal printer (PatientDetails' Skip, then what PDFGeneration does for print "thermal"),
     * then the print screen opened as PDFGeneration opens it. */
    @Before
    public void thermalReportOnScreen() throws Exception {
        AppHost.prepareStorage();
        AppHost.storeDefaults("lead_12");
        ReflectionHelpers.callInstanceMethod(CieUsbPrinter.INSTANCE, "initState");   // the printer singleton as in a new process
        printer = new PrinterStandIn(RuntimeEnvironment.getApplication());
        AppHost.start(PatientDetails.class).findViewById(R.id.skipButton).performClick();
        PDFGeneration.PDF_Name = thermalPdf();
        screen = Robolectric.buildActivity(USBThermalPrint.class, new Intent(RuntimeEnvironment.getApplication(),
                USBThermalPrint.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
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
        screen.pause().stop().destroy();
    }

    @Test
    public void printsTheReportsLastPageOnceThePrinterIsAllowed() throws Exception {
        printer.plugIn(false);
        assertTrue(AppHost.waitUntil(printer::permissionAsked, 2000));
        printer.answerPermission(true);
        assertTrue(AppHost.waitUntil(() -> status.getText().toString().equals("Printer Connected"), 2000));

        screen.get().findViewById(R.id.btnPrint).performClick();
        assertTrue(AppHost.waitUntil(() -> status.getText().toString().equals("Print Completed"), 30000));
        byte[] sent = printer.received();
        int rows = (sent.length - 7) / 80;   // 1B 40, then 1B 40, the rows and 0A, then 0A 0A
        assertEquals(7 + 80 * rows, sent.length);
        for (int row = 0; row < rows; row++) {
            for (int i = 0; i < 8; i++) assertEquals(new byte[] {0x1D, 0x76, 0x30, 0, 72, 0, 1, 0}[i], sent[4 + 80 * row + i]);
        }
        assertTrue(rows > 576);   // the landscape page, turned sideways, runs along the paper
        printer.savePaper(new File("target/printer/thermal-report.png"));
        Bitmap paper = printer.paper();
        int dark = 0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < 576; x++) dark += paper.getPixel(x, y) == Color.BLACK ? 1 : 0;
        }
        assertTrue("dots printed: " + dark, dark > 5000);
    }

    @Test
    public void withoutPrinterOrPermissionNothingIsSent() throws Exception {
        AppHost.idle(200);
        assertEquals("Printer Not Connected", status.getText().toString());
        screen.get().findViewById(R.id.btnPrint).performClick();
        assertTrue(ShadowToast.showedToast("Please connect with thermal printer"));
        ShadowToast.reset();

        printer.plugIn(false);
        assertTrue(AppHost.waitUntil(printer::permissionAsked, 2000));
        printer.answerPermission(false);
        assertTrue(AppHost.waitUntil(() -> statuses.contains("Printer Permission Denied"), 2000));
        screen.get().findViewById(R.id.btnPrint).performClick();
        assertTrue(ShadowToast.showedToast("Please connect with thermal printer"));
        AppHost.idle(500);
        assertEquals(0, printer.received().length);
    }

    /** The thermal PDF as PDFGeneration makes it: main.py's main() on a checkreport file (12 leads, an R wave of 1 mV a
     * second at 217 samples a second), its report.pdf renamed as PDFGeneration does; in a folder of the test's own, as
     * other tests make and clear reports in the shared ones. */
    static String thermalPdf() throws Exception {
        File work = Files.createTempDirectory("thermal").toFile();
        StringBuilder text = new StringBuilder("{\"patient_name\":\"Nil\",\"patient_id\":\"Nil\",\"age\":\"Nil\",\"gender\":\"Nil\","
                + "\"hospital_name\":\"City Clinic\",\"leadnos\":\"12\",\"deviceid\":\"00:11:22:33:44:55\",\"gridline\":\"off\","
                + "\"gain\":\"10\",\"print\":\"thermal\",\"doctor_name\":\"\",\"doctor_qualification\":\"\","
                + "\"doctor_registration\":\"\",\"doctor_sign\":\"off\"}\n");
        for (int i = 0; i < 180; i++) text.append(i % 90 < 45 ? "3048.0,sq,\n" : "2048.0,sq,\n");
        for (int i = 0; i < 2170; i++) {
            double beat = 1000 * Math.exp(-Math.pow((i % 217 - 108) / 4.0, 2));
            for (int lead = 0; lead < 12; lead++) text.append(beat).append(lead < 11 ? "," : "\n");
        }
        File checkreport = new File(work, "Nil_checkreport-usb.txt");
        Files.writeString(checkreport.toPath(), text);
        Process python = new ProcessBuilder(System.getProperty("python.executable", "/usr/bin/python3"), "-c",
                "import sys; sys.path.insert(0, 'src/main/python'); import main; main.main(sys.argv[1], sys.argv[1])",
                work.getPath()).inheritIO().start();
        assertEquals(0, python.waitFor());
        checkreport.delete();
        File pdf = new File(work, "Nil_12-Lead_16-12-2026_10-00-00_thermal.pdf");
        Files.move(new File(work, "report.pdf").toPath(), pdf.toPath());
        work.deleteOnExit();
        pdf.deleteOnExit();
        return pdf.getPath();
    }
}
