package tube.india.video.chat.status.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker bitmap placed by a matrix. The view fills its container and takes only touches that
 * land on the bitmap (or, in edit mode, on the delete handle at its first corner), so stickers
 * below stay reachable. One finger moves it; two fingers scale and rotate it about their midpoint.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView stickerView);

        void onSelect(StickerView stickerView);
    }

    private static final float HANDLE_RADIUS = 30;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] corners = new float[8];
    private Bitmap bitmap;
    private boolean inEdit;
    private boolean deleting;
    private OperationListener listener;
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        paint.setStrokeWidth(4);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Centred the first time the view is laid out.
        if (oldw == 0 && bitmap != null) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            mapCorners();
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            canvas.drawCircle(corners[0], corners[1], HANDLE_RADIUS, paint);
            paint.setColor(Color.WHITE);
            float d = HANDLE_RADIUS / 2;
            canvas.drawLine(corners[0] - d, corners[1] - d, corners[0] + d, corners[1] + d, paint);
            canvas.drawLine(corners[0] - d, corners[1] + d, corners[0] + d, corners[1] - d, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapCorners();
                deleting = inEdit && Math.hypot(event.getX() - corners[0], event.getY() - corners[1]) < HANDLE_RADIUS;
                if (!deleting && !onBitmap(event.getX(), event.getY())) {
                    return false;
                }
                if (listener != null) {
                    listener.onSelect(this);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen carries on the move from where it is.
                int other = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(other);
                lastY = event.getY(other);
                break;
            case MotionEvent.ACTION_MOVE:
                if (deleting) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    float distance = distance(event), angle = angle(event);
                    if (lastDistance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    }
                    matrix.postRotate(angle - lastAngle, midX, midY);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (deleting) {
                        listener.onDelete();
                    } else {
                        listener.onEdit(this);
                    }
                }
                break;
        }
        return true;
    }

    private void mapCorners() {
        float w = bitmap == null ? 0 : bitmap.getWidth(), h = bitmap == null ? 0 : bitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(corners, src);
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return bitmap != null && point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
