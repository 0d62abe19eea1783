/*
 * Draws a header bar with a title spanning the whole canvas and a three-line menu button at its
 * left; releasing on the button calls callModify(), and setSelected() shows the chosen entry of
 * the menus array as the title.
 */
package net.welvaren.base.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElement;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.util.AppleJuice;

public class HeaderView extends CustomView {

	private TextBox title;
	private DirectDrawElement menuButton;
	private String[] menus;
	private int selected = 0;

	public HeaderView(Context context, String[] menus, Paint textPaint, final Paint menuLinePaint) {
		super(context);
		this.menus = menus;
		title = new TextBox(this, "Title", textPaint, null);
		title.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				title.setActual(canvasRect);
			}
		});

		addObjectToDraw(title);

		menuButton = new DirectDrawElement(this);
		menuButton.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				float size = AppleJuice.FONT_SIZE_MEDIUM;
				// The button is size tall and three sizes wide, inset by half the spare height;
				// e.g. canvas height 50 and size 30 give d 20 and a box from (10,10) to (100,40).
				float d = canvasRect.height() - size;

				RectF actual = new RectF();
				actual.left = d / 2;
				actual.top = d / 2;
				actual.right = actual.left + 3 * size;
				actual.bottom = actual.top + size;
				menuButton.setActual(actual);
			}
		});

		final Paint paint = new Paint(menuLinePaint);
		paint.setStrokeWidth(3);
		menuButton.setDrawable(new Drawable() {
			@Override
			public void draw(Canvas canvas, BaseGUIElement el) {
				// Three lines a quarter of the button width long, a fifth of its height apart and
				// centered on its middle; e.g. a 90x30 button gives lines from x 21.25 to 43.75 at
				// centerY-6, centerY and centerY+6.
				final float w = menuButton.getWidth() / 12f * 3;
				final float h = menuButton.getHeight() / 5f;
				final float sx = 10 + w / 2;
				final float sy = menuButton.getCenterY() - h;

				canvas.drawLine(sx, sy, sx + w, sy, paint);
				canvas.drawLine(sx, sy + h, sx + w, sy + h, paint);
				canvas.drawLine(sx, sy + 2 * h, sx + w, sy + 2 * h, paint);
			}
		});

		menuButton.addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView view, MotionEvent event) {
				callModify();
			}
		});

		addObjectToDraw(menuButton);
	}

	public void setTitle(String title) {
		this.title.setText(title);
		// postInvalidate() allows the title to be changed from a thread other than the UI thread.
		postInvalidate();
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
		// selected must be a valid index into menus, otherwise an ArrayIndexOutOfBoundsException
		// is thrown after the field is already changed.
		setTitle(menus[selected]);
	}
}
