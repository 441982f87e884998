// Stand-in for com.chaquo.python.android.AndroidPlatform (Chaquopy runtime, not served by any registry):
// the platform PDFGeneration starts Python with. Nothing to set up here; see com.chaquo.python.Python.
package com.chaquo.python.android;

import android.content.Context;

public class AndroidPlatform {
    public AndroidPlatform(Context context) {
    }
}
