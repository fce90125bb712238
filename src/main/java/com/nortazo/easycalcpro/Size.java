/*
 * Immutable pair that StyleManager.init computes once for the key size.
 */
package com.nortazo.easycalcpro;

/**
 * Width and height in pixels.
 */
public final class Size {
    public final int width, height;

    public Size(int w, int h) {
        width = w;
        height = h;
    }
}
