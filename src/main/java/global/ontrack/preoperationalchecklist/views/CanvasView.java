/*
 * Captures freehand drawing as a list of short line segments and can export the view as a PNG
 * file. The touch listener turns each movement into a Path from the last touch point, onDraw
 * paints all paths and notifies the OnDrawListener, and clearCanvas drops every path.
 * setOnDrawListener must be called before the user touches the view, because onDraw calls the
 * listener once paths exist.
 */
package global.ontrack.preoperationalchecklist.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CanvasView extends View {

    private ArrayList<Path> paths;
    private int[] lastTouchEvent;
    private Paint paint;
    private OnDrawListener onDrawListener;

    public CanvasView(Context context) {
        super(context);
        init(context);
    }

    public CanvasView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CanvasView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent evt) {
                int[] touchEvent = {(int) evt.getX(), (int) evt.getY()};
                // A touch-down only starts a stroke by recording its point. Each later move or up
                // event adds a segment, so a stroke through (10,10), (12,15) and (20,18) becomes
                // two paths.
                if (evt.getAction() == MotionEvent.ACTION_DOWN) {
                    if (paths == null) paths = new ArrayList<>();
                } else {
                    Path path = new Path();
                    path.moveTo(lastTouchEvent[0], lastTouchEvent[1]);
                    path.lineTo(touchEvent[0], touchEvent[1]);
                    paths.add(path);
                }
                // Storing the point after each event makes the next segment start where this one
                // ended. A new touch-down overwrites it, so separate strokes are not joined.
                lastTouchEvent = touchEvent;
                postInvalidate();
                return true;
            }
        });

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, android.R.color.black));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(3f);
        // Round caps hide the gaps where consecutive segments meet.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void clearCanvas() {
        paths = null;
        postInvalidate();
    }

    /**
     * Draws the background, or white when there is none, and then the strokes into a bitmap the
     * size of the view, and writes it over signature.png in the cache directory. Any exception
     * yields null; for example, a view not yet laid out has a width of 0, which makes createBitmap
     * throw.
     */
    public File generateSignature() {
        try {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable =getBackground();
            if (bgDrawable!=null) bgDrawable.draw(canvas);
            else canvas.drawColor(Color.WHITE);
            draw(canvas);
            File file = new File(getContext().getCacheDir(), "signature.png");
            file.createNewFile();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
            byte[] bitmapData = bos.toByteArray();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bitmapData);
                fos.flush();
            }
            return file;
        } catch(Exception e) {
            return null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paths != null) {
            onDrawListener.OnDraw();
            for (Path path : paths) canvas.drawPath(path, paint);
        }
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public interface OnDrawListener {
        void OnDraw();
    }
}
