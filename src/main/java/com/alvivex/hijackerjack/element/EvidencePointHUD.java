/*
 * Shows an evidence icon near the left edge of the game view, 20 px in and centred vertically. It
 * is added as one drawing element to the list inherited from BasicHUD.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.util.ImageUtil;

public class EvidencePointHUD extends BasicHUD {

	private final Bitmap bitmap;
	
	public EvidencePointHUD(final GameView customView) {
		super(customView);
		
		bitmap = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), R.drawable.evidence_green, HiJack.XD );
		
		DirectDrawElementWithoutTouch hud = new DirectDrawElementWithoutTouch(customView);
		hud.setDrawable(new Drawable() {
			
			@Override
			public void draw(Canvas canvas, BaseGUIElement element) {
				
				Rect rect = customView.getCanvasRect();
				
				// The inherited alphaPaint is locked while drawing, so code that changes that
				// paint under the same lock cannot do so in the middle of this draw.
				synchronized (alphaPaint) {
					
					canvas.drawBitmap(bitmap, rect.left + 20, rect.centerY()-bitmap.getHeight()/2, alphaPaint);
				}
			}
		});
		
		elements.add(hud);
	}
	
	@Override
	public void dispose() {
		// The superclass cleanup runs first, and then the icon bitmap loaded here is recycled.
		super.dispose();
		
		ImageUtil.recycleBitmap(bitmap);
	}
}
