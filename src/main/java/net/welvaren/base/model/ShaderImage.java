/*
 * Holds a bitmap as a BitmapShader on a Paint, so the image can fill a circle or a rounded
 * rectangle. bound is the on-screen rectangle. setPosition, translate and setDeltaX move bound and
 * set the shader's local matrix to the same top-left translation, which keeps the bitmap aligned
 * with the shape. The first constructor scales the bitmap to size by size, and it falls back to
 * the given line paint when there is no usable bitmap. The second constructor uses the bitmap at
 * its own size. containPos adds deltaX to the touch x before testing it against bound.
 */
package net.welvaren.base.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import net.welvaren.base.util.ImageUtil;

public class ShaderImage {

	private RectF bound;
	protected float size;
	
	private Paint paint;
	private BitmapShader shader;
	protected Bitmap originalBitmap;

	protected int resourceId;

	protected Context context;
	
	private Matrix matrix;

	private int deltaX;
	
	private float x;

	public ShaderImage(Context context, float size, Bitmap originalImage, Paint linePaint) {
		this.context = context;
		this.originalBitmap = originalImage;
		this.size = size;
		
		matrix = new Matrix();
		bound = new RectF(0, 0, size, size);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		if (originalImage != null && !originalImage.isRecycled()) {
			Bitmap bitmap = originalImage;
			
			int height = originalImage.getHeight();
			int width = originalImage.getWidth();
			
			// The int dimensions are compared with the float size, so a 100x100 bitmap with size
			// 100 is used as is, while any fractional size always forces a resize.
			if (width != size || height != size) {
				bitmap = ImageUtil.resizeBitmap(originalImage, size, size);
			}
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);
		} else {
			// The paint becomes the caller's linePaint object itself and shader stays null, which
			// is why setPosition and translate check shader before using it.
			paint = linePaint;
		}
	}
	

	public ShaderImage(Context context, Bitmap originalImage) {
		this.context = context;
		this.originalBitmap = originalImage;
		
		int height = originalImage.getHeight();
		int width = originalImage.getWidth();
		
		Bitmap bitmap = originalImage;
		
		// The circle radius follows the width, so drawCircleImage on a non-square bitmap uses
		// width/2 while bound keeps the full height.
		this.size = width;
		
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		
		matrix = new Matrix();
		bound = new RectF(0, 0, width, height);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
	}
	
	public void recycle(){
		if(originalBitmap != null && !originalBitmap.isRecycled()){
			originalBitmap.recycle();
		}
	}

	public boolean containPos(MotionEvent event){
		x = event.getX() + deltaX;
		return bound.contains(x, event.getY());
	}

	public void drawCircleImage(Canvas canvas){
		canvas.drawCircle(bound.left + bound.width()/2, bound.top + bound.height()/2, size/2, paint);
	}

	public void drawRoundedImage(Canvas canvas, float rx, float ry){
		canvas.drawRoundRect(bound, rx, ry, paint);
	}

	public void postInvalidate(View view){
		view.postInvalidate((int)bound.left, (int)bound.top, (int)bound.right, (int)bound.bottom);
	}

	/**
	 * Width and height are kept, and only the top-left corner moves. Example: bound 0,0,80,80 and
	 * setPosition(60, 100) give bound 60,100,140,180, with the shader translated by (60, 100).
	 */
	public void setPosition(float x, float y){
		matrix.setTranslate(x, y);

		float w = bound.width();
		float h = bound.height();

		bound.left = x;
		bound.right = x + w;
		bound.top = y;
		bound.bottom = y + h;

		if (shader != null) {
			shader.setLocalMatrix(matrix);
		}
	}

	public void translate(float x, float y){
		translate(x, y, true);
	}

	/**
	 * The matrix is rebuilt from the new top-left rather than added to, so it always matches bound
	 * after the shift.
	 */
	private void translate(float x, float y, boolean setDelta){
		bound.left += x;
		bound.right += x;
		bound.top += y;
		bound.bottom += y;

		matrix.setTranslate(bound.left, bound.top);

		if (shader != null) {
			shader.setLocalMatrix(matrix);
		}
	}

	/**
	 * Only the change in delta is applied. Example: going from 0 to 30 shifts bound by 30, and
	 * then going to 10 shifts it by -20, so the net shift equals the current deltaX.
	 */
	public void setDeltaX(int deltaX) {
		int oldDeltaX = this.deltaX;
		this.deltaX = deltaX;
		translate(deltaX - oldDeltaX, 0, false);
	}

	public int getWidth(){
		return (int)bound.width();
	}

	public int getHeight(){
		return (int)bound.height();
	}

	public Bitmap getBitmap() {
		return originalBitmap;
	}

	public BitmapShader getShader(){
		return shader;
	}

	public Paint getPaint(){
		return paint;
	}

	public RectF getBound(){
		return bound;
	}

	/**
	 * Each side is inset by a fifth of the width, including top and bottom. Example: a 100x100
	 * bound becomes a centered 60x60 rect.
	 */
	public RectF getSmallBound() {
		RectF smallBound = new RectF(bound);
		smallBound.left += bound.width() / 5;
		smallBound.top += bound.width() / 5;

		smallBound.right -= bound.width() / 5;
		smallBound.bottom -= bound.width() / 5;

		return smallBound;
	}

	/**
	 * The given RectF is stored by reference, so later setPosition or translate calls change the
	 * caller's object.
	 */
	public void setBound(RectF bound) {
		this.bound = bound;
	}
}
