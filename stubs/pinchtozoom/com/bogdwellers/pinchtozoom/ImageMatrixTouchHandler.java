package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the pinch-to-zoom library, which no registry serves: a touch listener that zooms
 * the ImageView's matrix about the pinch's centre on a two-finger pinch and moves it on a drag.
 * Only the constructor that fullimage calls is here.
 */
public class ImageMatrixTouchHandler implements View.OnTouchListener {
    private final Matrix start = new Matrix();
    private float startX, startY, startSpan;

    public ImageMatrixTouchHandler(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView image = (ImageView) view;
        image.setScaleType(ImageView.ScaleType.MATRIX);
        float x = event.getX(), y = event.getY(), span = 0;
        if (event.getPointerCount() > 1) {
            x = (event.getX(0) + event.getX(1)) / 2;
            y = (event.getY(0) + event.getY(1)) / 2;
            span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // a new gesture (or one finger less) starts from the matrix as it is now
                start.set(image.getImageMatrix());
                startX = x;
                startY = y;
                startSpan = span;
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    startSpan = 0;
                    int left = event.getActionIndex() == 0 ? 1 : 0;
                    startX = event.getX(left);
                    startY = event.getY(left);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                Matrix matrix = new Matrix(start);
                matrix.postTranslate(x - startX, y - startY);
                if (startSpan > 0 && span > 0) {
                    matrix.postScale(span / startSpan, span / startSpan, x, y);
                }
                image.setImageMatrix(matrix);
                return true;
            default:
                return true;
        }
    }
}
