/*
 * Draws the text of Button elements, optionally over one of three preloaded dialog background
 * bitmaps keyed by file name. Text is localised, wrapped to the button width and centred, either
 * as one line at the area centre or as a vertically centred block with 10 px gaps. dispose
 * recycles the dialog bitmaps, so it belongs after the last draw.
 */
package com.alvivex.hijackerjack.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.LineText;
import net.welvaren.base.model.LineTextLine;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.util.ImageUtil;
import net.welvaren.jack.model.Button;
import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.VideoArea;

public class ButtonDrawer implements ElementDrawer
{
	public Paint textPaint;
	public Paint skipPaint;
	/**
	 * This is the horizontal inset per side, scaled by HiJack.XD, and it applies only when a
	 * background bitmap is drawn.
	 */
	private float diff;
	public Map<String, Bitmap> dialogBitmaps = new HashMap<String, Bitmap>();
	
	public ButtonDrawer(CustomView customView)
	{
		Bitmap dialog1 = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), R.drawable.dialog_1, HiJack.XD);
		dialogBitmaps.put("dialog_1.png", dialog1);
		Bitmap dialog2 = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), R.drawable.dialog_2, HiJack.XD);
		dialogBitmaps.put("dialog_2.png", dialog2);
		Bitmap dialog3 = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), R.drawable.dialog_3, HiJack.XD);
		dialogBitmaps.put("dialog_3.png", dialog3);
		
		// Both paints use a fifth of the first dialog bitmap's height as text size; skipPaint is
		// identical except for an alpha of 153 out of 255.
		textPaint = HiJack.createPaint(customView.getContext(), Color.WHITE, dialog1.getHeight() / 5, false, Align.LEFT);
		skipPaint = HiJack.createPaint(customView.getContext(), Color.WHITE, dialog1.getHeight() / 5, false, Align.LEFT);
		skipPaint.setAlpha(153);
		
		diff = 40 * HiJack.XD;
	}
	
	public void dispose()
	{
		for (Bitmap bitmap : dialogBitmaps.values())
		{
			ImageUtil.recycleBitmap(bitmap);
		}
	}
	
	@Override
	public void drawElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements, Canvas canvas)
	{
		/// handle buttons
		Set<Jump> buttons = currentElements.get(Button.class);
		if (buttons == null || buttons.isEmpty())
		{
			return;
		}

		for (Jump jump : buttons)
		{
			Button button = (Button)jump;
			VideoArea area = button.videoArea;
			
			if (button.text != null)
			{
				String text = button.text.getText(gameView.game.getLang());
				if (!text.isEmpty())
				{
					float usedDiff = 0f;
					
					String bgFilePath = button.backgroundFilePath;
					// A background is drawn only for a path found in dialogBitmaps; otherwise the
					// text wraps across the full area width.
					if (bgFilePath != null && !bgFilePath.isEmpty() && dialogBitmaps.containsKey(bgFilePath))
					{
						Bitmap bgBitmap = dialogBitmaps.get(bgFilePath);
						canvas.drawBitmap(bgBitmap, area.x, area.y, null);
						usedDiff = diff;
					}
		
					/// draw text on button
					text = text.replace("\\n", TextBox.NEW_LINE);
					if (button.isSkip() && GameManager.getInstance().isFree())
					{
						text += " (PREMIUM)";
					}
					
					LineText lineText = BaseGUIElement.getLineNumber(text, textPaint, area.width - 2 * usedDiff, false);
					float top = area.y + 10;
					if (lineText.lineNumber == 1)
					{
						// For a single line, the area centre is the reference, shifted down by
						// half the text height, and skip buttons use the dimmer skipPaint.
						top = area.getCenterY();
						LineTextLine line = lineText.lines.get(0);
						canvas.drawText(line.line, area.getCenterX() - line.rect.width() / 2, top + line.rect.height() / 2, button.isSkip() ? skipPaint : textPaint);
					}
					else
					{
						// This local shadows the field. Block height is the sum of the line
						// heights plus 10 px between lines, so three 20 px lines give 80 and start
						// 40 above the centre. Multi-line text always uses textPaint.
						int diff = 10;
						int sumHeight = 0;
						for (LineTextLine line : lineText.lines)
						{
							sumHeight += line.rect.height() + diff;
						}
						sumHeight -= diff;
						top = area.getCenterY() - sumHeight / 2;
						
						for (LineTextLine line : lineText.lines)
						{
							// The baseline is placed so that the top of the line's bounds lands on
							// top.
							canvas.drawText(line.line, area.getCenterX() - line.rect.width() / 2, top + line.rect.height() - line.rect.bottom, textPaint);
							top += line.rect.height() + diff;
						}
					}
				}
			}
		}
	}

}
