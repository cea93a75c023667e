package com.melrerex.musicplayer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Closed ring of the waveform around the view's centre: each sample moves its point in or out
 * from a circle a quarter of the smaller side in radius.
 */
public class CircleRenderer extends Renderer {

    public CircleRenderer(Paint paint, boolean cycleColor) {
        super(paint, cycleColor);
    }

    @Override
    void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (waveform == null) {
            return;
        }
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        float[] points = new float[waveform.length * 4];
        for (int i = 0; i < waveform.length; i++) {
            point(points, i * 4, waveform, i, radius, rect);
            point(points, i * 4 + 2, waveform, (i + 1) % waveform.length, radius, rect);
        }
        canvas.drawLines(points, paint);
    }

    private void point(float[] points, int at, byte[] waveform, int i, float radius, Rect rect) {
        double angle = 2 * Math.PI * i / waveform.length;
        float r = radius * (1 + sample(waveform, i) / 256f);
        points[at] = rect.exactCenterX() + (float) (r * Math.cos(angle));
        points[at + 1] = rect.exactCenterY() + (float) (r * Math.sin(angle));
    }
}
