/*
 * Stand-in for the Leonids particle library (com.plattysoft.leonids), which no registry here
 * serves. Own code, written from MainActivity's calls: it adds particles of one drawable over the
 * activity's content, from the emitter view's area, moves, turns and fades them, and removes each
 * when its time to live is up. Speeds are in pixels per millisecond, acceleration in pixels per
 * square millisecond, rotation speed in degrees per second.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Runs a 16 ms frame loop on the main looper: emitWithGravity starts it, and each step adds a
 * particle when one is due and there are fewer than maxParticles, places each live particle at its
 * age and removes any that has outlived timeToLive; the loop stops posting once emission is off
 * and no particle is left, and cancel removes all particles at once.
 */
public class ParticleSystem {

    private static final long FRAME_MS = 16;

    private final ViewGroup parent;
    private final int maxParticles;
    private final int drawableResId;
    private final long timeToLive;
    private final List<Particle> particles = new ArrayList<Particle>();
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private float accelerationX, accelerationY;
    private int minRotation, maxRotation;
    private float rotationSpeed;
    private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY;
    private long fadeOut;
    private Interpolator fadeOutInterpolator;

    private View emitter;
    private int gravity;
    private long emitInterval;
    private long elapsed, nextEmit;
    private boolean emitting;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            step(FRAME_MS);
        }
    };

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.parent = (ViewGroup) activity.findViewById(android.R.id.content);
        this.maxParticles = maxParticles;
        this.drawableResId = drawableResId;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setAcceleration(float acceleration, int angleDegrees) {
        double angle = Math.toRadians(angleDegrees);
        accelerationX = (float) (acceleration * Math.cos(angle));
        accelerationY = (float) (acceleration * Math.sin(angle));
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        minRotation = minAngle;
        maxRotation = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float degreesPerSecond) {
        rotationSpeed = degreesPerSecond;
        return this;
    }

    public ParticleSystem setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY) {
        minSpeedX = minX;
        maxSpeedX = maxX;
        minSpeedY = minY;
        maxSpeedY = maxY;
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        fadeOut = milliseconds;
        fadeOutInterpolator = interpolator;
        return this;
    }

    /**
     * Emits particlesPerSecond particles from the emitter's area: a LEFT, RIGHT, TOP or BOTTOM
     * gravity holds them to that edge, otherwise they start anywhere across it.
     */
    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond) {
        this.emitter = emitter;
        this.gravity = gravity;
        emitInterval = 1000L / particlesPerSecond;
        elapsed = 0;
        nextEmit = 0;
        emitting = true;
        handler.removeCallbacks(frame);
        step(0);
    }

    public void cancel() {
        emitting = false;
        handler.removeCallbacks(frame);
        for (Particle particle : particles) {
            parent.removeView(particle.view);
        }
        particles.clear();
    }

    private void step(long delta) {
        elapsed += delta;
        while (emitting && nextEmit <= elapsed) {
            if (particles.size() < maxParticles) {
                particles.add(emit());
            }
            nextEmit += emitInterval;
        }
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle particle = it.next();
            if (!particle.update(elapsed - particle.born)) {
                parent.removeView(particle.view);
                it.remove();
            }
        }
        if (emitting || !particles.isEmpty()) {
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    private Particle emit() {
        int[] origin = new int[2];
        int[] place = new int[2];
        parent.getLocationInWindow(origin);
        emitter.getLocationInWindow(place);
        int left = place[0] - origin[0];
        int top = place[1] - origin[1];
        Particle particle = new Particle();
        // Each particle is its own ImageView added to the activity's content view, unlike Leonids,
        // which draws all of its particles on a single overlay view.
        particle.view = new ImageView(parent.getContext());
        particle.view.setImageResource(drawableResId);
        particle.view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        particle.startX = pick(gravity & Gravity.HORIZONTAL_GRAVITY_MASK, Gravity.LEFT, Gravity.RIGHT,
                left, left + emitter.getWidth());
        particle.startY = pick(gravity & Gravity.VERTICAL_GRAVITY_MASK, Gravity.TOP, Gravity.BOTTOM,
                top, top + emitter.getHeight());
        particle.speedX = between(minSpeedX, maxSpeedX);
        particle.speedY = between(minSpeedY, maxSpeedY);
        particle.rotation = between(minRotation, maxRotation);
        particle.born = elapsed;
        parent.addView(particle.view);
        return particle;
    }

    private float pick(int side, int startSide, int endSide, int start, int end) {
        if (side == startSide) {
            return start;
        }
        if (side == endSide) {
            return end;
        }
        return between(start, end);
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private class Particle {
        ImageView view;
        float startX, startY, speedX, speedY, rotation;
        long born;

        /** Places the particle at the given age; false once its time to live is up. */
        boolean update(long age) {
            if (age >= timeToLive) {
                return false;
            }
            float x = startX + speedX * age + accelerationX * age * age / 2;
            float y = startY + speedY * age + accelerationY * age * age / 2;
            view.setTranslationX(x - view.getDrawable().getIntrinsicWidth() / 2f);
            view.setTranslationY(y - view.getDrawable().getIntrinsicHeight() / 2f);
            view.setRotation(rotation + rotationSpeed * age / 1000f);
            long fadeStart = timeToLive - fadeOut;
            float alpha = 1f;
            if (age > fadeStart && fadeOut > 0) {
                alpha = 1f - fadeOutInterpolator.getInterpolation((age - fadeStart) / (float) fadeOut);
            }
            view.setAlpha(alpha);
            return true;
        }
    }
}
