package com.melrerex.musicplayer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.melrerex.musicplayer.visualizer.renderer.Renderer;

import java.util.ArrayList;

/**
 * View that draws the audio of a MediaPlayer: link attaches a Visualizer to the player's audio
 * session, every waveform or FFT capture redraws the view, and onDraw hands the newest data of
 * both kinds to each renderer.
 */
public class MainMusketryClass extends View {

    private Visualizer mVisualizer;
    private byte[] mWaveform;
    private byte[] mFft;
    private final Rect mRect = new Rect();
    private final ArrayList<Renderer> mRenderers = new ArrayList<Renderer>();

    public MainMusketryClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Captures the player's audio session from now on; a Visualizer linked before is released
     * first. The renderers stay attached.
     */
    public void link(MediaPlayer player) {
        release();
        mVisualizer = new Visualizer(player.getAudioSessionId());
        // 1024 bytes is the largest capture size Android's visualizer effect allows
        mVisualizer.setCaptureSize(1024);
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                mWaveform = bytes;
                invalidate();
            }

            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                mFft = bytes;
                invalidate();
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, true);
        mVisualizer.setEnabled(true);
    }

    public void addRenderer(Renderer renderer) {
        mRenderers.add(renderer);
    }

    public void clearRenderers() {
        mRenderers.clear();
        invalidate();
    }

    /** Frees the Visualizer; a later link makes a new one. */
    public void release() {
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : mRenderers) {
            renderer.render(canvas, mWaveform, mFft, mRect);
        }
    }
}
