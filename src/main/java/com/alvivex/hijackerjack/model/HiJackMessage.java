/*
 * Wraps a script message with the display state a chat overlay needs: whether it shows as an icon,
 * its text, or a response. On creation it copies the left-side goto and video ids when the message
 * has no right-hand text. Sender artwork is fetched lazily and cached per wrapper.
 */
package com.alvivex.hijackerjack.model;

import android.content.Context;

import net.welvaren.jack.model.Message;

public class HiJackMessage {
	/**
	 * Starts at ICON; callers move it forward with setState.
	 */
	public static enum MessageState{
		ICON,TEXT,RESPONSE;
	}
	public Message message;
	public MessageSender messageSender;
	public MessageState state=MessageState.ICON;
	public String responseString;
	public String myResponseString;
	public String videoId;
	public String gotoid;
	public HiJackMessage(Message message) {
		this.message=message;
		// Only single-option messages (no right text) get a goto and video id up front; otherwise
		// both stay null.
		if(message.rightText==null) {
			gotoid=message.leftGotoId;
			videoId=message.leftVideoId;
		}
	}
	public void setState(MessageState state) {
		this.state = state;
	}
	public MessageSender getMessageSender(Context context) {
		if(messageSender==null) {
			// Fetched on first use, so the asset images load only when the message is drawn.
			messageSender = MessageSender.getSender(context, this.message);
		}
		return this.messageSender;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HiJackMessage other = (HiJackMessage) obj;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		return true;
	}
}
