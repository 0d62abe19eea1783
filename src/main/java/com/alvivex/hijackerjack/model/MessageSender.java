/*
 * Caches, per sender id, the sender's name and two images loaded and scaled from assets. getSender
 * returns the cached entry or builds one on first request, so each sender's bitmaps are loaded
 * once for the whole process.
 */
package com.alvivex.hijackerjack.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.alvivex.hijackerjack.util.HiJack;

import java.util.HashMap;
import java.util.Map;

import net.welvaren.base.util.ImageUtil;
import net.welvaren.jack.model.Message;

public class MessageSender {
	/**
	 * Static and never cleared, so cached bitmaps live as long as the process.
	 */
	public static Map<String,MessageSender> senders = new HashMap<String,MessageSender>();
	public String name;
	public Bitmap profile;
	public Bitmap incoming;
	public static MessageSender getSender(Context context,Message message) {
		// Locked so two threads asking for a new sender do not both load its images.
		synchronized (senders) {
			String senderId=message.senderId;

			MessageSender result=null;
			if(senders.containsKey(senderId)) {
				result=senders.get(senderId);

			}else {
				// Images are found by naming convention, e.g. sender "s1" uses "s1_profile.png"
				// and "s1_incoming.png".
				String profileName=senderId+"_profile.png";
				String incomingName =senderId+"_incoming.png";
				Bitmap profile=ImageUtil.loadFromAssetAndScale(context, profileName, HiJack.XD);
				Bitmap incoming=ImageUtil.loadFromAssetAndScale(context, incomingName, HiJack.XD);
				result=new MessageSender(senderId,incoming,profile);
				senders.put(senderId, result);
			}
			return result;
		}
	}
	private MessageSender(String name,Bitmap incoming,Bitmap profile) {
		this.name=name;
		this.incoming=incoming;
		this.profile=profile;
	}
}
