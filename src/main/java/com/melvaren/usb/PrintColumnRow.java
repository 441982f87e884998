/*
 * Renders up to six columns of text side by side into one Bitmap, such as a table block for
 * printing. A constructor stores the total pixel width and two to six PrintColumnParam objects.
 * render() splits that width among the columns by each column's density weight. It then builds one
 * row per text index: each cell is laid out with StaticLayout, cells are joined horizontally, and
 * rows are stacked vertically. The per-column width fields are shared state that render fills
 * before it calls renderRow.
 */
package com.melvaren.usb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;

public class PrintColumnRow {
    /**
     * Only the first columnCount of these are set by a constructor; the rest stay null, and every
     * read of them is guarded by a columnCount check.
     */
    private PrintColumnParam column1, column2, column3, column4, column5, column6;
    private int columnCount;
    /**
     * Pixel width of each cell, written by render before any row is drawn; renderRow reads them,
     * so calling it before render would pass zero widths, which createBitmap rejects.
     */
    private int width1 = 0, width2 = 0, width3 = 0, width4 = 0, width5 = 0, width6 = 0;
    /**
     * Full row width in pixels that render divides among the columns.
     */
    private int totalWidth;

    /**
     * 幅指定で作成(2列)
     * @param width
     * @param columnParam1
     * @param columnParam2
     */
    public PrintColumnRow(int width, PrintColumnParam columnParam1, PrintColumnParam columnParam2) {
        totalWidth = width;
        column1 = columnParam1;
        column2 = columnParam2;
        columnCount = 2;
    }

    /**
     * 幅指定で作成(3列)
     * @param width
     * @param columnParam1
     * @param columnParam2
     * @param columnParam3
     */
    public PrintColumnRow(int width, PrintColumnParam columnParam1, PrintColumnParam columnParam2, PrintColumnParam columnParam3) {
        totalWidth = width;
        column1 = columnParam1;
        column2 = columnParam2;
        column3 = columnParam3;
        columnCount = 3;
    }

    /**
     * 幅指定で作成(4列)
     * @param width
     * @param columnParam1
     * @param columnParam2
     * @param columnParam3
     * @param columnParam4
     */
    public PrintColumnRow(int width, PrintColumnParam columnParam1, PrintColumnParam columnParam2, PrintColumnParam columnParam3, PrintColumnParam columnParam4) {
        totalWidth = width;
        column1 = columnParam1;
        column2 = columnParam2;
        column3 = columnParam3;
        column4 = columnParam4;
        columnCount = 4;
    }
    /**
     * 幅指定で作成(5列)
     * @param width
     * @param columnParam1
     * @param columnParam2
     * @param columnParam3
     * @param columnParam4
     * @param columnParam5
     */
    public PrintColumnRow(int width, PrintColumnParam columnParam1, PrintColumnParam columnParam2, PrintColumnParam columnParam3, PrintColumnParam columnParam4, PrintColumnParam columnParam5) {
        totalWidth = width;
        column1 = columnParam1;
        column2 = columnParam2;
        column3 = columnParam3;
        column4 = columnParam4;
        column5 = columnParam5;
        columnCount = 5;
    }

    /**
     * 幅指定で作成(6列)
     * @param width
     * @param columnParam1
     * @param columnParam2
     * @param columnParam3
     * @param columnParam4
     * @param columnParam5
     * @param columnParam6
     */
    public PrintColumnRow(int width, PrintColumnParam columnParam1, PrintColumnParam columnParam2, PrintColumnParam columnParam3, PrintColumnParam columnParam4, PrintColumnParam columnParam5, PrintColumnParam columnParam6) {
        totalWidth = width;
        column1 = columnParam1;
        column2 = columnParam2;
        column3 = columnParam3;
        column4 = columnParam4;
        column5 = columnParam5;
        column6 = columnParam6;
        columnCount = 6;
    }
    /**
     * Builds one printed line for index row, using each column's text or a single space when that
     * column has fewer texts, so a blank cell still has one line of height; the cells are then
     * joined left to right.
     */
    private Bitmap renderRow(int row) {

        String text1 = " ";
        if (row < column1.texts.length) text1 = column1.texts[row];
        String text2 = " ";
        if (row < column2.texts.length) text2 = column2.texts[row];

        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        // columnWidth is passed as the text size in pixels, not as a width; the cell width is the
        // value render computed.
        bitmaps.add(renderCell(text1, column1.alignment, width1, column1.columnWidth, column1.typeface));
        bitmaps.add(renderCell(text2, column2.alignment, width2, column2.columnWidth, column2.typeface));

        if (columnCount >= 3) {
            String text3 = " ";
            if (row < column3.texts.length) text3 = column3.texts[row];
            bitmaps.add(renderCell(text3, column3.alignment, width3, column3.columnWidth, column3.typeface));
        }
        if (columnCount >= 4) {
            String text4 = " ";
            if (row < column4.texts.length) text4 = column4.texts[row];
            bitmaps.add(renderCell(text4, column4.alignment, width4, column4.columnWidth, column4.typeface));
        }
        if (columnCount >= 5) {
            String text5 = " ";
            if (row < column5.texts.length) text5 = column5.texts[row];
            bitmaps.add(renderCell(text5, column5.alignment, width5, column5.columnWidth, column5.typeface));
        }
        if (columnCount >= 6) {
            String text6 = " ";
            if (row < column6.texts.length) text6 = column6.texts[row];
            bitmaps.add(renderCell(text6, column6.alignment, width6, column6.columnWidth, column6.typeface));
        }
        return joinHorizontal(bitmaps);
    }

