/*
 * Draws a grey ring with a blue quarter-circle arc that steps forward on the view's own message
 * queue and beeps once per full turn. start() schedules the loop, setSpeed() changes the step
 * while it runs, and stopSound() stops the loop and releases the tone generator.
 */
package com.sollerio.autogrip.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.View;

/**
 * The dial: a ring with a turning arc. Each frame moves the arc by speed degrees, and each full
 * turn gives a short tone, so a higher force turns and beeps faster.
 */
public class RotateLoading extends View {
    private static final long FRAME_MILLIS = 16;

    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    /**
     * Tones play on the music stream at volume 80 out of ToneGenerator's 100.
     */
    private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
    private int speed = 3;
    private float degree = 0;

    /**
     * The runnable reposts itself every 16 ms, so the arc keeps turning until its callbacks are
     * removed.
     */
    private Runnable frame = new Runnable() {
        @Override
        public void run() {
            degree += speed;
            // Subtracting 360 keeps any overshoot; at speed 3 a turn takes 120 frames, about 1.9 s
            // per beep.
            if (degree >= 360) {
                degree -= 360;
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 50);
            }
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public RotateLoading(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0x02, 0x88, 0xD1));
    }

    public void start() {
        // Removing first keeps a repeated start from queuing a second loop, which would double the
        // speed.
        removeCallbacks(frame);
        postDelayed(frame, FRAME_MILLIS);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void stopSound() {
        removeCallbacks(frame);
        toneGenerator.stopTone();
        toneGenerator.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twentieth of the width, and the bounds are inset by it so the thick line
        // stays inside the view.
        float stroke = getWidth() / 20f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // Subtracting 90 puts degree 0 at the top, and the arc sweeps a quarter turn clockwise
        // from there.
        canvas.drawArc(bounds, degree - 90, 90, false, arcPaint);
    }
}
