/*
 * Draws one on-screen action button and keeps a shared cache of bitmaps for each ControlAction.
 * The first time an action is asked for, getImages loads three bitmaps for it in slot order 0, 1,
 * 2 and stores the list in the static map. Later calls return that same list, so buttons with the
 * same action share bitmaps. initImages must run after action is set and before draw, because it
 * fills bitmaps and imageSize. disposeImages frees every cached bitmap and empties the cache.
 */
package com.alvivex.hijackerjack.element;

import static com.alvivex.hijackerjack.util.HiJack.XD;
import static net.welvaren.jack.model.Action.ControlAction.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.Image;

import com.alvivex.hijackerjack.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welvaren.base.util.ImageUtil;
import net.welvaren.jack.model.Action.ControlAction;

public class ActionButton {
	/**
	 * Static and keyed by action. Each value is the list that getImages built, and it stays until
	 * disposeImages clears the map.
	 */
	public static Map<ControlAction, List<Bitmap>> imageMap = Collections.synchronizedMap(new HashMap<ControlAction, List<Bitmap>>());
	
	public ControlAction action;
	public RectF rect = new RectF();
	/**
	 * ActionControl sets this on touch down and clears it on touch up. draw uses it to choose the
	 * pressed bitmap.
	 */
	public boolean selected = false;
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public Image image;
	/**
	 * Width in pixels of the first bitmap. draw uses it as both width and height when centering.
	 */
	public int imageSize = 0;
	
	public void draw(final Canvas canvas) {
		if(action == null) return;
		if(bitmaps == null || bitmaps.isEmpty()) return;
		// Index 2 is the pressed slot and index 0 the inactive slot, in the order that getImages
		// adds them.
		Bitmap image = selected ? bitmaps.get(2) : bitmaps.get(0);
		// Centers the bitmap on rect by moving half of imageSize back from its center. For
		// example, a center of (500, 300) with imageSize 100 draws at (450, 250). imageSize/2 is
		// integer division, so a size of 101 also gives an offset of 50.
		canvas.drawBitmap(image, rect.centerX()-(imageSize/2), rect.centerY()-(imageSize/2), null);
	}

	public void initImages(final Context context) {
		if(action != null) {
			this.bitmaps = getImages(context, action);
			// Needs a non-empty list, because imageSize is read from the first bitmap.
			this.imageSize = bitmaps.get(0).getWidth();
		}
	}
	
	public static void disposeImages() {
		for(ControlAction action : imageMap.keySet()) {
			// Buttons that already hold one of these lists keep pointing at the freed bitmaps
			// until initImages runs again.
			for(Bitmap bitmap : imageMap.get(action)) {
				ImageUtil.recycleBitmap(bitmap);
			}
		}
		// The map is cleared after freeing the bitmaps, so the next getImages call loads new ones
		// instead of returning freed ones.
		imageMap.clear();
	}

	public static List<Bitmap> getImages(final Context context, final ControlAction action) {
		List<Bitmap> imageBitmapList;
		
		// A cache hit returns the stored list itself, not a copy.
		if(imageMap.containsKey(action)) {
			return imageMap.get(action);
		}
		imageBitmapList = new ArrayList<Bitmap>();
		
		// Each branch adds exactly three bitmaps. Some actions use one resource for more than one
		// slot, and FINISH uses the punch set.
		if(PUNCH.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.punch_inactive, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.punch_active, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.punch_pressed, XD));
			
		} else if(KICK.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.kick_inactive, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.kick_active, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.kick_pressed, XD));
		
		} else if(DEFEND.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.defend_inactive, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.defend_active, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.defend_pressed, XD));
			
		} else if(GRAB.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.grab_inactive, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.grab_active, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.grab_pressed, XD));
			
		} else if(JUMP.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.jump_inactive, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.jump_inactive, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.jump_pressed, XD));
			
		} else if(LAND.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.land_inactive, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.land_active, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.land_pressed, XD));
			
		} else if(MASSAGE.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.massage_inactive, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.massage_active, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.massage_pressed, XD));
			
		} else if(MASSAGE_SOFT.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.massage_soft_inactive, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.massage_soft_active, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.massage_soft_pressed, XD));
			
		} else if(FINISH.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.punch_inactive, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.punch_active, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.punch_pressed, XD));
			
		} else if(METEORFIST.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.meteorfist_inactive, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.meteorfist_active, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.meteorfist_pressed, XD));
			
		} else if(OPEN_PARACHUTE.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.open_parachute_active, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.open_parachute_active, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.open_parachute_pressed, XD));
			
		} else if(GRENADE.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.grenade_inactive, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.grenade_active, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.grenade_pressed, XD));
			
		} else if(SHOOT.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.bullet_inactive, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.bullet_active, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.bullet_pressed, XD));
			
		} else if(METEOR_BULLET.equals(action)) {
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.meteor_bullet, XD));

			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.meteor_bullet, XD));
			
			imageBitmapList.add(ImageUtil.loadBitmapFromIdAndScale(context, R.drawable.meteor_bullet, XD));
			
		}
		
		// An action that matches no branch gets an empty list, and that empty list is cached too.
		imageMap.put(action, imageBitmapList);
		
		return imageBitmapList;
	}
}
