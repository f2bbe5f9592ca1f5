package tube.india.video.chat.status.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Free-hand drawing on a transparent background. Each touch stroke is one Path with its own paint,
 * so undo and redo move whole strokes. Touches are taken only while drawing is enabled.
 */
public class DrawingView extends View {
    private final ArrayList<Pair<Path, Paint>> strokes = new ArrayList<>();
    private final ArrayList<Pair<Path, Paint>> undone = new ArrayList<>();
    private int color;
    private int strokeWidth;
    private boolean canDraw;
    private Path path;

    public DrawingView(Context context, int color, int strokeWidth) {
        super(context);
        this.color = color;
        this.strokeWidth = strokeWidth;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDraw) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            path = new Path();
            path.moveTo(event.getX(), event.getY());
            strokes.add(new Pair<>(path, paint));
            undone.clear();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && path != null) {
            path.lineTo(event.getX(), event.getY());
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
    }
}
