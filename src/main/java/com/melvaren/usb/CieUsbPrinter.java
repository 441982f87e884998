/*
 * Drives a USB receipt printer through one shared instance. initService stores the context,
 * UsbManager and preferences. onActivityStart then registers usbReceiver, and checkUsbDevices
 * finds the device with product ID 2 and either asks for permission or finds its bulk endpoints
 * and opens a connection, which sets status to READY. Commands either go straight to sendData,
 * which writes the OUT endpoint in BLOCK_SIZE chunks under writeLock, or wait in pendingBytes
 * while batch mode is on until batchPrint. Unicode text, tables, barcodes and images become
 * bitmaps, are packed eight pixels per byte and are sent as one-row raster strips between a reset
 * and a line feed; status queries write a command and read the reply through readBytes. Progress
 * and errors reach the app as local broadcasts, and onActivityDestroy unregisters the receiver and
 * closes the connection.
 */
package com.melvaren.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.TextPaint;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * A single-constant enum, so INSTANCE is the only printer object and every caller shares the state
 * below; the constructor runs once, when the enum class loads.
 */
public enum CieUsbPrinter
{
    INSTANCE;

    /**
     * Keys under which the setPrinter setters store the make, size and DPI codes in the default
     * shared preferences.
     */
    private static final String USB_PRINTER_SIZE = "USB_PRINTER_SIZE";
    private static final String USB_PRINTER_DPI = "USB_PRINTER_DPI";
    private static final String USB_PRINTER_MAKE = "USB_PRINTER_MAKE";
    /**
     * Default QR side in pixels for the one- and two-argument printQRcode overloads; printQRcode
     * may still cap it to the current imageWidth.
     */
    private static final int WIDTH = 360;
    /**
     * Values of status: OFF until checkUsbDevices opens a connection, READY after that, and OFF
     * again after closeConnection. The raster print paths and printUnicodeText refuse to print
     * unless status is READY.
     */
    private static final int USBP_STATUS_OFF = 0;
    private static final int USBP_STATUS_READY = 1;
    private static final String ACTION_USB_PERMISSION = "com.melvaren.USB_PERMISSION";    // Name of the Action to be register with the Application
    /**
     * Registered by onActivityStart for permission, attach and detach broadcasts, and unregistered
     * by onActivityDestroy.
     */
    private final BroadcastReceiver usbReceiver = new UsbEventReceiver(this);

    /**
     * Selects the UsbRequest read path in readBytes; the constructor sets it to true, so the SDK
     * level alone decides which path runs.
     */
    private final boolean useRequestApi;
    private static final int WHITE = 0xffffffff;
    private static final int BLACK = 0xff000000;
    /**
     * Package-visible; initService also checks it before it stores a new context.
     */
    int status = USBP_STATUS_OFF;
    /**
     * The command arrays are passed as they are to sendData or copied byte by byte into
     * pendingBytes in batch mode; no code in this class writes to them.
     */
    private static byte[] RESET_PRINTER = new byte[]{0x1b, 0x40}; // INIT
    private static byte[] PRINTER_TEST = new byte[]{0x1d, 0x41};
    private static byte[] ALIGNMENT_LEFT = new byte[]{0x1b, 0x61, 0};
    private static byte[] ALIGNMENT_CENTER = new byte[]{0x1b, 0x61, 1};
    private static byte[] ALIGNMENT_RIGHT = new byte[]{0x1b, 0x61, 2};
    private static byte[] BOLD_ON = new byte[]{0x1b, 0x45, 1};
    private static byte[] BOLD_OFF = new byte[]{0x1b, 0x45, 0};
    private static byte[] TAB = new byte[]{0x09};                                   // Horizontal Tab
    private static byte[] LINE_FEED = new byte[]{0x0a};                             // Line Feed
    private static byte[] BLACK_MARK_FEED = new byte[]{0x1d, 0x28, 0x45, 0x00, 0x00, 0x10};
    private static byte[] BLACK_MARK_FIND =  new byte[]{0x1c, 0x28, 0x4c, 0x02, 0x00, 0x30, 0x30};
    private static byte[] BATTERY_STATUS = new byte[]{0x1b, 0x79};                  // Battery Status
    private static byte[] PLATTEN_STATUS = new byte[]{0x1b, 0x70};                    // Platten Status
    private static byte[] PAPER_STATUS = new byte[]{0x1b, 0x50};                   // Paper Status
    private static byte[] VERSION_NUMBER = new byte[]{0x1b, 0x56};                   // Version Number
    private static byte[] TEMP_STATUS = new byte[]{0x1b, 0x68};                    // Temp Status
    /**
     * Two-entry tables indexed by a pixel value of 0 or 1. Entry 0 adds nothing, and entry 1 adds
     * that pixel's bit, from 0x80 for the first of eight pixels down to 0x02 for the seventh.
     * encodeRaster adds the eighth pixel directly as bit 0.
     */
    private static int[] bitWeight0 = new int[]{0x00, 0x80};
    private static int[] bitWeight1 = new int[]{0x00, 0x40};
    private static int[] bitWeight2 = new int[]{0x00, 0x20};
    private static int[] bitWeight3 = new int[]{0x00, 0x10};
    private static int[] bitWeight4 = new int[]{0x00, 0x08};
    private static int[] bitWeight5 = new int[]{0x00, 0x04};
    private static int[] bitWeight6 = new int[]{0x00, 0x02};
    private Context context;
    private UsbManager usbManager;
    UsbDevice usbDevice;
    private SharedPreferences preferences;
    /**
     * Last state passed to broadcastStatus, with RECEIPT_PRINTER_NOT_CONNECTED stored as
     * RECEIPT_PRINTER_CONN_STATE_NONE.
     */
    private int connectionState;
    /**
     * Set by findEndpoints to the interface that holds the bulk OUT endpoint; openConnection
     * claims it and releaseUsbInterface releases it.
     */
    private UsbInterface usbInterface;
    private UsbDeviceConnection deviceConnection;
    /**
     * Cleared by initState and closeConnection; the print paths stage their bytes in pendingBytes
     * instead.
     */
    private ArrayList pendingData;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    /**
     * Printable dots per line, derived by updatePrintWidth from DPI and paper size; image layout
     * uses imageWidth instead.
     */
    private int printAreaWidth = 576;
    private PrinterMake printerMake = PrinterMake.GENERIC_PRINTER;
    private PrinterSize printerSize = PrinterSize.PRINTER_SIZE_72MM;
    private PrinterDPI printerDPI = PrinterDPI.DPI_203;
    private Typeface typeface = Typeface.DEFAULT_BOLD;
    /**
     * Serves two uses. Batch-mode commands wait here until batchPrint, and every raster print
     * appends its reset, raster and feed bytes here before flushPending. A raster print therefore
     * also sends any batch commands still queued, ahead of its reset, and then clears the list.
     */
    private List pendingBytes = new ArrayList<Byte>();
    private boolean batchMode = false;
    /**
     * Pause in milliseconds after each chunk in sendData.
     */
    private int writeDelay = 30;
    private static final int BLOCK_SIZE = (14 * 1024); // 14K
    /**
     * Guards transferBuffer in the bulkTransfer read path of readBytes.
     */
    protected final Object transferLock = new Object();
    /**
     * Serialises sendData so that the chunks of two concurrent sends don't interleave on the OUT
     * endpoint.
     */
    protected final Object writeLock = new Object();
    /**
     * Reused across bulk reads and grown only when a larger read buffer arrives.
     */
    protected byte[] transferBuffer;
    /**
     * Pixel width that tables, barcodes, QR codes and aligned images are laid out to; initState
     * sets it to 384 and only setPrinterWidth changes it.
     */
    private int imageWidth = 384;

    /**
     * Runs once for INSTANCE; initState gives the mutable fields their starting values before
     * initService is called.
     */
    CieUsbPrinter() {
        /* Request API method, used from API 26 where its wait takes a timeout */
        this.useRequestApi = true;
        initState();
    }

