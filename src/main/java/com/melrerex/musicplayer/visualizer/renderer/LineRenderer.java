package com.melrerex.musicplayer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform as a line across the middle of the view. When the capture is loud (its mean
 * amplitude above a quarter of full scale) the line is drawn with the flash paint instead.
 */
public class LineRenderer extends Renderer {

    private Paint flashPaint;

    public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        super(paint, cycleColor);
        this.flashPaint = flashPaint;
    }

    @Override
    void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (waveform == null || waveform.length < 2) {
            return;
        }
        float[] points = new float[(waveform.length - 1) * 4];
        int sum = 0;
        for (int i = 0; i < waveform.length - 1; i++) {
            points[i * 4] = rect.width() * i / (float) (waveform.length - 1);
            points[i * 4 + 1] = rect.exactCenterY() + sample(waveform, i) * rect.height() / 256f;
            points[i * 4 + 2] = rect.width() * (i + 1) / (float) (waveform.length - 1);
            points[i * 4 + 3] = rect.exactCenterY() + sample(waveform, i + 1) * rect.height() / 256f;
            sum += Math.abs(sample(waveform, i));
        }
        canvas.drawLines(points, sum / (waveform.length - 1) > 32 ? flashPaint : paint);
    }
}
