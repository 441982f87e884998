// Stand-in for com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText (showhidepasswordedittext
// library, not served by any registry): the password field of the cloud credential screens.
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/** A password EditText, text hidden at first; each tap shows or hides the text again. */
public class ShowHidePasswordEditText extends EditText {
    private static final int HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(HIDDEN);
    }

    @Override
    public boolean performClick() {
        int at = getSelectionEnd();
        setInputType(getInputType() == HIDDEN ? SHOWN : HIDDEN);
        setSelection(Math.max(at, 0));
        return super.performClick();
    }
}
