/*
 * Shows in-game phone messages: an incoming icon slides up at the bottom right, and once opened a
 * full-screen chat shows the sender's text, two reply buttons, then the chosen reply and the
 * sender's answer. setCurrentMessage starts a message, resets its animation state and arms timers.
 * draw runs each frame and either slides the icon in or renders the chat through drawOther and
 * then drawSenderMessage or drawMyMessage, which pass the next vertical position along in
 * messageYPos. handleTouch opens, answers or closes the message. Message state is guarded by
 * messageLock because timer threads open and close messages alongside the drawing and touch paths.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.model.HiJackExoAudioPlayer;
import com.alvivex.hijackerjack.model.HiJackMessage;
import com.alvivex.hijackerjack.model.MessageSender;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;
import net.welvaren.base.model.LineText;
import net.welvaren.base.model.LineTextLine;
import net.welvaren.base.model.PaintFactory;
import net.welvaren.base.util.ImageUtil;
import net.welvaren.jack.model.Text;

public class MessageDrawer {

	/**
	 * Public so callers can hold the same monitor while reading currentMessage; it is reentrant,
	 * so openMessage can lock again when called from handleTouch.
	 */
	public Object messageLock = new Object();
	public HiJackMessage currentMessage;
	/**
	 * Remembered after the current message is cleared, so a message equal to the one last shown is
	 * not shown again straight after.
	 */
	public HiJackMessage lastMessage;
	private float messageYPos;
	private float messageMaxWidth;

	/**
	 * Set to 0.9 times the sender's profile height; the text size, corner radius and bubble height
	 * all derive from it.
	 */
	private float textRectHeight;

	/**
	 * How far the incoming icon has slid up, in pixels, capped at the icon height.
	 */
	private float yDiff = 0;

	/**
	 * Holds the icon's bounds and doubles as its tap area.
	 */
	private RectF phoneRect = new RectF();

	private Paint textPaint;
	private Paint titlePaint = HiJack.WHITE_SMALL_FONT;

	private Paint messageBgPaint = PaintFactory.getFillPaint(Color.WHITE, 200);

	private Rect senderNameRect = new Rect();
	/**
	 * Recomputed on every chat frame by drawOther; handleTouch reads its top and centre to route
	 * reply taps.
	 */
	private RectF bottomRect = new RectF();
	/**
	 * Text areas inside the reply buttons, offset from each button's left edge by 45 to 650 scaled
	 * units.
	 */
	private RectF leftTextRect = new RectF();
	private RectF rightTextRect = new RectF();

	private Rect canvasRect;
	private GameView gameView;
	private Random random = new Random();

	private Timer timer;
	private Timer autoTimer;

	private HiJackExoAudioPlayer incomingMessage;

	private HiJackExoAudioPlayer messagePopup;


	private Bitmap title;

	private Bitmap close;

	private Bitmap left;

	private Bitmap right;

	private Bitmap battery;

	private Bitmap network;

	private Bitmap background;

	/**
	 * Margin used throughout the layout, equal to the network icon's width.
	 */
	private int padding;

	private static final int LINE_SPACING = 10;

	/**
	 * Loads both sound players and every bitmap up front, scaled by HiJack.XD, so drawing never
	 * loads resources.
	 */
	public MessageDrawer(GameView gameView) {
		this.gameView = gameView;

		incomingMessage = new HiJackExoAudioPlayer(gameView.getContext(), null);
		incomingMessage.tryToSetMusicSource("incoming_message.ogg", false);

		messagePopup = new HiJackExoAudioPlayer(gameView.getContext(), null);
		messagePopup.tryToSetMusicSource("message_popup.ogg", false);

		title = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.message_top_sender_title, HiJack.XD);
		close = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.message_close, HiJack.XD);
		left = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.reply_button_left, HiJack.XD);
		right = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.reply_button_right, HiJack.XD);
		battery = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.message_top_battery, HiJack.XD);
		network = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.message_top_network, HiJack.XD);
		background = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.message_bg, HiJack.XD);

		padding = network.getWidth();
	}

	/**
	 * Stops the close timer, releases both sound players and recycles every bitmap; the drawer
	 * should not draw after this.
	 */
	public void release() {
		if (timer != null) {
			timer.cancel();
		}
		if (incomingMessage != null) {
			incomingMessage.release();
		}

		if (messagePopup != null) {
			messagePopup.release();
		}

		ImageUtil.recycleBitmap(title);
		ImageUtil.recycleBitmap(close);
		ImageUtil.recycleBitmap(left);
		ImageUtil.recycleBitmap(right);
		ImageUtil.recycleBitmap(battery);
		ImageUtil.recycleBitmap(network);
		ImageUtil.recycleBitmap(background);

	}

	/**
	 * Returns true only when the tap did something, so the caller can decide whether to pass it
	 * on.
	 */
	public boolean handleTouch(float eventX, float eventY) {
		boolean handled = false;
		synchronized (messageLock) {
			if (currentMessage != null) {
				if (HiJackMessage.MessageState.ICON.equals(currentMessage.state)) {
					if (phoneRect.contains(eventX, eventY)) {
						openMessage();
						handled = true;
					}
				} else {
					int w = canvasRect.width();
					int h = canvasRect.height();
					// Top-right region a quarter of the width wide and a quarter of the height
					// tall acts as the close button, in both TEXT and RESPONSE states.
					if (eventX >= canvasRect.right - w / 4 && eventY <= h / 4) {
						close();
						handled = true;
					} else if (HiJackMessage.MessageState.TEXT.equals(currentMessage.state) && eventY > bottomRect.top) {
						if (eventX <= bottomRect.centerX()) {
							handled = replyLeft();
						} else {
							handled = replyRight();
						}
					}
				}
			}

		}

		return handled;
	}

	public void clearMessage() {
		synchronized (messageLock) {
			currentMessage = null;
		}
	}

	/**
	 * Ignored while a message is still showing, or when the new one equals the last one shown;
	 * otherwise resets the slide, typing delay and sound flag before storing it.
	 */
	public void setCurrentMessage(final HiJackMessage currentMessage) {
		synchronized (messageLock) {
			canvasRect = gameView.canvasRect;
			messageMaxWidth = canvasRect.width() / 2;
			if (this.currentMessage == null && (lastMessage == null || !lastMessage.equals(currentMessage))) {
				yDiff = 0;
				// Typing delay for the sender's answer, 40 to 79 frames.
				messageTimeoutLimit = random.nextInt(40) + 40;
				messageTimeout = 0;
				senderPopupSoundPlayed = false;

				this.currentMessage = currentMessage;
				lastMessage = currentMessage;

				incomingMessage.replay();

				MessageSender sender = currentMessage.getMessageSender(gameView.getContext());

				int width = sender.incoming.getWidth();
                int height = sender.incoming.getHeight();


				// Example: a 100 px profile gives a 90 px text bubble and 22.5 px text.
				textRectHeight = sender.profile.getHeight() * 0.9f;
				if (textPaint == null) {
					// Created once, on the first message, and reused after that.
					textPaint = HiJack.createPaint(gameView.getContext(), HiJack.HIJACK_PURPLE_1, textRectHeight / 4, false, Paint.Align.LEFT);
				}


				titlePaint.getTextBounds(sender.name, 0, sender.name.length(), senderNameRect);


				// Since yDiff was just reset to 0, this starts the slide at a tenth of the icon
				// height (integer division, so 95 px gives 9).
				if (yDiff < height) {
					yDiff = yDiff + height / 10;
				} else {
					yDiff = height;
				}

				if (yDiff > height) {
					yDiff = height;
				}

				// The incoming icon is anchored to the bottom right corner, LINE_SPACING pixels
				// in from the right edge, and is also the tap target while in ICON state.
				phoneRect.left = canvasRect.right - width - LINE_SPACING;
				phoneRect.top  = canvasRect.bottom - height;
				phoneRect.right = phoneRect.left + width;
				phoneRect.bottom = canvasRect.bottom;


				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				// An unopened message closes itself after 10 seconds; openMessage cancels this
				// timer, and the task checks under the lock that this message is still shown and
				// unopened, so an opened message stays until the player closes it.
				timer = new Timer("Message timer");
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						synchronized (messageLock) {
							if (MessageDrawer.this.currentMessage == currentMessage && HiJackMessage.MessageState.ICON.equals(currentMessage.state)) {
								MessageDrawer.this.close();
							}
						}
					}
				}, 10000L);

				// Auto messages open on their own half a second after arriving, without a tap.
				if (currentMessage.message.auto) {
					if (autoTimer != null) {
						autoTimer.cancel();
						autoTimer.purge();
					}
					autoTimer = new Timer("Message auto timer");
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							MessageDrawer.this.openMessage();
						}
					}, 500L);

				}
			}
		}
	}

	/**
	 * Draws nothing when no message is set; in ICON state each frame slides the icon up by a tenth
	 * of its height until it is fully shown.
	 */
	public void draw(Canvas canvas, Rect canvasRect) {
		synchronized (messageLock) {
			if (currentMessage != null) {
				MessageSender sender = currentMessage.getMessageSender(gameView.getContext());
				if (HiJackMessage.MessageState.ICON.equals(currentMessage.state)) {
                    float height = phoneRect.height();
					if (yDiff < phoneRect.height()) {
						yDiff = yDiff + height / 10;
					} else {
						yDiff = height;
					}

					if (yDiff > height) {
						yDiff = height;
					}

                    // Drawn with its bottom at the screen bottom and only yDiff pixels visible
                    // above it.
                    canvas.drawBitmap(sender.incoming,
                            phoneRect.left,
                            phoneRect.bottom - yDiff,
                            null);
				}

				else {
					drawMessage(canvas, canvasRect, sender);
				}
			}
		}
	}

	/**
	 * True in TEXT and RESPONSE states, false while only the icon shows.
	 */
	public boolean isOpen() {
		synchronized (messageLock) {
			return currentMessage != null && ! HiJackMessage.MessageState.ICON.equals(currentMessage.state);
		}
	}

	/**
	 * Copies the left choice's text, optional answer and target ids into the message and moves it
	 * to RESPONSE; called only from handleTouch under the lock.
	 */
	private boolean replyLeft() {
		if (HiJackMessage.MessageState.TEXT.equals(currentMessage.state)) {
			Text text = currentMessage.message.leftText;
			if (text != null) {
				currentMessage.myResponseString = text.getText(gameView.game.getLang());
				if (currentMessage.message.leftResponseText != null) {
					currentMessage.responseString = currentMessage.message.leftResponseText.getText(gameView.game.getLang());
				}
				currentMessage.gotoid = currentMessage.message.leftGotoId;
				currentMessage.videoId = currentMessage.message.leftVideoId;
				currentMessage.setState(HiJackMessage.MessageState.RESPONSE);
				messagePopup.replay();
				return true;
			}
		}
		return false;
	}

	/**
	 * Same as replyLeft but for the right choice.
	 */
	private boolean replyRight() {
		if (HiJackMessage.MessageState.TEXT.equals(currentMessage.state)) {
			Text text = currentMessage.message.rightText;
			if (text != null) {
				currentMessage.myResponseString = text.getText(gameView.game.getLang());
				if (currentMessage.message.rightResponseText != null) {
					currentMessage.responseString = currentMessage.message.rightResponseText.getText(gameView.game.getLang());
				}
				currentMessage.gotoid = currentMessage.message.rightGotoId;
				currentMessage.videoId = currentMessage.message.rightVideoId;
				currentMessage.setState(HiJackMessage.MessageState.RESPONSE);
				messagePopup.replay();
				return true;
			}
		}
		return false;
	}

	/**
	 * Called under the lock, from the timer thread as well as from touch handling.
	 */
	private void close() {
		// Passes on the ids chosen by the reply, which stay unset if the message is closed without
		// replying.
		gameView.handleMessageClosed(currentMessage.videoId, currentMessage.gotoid);
		clearMessage();
	}

	/**
	 * Runs from touch handling and from the auto timer thread, so it takes the lock itself;
	 * re-opening an already open message does nothing.
	 */
	private void openMessage() {
		synchronized (messageLock) {
			if (!HiJackMessage.MessageState.TEXT.equals(currentMessage.state)) {
				currentMessage.setState(HiJackMessage.MessageState.TEXT);
				if (timer != null) {
					// Cancels the ten second auto-close so an opened message stays until the
					// player closes it.
					timer.cancel();
					timer.purge();
				}
				gameView.pauseGame();
				gameView.hideAllControls();
			}
		}
	}

	/**
	 * drawOther must run first: it resets messageYPos below the title bar before the bubbles are
	 * stacked beneath it.
	 */
	private void drawMessage(Canvas canvas, Rect canvasRect, MessageSender sender) {
		drawOther(canvas, canvasRect, sender);

		String messageText = currentMessage.message.text.getText(gameView.game.getLang());

		float yPos = drawSenderMessage(canvas, canvasRect, sender, messageText, false);
		// Each drawn bubble returns its bottom, and the padding is added to leave a gap before the
		// next one.
		messageYPos = yPos + padding;

		if (HiJackMessage.MessageState.RESPONSE.equals(currentMessage.state)) {
			yPos = drawMyMessage(canvas, canvasRect, currentMessage.myResponseString);
			messageYPos = yPos + padding;
			if (currentMessage.responseString != null && !currentMessage.responseString.isEmpty()) {
				drawSenderMessage(canvas, canvasRect, sender, currentMessage.responseString, true);
			}
		}
	}

	/**
	 * Frame counter and random limit for the typing animation of the sender's answer; the anim
	 * number picks which of three dots is dark.
	 */
	private int messageTimeout = 0;
	private int messageTimeoutLimit = 100;
	private int messageTimeoutAnimNumber = 0;

	private boolean senderPopupSoundPlayed = false;

	/**
	 * With nowDelayed set, shows a typing bubble for messageTimeoutLimit frames, then plays the
	 * popup sound once and shows the text; returns the bottom of the profile picture.
	 */
	private float drawSenderMessage(Canvas canvas, Rect canvasRect, MessageSender sender, String messageText, boolean nowDelayed) {

		float yPos = messageYPos;

		boolean isDelayed = nowDelayed && messageTimeout < messageTimeoutLimit;

		if (isDelayed) {
			messageTimeout ++;
		} else if (nowDelayed && ! senderPopupSoundPlayed){
			messagePopup.replay();
			senderPopupSoundPlayed = true;
		}

		int profWidth = sender.profile.getWidth();
		int profHeight = sender.profile.getHeight();

		float textRectLeftPos = padding + 1.5f * profWidth;
		// Centres the text bubble on the profile picture vertically.
		float textRectTopPos = (profHeight / 2) + yPos - textRectHeight / 2;

		float radius = textRectHeight /5;

		canvas.drawBitmap(sender.profile, padding, yPos, null);

		if (isDelayed) {

			float animBubbleHeight = textPaint.getTextSize() * 2;
			float yAnimRect = (profHeight / 2) + yPos - animBubbleHeight / 2;

			RectF rect = new RectF(textRectLeftPos
					, yAnimRect
					, textRectLeftPos + profWidth
					, yAnimRect + animBubbleHeight);
			canvas.drawRoundRect(rect
					, radius
					, radius
					, messageBgPaint);

			float space = rect.height() / 6;
			float spaceW = rect.width() / 4;
			float spaceDisp = rect.left + spaceW;

			// The dark dot moves every 6 frames, cycling through 3 positions; a limit of 40 frames
			// gives 6 moves.
			if (messageTimeout % 6 == 0) messageTimeoutAnimNumber ++;
			int animIndex = messageTimeoutAnimNumber % 3;

			for (int i = 0; i < 3; i++) {
				if (animIndex == i) {
					canvas.drawCircle(spaceDisp, rect.centerY(), space, PaintFactory.BG_BLACK);
				} else {
					canvas.drawCircle(spaceDisp, rect.centerY(), space, PaintFactory.BG_GRAY);
				}
				spaceDisp += spaceW;
			}


		}
		else {
			// Wraps the text to the bubble width minus a corner radius on each side, so text
			// starts and ends a radius inside the rounded edges.
			LineText lineText = BaseGUIElement.getLineNumber(messageText, textPaint, messageMaxWidth - 2 * radius, false);

			RectF bRect = new RectF(textRectLeftPos
					, textRectTopPos
					, textRectLeftPos + messageMaxWidth
					, textRectTopPos + textRectHeight);

			canvas.drawRoundRect(bRect,
					radius,
					radius,
					messageBgPaint);

			float tempYPos = bRect.top + radius + textPaint.getTextSize() / 2;
			if (lineText.lineNumber == 1) {
				canvas.drawText(messageText, bRect.left + radius, tempYPos, textPaint);
			} else {
				for (LineTextLine line: lineText.lines) {
					canvas.drawText(line.line, bRect.left + radius, tempYPos, textPaint);
					tempYPos = tempYPos + line.rect.height() + LINE_SPACING;
				}
			}
		}

		return profHeight + yPos;
	}

	/**
	 * Draws the player's reply right-aligned with the padding as margin and returns the bubble's
	 * bottom edge.
	 */
	private float drawMyMessage(Canvas canvas, Rect canvasRect, String messageText) {

		float yPos = messageYPos;

		float radius = textRectHeight /5;

		LineText lineText = BaseGUIElement.getLineNumber(messageText, textPaint, messageMaxWidth - 2 * radius, false);
		// Left edge such that the bubble's right edge sits one padding in from the screen's right.
		float pos =  canvasRect.right - messageMaxWidth - padding;
		float top = yPos;
		RectF bRect = new RectF(pos
				, yPos
				, pos + messageMaxWidth
				, top + textRectHeight);

		canvas.drawRoundRect(bRect,
				radius,
				radius,
				messageBgPaint);

		float tempYPos = bRect.top + radius + textPaint.getTextSize() / 2;
		if (lineText.lineNumber == 1) {
			canvas.drawText(messageText, bRect.left + radius, tempYPos, textPaint);
		} else {
			for (LineTextLine line: lineText.lines) {
				canvas.drawText(line.line, bRect.left + radius, tempYPos, textPaint);
				tempYPos = tempYPos + line.rect.height() + LINE_SPACING;
			}
		}

		return bRect.bottom;
	}

	/**
	 * Draws the phone frame: background, status icons, sender name centred in the title bar, close
	 * icon and the bottom reply bar.
	 */
	private void drawOther(Canvas canvas, Rect canvasRect, MessageSender sender) {
		int network_width = network.getWidth();

		canvas.drawBitmap(background, 0, 0, null);
		canvas.drawBitmap(network, network_width, network_width / 2, null);
		canvas.drawBitmap(battery, canvasRect.right - battery.getWidth() - network_width, network_width / 2, null);
		canvas.drawBitmap(title, 0, network_width * 2, null);

		// Vertical centre of the title bitmap, which starts two network widths from the top.
		float yBase = network_width * 2 + title.getHeight() / 2;

		canvas.drawText(sender.name
				, canvasRect.centerX() - senderNameRect.width() / 2
				, yBase + senderNameRect.height() / 2
				, titlePaint);

		int close_width = close.getWidth();
		canvas.drawBitmap(close, canvasRect.right - close_width * 1.5f, yBase - close.getHeight() / 2, null);
		// Stacking for the message bubbles starts this far down.
		messageYPos = title.getHeight() + yBase;

		// bottom stuff
		bottomRect.set(0
				, canvasRect.bottom - left.getHeight() * 1.5f
				, canvasRect.right
				, canvasRect.bottom);


		canvas.drawRect(bottomRect, messageBgPaint);
		// Buttons are centred at one and three quarters of the width; each starts a quarter of its
		// height below the bar's top, as the bar is 1.5 button heights tall.
		float x1 = canvasRect.width() / 4 - left.getWidth() / 2;
		float ybase = canvasRect.bottom - left.getHeight() * 1.25f;
		float x2 = (canvasRect.width() / 4 * 3) - right.getWidth() / 2;

		canvas.drawBitmap(left, x1, ybase, null);
		canvas.drawBitmap(right, x2, ybase, null);

		leftTextRect.left = 45 * HiJack.XD + x1;
		leftTextRect.right = 650 * HiJack.XD + x1;
		leftTextRect.top = ybase;
		leftTextRect.bottom = leftTextRect.top + left.getHeight();

		rightTextRect.left = 45 * HiJack.XD + x2;
		rightTextRect.right = 650 * HiJack.XD + x2;
		rightTextRect.top = ybase;
		rightTextRect.bottom = rightTextRect.top + right.getHeight();

		// Reply texts are shown only while a choice is still open.
		if (HiJackMessage.MessageState.TEXT.equals(currentMessage.state)) {

			if (currentMessage.message.leftText != null) {
				String responseText = currentMessage.message.leftText.getText(gameView.game.getLang());
				drawResponseChoice(canvas, responseText, leftTextRect);
			}

			if (currentMessage.message.rightText != null) {
				String responseText = currentMessage.message.rightText.getText(gameView.game.getLang());
				drawResponseChoice(canvas, responseText, rightTextRect);
			}
		}
	}

	private void drawResponseChoice(Canvas c, String responseText, RectF textRect) {
		// Both text rects span the same 605 scaled units, so the left one's width serves for
		// either choice.
		LineText lineText = BitmapRect.getLineNumber(responseText, textPaint, leftTextRect.width(), false);
		if (lineText.lineNumber == 1) {
			c.drawText(responseText, textRect.left, textRect.centerY() + lineText.lines.get(0).rect.height() / 2, textPaint);
		} else {
			// Multi-line text is centred on the rect: starts half the full block height above
			// centre, then moves down one line height.
			float tempYPos =  textRect.centerY() - lineText.getFullHeight(LINE_SPACING) / 2 + lineText.lines.get(0).rect.height();
			for (LineTextLine line : lineText.lines) {
				c.drawText(line.line, textRect.left, tempYPos, textPaint);
				tempYPos = tempYPos + line.rect.height() + LINE_SPACING;
			}
		}
	}
}
