/*
 * Picks the message to show for the current moment of the game script. It walks the active Message
 * elements, and the first one displayable for the selected timestamps and message ids is selected
 * and handed, wrapped, to the message drawer.
 */
package com.alvivex.hijackerjack.model;

import com.alvivex.hijackerjack.view.GameView;

import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.Message;

public class MessageHandler implements ElementHandler{

	@Override
	public boolean handleElements(GameView gameView,Map<Class< ? extends Jump>,Set<Jump>> currentElements){
		Set<Jump> messages = currentElements.get(Message.class);
		if(messages != null && !messages.isEmpty()) {
			// Stops at the first displayable message, so only one message is shown per pass.
			for(Jump jump:messages) {
				if(jump instanceof Message) {
					Message message = (Message) jump;
					if(message.isDisplayable(gameView.actionPreProcessor.selectionHandler.
							selectedTimestamps,gameView.actionPreProcessor.selectionHandler.selectedMessageIds)) {
						// Selecting records the message id, which can change what isDisplayable
						// reports later.
						gameView.actionPreProcessor.selectMessage(message);
						HiJackMessage hm= new HiJackMessage(message);
						gameView.messageDrawer.setCurrentMessage(hm);
						return true;
					}
				}
			}
		}
		return false;
	}
	
}
