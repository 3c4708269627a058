/*
 * Wraps a CanvasView in a white, clickable layout with a delete icon and a hint, and tracks
 * whether anything has been drawn. The first redraw with strokes marks the view signed, shows the
 * delete icon and hides the hint. The delete icon clears the strokes and restores the initial
 * state.
 */
package global.ontrack.preoperationalchecklist.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import global.ontrack.preoperationalchecklist.R;

import java.io.File;

public class SignatureView extends RelativeLayout {

    private CanvasView cvCanvas;
    private ImageView ivDelete;
    private TextView tvHint;
    private boolean signed;

    public SignatureView(Context context) {
        super(context);
        init();
    }

    public SignatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignatureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_signature, this);
        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        setClickable(true);

        cvCanvas = findViewById(R.id.cv_canvas);
        // The listener refers to ivDelete and tvHint before they are looked up. This works because
        // CanvasView only calls the listener from onDraw, which runs after init has finished.
        cvCanvas.setOnDrawListener(() -> {
            signed = true;
            ivDelete.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.INVISIBLE);
        });

        ivDelete = findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(view -> clearCanvas());

        tvHint = findViewById(R.id.tv_hint);
    }

    private void clearCanvas() {
        signed = false;
        cvCanvas.clearCanvas();
        ivDelete.setVisibility(View.INVISIBLE);
        tvHint.setVisibility(View.VISIBLE);
    }

    /**
     * Passes on CanvasView's result, which is null when the export fails.
     */
    public File generateSignature() {
        return cvCanvas.generateSignature();
    }

    public boolean isSigned() {
        return signed;
    }
}
