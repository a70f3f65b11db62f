/*
 * A custom Android view that draws a wheel of names, spins it and lands a chosen name at the top
 * while a looping sound plays. startSpin picks the winning index up front, runs an endless fast
 * 360° animation, and posts a delayed runnable that hands off to mulaiPerlambatan, which eases the
 * wheel onto that index and, when the animation ends, records the winner, stops the sound and
 * calls the listener. The fields rotation, spinning, selectedIndex and winnerName are written by
 * these animation callbacks and read again by onDraw on every frame. cancelAnimation and
 * stopRollerSound run before a new spin, on setNames and on detach, so that no pending callback or
 * media player outlives the state it would change.
 */
package my.id.pgbn.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import my.id.pgbn.R;

public class RollerView extends View {

    /**
     * Receives the index the wheel landed on. The index refers to the filtered, trimmed names
     * list, not to the list passed to setNames.
     */
    public interface OnStopListener {
        void onStopped(int index);
    }

    private final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint separatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint winnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Holds only trimmed, non-blank entries. Segment i, the reported index and winnerName all
     * refer to this list.
     */
    private final List<String> names = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Bound to the looper of the thread that constructs the view. It carries the delayed hand-off
     * from the fast phase to the slowdown.
     */
    private final Handler handler = new Handler();

    /**
     * Degrees of clockwise rotation applied around the centre. It is never reduced modulo 360, so
     * it keeps growing across spins.
     */
    private float rotation = 0f;
    private ValueAnimator spinAnimator;
    private ValueAnimator stopAnimator;

    private boolean spinning = false;
    /**
     * -1 means no result. It is set when the slowdown begins, before the wheel stops, so the
     * drawing code also checks spinning before highlighting.
     */
    private int selectedIndex = -1;
    private String winnerName = "";
    /**
     * Kept so cancelAnimation can remove the delayed stop before it fires.
     */
    private Runnable stopRunnable;

    private MediaPlayer rollerSound;

    /**
     * Twelve colours, used directly whenever there are at most twelve names.
     */
    private final int[] premiumColors = new int[]{
            Color.rgb(18, 59, 122),
            Color.rgb(21, 101, 192),
            Color.rgb(30, 136, 229),
            Color.rgb(3, 169, 244),

            Color.rgb(198, 40, 40),
            Color.rgb(229, 57, 53),
            Color.rgb(244, 81, 30),
            Color.rgb(249, 168, 37),

            Color.rgb(255, 193, 7),
            Color.rgb(0, 121, 107),
            Color.rgb(123, 31, 162),
            Color.rgb(245, 124, 0)
    };

    public RollerView(Context context) {
        super(context);
        init();
    }

    public RollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        segmentPaint.setStyle(Paint.Style.FILL);

        separatorPaint.setStyle(Paint.Style.STROKE);
        separatorPaint.setStrokeWidth(2.5f);

        outerRingPaint.setStyle(Paint.Style.STROKE);

        innerRingPaint.setStyle(Paint.Style.STROKE);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        centerPaint.setStyle(Paint.Style.FILL);

