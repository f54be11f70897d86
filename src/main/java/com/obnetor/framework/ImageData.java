/*
 * Plain public fields with no checks, written by ImageSystem and read by the engine, so both sides
 * must agree on units and layout.
 */
package com.obnetor.framework;

/**
 * Size, placement and alpha pixels of a text bitmap, filled by ImageSystem for the engine.
 */
public class ImageData {
    public int width;
    public int height;
    public float font_w;
    public float font_h;
    public float origin_x;
    public float baseline;
    public byte[] pixels;
}
