/*
 * Holds the texts of one print column together with a density, an alignment, a typeface and a
 * column width. Each constructor first sets density 33, width 26 and normal alignment, then
 * overwrites them with the caller's values or its own defaults (sans-serif bold, width 22).
 * Density and width pass through range checks that fall back to 16 and 22. The fields are
 * package-private and have no getters.
 */
package com.melvaren.usb;

import android.graphics.Typeface;
import android.text.Layout;

public class PrintColumnParam {
    String[] texts;
    int density;
    Layout.Alignment alignment;
    Typeface typeface;
    int columnWidth;

    public PrintColumnParam(String[] text, int density) {
        // The values 33 and 26 here never survive, because later steps in every constructor
        // overwrite both.
        this.density = 33;
        this.columnWidth = 26;
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.texts = text;
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        // Without a width argument, the width is fixed at 22.
        this.columnWidth = 22;
        this.setDensity(density);
    }

    public PrintColumnParam(String[] text, int density, Layout.Alignment aligment) {
        this.density = 33;
        this.columnWidth = 26;
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.texts = text;
        this.alignment = aligment;
        this.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        this.columnWidth = 22;
        this.setDensity(density);
    }

    public PrintColumnParam(String[] text, int density, Layout.Alignment aligment, int columnWidth) {
        this.density = 33;
        this.columnWidth = 26;
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.texts = text;
        this.alignment = aligment;
        this.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        // The caller's width is validated, unlike the two shorter constructors, which fix it at
        // 22.
        this.setDensity(density);
        this.setColumnWidth(columnWidth);
    }

    public PrintColumnParam(String[] text, int density, Layout.Alignment aligment, int columnWidth, Typeface typeface) {
        this.density = 33;
        this.columnWidth = 26;
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.texts = text;
        this.alignment = aligment;
        // The typeface is used exactly as given, with no default put in its place.
        this.typeface = typeface;
        this.setDensity(density);
        this.setColumnWidth(columnWidth);
    }

    private void setColumnWidth(int columnWidth) {
        // Accepts 18 to 38 inclusive. For example, 40 falls back to 22.
        if (columnWidth >= 18 && columnWidth <= 38) {
            this.columnWidth = columnWidth;
        } else {
            this.columnWidth = 22;
        }

    }

    private void setDensity(int density) {
        // Accepts 0 to 100 inclusive. For example, -1 or 150 falls back to 16.
        if (density >= 0 && density <= 100) {
            this.density = density;
        } else {
            this.density = 16;
        }

    }
}
