package com.melrerex.musicplayer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bar graph of the FFT: every divisions-th band is one bar, growing down from the top edge or up
 * from the bottom edge, at most half the view high.
 */
public class BarGraphRenderer extends Renderer {

    private int divisions;
    private boolean top;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        super(paint, false);
        this.divisions = divisions;
        this.top = top;
    }

    @Override
    void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (fft == null) {
            return;
        }
        int bars = fft.length / 2 / divisions;
        for (int i = 0; i < bars; i++) {
            float x = rect.width() * (i + 0.5f) / bars;
            float height = level(fft, i * divisions) * rect.height() / 90;
            if (top) {
                canvas.drawLine(x, 0, x, height, paint);
            } else {
                canvas.drawLine(x, rect.height(), x, rect.height() - height, paint);
            }
        }
    }
}