    /**
     * Reads one reply from the IN endpoint into readBuffer and returns the byte count. A null
     * response, a timeout or a failed bulk read all give 0, so callers treat 0 as no reply; -1
     * comes only from the bulk path with an Integer.MAX_VALUE timeout. Throws IOException if the
     * request cannot be queued. Needs an open connection and the IN endpoint found by
     * findEndpoints.
     */
    private int readBytes(byte[] readBuffer, int readTimeout) throws IOException {

        DebugLog.logTrace();
        // With useRequestApi fixed to true, API 26 and later take the UsbRequest path, and older
        // releases take the bulkTransfer path under transferLock.
        if (useRequestApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UsbRequest request = new UsbRequest();
            try {
                request.initialize(deviceConnection, inEndpoint);
                // Wrapping shares readBuffer with the request, so received bytes land straight in
                // the caller's array, and the position buf holds after completion is taken as the
                // count read.
                ByteBuffer buf = ByteBuffer.wrap(readBuffer);
                if (!request.queue(buf, readBuffer.length)) {
                    throw new IOException("Error queueing request.");
                }

                final UsbRequest response;
                // requestWait with a timeout exists only from API 26. Older releases take the
                // bulkTransfer path below, which honours the timeout passed by callers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    response = deviceConnection.requestWait(readTimeout);
                } else {
                    response = deviceConnection.requestWait();
                }
                // A null from requestWait means no request completed within the timeout, so the
                // read counts as empty.
                if (response == null) {
                    DebugLog.logTrace("Null Response");
                    return 0;
                }
                final int read = buf.position();
                if (read > 0) {
                    return read;
                } else {
                    return 0;
                }
            } catch (TimeoutException e) {
                DebugLog.logTrace("Timeout from Read");
                DebugLog.logTrace("Timeout from Read");
                return 0;
            } finally {
                // Closing in finally frees the request on every exit, including the early returns
                // and the timeout.
                request.close();
            }
        } else {
            synchronized (transferLock) {
                // The buffer only grows. A 20-byte read followed by a 5-byte read keeps the
                // 20-byte buffer, and readAmt caps the transfer at 5 so no more than the caller's
                // array holds is copied back.
                if (transferBuffer == null || transferBuffer.length < readBuffer.length) transferBuffer = new byte[readBuffer.length];
                int readAmt = Math.min(readBuffer.length, transferBuffer.length);
                int numBytesRead = deviceConnection.bulkTransfer(inEndpoint, // UsbEndpoint endpoint
                        transferBuffer, // byte[]
                        readAmt,    // int
                        readTimeout    // int timeout
                );
                if (numBytesRead < 0) {
                    if (readTimeout == Integer.MAX_VALUE) {
                        // Special case "~infinite timeout" as an error.
                        return -1;
                    }
                    return 0;
                }
                // Only numBytesRead bytes are copied, and the rest of readBuffer keeps what it
                // held.
                System.arraycopy(transferBuffer, 0, readBuffer, 0, numBytesRead);
                return numBytesRead;
            }
        }

    }

    /**
     * Returns "UTF-8" at the first char above 255 and null otherwise. "Café" stays within 0 to 255
     * and gives null, so printBarcode passes no hints, while a Cyrillic letter such as code 1046
     * gives "UTF-8".
     */
    private static String findNonLatinEncoding(CharSequence string) {
        String encoding = null;

        for (int i = 0; i < string.length(); i++) {
            int code = string.charAt(i);
            if (code > 255) {
                encoding = "UTF-8";
                break;
            }
        }
        return encoding;
    }

    /**
     * Resets image width, batch mode, connection state, status and pendingData; the USB handles,
     * context and pendingBytes are left as they are.
     */
    private void initState() {
        DebugLog.logTrace("initClassMembers");
        this.imageWidth = 384;
        this.batchMode = false;
        this.connectionState = UsbpConstants.RECEIPT_PRINTER_CONN_STATE_NONE;
        status = USBP_STATUS_OFF;
        pendingData = new ArrayList();

    }
    /**
     * Synchronized on INSTANCE, so concurrent calls update connectionState one at a time. The
     * broadcast carries the raw status even when the stored state is mapped to NONE, and it needs
     * the context set by initService.
     */
    synchronized void broadcastStatus(int status) {
        DebugLog.logTrace("conn state" + connectionState +" -> " + status);
        connectionState = status == UsbpConstants.RECEIPT_PRINTER_NOT_CONNECTED ? UsbpConstants.RECEIPT_PRINTER_CONN_STATE_NONE : status;
        Intent intent = new Intent("com.loopedlabs.receiptprintermessages");
        intent.putExtra("RECEIPT_PRINTER_STATUS", status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Informational message; broadcastError sends the same intent shape with the error status
     * code.
     */
    private void broadcastMessage(String message) {
        DebugLog.logTrace();
        Intent intent = new Intent("com.loopedlabs.receiptprintermessages");
        intent.putExtra("RECEIPT_PRINTER_STATUS", UsbpConstants.RECEIPT_PRINTER_NOTIFICATION_MSG);
        intent.putExtra("RECEIPT_PRINTER_MSG",message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends data in chunks of at most BLOCK_SIZE (14336) bytes and sleeps writeDelay ms after each
     * chunk, the last included. 30000 bytes go out as 14336, 14336 and 1328. With no open
     * connection or OUT endpoint nothing is sent and nothing is reported. Returns false when not
     * all was sent; a chunk the printer refuses is reported as an error.
     */
    private boolean sendData(byte[] data) {

        if ( (this.deviceConnection == null) || (this.outEndpoint == null) )
            return false;

        // synchronise writes to the printer
        synchronized (this.writeLock) {
            try {
                int startIdx = 0;
                byte[] buffer = nextChunk(startIdx, data);
                while (buffer != null) {
                    // Each chunk gets 100000 ms to be accepted. A negative result stops the send,
                    // and the remaining chunks are never sent.
                    if (this.deviceConnection.bulkTransfer(this.outEndpoint, buffer, buffer.length, 100000) < 0) {
                        broadcastError("Printer did not accept data");
                        return false;
                    }
                    startIdx = startIdx + buffer.length;
                    buffer = nextChunk(startIdx, data);
                    Thread.sleep(writeDelay);
                }
            } catch (Exception e) {
                DebugLog.logException(e);
                broadcastError("Printer did not accept data");
                return false;
            }
        }
        return true;
    }

    /**
     * Prints an image given as one byte per pixel, as toPixelBytes produces. encodeRaster packs
     * and frames it, RESET_PRINTER goes before it and LINE_FEED after it, and all of it leaves in
     * a single sendData call. "Print Completed" is broadcast only when every chunk was accepted.
     */
    private boolean printPixelRaster(int w, int h, byte[] bb) {
        DebugLog.logTrace();
        DebugLog.logTrace("w  "+w);
        DebugLog.logTrace("h  "+h);
        if (status != USBP_STATUS_READY) {
            broadcastError("Not connected to any USB printer");
            return false;
        }
        byte[] b = encodeRaster(bb, w, h, 0);
        for (byte b1 : RESET_PRINTER) pendingBytes.add(b1);
        for (byte aB : b) pendingBytes.add(aB);
        for (byte aB : LINE_FEED) pendingBytes.add(aB);  /// Feed
        boolean sent = flushPending();
        // Cleared whether or not the send succeeded, so a failed print leaves nothing behind for
        // the next call.
        pendingBytes.clear();
        if (sent) broadcastMessage("Print Completed");
        return sent;
    }

    /**
     * Puts a 7-byte header before the packed raster b and sends both in one call, with x as the
     * image slot. Returns true whatever sendData reports.
     */
    private boolean sendRasterImage(int w, int h, byte[] b, int x) {
        DebugLog.logTrace();
        DebugLog.logTrace("w  "+w);
        DebugLog.logTrace("h  "+h);

        byte[] fin = new byte[b.length + 7];
        fin[0] = 0x1B;
        fin[1] = 0x2B;
        // The slot is narrowed to a byte, so 257 becomes 1; printSavedImage clamps its slot to
        // 0–255 before the same narrowing.
        fin[2] = (byte) x;
        // Width goes as bytes per row, low byte then high, and height the same way. w=384 gives 48
        // and 0; h=300 gives 44 and 1, since 300 = 1*256 + 44.
        fin[3] = (byte) ((w / 8) % 256);    // width/8
        fin[4] = (byte) ((w / 8) / 256);    // width/8
        fin[5] = (byte) (h % 256);
        fin[6] = (byte) (h / 256);

        for (int i = 0; i < b.length; i++) {
            fin[i + 7] = b[i];
        }
        sendData(fin);

        return true;
    }
    /**
     * Dithers the loaded image, aligns it to imageWidth, binarizes it, unpacks it to one byte per
     * pixel and prints it through printPixelRaster. Unlike printGrayScaleImage(Bitmap), it does
     * not call ImageUtils.scaleImage first.
     */
    private boolean printScaledImage(Bitmap bitmapSrc, int alignment) {

        Bitmap bAligned = ImageUtils.alignBitmap(ImageUtils.ditherBitmap(bitmapSrc),imageWidth, alignment, false);
        DebugLog.logTrace("3 bAligned");
        int w = bAligned.getWidth() ;
        int h = bAligned.getHeight();

        Bitmap b1 = ImageUtils.BinarizeImageNew(bAligned, true, false, 0);
        byte[] b = toPixelBytes(b1);
        DebugLog.logTrace("After compress");
        DebugLog.logTrace("b1 length : " + b.length);
        DebugLog.logTrace("b1 w : " + w);
        DebugLog.logTrace("b1 h : " + h);

        return printPixelRaster(w, h, b);
    }
    /**
     * Accepts a device by product ID 2 alone, whatever its vendor. On a match it sets make, 72 mm
     * size and 203 DPI through the setters, which write preferences, so initService must have run.
     */
    private boolean matchDevice(UsbDevice device) {
        DebugLog.logTrace();

        if (!(device.getProductId() == 2)) {
            return false;
        }

        DebugLog.logTrace("Renesas Electronics Corporation");
        setPrinterMake(PrinterMake.COINEL_PRINTER);
        setPrinterSize(PrinterSize.PRINTER_SIZE_72MM);
        setPrinterDPI(PrinterDPI.DPI_203);

        return true;
    }
    /**
     * Returns the next slice of at most BLOCK_SIZE bytes from startIdx, or null once startIdx
     * reaches the end. Data of exactly 14336 bytes gives one full chunk, and the next call with
     * startIdx 14336 returns null. Empty data returns null at once, so sendData sends nothing and
     * returns true.
     */
    private byte[] nextChunk(int startIdx, byte[] data) {

        int bufLen = data.length - startIdx;

        if ( (bufLen <= 0) || (startIdx >= data.length) )
            return null;

        if(bufLen > BLOCK_SIZE)
            bufLen = BLOCK_SIZE;

        DebugLog.logTrace("--- 2 --- : startIdx : "+startIdx+" ; BufLen : "+bufLen);

        return Arrays.copyOfRange(data,startIdx, startIdx + bufLen);
    }
    /**
     * Reads every pixel into an int array, and PixelConverter writes one byte per pixel into a w*h
     * array; encodeRaster, which consumes that array, needs each byte to be 0 or 1.
     */
    private static byte[] toPixelBytes(Bitmap bm) {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] rgbarray = new int[w * h];
        byte[] pixels = new byte[w * h];
        bm.getPixels(rgbarray, 0, w, 0, 0, w, h);
        PixelConverter.toMonoPixels(rgbarray, w, h, pixels);
        return pixels;
    }
    /**
     * Packs one-byte-per-pixel data into raster rows, each an 8-byte header plus ww bytes of bits.
     * The row count is b.length / w. For w=384, ww is 48, so 100 rows make 100 rows of 56 bytes,
     * 5600 bytes in all. mode & 1 keeps only bit 0 of mode.
     */
    private static byte[] encodeRaster(byte[] b, int w, int h, int mode) {
        int length = b.length / w;
        int ww = w / 8;
        DebugLog.logTrace("Length : " + b.length);
        DebugLog.logTrace("Height : " + length);
        DebugLog.logTrace("Width  : " + w);
        DebugLog.logTrace("Bytes per line  : " + ww);
        byte[] mybox = new byte[(ww + 8) * length];
        DebugLog.logTrace("Size : " + mybox.length);
        DebugLog.logTrace(DebugLog.bytesToHex(mybox));
        // one source byte per pixel, packed eight pixels per output byte
        int idx = 0;
        for (int y = 0; y < length; y++) {
            mybox[y * (ww + 8) + 0] = 0x1D;
            mybox[y * (ww + 8) + 1] = 118;
            mybox[y * (ww + 8) + 2] = 48;
            mybox[y * (ww + 8) + 3] = (byte) (mode & 1);
            mybox[y * (ww + 8) + 4] = (byte) (ww % 256);
            mybox[y * (ww + 8) + 5] = (byte) (ww / 256);
            // Height is written as 1 then 0, so each header covers one row of ww bytes and the
            // image goes out as one strip per row.
            mybox[y * (ww + 8) + 6] = 1;
            mybox[y * (ww + 8) + 7] = 0;

            for (int x = 0; x < ww; x++) {
                // idx advances eight source bytes per packed byte and is never reset per row, so
                // rows stay aligned only when w is a multiple of 8.
                int n = b[idx + 0];
                int n2 = b[idx + 1];
                int n3 = b[idx + 2];
                int n4 = b[idx + 3];
                int n5 = b[idx + 4];
                int n6 = b[idx + 5];
                int n7 = b[idx + 6];
                int n8 = b[idx + 7];
                // Pixels 1,0,1,0,0,0,0,1 give 0x80 + 0x20 + 0x01 = 0xA1. A value other than 0 or 1
                // in the first seven positions throws ArrayIndexOutOfBoundsException on the
                // tables.
                n = bitWeight0[n] + bitWeight1[n2] + bitWeight2[n3] + bitWeight3[n4] + bitWeight4[n5] + bitWeight5[n6] + bitWeight6[n7] + n8;
                mybox[y * (ww + 8) + x + 8] = (byte) n;
                idx += 8;
            }
        }
        return mybox;
    }

    /**
     * Empties pendingData only; batch bytes in pendingBytes survive.
     */
    private void clearPendingData() {
        DebugLog.logTrace();
        pendingData.clear();
    }
    /**
     * Error counterpart of broadcastMessage, sent under the error notification status.
     */
    private void broadcastError(String errMsg) {
        DebugLog.logTrace();
        Intent intent = new Intent("com.loopedlabs.receiptprintermessages");
        intent.putExtra("RECEIPT_PRINTER_STATUS", UsbpConstants.RECEIPT_PRINTER_NOTIFICATION_ERROR_MSG);
        intent.putExtra("RECEIPT_PRINTER_MSG",errMsg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Expects bb already packed eight pixels per byte, ww = w/8 bytes per row. Follows the same
     * reset, raster, feed and flush sequence as printPixelRaster.
     */
    private boolean printEncodedRaster(int w, int h, byte[] bb) {
        DebugLog.logTrace();
        DebugLog.logTrace("w  "+w);
        DebugLog.logTrace("h  "+h);
        if (status != USBP_STATUS_READY) {
            broadcastError("Not connected to any USB printer");
            return false;
        }
        byte[] b = encodeRasterPlain(bb, w,h,0);
        for (byte b1 : RESET_PRINTER) pendingBytes.add(b1);
        for (byte aB : b) pendingBytes.add(aB);
        for (byte aB : LINE_FEED) pendingBytes.add(aB);  /// Feed
        boolean sent = flushPending();
        pendingBytes.clear();
        if (sent) broadcastMessage("Print Completed");
        return sent;
    }
    /**
     * Writes the same 8-byte row header as encodeRaster but copies each row unchanged, with row y
     * taking b[y*ww] through b[y*ww+ww-1]. b must hold at least ww*h bytes, and any bytes beyond
     * that are ignored. For w=384 and h=2 the output is 2*(48+8) = 112 bytes.
     */
    private static byte[] encodeRasterPlain(byte[] b, int w, int h, int mode) {
        int ww = w / 8;
        DebugLog.logTrace("Length : "+b.length);
        DebugLog.logTrace("Height : "+h);
        DebugLog.logTrace("Width  : "+w);
        DebugLog.logTrace("Bytes per line  : "+ww);
        byte[] mybox = new byte[(ww+8) * h];
        DebugLog.logTrace("Size : " + mybox.length);
        DebugLog.logTrace(DebugLog.bytesToHex(mybox));
        int x;
        for (int y = 0; y < h; y++) {
            // Header for each line
            mybox[y*(ww+8) + 0] = 0x1D;
            mybox[y*(ww+8) + 1] = 0x76;
            mybox[y*(ww+8) + 2] = 0x30;
            mybox[y*(ww+8) + 3] = (byte) (mode & 1);
            mybox[y*(ww+8) + 4] = (byte) (ww % 256);
            mybox[y*(ww+8) + 5] = (byte) (ww / 256);
            mybox[y*(ww+8) + 6] = 1;
            mybox[y*(ww+8) + 7] = 0;

            for (x = 0; x < ww; x++) {
                mybox[(y * (ww+8)) + x + 8] = b[y * ww + x];
            }
        }
        return mybox;
    }
    /**
     * Opens the first attached device that matchDevice accepts. When permission is already
     * granted, it broadcasts the device name and PERMISSION_GRANTED, finds the endpoints and opens
     * the connection; only a successful open sets status to READY and broadcasts CONNECTED. If the
     * open fails, status stays OFF and openConnection's toast is the only notice. With no matching
     * device nothing is broadcast.
     */
    final void checkUsbDevices() {
        DebugLog.logTrace();

        for (UsbDevice localUsbDevice : usbManager.getDeviceList().values()) {
            DebugLog.logTrace(localUsbDevice.getDeviceClass() +" :: "+localUsbDevice.getDeviceName());
            if (matchDevice(localUsbDevice)) {
                this.usbDevice = localUsbDevice;
                boolean hasPermission = this.usbManager.hasPermission(localUsbDevice);
                if (!hasPermission) {
                    broadcastStatus(UsbpConstants.RECEIPT_PRINTER_REQUESTING_PERMISSION);
                    // Without permission the scan stops here after broadcasting 12. The answer
                    // comes back as a com.melvaren.USB_PERMISSION broadcast, which onActivityStart
                    // registers usbReceiver for.
                    this.usbManager.requestPermission(this.usbDevice, PendingIntent.getBroadcast(context, 0, new Intent("com.melvaren.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE));
                    return;
                } else {
                    DebugLog.logTrace("Permission already present");
                    broadcastPrinterName(this.usbDevice.getDeviceName());
                    broadcastStatus(UsbpConstants.RECEIPT_PRINTER_PERMISSION_GRANTED);
                    findEndpoints();

                    if (openConnection()) {
                        broadcastPrinterName(this.usbDevice.getDeviceName());
                        this.status = USBP_STATUS_READY;
                        broadcastStatus(UsbpConstants.RECEIPT_PRINTER_CONN_STATE_CONNECTED);
                    }
                    return;
                }
            }
        }
        DebugLog.logTrace("Exiting checkUsbDevice");

    }


    /**
     * Sends the name in RECEIPT_PRINTER_NAME under the CONN_DEVICE_NAME status.
     */
    final void broadcastPrinterName(String printerName) {
        DebugLog.logTrace();
        Intent intent = new Intent("com.loopedlabs.receiptprintermessages");
        intent.putExtra("RECEIPT_PRINTER_STATUS", UsbpConstants.RECEIPT_PRINTER_CONN_DEVICE_NAME);
        intent.putExtra("RECEIPT_PRINTER_NAME",printerName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    /**
     * Runs the same sequence as printEncodedRaster; printUnicodeText prints through this one.
     */
    private boolean printEncodedRasterCopy(int w, int h, byte[] bb) {
        DebugLog.logTrace();
        DebugLog.logTrace("w  "+w);
        DebugLog.logTrace("h  "+h);
        if (status != USBP_STATUS_READY) {
            broadcastError("Not connected to any USB printer");
            return false;
        }
        byte[] b = encodeRasterPlain(bb, w,h,0);
        for (byte b1 : RESET_PRINTER) pendingBytes.add(b1);
        for (byte aB : b) pendingBytes.add(aB);
        for (byte aB : LINE_FEED) pendingBytes.add(aB);  /// Feed
        boolean sent = flushPending();
        pendingBytes.clear();
        if (sent) broadcastMessage("Print Completed");
        return sent;
    }
    /**
     * Maps DPI and paper size to dots per line; for example, 180 DPI with 72 mm gives 510. Only
     * setPrinterDPI calls it, so a later setPrinterSize leaves printAreaWidth at the value for the
     * old size.
     */
    private void updatePrintWidth() {
        DebugLog.logTrace();
        switch (this.printerDPI) {
            case DPI_203:
                switch (this.printerSize) {
                    case PRINTER_SIZE_58MM:
                        this.printAreaWidth = 384;
                        break;
                    case PRINTER_SIZE_72MM:
                        this.printAreaWidth = 576;
                        break;
                    case PRINTER_SIZE_104MM:
                        this.printAreaWidth = 832;
                        break;
                }
                break;
            case DPI_180:
                switch (this.printerSize) {
                    case PRINTER_SIZE_58MM:
                        this.printAreaWidth = 411;
                        break;
                    case PRINTER_SIZE_72MM:
                        this.printAreaWidth = 510;
                        break;
                    case PRINTER_SIZE_104MM:
                        this.printAreaWidth = 737;
                        break;
                }
                break;
        }
    }

    /**
     * Requires usbDevice to be set. Both endpoints are cleared first, so a device without a bulk
     * IN or OUT endpoint leaves that field null instead of pointing at an earlier device's
     * endpoint. If no interface has a bulk OUT endpoint, usbInterface ends as the last interface
     * and sendData refuses to send.
     */
    final void findEndpoints() {
        DebugLog.logTrace();
        int inf_count = this.usbDevice.getInterfaceCount();
        this.inEndpoint = null;
        this.outEndpoint = null;

        for (int i = 0; i < inf_count && this.outEndpoint == null; i++) {
            DebugLog.logTrace(" Looping thru inf no : " + i);
            // The scan stops at the first interface with a bulk OUT endpoint, so usbInterface is
            // the interface holding it. A later bulk endpoint of the same direction replaces an
            // earlier one.
            this.usbInterface = this.usbDevice.getInterface(i);
            for (int x = 0; x < this.usbInterface.getEndpointCount(); x++) {
                UsbEndpoint ep = this.usbInterface.getEndpoint(x);
                DebugLog.logTrace(" End Point : "+ep.toString());
                DebugLog.logTrace(" End Point Type : "+ep.getType());
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    DebugLog.logTrace(" End Point Direction : "+ep.getDirection());
                    // Only bulk endpoints are taken; interrupt and isochronous ones are skipped.
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        outEndpoint = ep;
                        DebugLog.logTrace("USB Direction OUT : " + ep.getDirection());
                    } else if (ep.getDirection() != UsbConstants.USB_DIR_IN) {
                        DebugLog.logTrace("USB Direction ?? : " + ep.getDirection());
                        DebugLog.logTrace("USB EP : " + ep.toString() + ep);
                    } else {
                        inEndpoint = ep;
                        DebugLog.logTrace("USB Direction IN : " + ep.getDirection());
                    }
                }
            }
        }
    }

    /**
     * Opens usbDevice and claims usbInterface with force set, which lets Android detach a kernel
     * driver bound to it. On a failed claim the connection is closed and nulled, so sendData and
     * getPrinterStatus see no connection. Must run after findEndpoints, which sets usbInterface.
     */
    final boolean openConnection() {
        this.deviceConnection = this.usbManager.openDevice(this.usbDevice);
        if (this.deviceConnection == null) {
            Toast.makeText(this.context, "Unable to open printer", Toast.LENGTH_LONG).show();
            return false;
        }
        if (this.deviceConnection.claimInterface(this.usbInterface, true)) {
            return true;
        }
        this.deviceConnection.close();
        this.deviceConnection = null;
        Toast.makeText(this.context, "Unable to claim control interface", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Does nothing without an open connection; closeConnection calls it before closing.
     */
    private void releaseUsbInterface(){
        if(this.deviceConnection == null) return;
        this.deviceConnection.releaseInterface(this.usbInterface);
    }

    /**
     * Copies the Byte list into a plain array and sends it, leaving the list for the caller to
     * clear.
     */
    private boolean flushPending() {
        byte[] b = new byte[pendingBytes.size()];
        for (int i = 0; i < pendingBytes.size(); i++) {
            b[i] = (Byte) pendingBytes.get(i);
        }
        return sendData(b);
    }


    /**
     * Renders one two-column table row into a bitmap imageWidth wide and packs it with
     * ImageUtils.toRasterBytes. The bitmap is recycled before printing, since only the bytes and
     * the size are still needed. The overloads below differ only in column count, up to six.
     */
    public boolean PrintTable(PrintColumnParam printColumnParam1, PrintColumnParam printColumnParam2) {

        Bitmap bitmap = new PrintColumnRow(this.imageWidth, printColumnParam1, printColumnParam2).render();
        byte[] b = ImageUtils.toRasterBytes(bitmap);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        bitmap.recycle();
        return printEncodedRaster(w, h, b);
    }
    public boolean PrintTable(PrintColumnParam printColumnParam1, PrintColumnParam printColumnParam2, PrintColumnParam printColumnParam3) {

        Bitmap bitmap = new PrintColumnRow(this.imageWidth, printColumnParam1, printColumnParam2, printColumnParam3).render();
        byte[] b = ImageUtils.toRasterBytes(bitmap);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        bitmap.recycle();
        return printEncodedRaster(w, h, b);
    }
    public boolean PrintTable(PrintColumnParam printColumnParam1, PrintColumnParam printColumnParam2, PrintColumnParam printColumnParam3, PrintColumnParam printColumnParam4) {

        Bitmap bitmap = new PrintColumnRow(this.imageWidth, printColumnParam1, printColumnParam2, printColumnParam3, printColumnParam4).render();
        byte[] b = ImageUtils.toRasterBytes(bitmap);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        bitmap.recycle();
        return printEncodedRaster(w, h, b);
    }
    public boolean PrintTable(PrintColumnParam printColumnParam1, PrintColumnParam printColumnParam2, PrintColumnParam printColumnParam3, PrintColumnParam printColumnParam4, PrintColumnParam printColumnParam5) {

        Bitmap bitmap = new PrintColumnRow(this.imageWidth, printColumnParam1, printColumnParam2, printColumnParam3, printColumnParam4, printColumnParam5).render();
        byte[] b = ImageUtils.toRasterBytes(bitmap);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        bitmap.recycle();
        return printEncodedRaster(w, h, b);
    }
    public boolean PrintTable(PrintColumnParam printColumnParam1, PrintColumnParam printColumnParam2, PrintColumnParam printColumnParam3, PrintColumnParam printColumnParam4, PrintColumnParam printColumnParam5, PrintColumnParam printColumnParam6) {

        Bitmap bitmap = new PrintColumnRow(this.imageWidth, printColumnParam1, printColumnParam2, printColumnParam3, printColumnParam4, printColumnParam5, printColumnParam6).render();
        byte[] b = ImageUtils.toRasterBytes(bitmap);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        bitmap.recycle();
        return printEncodedRaster(w, h, b);
    }
    /**
     * Sends the queue only in batch mode and only when something is queued. Returns true whenever
     * the queue was non-empty, even if the send failed, and clears the queue either way.
     */
    public boolean batchPrint() {
        if (!this.batchMode)
            return false;

        if (pendingBytes.size() > 0) {
            flushPending();
            pendingBytes.clear();
            return true;
        } else
            return false;
    }
    /**
     * Releases the claimed interface before closing the connection and returns status to OFF,
     * which lets initService run again. The endpoint fields are kept, but with deviceConnection
     * null, sendData and getPrinterStatus treat the printer as absent.
     */
    public void closeConnection() {
        DebugLog.logTrace();
        releaseUsbInterface();
        clearPendingData();

        if (deviceConnection != null) deviceConnection.close();

        usbDevice = null;
        deviceConnection = null;
        status = USBP_STATUS_OFF;

    }
    /**
     * Sets the feed distance, sends the feed and find commands, then waits up to 9000 ms for a
     * reply of up to 5 bytes. A reply containing "D" counts as found and is broadcast; no reply
     * gives false and no broadcast. In batch mode the moveBlackMarkFeed bytes are queued, while
     * the two sendData calls go out at once.
     */
    public boolean findBlackMarkAndMove(int steps) {
        DebugLog.logTrace();

        moveBlackMarkFeed(steps);
        sendData(BLACK_MARK_FEED); // Move Preset Steps
        sendData(BLACK_MARK_FIND); // Find Black Mark
        byte[] response = new byte[5];
        int len = 0;

        try {
            len = readBytes(response, 9000) ;
        } catch (IOException e) {
            // An IOException leaves len at 0, so the result is false.
            e.printStackTrace();
        }
        String result = "";
        if (len > 0) {
            result = new String(response);
            String myResult = result.contains("D") ? "Found" : "Not Found";
            broadcastMessage("Black Mark "+myResult);
        }
        return result.contains("D");
    }
    /**
     * Sends the query, waits up to 1000 ms for up to 20 bytes, and decodes the whole 20-byte
     * buffer, not just len bytes, with the platform default charset. CR LF pairs are removed and
     * the text is broadcast; an empty string means no reply. The version, paper and platen queries
     * below follow the same steps.
     */
    public String getBatteryStatus() {

        sendData(BATTERY_STATUS);

        byte[] response = new byte[20];

        int len = 0;
        try {
            len = readBytes(response, 1000);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String myResult = "";
        if (len > 0) {
            DebugLog.logTrace(DebugLog.bytesToHex(response));
            myResult = new String(response);
            myResult = myResult.replaceAll("\r\n","");
            DebugLog.logTrace(myResult);
            broadcastMessage(myResult);

        }

        return myResult;
    }
    public String  getFirmwareVersion() {

        sendData(VERSION_NUMBER);

        byte[] response = new byte[20];
        int len = 0;
        try {
            len = readBytes(response, 1000);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String myResult = "";
        if (len > 0) {
            DebugLog.logTrace(DebugLog.bytesToHex(response));
            myResult = new String(response);
            myResult = myResult.replaceAll("\r\n","");
            DebugLog.logTrace(myResult);
            broadcastMessage(myResult);
        }

        return myResult;
    }
    public String getPaperStatus() {

        sendData(PAPER_STATUS);

        byte[] response = new byte[20];
        int len = 0;
        try {
            len = readBytes(response, 1000);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String myResult = "";
        if (len > 0) {
            DebugLog.logTrace(DebugLog.bytesToHex(response));
            myResult = new String(response);
            myResult = myResult.replaceAll("\r\n","");
            DebugLog.logTrace(myResult);
            broadcastMessage(myResult);
        }

        return myResult;
    }
    public String getPlattenStatus() {

        sendData(PLATTEN_STATUS);

        byte[] response = new byte[20];
        int len = 0;
        try {
            len = readBytes(response, 1000);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String myResult = "";
        if (len > 0) {
            DebugLog.logTrace(DebugLog.bytesToHex(response));
            myResult = new String(response);
            myResult = myResult.replaceAll("\r\n","");
            DebugLog.logTrace(myResult);
            broadcastMessage(myResult);
        }

        return myResult;
    }
    /**
     * Follows the same steps as getBatteryStatus with a 22-byte buffer, plus degree handling: the
     * bytes '4','5',' ',0xB0,'C' become "45 CC", then "45°C", and the result reads "Print Head
     * 45°C".
     */
    public String getPrintHeadTemperature() {

        sendData(TEMP_STATUS);

        byte[] response = new byte[22];
        int len = 0;
        try {
            len = readBytes(response, 1000);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String myResult = "";
        if (len > 0) {
            DebugLog.logTrace(DebugLog.bytesToHex(response));
            int idx = 0;
            while (idx < len) {
                // degree sign byte from the printer
                if (response[idx] == (byte) 0xB0) response[idx] = 'C';
                idx++;
            }
            myResult = "Print Head " + new String(response).replaceAll(" CC","°C");
            myResult = myResult.replaceAll("\r\n","");
            DebugLog.logTrace(myResult);
            broadcastMessage(myResult);

        }

        return myResult;
    }

    public PrinterDPI getPrinterDPI() {
        return this.printerDPI;
    }
    public PrinterMake getPrinterMake() {
        return this.printerMake;
    }
    public PrinterSize getPrinterSize() {
        return this.printerSize;
    }
    /**
     * Returns 1 when a connection and an OUT endpoint are both present, else 0; it does not query
     * the printer.
     */
    public int getPrinterStatus() {

        if ( (this.deviceConnection != null) && (this.outEndpoint != null) ) return 1;
        return 0;
    }
    public void initService(Context aContext) {

        DebugLog.logTrace();
        String errMsg = "";

        // Initializes only while status is OFF. status is READY only while a printer is open, so
        // before that and after closeConnection a repeat call replaces context and usbManager. A
        // null context throws IllegalArgumentException. This must precede onActivityStart, any
        // scan and the setPrinter setters.
        if (status != USBP_STATUS_OFF)
            errMsg = "USB Printer is already initialized - "+status;
        else if (aContext == null)
            throw new IllegalArgumentException("Context cannot be Null");
        else {
            this.context = aContext;
            status = USBP_STATUS_OFF;
            this.usbManager = ((UsbManager) aContext.getSystemService(Context.USB_SERVICE));
            this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
            this.connectionState = UsbpConstants.RECEIPT_PRINTER_CONN_STATE_NONE;
            errMsg = "USB Printer is initialized OK";
        }

        // When the printer is already initialized, this message goes through the context stored by
        // the earlier call.
        broadcastMessage(errMsg);
    }
    /**
     * A value below 0 or above 50 becomes 50, not the nearer bound, so -5 becomes 50 and 20 stays
     * 20. The value goes in m[7], and the method returns true whether queued or sent.
     */
    public boolean moveBlackMarkFeed(int val) {

        if ( (val < 0) || (val > 50) ) val = 50;

        DebugLog.logTrace();

        byte[] m = new byte[9];
        m[0] = 0x1d;
        m[1] = 0x28;
        m[2] = 0x46;
        m[3] = 0x4;
        m[4] = 0x0;
        m[5] = 0x61;
        m[6] = 0x0;
        m[7] = (byte) val;
        m[8] = 0x0;

        if (batchMode) {
            for (byte aM : m) pendingBytes.add(aM);
        } else
            sendData(m);

        return true;
    }
    /**
     * Unregistering throws if usbReceiver was never registered; the exception is logged and the
     * connection is still closed.
     */
    public void onActivityDestroy() {

        DebugLog.logTrace();

        try
        {
            this.context.unregisterReceiver(this.usbReceiver);
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        closeConnection();
    }
    /**
     * Needs initService first for the context. Registers usbReceiver for the permission answer and
     * for attach and detach events, then scans at once for a printer that is already attached.
     */
    public void  onActivityStart() {

        DebugLog.logTrace();

        IntentFilter usbFilter = new IntentFilter(ACTION_USB_PERMISSION);

        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        this.context.registerReceiver(this.usbReceiver, usbFilter);
        checkUsbDevices();
    }
    /**
     * Clamps to 0–255, so 300 becomes 255 and -3 becomes 0, then queues or sends the three-byte
     * command.
     */
    public boolean pixelLineFeed(int val) {

        if (val < 0 ) val = 0;
        if (val > 255) val = 255;

        byte[] b = new byte[] {0x1b, 0x4a, (byte)val};

        if (batchMode) {
            for (byte aB : b) pendingBytes.add(aB);
        } else
            sendData(b);

        return true;
    }
    /**
     * Left-aligned form, with imageAlignPosn 0.
     */
    public boolean printBarcode(String barcode, Barcode barcodeType,  int reqWidth, int reqHeight) {
        return printBarcode(barcode, barcodeType, reqWidth, reqHeight, 0);
    }
    /**
     * Maps the Barcode type to the ZXing format, encodes at the requested size, draws the result
     * on a white bitmap imageWidth wide and as tall as the matrix, and prints it through
     * printDirect. Returns true once the bitmap is built, without passing on printDirect's result.
     * A null barcodeType throws NullPointerException at the switch; a null barcode returns false.
     */
    public boolean printBarcode(String barcode, Barcode barcodeType,  int reqWidth, int reqHeight, int imageAlignPosn) {

        BarcodeFormat bcType;

        switch (barcodeType) {
            case AZTEC:
                bcType = BarcodeFormat.AZTEC;
                break;
            case CODABAR:
                bcType = BarcodeFormat.CODABAR;
                break;
            case CODE_39:
                bcType = BarcodeFormat.CODE_39;
                break;
            case CODE_93:
                bcType = BarcodeFormat.CODE_93;
                break;
            case CODE_128:
                bcType = BarcodeFormat.CODE_128;
                break;
            case DATA_MATRIX:
                bcType = BarcodeFormat.DATA_MATRIX;
                break;
            case EAN_8:
                bcType = BarcodeFormat.EAN_8;
                break;
            case EAN_13:
                bcType = BarcodeFormat.EAN_13;
                break;
            case ITF:
                bcType = BarcodeFormat.ITF;
                break;
            case MAXICODE:
                bcType = BarcodeFormat.MAXICODE;
                break;
            case PDF_417:
                bcType = BarcodeFormat.PDF_417;
                break;
            case RSS_14:
                bcType = BarcodeFormat.RSS_14;
                break;
            case RSS_EXPANDED:
                bcType = BarcodeFormat.RSS_EXPANDED;
                break;
            case UPC_A:
                bcType = BarcodeFormat.UPC_A;
                break;
            case UPC_E:
                bcType = BarcodeFormat.UPC_E;
                break;
            case UPC_EAN_EXTENSION:
                bcType = BarcodeFormat.UPC_EAN_EXTENSION;
                break;
            default:
                return false;
        }

        if(barcode == null) return false;

        String newEncoding = findNonLatinEncoding(barcode);

        Map hintMap;
        // Only text with a character above 255 gets a character-set hint; otherwise ZXing uses its
        // default encoding.
        if(newEncoding!=null)
        {
            hintMap = new EnumMap<>(EncodeHintType.class);
            hintMap.put(EncodeHintType.CHARACTER_SET, newEncoding);
        }
        else
        {
            hintMap = null;
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = null;
        try {
            matrix = writer.encode(barcode, bcType, reqWidth, reqHeight, hintMap);
        } catch (IllegalArgumentException illegalargumentexception) {
            return false;
        } catch (WriterException writerexception) {
            writerexception.printStackTrace();
            return false;
        }

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }

        int newX = 0;
        Bitmap bitmap = Bitmap.createBitmap(this.imageWidth,height,Bitmap.Config.ARGB_8888);

        bitmap.eraseColor(WHITE);
        // 1 centres the barcode, 2 right-aligns it, and any other value keeps x at 0. With
        // imageWidth 384 and a 200-pixel barcode, newX is 92 when centred or 184 when
        // right-aligned.
        switch (imageAlignPosn) {
            case 1:
                newX = (this.imageWidth > width) ? (this.imageWidth - width) / 2 : 0;
                break;
            case 2:
                newX = (this.imageWidth > width) ? this.imageWidth - width : 0;
                break;
            default:
                break;
        }
        bitmap.setPixels(pixels, 0, width, newX, 0, width, height);

        printDirect(bitmap, true,0);

        return true;

    }
    /**
     * Copies the bitmap to a mutable ARGB_8888 bitmap, so the caller's bitmap is neither altered
     * nor recycled. The copy is aligned to imageWidth, binarized into packed rows and printed
     * through printEncodedRaster; a null from alignment returns false.
     */
    public boolean  printBinarizedImage(Bitmap imgBitmap, boolean doGrayScale, int thresholdValue, int imageAlignPosn) {

        imgBitmap= imgBitmap.copy(Bitmap.Config.ARGB_8888,true);

        imgBitmap = ImageUtils.alignBitmap(imgBitmap, this.imageWidth, imageAlignPosn, doGrayScale);

        if (imgBitmap == null) return false;

        int w = imgBitmap.getWidth();
        int h = imgBitmap.getHeight();

        byte[] b = ImageUtils.BinarizeBWImage(imgBitmap, doGrayScale, thresholdValue);
        imgBitmap.recycle();

        return printEncodedRaster(w, h, b);
    }
    /**
     * Loads the image from a file path. "Printing..." is broadcast before printEncodedRaster
     * checks the connection, so a not-connected error can follow it.
     */
    public boolean  printBinarizedImage(String imagePath, boolean doGrayScale, int thresholdValue, int imageAlignPosn) {

        Bitmap imgBitmap = ImageUtils.alignBitmap(ImageUtils.LoadImage(imagePath), this.imageWidth, imageAlignPosn, doGrayScale);

        if (imgBitmap == null) return false;

        int w = imgBitmap.getWidth();
        int h = imgBitmap.getHeight();

        byte[] b = ImageUtils.BinarizeBWImage(imgBitmap, doGrayScale, thresholdValue);
        broadcastMessage("Printing...");

        return printEncodedRaster(w, h, b);
    }
    /**
     * Prints the bitmap at its own size, without alignment; the barcode and QR paths call it with
     * a bitmap already imageWidth wide.
     */
    public boolean  printDirect(Bitmap imgBitmap, boolean doGrayScale, int thresholdValue) {

        imgBitmap = imgBitmap.copy(Bitmap.Config.ARGB_8888, true);

        if (imgBitmap == null) return false;

        int w = imgBitmap.getWidth();
        int h = imgBitmap.getHeight();

        byte[] b = ImageUtils.BinarizeBWImage(imgBitmap, doGrayScale, thresholdValue);
        imgBitmap.recycle();

        return printEncodedRaster(w, h, b);

    }
    /**
     * Scales, dithers and aligns the bitmap, then takes the one-byte-per-pixel path through
     * BinarizeImageNew, toPixelBytes and printPixelRaster.
     */
    public boolean  printGrayScaleImage(Bitmap aBitmap, int imageAlignPosn) {

        Bitmap imgBitmap = ImageUtils.ditherBitmap(ImageUtils.scaleImage(aBitmap));
        imgBitmap = ImageUtils.alignBitmap(imgBitmap,this.imageWidth, imageAlignPosn, false);
        DebugLog.logTrace("3 bAligned");

        int w = imgBitmap.getWidth() ;
        int h = imgBitmap.getHeight();

        Bitmap b1 = ImageUtils.BinarizeImageNew(imgBitmap, true, false, 0);
        byte[] b = toPixelBytes(b1);
        DebugLog.logTrace("After compress");
        DebugLog.logTrace("b1 length : " + b.length);
        DebugLog.logTrace("b1 w : " + w);
        DebugLog.logTrace("b1 h : " + h);

        return printPixelRaster(w, h, b);
    }
    /**
     * Delegates to printScaledImage, which skips the scaleImage step that the Bitmap overload
     * uses.
     */
    public boolean  printGrayScaleImage(String imagePath, int imageAlignPosn) {

        Bitmap bitmap = ImageUtils.LoadImage(imagePath);

        return printScaledImage(bitmap,imageAlignPosn);
    }
    /**
     * Queues or sends the single line-feed byte and always returns true.
     */
    public boolean  printLineFeed() {

        DebugLog.logTrace();

        DebugLog.logTrace(DebugLog.bytesToHex(LINE_FEED));

        if (batchMode)
            for (byte aFeed : LINE_FEED) pendingBytes.add(aFeed);
        else
            sendData(LINE_FEED);

        return true;

    }
    /**
     * Left-aligned form at the default WIDTH.
     */
    public boolean  printQRcode(String qrCode) throws WriterException {
        return printQRcode(qrCode, 0);
    }
    public boolean  printQRcode(String qrCode, int imageAlignPosn) throws WriterException {
        return printQRcode(qrCode, WIDTH, imageAlignPosn);
    }
    /**
     * Caps the requested side to the printable width: 576 or 832 when imageWidth is one of those,
     * otherwise 384. A negative or oversize qrWidth becomes the cap, so 500 at imageWidth 384
     * becomes 384. The square matrix is drawn, aligned as in printBarcode and printed by
     * printDirect. WriterException reaches the caller, and true is returned once the bitmap is
     * built.
     */
    public boolean  printQRcode(String qrCode, int qrWidth, int imageAlignPosn) throws WriterException {

        int reqWidth;
        int reqHeight;
        int newX;

        if (this.imageWidth == 576) {
            if ( (qrWidth < 0) || (qrWidth > 576) ) qrWidth = 576;
        } else if (this.imageWidth == 832) {
            if ( (qrWidth < 0) || (qrWidth > 832) ) qrWidth = 832;
        } else {
            if ( (qrWidth < 0) || (qrWidth > 384) )
                qrWidth = 384;
        }

        reqWidth = qrWidth;
        reqHeight = qrWidth;

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix;
        try
        {
            matrix = writer.encode(qrCode, BarcodeFormat.QR_CODE, reqWidth, reqHeight, null);
        }
        catch (IllegalArgumentException illegalargumentexception)
        {
            return false;
        }

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }

        newX = 0;

        Bitmap bitmap = Bitmap.createBitmap(this.imageWidth, height, Bitmap.Config.ARGB_8888);

        bitmap.eraseColor(WHITE);

        switch (imageAlignPosn) {
            case 1:
                if (width < this.imageWidth) newX = (this.imageWidth - width) / 2;
                break;
            case 2:
                if (width < this.imageWidth) newX = this.imageWidth - width;
                break;
        }

        bitmap.setPixels(pixels, 0, width, newX, 0, width, height);

        printDirect(bitmap, true,0);

        return true;
    }
    /**
     * Clamps the slot to 0–255 and queues or sends the four-byte command; the slot byte sits where
     * sendRasterImage places its slot argument.
     */
    public boolean  printSavedImage(int imageSlotNumber) {

        if (imageSlotNumber < 0) imageSlotNumber = 0;
        if (imageSlotNumber > 255) imageSlotNumber = 255;

        byte[] b = {0x1b, 0x2c, (byte)imageSlotNumber, 0x00};
        if (batchMode) {
            for (byte aB : b) pendingBytes.add(aB);
        } else
            sendData(b);
        return true;

    }
    /**
     * Encodes the text as ISO-8859-1, where Java replaces each character above 255 with '?', then
     * rewrites each 0xA3 byte as 156. No line feed is appended. A null textLine throws
     * NullPointerException, and an empty one returns false.
     */
    public boolean  printTextLine(String textLine) {

        int len = textLine.length();

        if (len <= 0) return false;

        byte[] m = textLine.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);

        int k = 0;

        // map the Latin-1 pound sign to the printer's code page
        while (k < m.length) {
            if (m[k] == (byte) 0xA3) m[k] = (byte)156;
            k++;
        }

        if (batchMode) {
            for (byte aM : m) pendingBytes.add(aM);
        } else
            sendData(m);

        return true;

    }
    /**
     * Defaults to black paint, text size 32 and normal alignment.
     */
    public boolean  printUnicodeText(String textLine) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(BLACK);  // Black
        textPaint.setTextSize(32);
        return printUnicodeText(textLine, Layout.Alignment.ALIGN_NORMAL, textPaint);
    }
    /**
     * Renders the text to a bitmap, packs it and prints it through printEncodedRasterCopy. Empty
     * text gets an informational message and a missing connection gets an error message, and both
     * return false. The connection check comes before rendering, so nothing is drawn when it could
     * not be printed.
     */
    public boolean  printUnicodeText(String textLine, Layout.Alignment alignment, TextPaint textPaint) {

        DebugLog.logTrace();

        if ( (textLine == null) || (textLine.length() == 0) ) {
            broadcastMessage("No text to print");
            return false;
        }
        if (status != USBP_STATUS_READY) {
            broadcastError("Not connected to any USB printer");
            return false;
        }
        Bitmap bitmap = ImageUtils.textToBitmap(this.context, textLine, alignment, textPaint);
        if (bitmap == null) return false;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        byte[] b = ImageUtils.toRasterBytes(bitmap);
        bitmap.recycle();
        return printEncodedRasterCopy(w,h,b);
    }
    /**
     * Queues or sends PRINTER_TEST and returns true either way.
     */
    public boolean  printerTest() {
        if (batchMode) {
            for (byte bb : PRINTER_TEST) pendingBytes.add(bb);
        } else
            sendData(PRINTER_TEST);

        return true;
    }
    /**
     * Queues or sends RESET_PRINTER; a reset sent this way does not clear pendingBytes.
     */
    public boolean  resetPrinter() {
        if (batchMode) {
            for (byte bb : RESET_PRINTER) pendingBytes.add(bb);
        } else
            sendData(RESET_PRINTER);

        return true;
    }
    /**
     * Loads the image, aligns it for saving and binarizes it, then stores it in imageSlot through
     * sendRasterImage instead of printing it. A null from loading or alignment returns false.
     */
    public boolean  saveBinarizedImage(String imagePath, boolean doGrayScale, int thresholdValue, int imageAlignPosn, int imageSlot) {

        Bitmap bitmap = ImageUtils.alignBitmapForSave(ImageUtils.LoadImage(imagePath), this.imageWidth, imageAlignPosn, true, doGrayScale);

        if (bitmap == null) return false;

        return sendRasterImage(bitmap.getWidth(), bitmap.getHeight(), ImageUtils.BinarizeBWImage(bitmap, doGrayScale, thresholdValue), imageSlot);
    }
    /**
     * Each stage is checked for null; the dithered, aligned bitmap is packed by
     * ImageUtils.grayScaleToRasterBytes and sent to imageSlot.
     */
    public boolean  saveGrayScaleImage(String imagePath, int imageAlignPosn, int imageSlot) {

        Bitmap bitmap = ImageUtils.LoadImage(imagePath);
        if (bitmap == null) return false;

        bitmap = ImageUtils.ditherBitmap(bitmap);
        if (bitmap == null) return false;

        bitmap = ImageUtils.alignBitmapForSave(bitmap, this.imageWidth, imageAlignPosn, true, false);

        if (bitmap == null) return false;

        return sendRasterImage(bitmap.getWidth(), bitmap.getHeight(), ImageUtils.grayScaleToRasterBytes(bitmap), imageSlot);
    }
    /**
     * Stores the image at its loaded size, without alignment.
     */
    public boolean  saveImage(String imagePath, boolean doGrayScale, int thresholdValue, int imageSlot) {

        Bitmap bitmap = ImageUtils.LoadImage(imagePath);
        if (bitmap == null) return false;

        return sendRasterImage(bitmap.getWidth(), bitmap.getHeight(), ImageUtils.BinarizeBWImage(bitmap, doGrayScale, thresholdValue), imageSlot);
    }
    /**
     * Sends b at once even in batch mode, bypassing pendingBytes.
     */
    public void  sendBytes(byte[] b) {
        sendData(b);
    }
    /**
     * The alignment setters queue or send their command and always return true.
     */
    public boolean  setAlignmentCenter() {
        if (batchMode) {
            for (byte bb : ALIGNMENT_CENTER) pendingBytes.add(bb);
        } else
            sendData(ALIGNMENT_CENTER);

        return true;
    }
    public boolean  setAlignmentLeft() {

        if (batchMode) {
            for (byte bb : ALIGNMENT_LEFT) pendingBytes.add(bb);
        } else
            sendData(ALIGNMENT_LEFT);

        return true;
    }
    public boolean  setAlignmentRight() {
        if (batchMode) {
            for (byte bb : ALIGNMENT_RIGHT) pendingBytes.add(bb);
        } else
            sendData(ALIGNMENT_RIGHT);

        return true;
    }
    /**
     * Clamps to 0–60, so 90 becomes 60; the value goes in m[7].
     */
    public boolean  setAutoOffTime(int offTime) {

        if (offTime < 0) offTime = 0;
        if (offTime > 60) offTime = 60;

        byte[] m = new byte[9];
        m[0] = 0x1d;
        m[1] = 0x28;
        m[2] = 0x45;
        m[3] = 0x4;
        m[4] = 0x0;
        m[5] = 0x5;
        m[6] = 0x74;
        m[7] = (byte) offTime;
        m[8] = 0x0;

        if (batchMode) {
            for (byte aM : m) pendingBytes.add(aM);
        } else
            sendData(m);

        return true;
    }
    public boolean  setBoldOff() {

        if (batchMode) {
            for (byte b: BOLD_OFF) pendingBytes.add(b);
        } else
            sendData(BOLD_OFF);

        return true;
    }
    public boolean  setBoldOn() {
        if (batchMode) {
            for (byte b: BOLD_ON) pendingBytes.add(b);
        } else
            sendData(BOLD_ON);
        return true;
    }
    /**
     * Clamps to 0–255, then queues or sends the three-byte command.
     */
    public boolean setCharRightSpacing(int val) {

        if (val < 0) val = 0;
        if (val > 255) val = 255;

        byte[] b = new byte[]{0x1b, 0x20, (byte)val};

        if (batchMode)
            for (byte b1 : b) pendingBytes.add(b1);
        else
            sendData(b);

        return true;
    }
    public void  setDebugService(boolean debugMode) {

        DebugLog.setDebugMode(debugMode);
        DebugLog.logTrace(debugMode ? "USB Printer Service Debug - ON" : "USB Printer Service Debug - OFF");
    }
    /**
     * Builds one style byte by adding bits: bold 0x08, underline 0x80, double height 0x10, double
     * width 0x20, both 0x30, font B 0x01. Each bit is added at most once, so the sum equals their
     * OR; bold, underline, double width and font B give 0xA9. A null fontStyle or fontType throws
     * NullPointerException.
     */
    public boolean  setFontStyle(boolean bold, boolean underline, FontStyle fontStyle, FontType fontType) {

        byte selectBit = 0x00;  // By default Font A
        byte[] m;

        DebugLog.logTrace("Style - 0 : " + DebugLog.bytesToHex(selectBit));

        if (bold) selectBit += 0x08;

        DebugLog.logTrace("Style - 1 : " + DebugLog.bytesToHex(selectBit));

        if (underline) selectBit += 0x80;

        DebugLog.logTrace("Style - 2 : " + DebugLog.bytesToHex(selectBit));

        switch (fontStyle) {
            case DOUBLE_HEIGHT: // Font Double Height
                selectBit += 0x10;
                break;
            case DOUBLE_WIDTH: // Font Double Width
                selectBit += 0x20;
                break;
            case DOUBLE_WIDTH_HEIGHT: // Font Double Height & Width
                selectBit += 0x30;
                break;
            default: // Do Nothing
                break;
        }

        DebugLog.logTrace("Style - 3 : " + DebugLog.bytesToHex(selectBit));

        switch (fontType) {
            case FONT_A: // Do Nothing
                break;
            case FONT_B: // Font Type Font B
                selectBit += 0x01;
                break;
        }

        DebugLog.logTrace("Style - 4 : " + DebugLog.bytesToHex(selectBit));

        m = new byte[]{0x1b, 0x21, selectBit};

        if (batchMode)
            for (byte aM : m) pendingBytes.add(aM);
        else
            sendData(m);

        return true;

    }
    /**
     * Clamps to 0–255, so 400 becomes 255, then queues or sends the three-byte command.
     */
    public boolean  setLineSpacing(int val) {

        if (val < 0) val = 0;
        if (val > 255) val = 255;

        byte[] b = new byte[]{0x1b, 0x33, (byte)val};

        if (batchMode)
            for (byte b1 : b) pendingBytes.add(b1);
        else
            sendData(b);

        return true;
    }
    /**
     * The last byte carries the density: 0x00 for NORMAL, 0xFB for FADE and 0x06 for STRONG.
     */
    public boolean  setPrintDensity(PrintDensity printDensity) {

        byte[] m = new byte[]{(byte) 0x1d, (byte) 0x28, (byte) 0x4b, (byte) 0x02, (byte) 0x00, (byte) 0x31, (byte) 0x00};

        switch (printDensity) {
            case FADE:
                m[6] = (byte) 0xfb;
                break;
            case NORMAL:
                break;
            case STRONG:
                m[6] = 0x06;
                break;
        }

        if (batchMode)
            for (byte aM : m) pendingBytes.add(aM);
        else
            sendData(m);

        return true;

    }
    /**
     * 1 turns batch mode on and drops anything queued. 0 turns it off but keeps the queue, which
     * batchPrint then refuses to send, though the next raster print flushes it ahead of its own
     * data. Any other value changes nothing.
     */
    public void  setPrintMode(int printMode) {
        switch (printMode) {
            case 0:
                this.batchMode = false;
                break;
            case 1:
                this.batchMode = true;
                this.pendingBytes.clear();
                break;
        }
    }

    /**
     * Needs initService for preferences. Stores the DPI code, then recalculates printAreaWidth.
     */
    public void setPrinterDPI(PrinterDPI printerDPI) {
        this.preferences.edit().putInt(USB_PRINTER_DPI, PrinterDPI.getDpiFactor(printerDPI)).apply();
        this.printerDPI = printerDPI;
        updatePrintWidth();
    }
    public void setPrinterMake(PrinterMake printerMake) {
        this.preferences.edit().putInt(USB_PRINTER_MAKE, PrinterMake.getCode(printerMake)).apply();
        this.printerMake = printerMake;
    }

    /**
     * Stores the size code only; printAreaWidth is recalculated on the next setPrinterDPI.
     */
    public void setPrinterSize(PrinterSize printerSize) {
        this.preferences.edit().putInt(USB_PRINTER_SIZE, PrinterSize.getSizeFactor(printerSize)).apply();
        this.printerSize = printerSize;
    }
    /**
     * Sets imageWidth, which sizes tables, barcodes, QR codes and aligned images, and passes it on
     * to ImageUtils. PRINT_WIDTH_48MM maps to 384, 72MM to 576 and 104MM to 832; any other value
     * returns false and leaves the width unchanged.
     */
    public boolean setPrinterWidth(PrinterWidth printerWidth) {

        DebugLog.logTrace();
        int myWidth = 0;

        switch (printerWidth) {
            case PRINT_WIDTH_48MM:
                myWidth = 384;
                break;
            case PRINT_WIDTH_72MM:
                myWidth = 576;
                break;
            case PRINT_WIDTH_104MM:
                myWidth = 832;
                break;
            default:
                return false;
        }

        this.imageWidth = myWidth;
        ImageUtils.setMaxImgPrintWidth(this.imageWidth);
        return true;

    }
    /**
     * Queues or sends one horizontal tab byte.
     */
    public boolean  setTab() {
        if (batchMode)
            for (byte aTab : TAB) pendingBytes.add(aTab);
        else
            sendData(TAB);

        return true;
    }
}
