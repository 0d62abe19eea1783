/*
 * Message jump with a sender, a main text and left/right choices, each with a text, response text,
 * goto id and video id. It also has an optional message id that must already be selected, and an
 * auto flag. setVideo resolves the text ids through the video. isDisplayable checks timestamp
 * conditions first, then the message condition.
 */
package net.welvaren.jack.model;

import java.util.Map;
import java.util.Set;

public class Message extends Jump {

	public static final String XML_TAG = "message";

	public String senderId;
	public String textId;

	public String leftTextId;
	public Text leftText;

	public String leftResponseTextId;
	public Text leftResponseText;

	public String leftGotoId;

	public String leftVideoId;

	public String rightTextId;
	public Text rightText;

	public String rightResponseTextId;
	public Text rightResponseText;

	public String rightGotoId;

	public String rightVideoId;

	public String messageConditionId;

	public Text text;
	public boolean auto = false;

	public Message(Map<String, String> attrMap) {
		super(attrMap);
		senderId = attrMap.get("sender");
		// Read without any guard; when absent these stay null.
		textId = attrMap.get("text");

		try {
			leftTextId = attrMap.get("left_text");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			leftResponseTextId = attrMap.get("left_response_text");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			leftGotoId = attrMap.get("left_goto");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			leftVideoId = attrMap.get("left_video");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			rightTextId = attrMap.get("right_text");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			rightResponseTextId = attrMap.get("right_response_text");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			rightGotoId = attrMap.get("right_goto");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			rightVideoId = attrMap.get("right_video");
		} catch (Exception e) {
			// do nothing...
		}

		try {
			messageConditionId = attrMap.get("message_condition");
		} catch (Exception e) {
			// do nothing...
		}

		// The value is trimmed before the comparison, so " 1 " enables auto; a missing or empty
		// value leaves it false.
		try {
			String autoString = attrMap.get("auto");
			if (autoString != null && !autoString.isEmpty()) {
				autoString = autoString.trim();
				auto = "1".equals(autoString);
			}
		} catch (Exception e) {
			// do nothing...
		}
	}

	/**
	 * Every condition id that resolves must be a selected timestamp, with unresolved ids ignored;
	 * after that, a non-empty messageConditionId must be in selectedMessageIds. Example: condition
	 * "a" selected but message_condition "m2" not selected gives false.
	 */
	public boolean isDisplayable(Set<Timestamp> selectedTimestamps,
			Set<String> selectedMessageIds) {
		boolean result = false;
		if (conditionIds != null && conditionIds.length > 0) {
			for (String tmpConditionTsId : conditionIds) {
				Timestamp conditionTimestamp = video
						.getTimestamp(tmpConditionTsId);
				if (conditionTimestamp != null
						&& !selectedTimestamps.contains(conditionTimestamp)) {
					return result;
				}
			}
		}

		if (messageConditionId == null || messageConditionId.isEmpty()
				|| selectedMessageIds.contains(messageConditionId)) {
			result = true;
		}
		return result;
	}

	@Override
	public void setVideo(Video video) {
		super.setVideo(video);
		// The main text is looked up even when textId is null; the choice texts are looked up only
		// when their ids are set.
		text = video.getText(this.textId);
		if (leftTextId != null) {
			leftText = video.getText(this.leftTextId);
		}
		if (leftResponseTextId != null) {
			leftResponseText = video.getText(this.leftResponseTextId);
		}
		if (rightTextId != null) {
			rightText = video.getText(this.rightTextId);
		}
		if (rightResponseTextId != null) {
			rightResponseText = video.getText(this.rightResponseTextId);
		}
	}
}
