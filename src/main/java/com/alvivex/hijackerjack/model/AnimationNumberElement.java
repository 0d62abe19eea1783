/*
 * Runs a multi-digit countdown shown as bitmap digits. The constructor splits the start number
 * into digits, and a timer then decrements the last digit at a fixed rate, with borrows rippling
 * leftward. Each changed digit fades out before its bitmap is swapped. numbers and numberRects are
 * indexed by position, and each digit value indexes numberBitmaps.
 */
package com.alvivex.hijackerjack.model;

import android.graphics.Bitmap;

import com.alvivex.hijackerjack.util.HiJack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.animation.Animation;
import net.welvaren.base.animation.AnimationEndListener;
import net.welvaren.base.animation.FadeOutAnimation;
import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.model.BitmapRect;

public class AnimationNumberElement
{
	public CustomView customView;
	public List<Integer> numbers = new ArrayList<Integer>();
	private Timer timer;
	public List<BitmapRect> numberRects;
	public List<Bitmap> numberBitmaps;
	private List<Integer> digitMaxValues = new ArrayList<Integer>();
	private long refreshMillis;
	public FunctionCallback zeroCallback;
	
	public AnimationNumberElement(CustomView customView, int initNumber, List<BitmapRect> numberRects, List<Bitmap> numberBitmaps, long refreshMillis, Integer... digitMaxValues)
	{
		this.customView = customView;
		this.numberRects = numberRects;
		this.numberBitmaps = numberBitmaps;
		this.refreshMillis = refreshMillis;
		this.digitMaxValues = Arrays.asList(digitMaxValues);
		
		// Each of the first digitMaxValues.length characters of this string becomes one digit
		// entry.
		String numberString = HiJack.getFullNumberString(initNumber, digitMaxValues.length);
		for (int i = 0; i < digitMaxValues.length; i++)
		{
			char c = numberString.charAt(i);
			int num = Integer.parseInt(c + "");
			numbers.add(num);
		}
	}
	
	public void release()
	{
		if (timer != null)
		{
			timer.purge();
			timer.cancel();
		}
	}
	
	public void startAnim()
	{
		if (timer == null)
		{
			timer = new Timer("NumberAnimator");
			// Only the first call creates the timer. The first tick comes after 100 ms and then
			// every refreshMillis, on the timer's own thread.
			timer.scheduleAtFixedRate(new TimerTask()
			{
				@Override
				public void run()
				{
					decreaseNumbers();
				}
			}, 100, refreshMillis);
		}
	}
	
	public void decreaseNumbers()
	{
		decreaseNumber(numbers.size() - 1);
	}
	
	private void decreaseNumber(int digitNumber)
	{
		if (digitNumber >= numbers.size() || digitNumber < 0)
		{
			return;
		}
		
		int number = numbers.get(digitNumber);
		number--;
		// When a digit goes below zero it resets to its max value and decrements the digit to its
		// left; for example 1,0 becomes 0,9 when that max is 9. An underflow of digit 0 fires
		// zeroCallback and also wraps.
		if (number < 0)
		{
			if (zeroCallback != null && digitNumber == 0)
			{
				zeroCallback.handleCallback(0, "", null);
			}
			number = digitMaxValues.get(digitNumber);
			decreaseNumber(digitNumber - 1);
		}
		
		numbers.set(digitNumber, number);
		animateDigit(digitNumber);
	}
	
	private void animateDigit(final int digitNumber)
	{
		final BitmapRect animated = numberRects.get(digitNumber);
		
		Animation fadeOut = new FadeOutAnimation(animated, 5);
		fadeOut.setAnimationEndListener(new AnimationEndListener()
		{
			@Override
			public void animationEnd()
			{
				// Alpha is restored before the swap so the new digit shows opaque, and the digit
				// value is read only when the fade ends.
				animated.setAlpha(255);
				int number = numbers.get(digitNumber);
				Bitmap newBitmap = numberBitmaps.get(number);
				animated.changeBitmap(newBitmap, false);
			}
		});
		animated.setAnimation(fadeOut);
	}
}
