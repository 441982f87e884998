package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the USB thermal printer (72 mm paper, 576 dots a line) that the app prints on through
 * com.melvaren.usb.CieUsbPrinter, which can't be had here. It is the device, on Robolectric's USB shadows:
 * a CDC device (class 2 unless told another) with vendor id 0x045B and product id 2 (what
 * CieUsbPrinter matches), a control interface with an interrupt IN endpoint and, last, a data interface
 * with a bulk OUT and a bulk IN endpoint. Every byte the app writes to it (the connection's outgoing
 * stream) is kept ({@link #received()}), and the ESC/POS it understands is printed on {@link #paper()}:
 * 1B 40 initialise; 1D 76 30 m xL xH yL yH + data, a raster image of xL+256*xH bytes by yL+256*yH rows
 * (leftmost dot in the highest bit, 1 = black); 0A line feed (30 dots of blank paper). Other bytes are
 * skipped.
 *
 * It does the system's part for the device too: plugIn adds it to UsbManager's device list and sends
 * ACTION_USB_DEVICE_ATTACHED; the app holds permission for it as plugIn says; the app's permission request
 * is the dialog the user answers with {@link #answerPermission}, which sends the app's PendingIntent filled
 * with EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED (an immutable PendingIntent keeps them out, as on a
 * phone). Tests that use it run with
 * {@code @Config(shadows = {PrinterStandIn.Host.class, PrinterStandIn.Wire.class})}.
 */
public class PrinterStandIn {
    public static final int DOTS = 576;
    static final int FEED_DOTS = 30;
    private static volatile PrinterStandIn plugged;

    private final Context context;
    public final UsbDevice device;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile PendingIntent dialog;
    private final Map<Thread, InputStream> readers = new ConcurrentHashMap<>();

    public PrinterStandIn(Context context) {
        this(context, 2);
    }

    /** A printer that reports this USB device class: 7 is the printer class, 0 is per interface. */
    public PrinterStandIn(Context context, int deviceClass) {
        this.context = context;
        UsbInterface control = new UsbInterface(0, 0, "CDC control", 2, 2, 1);
        control.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, 3, 8, 10)});
        UsbInterface data = new UsbInterface(1, 0, "CDC data", 10, 0, 0);
        data.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x02, 2, 64, 0), new UsbEndpoint(0x82, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[] {control, data});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x045B, 2, deviceClass, 0, 0, "Renesas", "Thermal Printer",
                "1.00", new UsbConfiguration[] {configuration}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    /** Plugs the printer in; the app holds permission for it if permitted. */
    public void plugIn(boolean permitted) {
        plugged = this;
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, permitted);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** Unplugs the printer. */
    public void unplug() {
        shadowOf(usbManager()).removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

        /** True while the app's permission request waits for the user. */
    public boolean permissionAsked() {
        return dialog != null;
    }

    /** The user's answer to the permission dialog. */
    public void answerPermission(boolean grant) throws PendingIntent.CanceledException {
        PendingIntent request = dialog;
        dialog = null;
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, grant);
        request.send(context, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, grant));
    }

    /** Every byte the app has sent to the printer, once those on their way have arrived. */
    public byte[] received() {
        for (int i = 0; i < 300 && busy(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        synchronized (received) {
            return received.toByteArray();
        }
    }

    /** The paper printed so far: DOTS wide, a pixel a dot, black on white. */
    public Bitmap paper() {
        byte[] b = received();
        List<boolean[]> lines = new ArrayList<>();
        for (int i = 0; i < b.length; ) {
            if (b[i] == 0x1B && i + 1 < b.length && b[i + 1] == 0x40) {
                i += 2;
            } else if (b[i] == 0x1D && i + 7 < b.length && b[i + 1] == 0x76 && b[i + 2] == 0x30) {
                int bytesPerRow = (b[i + 4] & 0xFF) + 256 * (b[i + 5] & 0xFF);
                int rows = (b[i + 6] & 0xFF) + 256 * (b[i + 7] & 0xFF);
                i += 8;
                for (int y = 0; y < rows; y++, i += bytesPerRow) {
                    boolean[] line = new boolean[DOTS];
                    for (int x = 0; x < Math.min(DOTS, bytesPerRow * 8) && i + x / 8 < b.length; x++) {
                        line[x] = (b[i + x / 8] & (0x80 >> (x % 8))) != 0;
                    }
                    lines.add(line);
                }
            } else {
                if (b[i] == 0x0A) {
                    for (int k = 0; k < FEED_DOTS; k++) lines.add(new boolean[DOTS]);
                }
                i++;
            }
        }
        Bitmap paper = Bitmap.createBitmap(DOTS, Math.max(1, lines.size()), Bitmap.Config.ARGB_8888);
        paper.eraseColor(Color.WHITE);
        for (int y = 0; y < lines.size(); y++) {
            for (int x = 0; x < DOTS; x++) {
                if (lines.get(y)[x]) paper.setPixel(x, y, Color.BLACK);
            }
        }
        return paper;
    }

    /** Saves the paper as a PNG, for a person to look at. */
    public void savePaper(File png) throws IOException {
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            paper().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private boolean busy() {
        for (Map.Entry<Thread, InputStream> reader : readers.entrySet()) {
            try {
                if (reader.getKey().isAlive() && (reader.getKey().getState() == Thread.State.RUNNABLE || reader.getValue().available() > 0)) return true;
            } catch (IOException closed) {
                // the app released the connection: nothing more comes on it
            }
        }
        return false;
    }

    private UsbManager usbManager() {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /** Reads what the app writes on the connection that claimed the data interface, until it is released. */
    private void listen(InputStream wire) {
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[16384];
            while (true) {
                try {
                    int n = wire.read(buffer);
                    if (n < 0) return;
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    if ("Pipe closed".equals(e.getMessage())) return;
                    try {
                        Thread.sleep(20);   // the writing thread has ended; another may write later
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "printer stand-in");
        reader.setDaemon(true);
        readers.put(reader, wire);
        reader.start();
    }

    /** UsbManager's shadow with the permission dialog. */
    @Implements(UsbManager.class)
    public static class Host extends ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            PrinterStandIn printer = plugged;
            if (printer != null && printer.device.equals(device)) printer.dialog = pi;
        }
    }

    /** UsbDeviceConnection's shadow that hands the printer the bytes sent to it. */
    @Implements(UsbDeviceConnection.class)
    public static class Wire extends ShadowUsbDeviceConnection {
        @Implementation
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            boolean claimed = super.claimInterface(intf, force);
            PrinterStandIn printer = plugged;
            if (claimed && printer != null && printer.device.getInterface(1) == intf) printer.listen(getOutgoingDataStream());
            return claimed;
        }
    }
}