        centerTextPaint.setStyle(Paint.Style.FILL);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);

        winnerPaint.setStyle(Paint.Style.STROKE);
        winnerPaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint.setStyle(Paint.Style.FILL);

        // A software layer, so the shadow layers set on the shape paints in onDraw are actually
        // rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Filters and trims the input, for example [" Ana ", null, "  "] becomes ["Ana"], then
     * discards any result and stops any spin in progress.
     */
    public void setNames(List<String> newNames) {
        names.clear();

        if (newNames != null) {
            for (String name : newNames) {
                if (name != null && !name.trim().isEmpty()) {
                    names.add(name.trim());
                }
            }
        }

        selectedIndex = -1;
        winnerName = "";
        rotation = 0f;
        spinning = false;

        // cancelAnimation drops the stopAnimator's end handler, so the rotation stays reset and no
        // listener is called; the looping sound is stopped here instead.
        cancelAnimation();
        stopRollerSound();
        invalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getWinnerName() {
        return winnerName;
    }

    /**
     * Putar cepat dulu, lalu pelan, lalu berhenti otomatis.
     * Durasi bisa diatur, misalnya 20000 untuk 20 detik.
     */
    public void startSpin() {
        // 18-second default with no listener, so the caller learns the result only through
        // getSelectedIndex or getWinnerName.
        startSpin(18000, null);
    }

    public void startSpin(long durationMs, OnStopListener listener) {
        // A call made while already spinning, or with no names, is ignored rather than queued.
        if (names.isEmpty() || spinning) return;

        cancelAnimation();
        spinning = true;
        selectedIndex = -1;
        winnerName = "";

        startRollerSound();
        invalidate();

        // The result is fixed here, before any motion; the animations only show it.
        int targetIndex = random.nextInt(names.size());

        long fastDuration = 450;
        float startRotation = rotation;

        // Fase cepat berulang-ulang agar terasa seperti undian menyala.
        spinAnimator = ValueAnimator.ofFloat(startRotation, startRotation + 360f);
        // One full turn every 450 ms, repeated without end. Each repeat restarts at startRotation,
        // which is the same angle as startRotation + 360, so no jump shows.
        spinAnimator.setDuration(fastDuration);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidate();
        });
        spinAnimator.start();

        // Leaves room for the 1900 ms slowdown so the whole spin lasts about durationMs. For
        // example, 18000 gives 16100 ms of fast spin plus 1900 ms of slowdown. The 1000 ms floor
        // means 2000 gives 1000 + 1900 = 2900 ms.
        long stopDelay = Math.max(1000, durationMs - 1900);

        stopRunnable = () -> {
            // Rechecked because the spin may have been reset between posting and running.
            if (!spinning) return;
            mulaiPerlambatan(targetIndex, listener);
        };

        handler.postDelayed(stopRunnable, stopDelay);
    }

    /**
     * Cancels the fast phase and animates from the current angle to one that puts segment
     * targetIndex centred at the top, after five extra turns.
     */
    private void mulaiPerlambatan(int targetIndex, OnStopListener listener) {
        if (!spinning || names.isEmpty()) return;

        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }

        // Set now, so getSelectedIndex already returns the target while isSpinning is still true.
        selectedIndex = targetIndex;

        float startRotation = rotation;
        float segment = 360f / names.size();

        // Sudut berhenti: pointer berada di atas tengah segmen.
        float targetRotation = -selectedIndex * segment;
        // Segment i is centred at i·segment degrees clockwise from the top, so a rotation of
        // −i·segment brings it there. With 4 names, target 1 and start 1000: the target is −90,
        // delta starts at −1090, and the first loop raises it to 350.
        float delta = targetRotation - startRotation;

        while (delta < 0f) {
            delta += 360f;
        }

        // Needed only when the target angle is more than a full turn ahead of the start.
        while (delta >= 360f) {
            delta -= 360f;
        }

        // Putar tambahan beberapa putaran sebelum pelan berhenti.
        float finalRotation = startRotation + 1800f + delta;

        // Continuing the example: final = 1000 + 1800 + 350 = 3150, which is 270 mod 360, equal to
        // −90, so segment 1 ends at the top. DecelerateInterpolator(3f) puts most of the travel
        // early and eases into the stop.
        stopAnimator = ValueAnimator.ofFloat(startRotation, finalRotation);
        stopAnimator.setDuration(1900);
        stopAnimator.setInterpolator(new DecelerateInterpolator(3f));
        stopAnimator.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidate();
        });

        stopAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the exact end value so the highlight and the next spin start from the
                // computed angle.
                rotation = finalRotation;
                spinning = false;

                stopRollerSound();

                // Bounds-checked so a stale index never reads past the list.
                if (selectedIndex >= 0 && selectedIndex < names.size()) {
                    winnerName = names.get(selectedIndex);
                }

                invalidate();

                // Called last, after spinning is cleared and winnerName is set, so the listener
                // sees the final state.
                if (listener != null) {
                    listener.onStopped(selectedIndex);
                }
            }
        });

        stopAnimator.start();
    }

    /**
     * Kalau kondisi lain membutuhkan stop pelan secara manual.
     */
    public void stopSpin(OnStopListener listener) {
        // Ignored when nothing is spinning.
        if (!spinning || names.isEmpty()) return;

        // The pending timed stop and the fast spin end here; a slowdown already under way gives
        // way to this one, and its listener is not called.
        cancelAnimation();

        // Draws a new random target, discarding the one startSpin chose. If called during a
        // slowdown, it restarts the slowdown from the current angle.
        mulaiPerlambatan(random.nextInt(names.size()), listener);
    }

    private void startRollerSound() {
        stopRollerSound();

        // MediaPlayer.create returns null on failure, in which case the spin continues without
        // sound.
        rollerSound = MediaPlayer.create(getContext(), R.raw.roller_house);

        if (rollerSound != null) {
            rollerSound.setLooping(true);
            rollerSound.setVolume(1f, 1f);
            rollerSound.start();
        }
    }

    private void stopRollerSound() {
        if (rollerSound != null) {
            // stop can throw if the player is in an unexpected state. The catch lets release and
            // the null reset still run.
            try {
                if (rollerSound.isPlaying()) {
                    rollerSound.stop();
                }
            } catch (Exception ignored) {
            }

            rollerSound.release();
            rollerSound = null;
        }
    }

    private void cancelAnimation() {
        if (stopRunnable != null) {
            handler.removeCallbacks(stopRunnable);
            stopRunnable = null;
        }

        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }

        if (stopAnimator != null) {
            // Listeners are removed before cancel because cancel triggers onAnimationEnd, which
            // would mark the spin finished, set the winner and call the listener.
            stopAnimator.removeAllListeners();
            stopAnimator.cancel();
            stopAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        float cx = width / 2f;
        float cy = height / 2f;
        // Leaves a 16-pixel margin for the ring and dots. Below a 20-pixel radius nothing is
        // drawn.
        float radius = Math.min(width, height) / 2f - 16f;

        if (radius <= 20f) return;

        if (names.isEmpty()) {
            drawEmpty(canvas, cx, cy, radius);
            return;
        }

        RectF wheelBounds = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        // Shadow utama roda.
        segmentPaint.setShadowLayer(15f, 0f, 7f, 0x66000000);

        canvas.save();
        // Segments and names turn with the canvas. Everything drawn after restore (rings, dots,
        // highlight, medallion) stays fixed.
        canvas.rotate(rotation, cx, cy);

        float segmentAngle = 360f / names.size();

        for (int i = 0; i < names.size(); i++) {
            // Centres segment i at −90 + i·segmentAngle, so at zero rotation segment 0 sits at the
            // top. With 4 names it spans −135° to −45°.
            float start = -90f - segmentAngle / 2f + i * segmentAngle;
            int segmentColor = getSegmentColor(i, names.size());

            segmentPaint.setColor(segmentColor);
            canvas.drawArc(wheelBounds, start, segmentAngle, true, segmentPaint);

            separatorPaint.setColor(Color.rgb(255, 221, 105));
            separatorPaint.setStrokeWidth(Math.max(2f, radius * 0.009f));
            // useCenter true outlines both radii and the arc, giving the separator lines.
            canvas.drawArc(wheelBounds, start, segmentAngle, true, separatorPaint);

            drawParticipantName(
                    canvas,
                    names.get(i),
                    cx,
                    cy,
                    radius,
                    start + segmentAngle / 2f,
                    segmentColor
            );
        }

        canvas.restore();

        segmentPaint.clearShadowLayer();

        // Cincin emas luar.
        outerRingPaint.setColor(Color.rgb(255, 193, 7));
        outerRingPaint.setStrokeWidth(Math.max(8f, radius * 0.035f));
        outerRingPaint.setShadowLayer(7f, 0f, 3f, 0x66000000);
        canvas.drawCircle(cx, cy, radius, outerRingPaint);
        outerRingPaint.clearShadowLayer();

        // Cincin dalam.
        innerRingPaint.setColor(Color.rgb(255, 239, 184));
        innerRingPaint.setStrokeWidth(2f);
        canvas.drawCircle(cx, cy, radius - radius * 0.028f, innerRingPaint);

        drawOuterDots(canvas, cx, cy, radius);

        // The highlight appears only after the wheel has stopped, even though selectedIndex is set
        // during the slowdown.
        if (!spinning && selectedIndex >= 0 && selectedIndex < names.size()) {
            drawWinnerSegment(canvas, cx, cy, radius, segmentAngle);
        }

        drawCenterMedallion(canvas, cx, cy, radius);
    }

    private void drawParticipantName(
            Canvas canvas,
            String rawName,
            float cx,
            float cy,
            float radius,
            float angleDeg,
            int segmentColor
    ) {
        if (rawName == null || rawName.trim().isEmpty()) return;

        String name = rawName.trim();
        int total = names.size();

        float textSize;

        // Smaller base sizes for more names, scaled against a 180-pixel radius. With 10 names and
        // radius 270 the size is 15 × 1.5 = 22.5. The result never drops below 7.
        if (total <= 6) {
            textSize = 19f;
        } else if (total <= 8) {
            textSize = 17f;
        } else if (total <= 10) {
            textSize = 15f;
        } else if (total <= 14) {
            textSize = 13f;
        } else if (total <= 18) {
            textSize = 11f;
        } else if (total <= 24) {
            textSize = 9.5f;
        } else {
            textSize = 8f;
        }

        textSize = textSize * (radius / 180f);
        textSize = Math.max(7f, textSize);

        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);

        if (isLightColor(segmentColor)) {
            textPaint.setColor(Color.rgb(25, 43, 70));
        } else {
            textPaint.setColor(Color.WHITE);
        }

        textPaint.setShadowLayer(
                Math.max(2f, radius * 0.012f),
                0f,
                2f,
                0x88000000
        );

        float angleRad = (float) Math.toRadians(angleDeg);
        // Names sit at 64% of the radius, drawn horizontally at the segment's middle angle rather
        // than along the radius.
        float textRadius = radius * 0.64f;

        float x = cx + (float) Math.cos(angleRad) * textRadius;
        float y = cy + (float) Math.sin(angleRad) * textRadius;

        String display = name;

        // Names longer than 17 characters keep 16 characters plus an ellipsis.
        if (display.length() > 17) {
            display = display.substring(0, 16) + "…";
        }

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the glyphs are vertically centred on the point.
        float textY = y - (fm.ascent + fm.descent) / 2f;

        canvas.drawText(display, x, textY, textPaint);

        textPaint.clearShadowLayer();
    }

    private int getSegmentColor(int index, int total) {
        // With at most twelve names the modulo never wraps, so every segment gets a distinct
        // palette colour.
        if (total <= premiumColors.length) {
            return premiumColors[index % premiumColors.length];
        }

        // Kalau peserta lebih dari 12, warna dibuat dinamis.
        float hue = (205f + index * (360f / total)) % 360f;
        float[] hsv = new float[]{hue, 0.78f, 0.90f};

        return Color.HSVToColor(hsv);
    }

    private boolean isLightColor(int color) {
        // Weighted brightness on a 0–1 scale. For rgb(255,193,7): (76.2 + 113.3 + 0.8) / 255 ≈
        // 0.75, which is above 0.68, so dark text is used.
        double luminance = (0.299 * Color.red(color)
                + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;

        return luminance > 0.68;
    }

    private void drawOuterDots(Canvas canvas, float cx, float cy, float radius) {
        // One dot per name, with 12 when there is a single name. The dots are drawn unrotated, so
        // they stay fixed while the wheel turns.
        int dotCount = names.size() >= 2 ? names.size() : 12;
        float dotRadius = Math.max(3f, radius * 0.018f);

        dotPaint.setColor(Color.rgb(255, 207, 64));
        dotPaint.setShadowLayer(4f, 0f, 2f, 0x77000000);

        for (int i = 0; i < dotCount; i++) {
            float angle = -90f + i * (360f / dotCount);
            float rad = (float) Math.toRadians(angle);

            float x = cx + (float) Math.cos(rad) * radius;
            float y = cy + (float) Math.sin(rad) * radius;

            canvas.drawCircle(x, y, dotRadius, dotPaint);
        }

        dotPaint.clearShadowLayer();
    }

    private void drawWinnerSegment(
            Canvas canvas,
            float cx,
            float cy,
            float radius,
            float segmentAngle
    ) {
        if (selectedIndex < 0) return;

        // Adds rotation itself because it draws outside the rotated canvas. After a stop this
        // centres the arc at the top, over the landed segment.
        float start = rotation - 90f - segmentAngle / 2f + selectedIndex * segmentAngle;

        // Inset by 4 pixels so the thick stroke stays inside the outer ring.
        RectF winnerBounds = new RectF(
                cx - radius + 4f,
                cy - radius + 4f,
                cx + radius - 4f,
                cy + radius - 4f
        );

        winnerPaint.setColor(Color.rgb(255, 231, 128));
        winnerPaint.setStrokeWidth(Math.max(5f, radius * 0.028f));
        winnerPaint.setShadowLayer(8f, 0f, 2f, 0xAA000000);

        canvas.drawArc(winnerBounds, start, segmentAngle, false, winnerPaint);
        winnerPaint.clearShadowLayer();
    }

    private void drawCenterMedallion(Canvas canvas, float cx, float cy, float radius) {
        // The medallion covers the centre at 18.5% of the radius and shows the spin state, the
        // winner or a default label.
        float centerRadius = radius * 0.185f;

        centerPaint.setColor(Color.rgb(10, 48, 100));
        centerPaint.setShadowLayer(12f, 0f, 5f, 0xAA000000);
        canvas.drawCircle(cx, cy, centerRadius, centerPaint);
        centerPaint.clearShadowLayer();

        outerRingPaint.setColor(Color.rgb(255, 193, 7));
        outerRingPaint.setStrokeWidth(Math.max(5f, radius * 0.022f));
        canvas.drawCircle(cx, cy, centerRadius, outerRingPaint);

        innerRingPaint.setColor(Color.rgb(255, 229, 145));
        innerRingPaint.setStrokeWidth(1.5f);
        canvas.drawCircle(cx, cy, centerRadius - 5f, innerRingPaint);

        centerTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setShadowLayer(3f, 0f, 2f, 0xAA000000);

        if (spinning) {
            centerTextPaint.setColor(Color.WHITE);

            centerTextPaint.setTextSize(Math.max(8f, radius * 0.075f));
            centerTextPaint.setTextSize(Math.max(7f, radius * 0.052f));
            canvas.drawText("BERPUTAR", cx, cy + 12f, centerTextPaint);

        } else if (!winnerName.isEmpty()) {
            centerTextPaint.setColor(Color.rgb(255, 210, 70));

            centerTextPaint.setTextSize(Math.max(9f, radius * 0.075f));

            String display = winnerName;
            // Names longer than 9 characters keep 8 characters plus an ellipsis to fit the
            // medallion.
            if (display.length() > 9) {
                display = display.substring(0, 8) + "…";
            }

            centerTextPaint.setColor(Color.WHITE);
            centerTextPaint.setTextSize(Math.max(8f, radius * 0.065f));
            canvas.drawText(display, cx, cy + 13f, centerTextPaint);

        } else {
            centerTextPaint.setColor(Color.rgb(255, 210, 70));

            centerTextPaint.setTextSize(Math.max(13f, radius * 0.105f));
            canvas.drawText("GBN", cx, cy + 5f, centerTextPaint);

        }

        centerTextPaint.clearShadowLayer();
    }

    private void drawEmpty(Canvas canvas, float cx, float cy, float radius) {
        // Uses fixed text sizes, unlike the scaled drawing of the filled wheel.
        segmentPaint.setColor(Color.rgb(224, 232, 242));
        segmentPaint.setShadowLayer(12f, 0f, 5f, 0x55000000);
        canvas.drawCircle(cx, cy, radius, segmentPaint);
        segmentPaint.clearShadowLayer();

        outerRingPaint.setColor(Color.rgb(249, 184, 37));
        outerRingPaint.setStrokeWidth(Math.max(8f, radius * 0.04f));
        canvas.drawCircle(cx, cy, radius, outerRingPaint);

        centerTextPaint.setColor(Color.rgb(21, 101, 192));
        centerTextPaint.setTextSize(18f);
        centerTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText("BELUM ADA", cx, cy - 8f, centerTextPaint);

        centerTextPaint.setColor(Color.rgb(170, 120, 10));
        centerTextPaint.setTextSize(13f);
        canvas.drawText("KANDIDAT", cx, cy + 15f, centerTextPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending delayed stop and releases the player. Any spin in progress ends
        // without calling its listener.
        cancelAnimation();
        stopRollerSound();
        spinning = false;
        super.onDetachedFromWindow();
    }
}
