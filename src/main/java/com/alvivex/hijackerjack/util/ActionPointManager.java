package com.alvivex.hijackerjack.util;

import com.alvivex.hijackerjack.model.GameManager;

import java.util.HashSet;
import java.util.Set;

import net.welvaren.jack.actionprocessor.ActionPreProcessor;
import net.welvaren.jack.model.Button;
import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.Timestamp;

/**
 * Remembers the checkpoints, evidence and karma points reached, so each counts only the first
 * time. The reached checkpoints last until clearCheckPoint; evidence and karma are kept in the
 * preferences until resetKarmaAndEvidencePoints (a new game).
 */
public class ActionPointManager {

	private static final String PREF_CHECKPOINT_VIDEO_ID = "pref_checkpoint_video_id";
	private static final String PREF_CHECKPOINT_MS = "pref_checkpoint_ms";
	private static final String PREF_CHECKPOINT_TIMESTAMPS = "pref_checkpoint_timestamps";
	private static final String PREF_CHECKPOINT_MUSIC_ID = "pref_checkpoint_music_id";
	private static final String PREF_EVIDENCE_POINTS = "pref_evidence_points";
	private static final String PREF_KARMA_POINTS = "pref_karma_points";

	/**
	 * Saved timestamps are "id:ms" items separated by ','.
	 */
	private static final String TIMESTAMP_DELIMITER = ",";
	private static final String TIMESTAMP_VALUE_DELIMITER = ":";

	private static final ActionPointManager instance = new ActionPointManager();

	/**
	 * Held in memory only, so after a restart each checkpoint is saved again on its first reach.
	 */
	private Set<String> reachedCheckPoints = new HashSet<String>();

	public static ActionPointManager getInstance() {
		return instance;
	}

	private ActionPointManager() {
	}

	/**
	 * On the first reach of the checkpoint, stores the video, the checkpoint's position, the
	 * timestamps selected so far and the music playing, and the game status with that position.
	 */
	public boolean saveCheckPoint(ActionPreProcessor actionPreProcessor, Jump jump, String musicFileName) {
		// add returns false for a key already present, so a checkpoint is stored once until
		// clearCheckPoint.
		if (!reachedCheckPoints.add(getKey(jump))) {
			return false;
		}
		// The position of the jump's source timestamp, or the current time when the jump has none.
		int ms = jump.fromTimestamp != null ? jump.fromTimestamp.ms : actionPreProcessor.currentMillis;
		Set<Timestamp> timestamps;
		// Copied while holding the set's own lock, so the string is built from a stable snapshot.
		synchronized (actionPreProcessor.selectionHandler.selectedTimestamps) {
			timestamps = new HashSet<Timestamp>(actionPreProcessor.selectionHandler.selectedTimestamps);
		}
		HiJack.preferences.edit()
				.putString(PREF_CHECKPOINT_VIDEO_ID, actionPreProcessor.video.id)
				.putInt(PREF_CHECKPOINT_MS, ms)
				.putString(PREF_CHECKPOINT_TIMESTAMPS, createTimestampsString(timestamps))
				.putString(PREF_CHECKPOINT_MUSIC_ID, musicFileName != null ? musicFileName : "")
				.commit();
		GameManager.getInstance().saveCheckPoint(ms);
		return true;
	}

	/**
	 * Forgets the reached checkpoints and drops the stored one.
	 */
	public void clearCheckPoint() {
		reachedCheckPoints.clear();
		HiJack.preferences.edit()
				.remove(PREF_CHECKPOINT_VIDEO_ID)
				.remove(PREF_CHECKPOINT_MS)
				.remove(PREF_CHECKPOINT_TIMESTAMPS)
				.remove(PREF_CHECKPOINT_MUSIC_ID)
				.commit();
	}

	public boolean saveEvidencePoint(Jump jump) {
		return savePoint(PREF_EVIDENCE_POINTS, jump);
	}

	public boolean saveKarmaPoint(Button button) {
		return savePoint(PREF_KARMA_POINTS, button);
	}

	public void resetKarmaAndEvidencePoints() {
		HiJack.preferences.edit().remove(PREF_EVIDENCE_POINTS).remove(PREF_KARMA_POINTS).commit();
	}

	/**
	 * Reads back the string stored with a checkpoint; items that are not "id:ms" are skipped.
	 */
	public Set<Timestamp> parseTimestampsFromString(String timestampsString) {
		Set<Timestamp> ret = new HashSet<Timestamp>();
		// An empty input gives one empty item, which is skipped.
		for (String item : timestampsString.split(TIMESTAMP_DELIMITER)) {
			// Splits at the last ':' so an id containing ':' still parses. For example, "a:b:1500"
			// gives id "a:b" and 1500.
			int index = item.lastIndexOf(TIMESTAMP_VALUE_DELIMITER);
			// index > 0 also skips items with an empty id.
			if (index > 0) {
				try {
					ret.add(new Timestamp(item.substring(0, index), Integer.parseInt(item.substring(index + 1).trim())));
				} catch (NumberFormatException e) {
					System.out.println("Cannot parse timestamp: '" + item + "'");
				}
			}
		}
		return ret;
	}

	private String createTimestampsString(Set<Timestamp> timestamps) {
		StringBuilder ret = new StringBuilder();
		for (Timestamp timestamp : timestamps) {
			if (ret.length() > 0) {
				ret.append(TIMESTAMP_DELIMITER);
			}
			ret.append(timestamp.id).append(TIMESTAMP_VALUE_DELIMITER).append(timestamp.ms);
		}
		return ret.toString();
	}

	private boolean savePoint(String prefName, Jump jump) {
		// Copied because the set returned by getStringSet must not be modified.
		Set<String> points = new HashSet<String>(HiJack.preferences.getStringSet(prefName, new HashSet<String>()));
		boolean ret = points.add(getKey(jump));
		if (ret) {
			HiJack.preferences.edit().putStringSet(prefName, points).commit();
		}
		return ret;
	}

	/**
	 * A jump is known by its video and its attributes that place it.
	 */
	private String getKey(Jump jump) {
		String videoId = jump.video != null ? jump.video.id : null;
		// A jump with no video gets "null" as the first part. For example: "v1/3/a/b" or
		// "null/3/a/b".
		return videoId + "/" + jump.id + "/" + jump.fromId + "/" + jump.toId;
	}
}
