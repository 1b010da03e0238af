/*
 * An ImageButton that XML layouts can use, since it offers the attribute-set constructor that
 * inflation calls.
 */
package com.teltario.icam.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class RecordButton extends ImageButton {

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
