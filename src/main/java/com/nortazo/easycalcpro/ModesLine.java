/*
 * Row of three FlashTextView indicators, for the angle mode, the number format and the value type,
 * looked up by id after inflation. Each setter updates one indicator's text and flashes it.
 * toggleAngleMode flips the global MathConfig angle mode and returns the new mode.
 */
package com.nortazo.easycalcpro;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nortazo.easycalcpro.value.MathConfig;
import com.nortazo.easycalcpro.value.ValueMode;

public class ModesLine extends LinearLayout {

public ModesLine(Context context, AttributeSet attrs) {
    super(context, attrs);
    Resources r = getResources();
    degreeLabel = r.getString(R.string.ledDeg);
    radianLabel = r.getString(R.string.ledRad);
    r.getString(R.string.ledRound);
}

private final String degreeLabel;
private final String radianLabel;
private FlashTextView rdLed, formatLed, typeLed;
private int lastType;

public final ModesLine refreshAngleMode() {
    rdLed.setText(MathConfig.isDegreeMode() ? R.string.ledDeg : R.string.ledRad);
    return this;
}

public final void setValueType(ValueMode type) {
    int ord = type.ordinal();
    // lastType starts at -1 after inflation, so the first call always sets and flashes the
    // indicator, and repeated calls with the same type do nothing.
    if (lastType != ord) {
        typeLed.setText(EasyCalcProActivity.typeNameIds[ord]);
        typeLed.flash();
        lastType = ord;
    }
}

public final void setFormatText(CharSequence text) {
    formatLed.setText(text);
    formatLed.flash();
}

public final int toggleAngleMode() {
    int current;
    // Degree mode switches to mode 1 and shows the radian label; otherwise the code switches to
    // mode 0 and shows the degree label. For example, starting from degrees it returns 1.
    if (MathConfig.isDegreeMode()) {
        MathConfig.setAngleMode(1);
        current = 1;
        rdLed.setText(radianLabel);
    } else {
        MathConfig.setAngleMode(0);
        current = 0;
        rdLed.setText(degreeLabel);
    }
    rdLed.flash();

    return current;
}

protected void onFinishInflate() {
    super.onFinishInflate();
    rdLed = (FlashTextView) findViewById(R.id.ledRD);
    formatLed = (FlashTextView) findViewById(R.id.ledFormat);
    typeLed = (FlashTextView) findViewById(R.id.ledType);
    lastType = -1;        
}

}
