// Stands in for the snowfall library's SnowfallView (jetradarmobile android-snowfall).
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import g.j.a.d_2;

/** Draws white flakes falling one step a frame while shown; {@code u} holds them once the view has a size. */
public class SnowfallView extends View {
    public d_2[] u;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAlpha(200);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (u != null) return;
        Random random = new Random();
        u = new d_2[60];
        for (int i = 0; i < u.length; i++) u[i] = new d_2(random, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (u == null) return;
        for (d_2 flake : u) flake.fall(canvas, paint, getWidth(), getHeight());
        // Keeps going even when every flake has left, so flakes switched back on come again.
        postInvalidateOnAnimation();
    }
}
