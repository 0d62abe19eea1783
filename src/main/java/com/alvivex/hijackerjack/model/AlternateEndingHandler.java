/*
 * Tracks the alternate endings as shared static Ending objects. A matching timestamp id marks one
 * ending reached and persists them all, the most recently reached one can be looked up, and their
 * images are blended into one bitmap. State is stored as one preferences string of comma-separated
 * id, reached flag and reach time per ending, joined with semicolons. initFromPref restores that
 * state from HiJack.preferences, so it has to run before any lookup that relies on restored state.
 */
package com.alvivex.hijackerjack.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.alvivex.hijackerjack.element.ImageMixer;
import com.alvivex.hijackerjack.util.HiJack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.welvaren.base.util.ImageUtil;

public class AlternateEndingHandler
{
	public static final String PREF = "pref_endings";
	private static final String PREF_DELIMITER = ";";
	
	public static final Ending END_1 = new Ending("Jack\u2019s life", "villa_jasmine_end", "alternate_end_missions_thumb_1.png");
	public static final Ending END_2 = new Ending("Survivor", "beach_alone_end", "alternate_end_missions_thumb_2.png");
	public static final Ending END_3 = new Ending("Busted", "prison_end", "alternate_end_missions_thumb_3.png");
	public static final Ending END_4 = new Ending("New life", "rose_end", "alternate_end_missions_thumb_4.png");
	
	public static final List<Ending> endings = Arrays.asList(END_1, END_2, END_3, END_4);
	
	public static void handleTimestampId(String timestampId)
	{
		// Null or empty ids are ignored. Only the first ending with an equal id is marked, and
		// preferences are rewritten even if that ending was already reached.
		if (timestampId != null && ! timestampId.isEmpty())
		{
			for (Ending ending : endings)
			{
				if (ending.timestampId.equals(timestampId))
				{
					ending.reached();
					saveToPrefs();
					break;
				}
			}
		}
	}
	
	public static Ending getLastEnding()
	{
		// Because this starts at zero, an ending whose reach time is 0 is never returned. On a tie
		// the earlier ending in list order wins, and the result is null if no ending is reached.
		long ts = 0;
		Ending ret = null;
		for (Ending ending : endings)
		{
			if (ending.isReached() && ending.reachTime > ts)
			{
				ts = ending.reachTime;
				ret = ending;
			}
		}
		return ret;
	}
	
	public static Bitmap getMixedEndingBitmap(Context context, int width, int height)
	{
		// The inactive base image always comes first, and each reached ending's image is resized
		// and added after it in list order.
		String imageName = "hjj_end_o_inactive.jpg";
		Bitmap baseImage = ImageUtil.loadFromAsset(context, imageName);

		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		Bitmap resizedBase = ImageUtil.createResizedImage(context, baseImage, width, height);
		bitmaps.add(resizedBase);
		for (Ending ending : endings)
		{
			if (ending.isReached())
			{
				Bitmap endBitmap = ImageUtil.loadFromAsset(context, ending.imageName);
				Bitmap resizedBitmap = ImageUtil.createResizedImage(context, endBitmap, width, height);
				bitmaps.add(resizedBitmap);
			}
		}

		ImageMixer imageMixer = new ImageMixer(bitmaps);
		Bitmap thumbnail = imageMixer.getMixedBitmap();
		// The source bitmaps are recycled only when at least one ending image was added; with just
		// the base image, nothing is recycled.
		if (bitmaps.size() > 1)
		{
			for (Bitmap bitmap : bitmaps)
			{
				bitmap.recycle();
			}
			return thumbnail;
		}
		return thumbnail;
	}
	
	public static void initFromPref()
	{
		String prefString = HiJack.preferences.getString(PREF, "");
		if (prefString == null || prefString.isEmpty())
		{
			return;
		}
		
		String[] values = prefString.split(PREF_DELIMITER);
		for (String value : values)
		{
			String[] parts = value.split(Ending.DELIMITER);
			if (parts.length == 3)
			{
				String tsId = parts[0].trim();
				String reachedString = parts[1].trim();
				String reachTimeString = parts[2].trim();
				
				refreshEnding(tsId, reachedString, reachTimeString);
			}
		}
	}
	
	private static void refreshEnding(String tsId, String reachedString, String reachTimeString)
	{
		try
		{
			for (Ending ending : endings)
			{
				if (ending.timestampId.equals(tsId))
				{
					// Only a reached flag of exactly 1 is applied. A 0 flag leaves the in-memory
					// ending unchanged, and parse errors are printed.
					if ("1".equals(reachedString))
					{
						ending.reached = true;
						ending.reachTime = Long.parseLong(reachTimeString);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void saveToPrefs()
	{
		String stringToSave = "";
		for (Ending ending : endings)
		{
			stringToSave += ending.getPrefString() + PREF_DELIMITER;
		}
		if (stringToSave.length() > 1)
		{
			stringToSave = stringToSave.substring(0, stringToSave.length() - 1);
		}
		HiJack.preferences.edit().putString(PREF, stringToSave).commit();
	}
}
