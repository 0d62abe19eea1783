/*
 * Draws an energy gauge near the top-right corner of the game view. It shows the current energy
 * from GameManager as a "+N" label beside an empty-bar image, with the full-bar image clipped to
 * fill from the bottom in proportion to the energy. Both bitmaps are loaded at a twentieth of the
 * display width. The element starts with drawing turned off, and setNeedDraw switches it on and
 * off.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.ImageUtil;

public class EnergyBar {

	private Bitmap fullBitmap;
	private Bitmap emptyBitmap;
	private DirectDrawElementWithoutTouch energyLevel;
	private Rect textRect = new Rect();
	
	public EnergyBar(final GameView gameView) {
		
		fullBitmap = ImageUtil.loadBitmapFromId(gameView.getContext(), R.drawable.e_level_full, AppleJuice.DISPLAY_SIZE.x/20);
		
		emptyBitmap = ImageUtil.loadBitmapFromId(gameView.getContext(), R.drawable.energy_transparent, AppleJuice.DISPLAY_SIZE.x/20);
		
		// A quarter of the bar width is the margin unit: the bar starts five units left of the
		// right edge and one unit below the top, so a 40 px bar (unit 10) spans right-50 to
		// right-10.
		final int diff = emptyBitmap.getWidth() / 4;
		
		energyLevel = new DirectDrawElementWithoutTouch(gameView);
		energyLevel.setNeedDraw(false);
		energyLevel.setDrawable(new Drawable() {

			@Override
			public void draw(Canvas canvas, BaseGUIElement element) {
				
				Rect rect = gameView.getCanvasRect();
				float posX = rect.right - diff * 5;
				float posY = rect.top + diff;
				
				int energyValue = GameManager.getInstance().getEnergy();
				
				// Negative energy is shown as +0 with an empty fill.
				if (energyValue < 0) {
					energyValue = 0;
				}
				
				String text = "+" + energyValue;
				HiJack.GREEN_MEDIUM_FONT.getTextBounds(text, 0, text.length(), textRect);
				
				// The label anchor is moved left of the bar by half the text width plus 10, and
				// its baseline sits half the text height below the bar's vertical middle.
				canvas.drawText(text, posX - textRect.width()/2 - 10	, 	posY +  emptyBitmap.getHeight()/2 + textRect.height()/2, HiJack.GREEN_MEDIUM_FONT);
				
				canvas.drawBitmap(emptyBitmap, posX, posY, null);
				
				// fill the bar from the bottom according to the energy level
				float percent = 1f - energyValue / 100f;
				
				RectF destRect = new RectF();
				destRect.left 	= posX;
				destRect.top 	= posY + emptyBitmap.getHeight() * percent;
				destRect.right 	= destRect.left + emptyBitmap.getWidth();
				destRect.bottom = posY + emptyBitmap.getHeight();
				
				// Saving and restoring the canvas keeps the clip from affecting anything drawn
				// after this element.
				canvas.save();
				
				canvas.clipRect(destRect);
				canvas.drawBitmap(fullBitmap, posX, posY, null);
				canvas.restore();
			}
		});
		
		gameView.addObjectToDraw(energyLevel);
	}
	
	public void dispose() {
		
		ImageUtil.recycleBitmap(fullBitmap);
		ImageUtil.recycleBitmap(emptyBitmap);
	}
	
	public void setNeedDraw(boolean needDraw) {
		energyLevel.setNeedDraw(needDraw);
	}
}
