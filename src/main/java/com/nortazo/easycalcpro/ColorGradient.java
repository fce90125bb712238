/*
 * Keeps two ARGB colours as a start value and a per-channel difference, each channel scaled to
 * 0..1, and yields the colour at any fraction between them. setEndpoints must run first; until
 * then every field is 0 and colorAt returns 0.
 */
package com.nortazo.easycalcpro;

import android.graphics.Color;

public final class ColorGradient {
    private float redStart, redDelta;
    private float greenStart, greenDelta;
    private float blueStart, blueDelta;
    private float alphaStart, alphaDelta;

    // interpolates between the two endpoint colours, t = 0 gives the start colour and t = 1 the end colour
    public final int colorAt(float t) {
        // Each channel is scaled back by 255 and rounded by adding 0.5 before truncation; the 0xFF
        // mask keeps the low 8 bits rather than clamping. From 0xFF000000 to 0xFFFFFFFF at t =
        // 0.5, red is 255*0.5+0.5 = 128, giving 0xFF808080.
        int alpha = (int) (255.0f * (alphaStart + t * alphaDelta) + 0.5f) & 0XFF;
        int red = (int) (255.0f * (redStart + t * redDelta) + 0.5f) & 0XFF;
        int green = (int) (255.0f * (greenStart + t * greenDelta) + 0.5f) & 0XFF;
        int blue = (int) (255.0f * (blueStart + t * blueDelta) + 0.5f) & 0XFF;
        // The shifts pack the four bytes as 0xAARRGGBB.
        return ((((alpha << 8) | red) << 8) | green) << 8 | blue;
    }

    // startColor and endColor are argbs (0xAARRGGBB)
    public final void setEndpoints(int startColor, int endColor) {
        redStart = Color.red(startColor) / 255.0f;
        greenStart = Color.green(startColor) / 255.0f;
        blueStart = Color.blue(startColor) / 255.0f;
        alphaStart = Color.alpha(startColor) / 255.0f;
        redDelta = (Color.red(endColor) / 255.0f) - redStart;
        greenDelta = (Color.green(endColor) / 255.0f) - greenStart;
        blueDelta = (Color.blue(endColor) / 255.0f) - blueStart;
        alphaDelta = (Color.alpha(endColor) / 255.0f) - alphaStart;
    }
}
