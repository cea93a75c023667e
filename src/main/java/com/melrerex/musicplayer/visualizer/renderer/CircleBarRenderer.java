/*
 * Draws one radial line per sampled FFT band, evenly spaced around a circle a quarter of the
 * view's smaller side in radius; each line starts on that circle and reaches outwards by the
 * band's level.
 */
package com.melrerex.musicplayer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * FFT bars standing outwards on a circle around the view's centre: every divisions-th band is one
 * bar.
 */
public class CircleBarRenderer extends Renderer {

    private int divisions;

    public CircleBarRenderer(Paint paint, int divisions, boolean cycleColor) {
        super(paint, cycleColor);
        this.divisions = divisions;
    }

    @Override
    void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (fft == null) {
            return;
        }
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        // With a 1024-byte capture and divisions 16, 1024/2/16 gives 32 bars, spaced 2π/32 apart.
        int bars = fft.length / 2 / divisions;
        for (int i = 0; i < bars; i++) {
            double angle = 2 * Math.PI * i / bars;
            // A level of 45 gives a bar as long as the radius.
            float length = level(fft, i * divisions) * radius / 45;
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            canvas.drawLine(rect.exactCenterX() + radius * cos, rect.exactCenterY() + radius * sin,
                    rect.exactCenterX() + (radius + length) * cos, rect.exactCenterY() + (radius + length) * sin, paint);
        }
    }
}
