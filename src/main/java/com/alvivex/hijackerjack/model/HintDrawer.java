/*
 * Draws a dismissable hint bubble: rounded orange box with centred lines of text at a given screen
 * point. The constructor splits the text into lines, sizes the box, registers a draw element with
 * the game view, and starts a five-second timer. Either a tap or the timer calls hide, which
 * removes the element once and notifies the remove callback.
 */
package com.alvivex.hijackerjack.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElement;
import net.welvaren.base.model.PaintFactory;
import net.welvaren.jjbase.util.JJBase;

public class HintDrawer {
	/**
	 * Pixel gap added between text lines, both in sizing and drawing.
	 */
	private static final int LINEDIFF=10;
	private static final Paint BUTTON_TEXT_PAINT= new Paint(HiJack.PURPLE_SMALL_FONT_LEFT);
	private static final Paint ORANGE_PAINT_SHADED=PaintFactory.getFillPaint(HiJack.HIJACK_ORANGE_2);	
	private RectF bgRect=new RectF();
	private Rect textRect= new Rect();

	private DirectDrawElement hintElement;
	private GameView gameView;
	private String[] strings;
	private FunctionCallback removeCallback;
	private boolean removed=false;
	public HintDrawer(final GameView gameView,final String hintText,final float x,final float y,FunctionCallback removeCallback) {
		this.gameView=gameView;
		this.removeCallback=removeCallback;
		// A quarter of the text size, used as padding around the text and as the corner radius.
		final float diff=BUTTON_TEXT_PAINT.getTextSize() / 4;

		// The shadow is set on the shared static paint, so every hint drawn with it gets the same
		// shadow.
		ORANGE_PAINT_SHADED.setShadowLayer(10, 10, 10,Color.BLACK);
		BUTTON_TEXT_PAINT.getTextBounds(hintText, 0, hintText.length(),textRect);
		
		// the hint text marks line breaks with a literal "\n"
		strings= hintText.split("\\\\n");
		for(int i=0;i<strings.length;i++) {
			// Trimming drops the spaces left around each line break so centring uses the visible
			// width.
			strings[i]=strings[i].trim();
		}
		// Must run after the split, because the box is measured from the individual lines.
		calculateBgRect(x, y, diff);
		hintElement= new DirectDrawElement(gameView);
		hintElement.setActual(bgRect);
		
		hintElement.setDrawable(new Drawable() {
			
			@Override
			public void draw(Canvas c, BaseGUIElement el) {
				c.drawRoundRect( bgRect, diff, diff, ORANGE_PAINT_SHADED);
				// Each line is placed so its glyph top sits at yEnd (height minus bottom equals
				// minus the bounds top), then yEnd moves down by the line height plus LINEDIFF.
				float yEnd=y;
				for(String string:strings) {
					BUTTON_TEXT_PAINT.getTextBounds(string, 0, string.length(),textRect);
					
				c.drawText(string,
						bgRect.centerX() - textRect.width()/2,
						yEnd+textRect.height() - textRect.bottom,
						BUTTON_TEXT_PAINT);
				yEnd+=textRect.height()+LINEDIFF;
				}
			}
		});
		hintElement.addTouchUpListener(new CustomTouchListener() {
			
			@Override
			public void handleOnTouch(CustomView parent, MotionEvent event) {
				hide();
			}
		});
		gameView.addObjectToDraw(hintElement);
		// hide the hint automatically after five seconds
		JJBase.WORKER.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
						e.printStackTrace();
				}
				// Runs on the worker thread; if the hint was already tapped away, hide does
				// nothing.
				hide();;
			}
		});
	}
	public void hide() {
		// The removed flag makes tap and timer together remove the element and fire the callback
		// only once.
		if(!removed) {
			removed=true;
			gameView.removeObjectToDraw(hintElement, true);
			if(removeCallback!=null) {
				removeCallback.handleCallback(0, "", this);
			}
		}
	}
	private void calculateBgRect(float x,float y,float diff) {
		float maxWidth = 0;
		float height = 0;
		for(String string:strings) {
			BUTTON_TEXT_PAINT.getTextBounds(string, 0, string.length(),textRect);
			if(textRect.width() > maxWidth) {
				maxWidth = textRect.width();
			}
			height+=textRect.height();
		}
		// With three lines of height 20 and diff 10, height is 60 + 2*10 = 80 and the box spans
		// y-10 to y+100.
		height+=(strings.length-1)*LINEDIFF;
		
		bgRect.left = (x - diff);
		bgRect.top = (y - diff);
		bgRect.right = (bgRect.left + maxWidth + 2 * diff);
		bgRect.bottom = (bgRect.top + height + 2 * diff);
	}
}
