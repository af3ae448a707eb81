// Stand-in for the circle-progress widget library, which no registry here serves: a small view that
// draws its value (0-100) as an arc and, in the centre, the value or percentage its TextMode asks for
// (TEXT shows none: the app puts its own text beside it).
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private TextMode textMode = TextMode.PERCENT;
    private float value;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextMode(TextMode textMode) {
        this.textMode = textMode;
        invalidate();
    }

    public void setValue(float value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        arcPaint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, size - stroke, size - stroke);
        canvas.drawArc(bounds, -90, 360 * value / 100, false, arcPaint);
        if (textMode != TextMode.TEXT) {
            textPaint.setTextSize(size / 3);
            String text = Math.round(value) + (textMode == TextMode.PERCENT ? "%" : "");
            canvas.drawText(text, size / 2, size / 2 + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
