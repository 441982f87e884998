/*
 * Keeps a fixed-size grid of byte cells stored row by row, while its accessors take the column
 * first, as (x, y). getBytes hands out the backing array itself, so MaskUtil reads the rows
 * directly and any write through that array changes the matrix.
 */
package com.a.a.qrencode.matrix;

import java.util.Arrays;

public final class ByteMatrix {
   /**
    * Indexed as bytes[y][x], which is one array per row.
    */
   private final byte[][] bytes;
   private final int height;
   private final int width;

   public ByteMatrix(int width, int height) {
      this.bytes = new byte[height][width];
      this.width = width;
      this.height = height;
   }

   public byte get(int x, int y) {
      return this.bytes[y][x];
   }

   public int getHeight() {
      return this.height;
   }

   /**
    * Returns the live array, not a copy.
    */
   public byte[][] getBytes() {
      return this.bytes;
   }

   public int getWidth() {
      return this.width;
   }

   public void set(int x, int y, int value) {
      this.bytes[y][x] = (byte)value;
   }

   /**
    * Stores true as 1 and false as 0.
    */
   public void set(int x, int y, boolean value) {
      byte[] row = this.bytes[y];
      byte cell;
      if(value) {
         cell = 1;
      } else {
         cell = 0;
      }

      row[x] = cell;
   }

   /**
    * Sets every cell in every row to the same value.
    */
   public void clear(byte value) {
      byte[][] rows = this.bytes;
      int count = rows.length;

      for(int i = 0; i < count; ++i) {
         Arrays.fill(rows[i], value);
      }

   }

   @Override
   public String toString() {
      // The capacity allows two characters per cell, plus a small extra.
      StringBuilder builder = new StringBuilder(this.width * 2 * this.height + 2);

      for(int y = 0; y < this.height; ++y) {
         byte[] row = this.bytes[y];

         for(int x = 0; x < this.width; ++x) {
            byte cell = row[x];
            String text;
            if(cell != 0) {
               // A value other than 0 or 1 prints as two spaces, so such cells show up as blanks.
               if(cell != 1) {
                  text = "  ";
               } else {
                  text = " 1";
               }
            } else {
               text = " 0";
            }

            builder.append(text);
         }

         builder.append('\n');
      }

      return builder.toString();
   }
}
