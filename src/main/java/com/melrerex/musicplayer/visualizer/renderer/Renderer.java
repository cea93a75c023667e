package com.melrerex.musicplayer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Base of the visualizer renderers. Waveform bytes are unsigned 8-bit samples; FFT bytes hold the
 * real and imaginary parts of each frequency band in pairs. Either array is null until its first
 * capture arrives. With cycleColor the paint's hue moves one degree each frame.
 */
public abstract class Renderer {

    protected Paint paint;
    private boolean cycleColor;

    Renderer(Paint paint, boolean cycleColor) {
        this.paint = paint;
        this.cycleColor = cycleColor;
    }

    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (cycleColor) {
            float[] hsv = new float[3];
            Color.colorToHSV(paint.getColor(), hsv);
            hsv[0] = (hsv[0] + 1) % 360;
            paint.setColor(Color.HSVToColor(Color.alpha(paint.getColor()), hsv));
        }
        onRender(canvas, waveform, fft, rect);
    }

    abstract void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect);

    /** Sample i of the waveform around 0, from -128 to 127. */
    static int sample(byte[] waveform, int i) {
        return (waveform[i] & 0xFF) - 128;
    }

    /** Level of band i of the FFT in dB, from 0 up to about 45. */
    static float level(byte[] fft, int i) {
        float magnitude = fft[2 * i] * fft[2 * i] + fft[2 * i + 1] * fft[2 * i + 1];
        return magnitude > 1 ? (float) (10 * Math.log10(magnitude)) : 0;
    }
}
