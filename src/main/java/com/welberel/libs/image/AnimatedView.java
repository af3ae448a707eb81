/*
 * Loads a list of stroke paths from an SVG, a Gson-parsed JSON reader or a ready DrawingData, then
 * paints them onto an offscreen bitmap that onDraw copies to the screen. For each path, drawPath
 * parses its path string with readPath into an android Path, scaled by sizeCoef (the smaller view
 * side divided by viewPortSize), and builds a round-capped stroke paint from the path's colour and
 * width. In animated mode an ObjectAnimator drives setPhase from 1 to 0, sliding a dash the length
 * of the path so the stroke seems to be drawn. When isPlayAtOnce is set, the end of one path's
 * animation starts the next; otherwise animateNext has to be called for each path. pathIdx, mPath,
 * mPaint and length are shared between drawPath, setPhase and the animator callbacks, and a load
 * call has to come before any drawing call.
 */
package com.welberel.libs.image;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public class AnimatedView extends View {

	/**
	 * Full opacity; onDraw adds an alpha layer only when alpha differs from this.
	 */
	private static int DEFAULT_ALPHA = 255;

	private List<DrawingDataSketchPathAction> sketchActionList;
	private Paint mPaint;
	private Path mPath;
	private Bitmap mBitmap;
	private Canvas mBitmapCanvas;
	/**
	 * Length of the current path, measured in animatePath and used by setPhase as the dash
	 * interval.
	 */
	private float length;
	/**
	 * Index into sketchActionList of the path being drawn; clear resets it to -1.
	 */
	private int pathIdx = -1;
	private int alpha = DEFAULT_ALPHA;
	private OnDrawListener onDrawListener;
	/**
	 * Side of the square source drawing: the SVG viewport width, or the smaller canvas side.
	 */
	float viewPortSize = 0;
	/**
	 * Scale from drawing units to view pixels, set in initBitmap; a 600x800 view with a viewport
	 * of 300 gives 600/300 = 2.
	 */
	float sizeCoef = 1;
	/**
	 * Per-path animation duration in ms.
	 */
	int animDelay = 0;
	boolean isAnimated = false;
	/**
	 * When true, animDelay is kept for every path instead of being taken from each path's own
	 * duration.
	 */
	boolean isFixedAnimDelay = false;
	/**
	 * When true, the end of a path's animation starts the next path.
	 */
	boolean isPlayAtOnce = true;


	public interface OnDrawListener {
		void isLoaded();
		void onPathAnimationStart(int index, int duration, int color, float width);
		void onPathAnimationEnd(int index, int color, float width);
		void onAnimationEnd();
	}

	public AnimatedView(Context context) {
		super(context);
	}

	public AnimatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	public void setOnDrawListener(OnDrawListener onDrawListener) {
		this.onDrawListener = onDrawListener;
	}

	public void loadFromSVG(Context context, Reader reader) {
		SVG2VectorDrawable vd2 = new SVG2VectorDrawable();
		// An SVG that can't be read loads nothing and reports no drawing.
		try {
			this.sketchActionList = vd2.convertToPathList(reader);
		} catch(IOException e) {
			e.printStackTrace();
			return;
		} catch(XmlPullParserException e) {
			e.printStackTrace();
			return;
		}
		this.viewPortSize = vd2.getViewPortWidth();
		if(onDrawListener!=null) onDrawListener.isLoaded();
	}

	public void loadFromJson(Context context, Reader reader)
	{
		DrawingData drawingData= new Gson().fromJson(reader, DrawingData.class);
		this.sketchActionList = drawingData.getSketchActionList();
		// The smaller canvas side becomes the viewport; an 800x600 canvas gives 600.
		this.viewPortSize = (drawingData.getCanvasWidth()>drawingData.getCanvasHeight())?drawingData.getCanvasHeight():drawingData.getCanvasWidth();

		if(onDrawListener!=null) onDrawListener.isLoaded();
	}

	public void loadFromDrawingData(Context context, DrawingData drawingData) {
		this.sketchActionList = drawingData.getSketchActionList();
		this.viewPortSize = (drawingData.getCanvasWidth()>drawingData.getCanvasHeight())?drawingData.getCanvasHeight():drawingData.getCanvasWidth();

		if(onDrawListener!=null) onDrawListener.isLoaded();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int newWidthSpec = widthMeasureSpec;
		// Both axes get the measure spec of the smaller size, so the view is measured as a square
		// matching the square viewport scaling.
		if(MeasureSpec.getSize(widthMeasureSpec)>MeasureSpec.getSize(heightMeasureSpec)) {
			newWidthSpec = heightMeasureSpec;
		}
		super.onMeasure(newWidthSpec,newWidthSpec);
	}

	/**
	 * Animates every path with the same duration, delay ms.
	 */
	public void startAnimation(int delay)
	{
		this.isAnimated = true;
		this.animDelay = delay;
		this.isFixedAnimDelay = true;
		this.isPlayAtOnce = true;
		this.pathIdx = 0;
		this.initBitmap();
		drawPath();
	}

	/**
	 * Each path is animated for its own recorded duration.
	 */
	public void startAnimation()
	{
		this.isAnimated = true;
		this.isFixedAnimDelay = false;
		this.isPlayAtOnce = true;
		this.pathIdx = 0;
		this.initBitmap();
		drawPath();
	}

	/**
	 * Draws every path at once: with isAnimated false, drawPath only builds the path and paint,
	 * and the loop strokes each one onto the bitmap.
	 */
	public void drawImage()
	{
		isAnimated = false;
		animDelay = 0;
		isFixedAnimDelay = true;
		initBitmap();
		for (int i=0;i<sketchActionList.size();i++) {
			pathIdx = i;
			drawPath();
			mBitmapCanvas.drawPath(mPath, mPaint);
		}
		this.invalidate();
	}

	/**
	 * Steps one path forward and waits for the next call; a step past the last path makes drawPath
	 * report onAnimationEnd.
	 */
	public void animateNext()
	{
		isAnimated = true;
		isFixedAnimDelay = false;
		isPlayAtOnce = false;
		// An existing bitmap is kept, so the strokes already drawn stay visible.
		if(mBitmap==null) {
			initBitmap();
		}
		pathIdx++;
		drawPath();
	}

	/**
	 * Draws paths 0 to pathIndex-1 at once; pathIdx is then pathIndex-1, and that index is
	 * reported with the last path's paint.
	 */
	public void drawImageToPath(int pathIndex)
	{
		isAnimated = false;
		animDelay = 0;
		isFixedAnimDelay = true;
		initBitmap();
		for (int i=0;i<pathIndex;i++) {
			pathIdx = i;
			drawPath();
			mBitmapCanvas.drawPath(mPath, mPaint);
		}
		this.invalidate();
		if(onDrawListener!=null && mPaint!=null) onDrawListener.onPathAnimationEnd(pathIdx,mPaint.getColor(),mPaint.getStrokeWidth());
	}

	private void initBitmap()
	{

		if(mBitmap==null) {
			createBitmap();
		} else {
			clear();
		}
		// The scale is recomputed on every start, so it follows the current view size.
		sizeCoef = ((getWidth()>getHeight())?getHeight():getWidth())/(viewPortSize);
	}

	public void clear()
	{
		if(mBitmap==null) return;
		pathIdx = -1;
		mBitmap.eraseColor(Color.TRANSPARENT);
		invalidate();
	}

	/**
	 * Called by the ObjectAnimator through the "phase" property. Dash and gap are each the path
	 * length, offset by phase*length: at phase 1 the pattern starts in the gap and nothing shows,
	 * and at 0 the whole stroke shows. Each frame is drawn onto the bitmap over earlier frames.
	 */
	public void setPhase(float phase) {
		mPaint.setPathEffect(createPathEffect(length, phase, 0.0f));
		mBitmapCanvas.drawPath(mPath, mPaint);
		invalidate();
	}

	private static PathEffect createPathEffect(float pathLength, float phase, float offset) {
		// The max with offset keeps the dash phase from going below offset, which is 0 here.
		return new DashPathEffect(new float[] { pathLength, pathLength },
				Math.max(phase * pathLength, offset));
	}

	private void drawPath()
	{
		// An index past the end finishes the whole sequence instead of drawing.
		if(pathIdx>sketchActionList.size()-1) {
			if(onDrawListener!=null) onDrawListener.onAnimationEnd();
			return;
		}
		mPath = new Path();
		DrawingDataSketchPathAction pathData = sketchActionList.get(pathIdx);
		if(!isFixedAnimDelay) {
			// Per-path duration is msEnd - msStart of the action.
			animDelay = pathData.getDuration();
		}
		readPath(pathData.getSketchPathData().getPathData());
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setAntiAlias(true);
		int strokeColor = getColorFromSVGString(pathData.getSketchPathData().getStrokeColor());
		mPaint.setColor(strokeColor);
		// Stroke width is scaled by the same factor as the coordinates.
		mPaint.setStrokeWidth(pathData.getSketchPathData().getStrokeWidth()*sizeCoef);
		if(isAnimated) {
			animatePath();
		}
	}

	private void animatePath()
	{
		PathMeasure pm = new PathMeasure(mPath, false);
		length = pm.getLength();
		ObjectAnimator pa;
		pa = ObjectAnimator.ofFloat(this, "phase", 1.0f, 0.0f);
		pa.setDuration(animDelay);
		pa.addListener(new Animator.AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animator) {
				if(onDrawListener!=null) onDrawListener.onPathAnimationStart(pathIdx,animDelay,mPaint.getColor(),mPaint.getStrokeWidth());
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if(onDrawListener!=null) onDrawListener.onPathAnimationEnd(pathIdx,mPaint.getColor(),mPaint.getStrokeWidth());
				// In step-by-step mode the chain stops here and animateNext drives the next path.
				if(isPlayAtOnce) {
					pathIdx++;
					drawPath();
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {}
			@Override
			public void onAnimationRepeat(Animator animator) {}
		});
		pa.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			// The layer only scopes the bitmap drawing that follows, and is restored after it.
			int saveCount = canvas.getSaveCount();
			if (alpha != DEFAULT_ALPHA) {
				canvas.saveLayerAlpha(0.0f, 0.0f, this.getWidth(), this.getHeight(), alpha, Canvas.ALL_SAVE_FLAG);
			}
			canvas.drawBitmap(mBitmap, 0.0f, 0.0f, mPaint);
			canvas.restoreToCount(saveCount);
		}
	}

	// Parses SVG path data: absolute 'M' move, relative 'c' cubic and 'l' line commands
	private void readPath(String path)
	{
		String tmp = "";
		Float x1=null, y1=null, x2=null, y2=null,x3=null, y3=null, x=0f, y=0f;
		boolean cubic = false;
		boolean m = false;
		boolean p = false;
		for(int i=0; i<path.length(); i++) {
			char c = path.charAt(i);
			if(Character.isDigit(c) || c=='.' || c=='-') {
				tmp+=c;
				continue;
			}
			// The pending number is used before the mode switch below, so a command letter right
			// after a number still closes that number under the old command.
			if(tmp.length()>0 && (Character.isSpaceChar(c) || c==',' || c=='M' || c=='c' || c=='l')) {
				Float v = Float.parseFloat(tmp);
				if(m) {
					if(x1==null) {x1=v*sizeCoef;}
					else if(y1==null) {y1=v*sizeCoef;
						mPath.moveTo(x1,y1);
						x=x1;y=y1;
						x1=null;y1=null;}
				} else if(cubic) {
					if(x1==null) {x1=v*sizeCoef;}
					else if(y1==null) {y1=v*sizeCoef;}
					else if(x2==null) {x2=v*sizeCoef;}
					else if(y2==null) {y2=v*sizeCoef;}
					else if(x3==null) {x3=v*sizeCoef;}
					else { y3=v*sizeCoef;
						mPath.cubicTo(x1+x,y1+y,x2+x,y2+y,x3+x,y3+y);
						// The end point of a relative segment becomes the new current point.
						x+=x3;y+=y3;
						x1=null;y1=null;x2=null;y2=null;x3=null;}
				} else if(p) {
					if(x1==null) {x1=v*sizeCoef;}
					else if(y1==null) {y1=v*sizeCoef;
						mPath.lineTo(x1+x,y1+y);
						x+=x1;y+=y1;
						x1=null;y1=null;}
				}

				tmp ="";
			}
			if(c=='M') {
				p= false;
				cubic = false;
				m = true;
			} else if(c=='c') {
				p= false;
				cubic = true;
				m = false;
			} else if(c=='l') {
				p= true;
				cubic = false;
				m = false;
			}
		}

		// A number at the very end of the string has no separator after it, so it completes the
		// last cubic or line here.
		if(tmp.length()>0) {
			if(cubic) {
				y3=Float.parseFloat(tmp)*sizeCoef;
				mPath.cubicTo(x1+x,y1+y,x2+x,y2+y,x3+x,y3+y);
			} else if(p) {
				y1=Float.parseFloat(tmp)*sizeCoef;
				mPath.lineTo(x1+x,y1+y);
			}
		}
	}

	private void createBitmap() {
		// The bitmap takes the view's current size, so it is only made once the width is above
		// zero.
		if(mBitmap==null && getWidth()>0) {
			mBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
			mBitmapCanvas = new Canvas(mBitmap);
		} else {
			Log.e("width empty",String.valueOf(getWidth()));
		}
	}

	public void setOpacity (int alpha) {
		this.alpha = alpha;
		this.invalidate();
	}

	/**
	 * "#..." strings go to Color.parseColor, and "rgb(r, g, b)" strings are read with a regex,
	 * where the last match wins; "rgb(255, 0, 0)" gives Color.rgb(255,0,0). Any other string
	 * returns 0, which is transparent.
	 */
	private int getColorFromSVGString(String svgColor)
	{
		int color = 0x000000;
		if(svgColor.substring(0,1).equals("#")) {
			color= Color.parseColor(svgColor);
		} else if(svgColor.substring(0,3).equals("rgb")) {
			Pattern pattern = Pattern.compile("rgb\\s?\\((\\d+),\\s?(\\d+),\\s?(\\d+)\\)");
			Matcher m = pattern.matcher(svgColor);
			int r =0,g=0,b=0;
			while (m.find()) {
				r=Integer.parseInt(m.group(1));
				g=Integer.parseInt(m.group(2));
				b=Integer.parseInt(m.group(3));
			}
			color = Color.rgb(r,g,b);
		}
		return color;
	}

	public Integer getPenColor(int index) {
		if(index<sketchActionList.size()) {
			return (getColorFromSVGString(sketchActionList.get(index).getSketchPathData().getStrokeColor()));
		}
		return null;
	}

	public Float getPenWidth(int index)
	{
		if(index<sketchActionList.size()) {
			// The width is scaled by the current sizeCoef, so it matches the drawn stroke.
			return sketchActionList.get(index).getSketchPathData().getStrokeWidth()*sizeCoef;
		}
		return null;
	}

	public List<DrawingDataSketchPathAction> getSketchActionList() {
		return sketchActionList;
	}
}
