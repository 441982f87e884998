/*
 * Collects finger strokes into one shared Path that both onDraw and getSignatureBitmap paint with
 * the same paint, so the exported image matches the screen. Each touch down starts a new subpath
 * without removing earlier strokes, and only clear() empties the path. The optional listener hears
 * when a stroke starts, when the finger lifts, and when the pad is cleared.
 */
package com.example.heart_tarang.Model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view the user signs on with a finger: each touch stroke is added to one path, drawn in black.
 */
public class SignaturePad extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSignedListener onSignedListener;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The width is 3 dp converted to pixels; on a screen of density 2 the stroke is 6 px wide.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        onSignedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                // The listener may be set only later (EditDefaultSetting sets it when saving).
                if (onSignedListener != null) onSignedListener.onStartSigning();
                break;
            case MotionEvent.ACTION_MOVE:
                // One move event can carry several batched samples; adding the historical points
                // before the current one keeps fast strokes following the finger rather than
                // cutting straight to the latest point.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                if (onSignedListener != null) onSignedListener.onSigned();
                break;
            default:
                // Other actions, such as a cancel, are not consumed and trigger no redraw.
                return false;
        }
        // Invalidate only schedules a redraw; onDraw then paints the whole accumulated path again.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /**
     * The signature at the view's size; unsigned areas stay transparent.
     */
    public Bitmap getSignatureBitmap() {
        // The view must already be laid out, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }

    public void clear() {
        // Resetting drops every stroke at once; the listener hears onClear after the redraw is
        // scheduled.
        path.reset();
        invalidate();
        if (onSignedListener != null) onSignedListener.onClear();
    }

    public interface OnSignedListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }
}