    /**
     * textSize is in pixels. Text wraps at width, so a long text makes
     * a taller cell. width must be above zero for createBitmap, and typeface must be non-null.
     */
    private Bitmap renderCell(String text, Layout.Alignment alignment, int width, int textSize, Typeface typeface) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(typeface.isBold());
        textPaint.setTypeface(typeface);
        // Uses a 1.2 line spacing multiplier with no added spacing, and includePad true so the
        // height covers font padding; text wraps at width.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width, alignment, 1.2f, 1.0f, true);

        // The bitmap is exactly as tall as the wrapped text, so it grows with the number of
        // wrapped lines.
        Bitmap bmp = Bitmap.createBitmap(width, staticLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // Fill white first so the transparent ARGB pixels come out as paper colour behind the
        // black text.
        canvas.drawColor(Color.WHITE);

        staticLayout.draw(canvas);

        return bmp;
    }

    /**
     * Places bitmaps left to right, giving an empty list null and a single bitmap back unchanged;
     * width is the sum and height the tallest, e.g. cells 100x40 and 150x80 give 250x80 with the
     * second drawn at x=100.
     */
    private Bitmap joinHorizontal(ArrayList<Bitmap> bitmaps) {
        if (bitmaps.size() == 0) {
            return null;
        } else if (bitmaps.size() == 1) {
            return bitmaps.get(0);
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            height = Math.max(height, bitmaps.get(i).getHeight());
            width += bitmaps.get(i).getWidth();
        }

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // White fill pads shorter cells below their text so the row has one even background.
        canvas.drawColor(Color.WHITE);

        int pos = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            if (i == 0) {
                pos = 0;
            } else {
                // Each cell starts where the previous one ended.
                pos += bitmaps.get(i - 1).getWidth();
            }
            canvas.drawBitmap(bitmaps.get(i), pos, 0, null);
        }
        return bmp;
    }

    /**
     * Stacks row bitmaps top to bottom in list order; an empty list gives null and a single bitmap
     * is returned unchanged.
     */
    private Bitmap joinVertical(ArrayList<Bitmap> bitmaps) {
        if (bitmaps.size() == 0) {
            return null;
        } else if (bitmaps.size() == 1) {
            return bitmaps.get(0);
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            if (i < bitmaps.size()-1){
                width = (bitmaps.get(i).getWidth() > bitmaps.get(i+1).getWidth()) ? bitmaps.get(i).getWidth() : bitmaps.get(i+1).getWidth();
            }
            height += bitmaps.get(i).getHeight();
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        int pos = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            if (i == 0) {
                pos = 0;
            } else {
                // Each row starts at the summed heights of the rows above it.
                pos += bitmaps.get(i - 1).getHeight();
            }
            canvas.drawBitmap(bitmaps.get(i), 0, pos, null);
        }
        return bmp;
    }

    /**
     * Computes the column widths and row count, then renders and stacks every row; if every column
     * has an empty texts array, rowCount is 0 and the result is null.
     */
    public Bitmap render() {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        // densityNum is the sum of the column weights, and rowCount is the length of the longest
        // texts array.
        float densityNum = column1.density + column2.density;
        int rowCount = (column1.texts.length > column2.texts.length) ? column1.texts.length : column2.texts.length;
        if (columnCount >= 3) {
            rowCount = (rowCount > column3.texts.length) ? rowCount : column3.texts.length;
            densityNum += column3.density;
        }
        if (columnCount >= 4) {
            rowCount = (rowCount > column4.texts.length) ? rowCount : column4.texts.length;
            densityNum += column4.density;
        }
        if (columnCount >= 5) {
            rowCount = (rowCount > column5.texts.length) ? rowCount : column5.texts.length;
            densityNum += column5.density;
        }

        if ( columnCount == 6 )  {
            rowCount = ( rowCount > column6.texts.length ) ? rowCount : column6.texts.length ;
            densityNum += column6.density;
        }

        // The last column takes whatever width is left over after the proportional split
        width1 = (int)(((float)totalWidth / densityNum) * column1.density);
        width2 = (int)(((float)totalWidth / densityNum) * column2.density);
        if (columnCount >= 3) {
            width3 = (int)(((float)totalWidth / densityNum) * column2.density);
            width3 = totalWidth - width1 - width3;
        }
        if (columnCount >= 4) {
            // With four columns, totalWidth 385 and all densities 1, each share is 96.25, so
            // width1, width2 and width3 are truncated to 96 and width4 gets the remaining 97.
            width3 = (int)(((float)totalWidth / densityNum) * column3.density);
            width4 = totalWidth - width1 - width2 - width3;
        }
        if (columnCount >= 5) {
            width4 = (int)(((float)totalWidth / densityNum) * column4.density);
            width5 = totalWidth - width1 - width2 - width3 - width4;
        }

        if ( columnCount == 6 ){
            width5 = (int)(((float)totalWidth / densityNum) * column5.density);
            width6 = totalWidth - width1 - width2 - width3 - width4 - width5;
        }


        // One bitmap per row index; each row's height is that of its tallest cell.
        for (int i = 0; i < rowCount; i++) {
            bitmaps.add(renderRow(i));
        }
        return joinVertical(bitmaps);
    }
}
