/*
 * Encodes a string as a QR code with ZXing's Encoder and draws its module grid into a BitMatrix
 * that is at least the requested size. encode checks its arguments, takes the error correction
 * level and margin from the hints (L and 4 if absent), and passes the resulting QRCode to
 * renderMatrix. renderMatrix scales each module by one whole-number factor and centers the
 * drawing.
 */
package com.a.a.qrencode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class QrCodeWriter implements Writer {
   // Scales the code's modules up to the requested size and centers them
   private static BitMatrix renderMatrix(QRCode code, int width, int height, int margin) {
      ByteMatrix input = code.getMatrix();
      if(input == null) {
         // The encoder gave no module grid, so there is nothing to draw.
         throw new IllegalStateException();
      } else {
         int inputWidth = input.getWidth();
         int inputHeight = input.getHeight();
         // The margin is added on both sides, so the quiet zone is twice the margin in each
         // dimension.
         int quietZone = margin << 1;
         int qrWidth = inputWidth + quietZone;
         int qrHeight = quietZone + inputHeight;
         // The output is never smaller than the code plus its quiet zone, even when a smaller size
         // is requested.
         int outputWidth = Math.max(width, qrWidth);
         int outputHeight = Math.max(height, qrHeight);
         // Uses the largest whole-number scale that fits both dimensions. Example: a 21-module
         // code with margin 4 gives qrWidth 29, and a 100x100 request gives multiple 3.
         int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
         // Padding is measured against the bare code, so the quiet zone becomes part of the
         // padding. For the example above, (100 - 63) / 2 = 18.
         int leftPadding = (outputWidth - inputWidth * multiple) / 2;
         int topPadding = (outputHeight - inputHeight * multiple) / 2;
         BitMatrix output = new BitMatrix(outputWidth, outputHeight);
         int inputY = 0;
         int outputY = topPadding;

         while(inputY < inputHeight) {
            int inputX = 0;

            for(int outputX = leftPadding; inputX < inputWidth; ++inputX) {
               if(input.get(inputX, inputY) == 1) {
                  // Each dark module becomes a filled square of multiple x multiple pixels. Light
                  // modules stay unset.
                  output.setRegion(outputX, outputY, multiple, multiple);
               }

               outputX += multiple;
            }

            ++inputY;
            outputY += multiple;
         }

         return output;
      }
   }

   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
      // Passes null hints, so the default level and margin apply.
      return encode(contents, format, width, height, null);
   }

   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
      if(contents.isEmpty()) {
         throw new IllegalArgumentException("Found empty contents");
      }
      if(format != BarcodeFormat.QR_CODE) {
         throw new IllegalArgumentException("Can only encode QR_CODE, but got ".concat(String.valueOf(format)));
      }
      // Zero is accepted here, and the output then grows to the code plus its quiet zone.
      if(width < 0 || height < 0) {
         throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
      }

      // Defaults: error correction level L and a margin of 4 modules
      ErrorCorrectionLevel level = ErrorCorrectionLevel.L;
      int margin = 4;
      if(hints != null) {
         if(hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
            // The hint is read through toString and valueOf, so an enum constant or its name both
            // work. An unknown name makes valueOf throw IllegalArgumentException.
            level = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
         }
         if(hints.containsKey(EncodeHintType.MARGIN)) {
            // A margin hint that is not numeric makes parseInt throw NumberFormatException.
            margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
         }
      }

      // The same hints also go to Encoder.encode, which can read other keys from them.
      return renderMatrix(Encoder.encode(contents, level, hints), width, height, margin);
   }
}
