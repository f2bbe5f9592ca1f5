package tube.india.video.chat.status.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Recording progress in seconds, filled left to right out of MAX, with a white mark at each
 * break point (the second a clip ended).
 */
public class CustomProgressBar extends View {
    private static final int MAX = 61;
    private final Paint paint = new Paint();
    private final ArrayList<Integer> breaks = new ArrayList<>();
    private int progress;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int seconds) {
        progress = seconds;
        invalidate();
    }

    public void setBreak(int seconds) {
        breaks.add(seconds);
        invalidate();
    }

    public void removeLastBreak() {
        if (!breaks.isEmpty()) {
            breaks.remove(breaks.size() - 1);
        }
        invalidate();
    }

    /**
     * Returns the last break point in seconds, or 0 when there is none.
     */
    public int getLastBreakPoint() {
        return breaks.isEmpty() ? 0 : breaks.get(breaks.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float unit = getWidth() / (float) MAX;
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, Math.min(progress, MAX) * unit, getHeight(), paint);
        paint.setColor(Color.WHITE);
        for (int seconds : breaks) {
            canvas.drawRect(seconds * unit - 3, 0, seconds * unit, getHeight(), paint);
        }
    }
}
