/*
 * Base for timed jumps inside a video, built from XML attributes held as strings: id, from/to,
 * comma-separated goto and condition lists, condition_goto, random and video. Once setVideo has
 * been called, replaceTimestampIdsToTimestamps looks those ids up in the video, stores the goto
 * targets in order and attaches conditions to them by position. isPresent tells whether the jump
 * is active at a time or inside a range. getNextGoTimestamp picks the target from the timestamps
 * the player has selected, and setAttrs writes the string attributes back out for serialization.
 */
package net.welvaren.jack.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.welvaren.jack.util.ElementCreator;
import net.welvaren.jack.util.Parsable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class Jump extends Parsable implements ElementCreator {
	
	public static final String XML_TAG = "goto";

	public String id;

	public String videoId;

	public String fromId;
	public Timestamp fromTimestamp;
	public String toId;
	public Timestamp toTimestamp;
	/**
	 * Both lists come from splitting on commas with no trimming, so "a, b" yields "a" and " b".
	 */
	public String[] goIds;
	public String[] conditionIds;
	public String conditionGoId;
	public boolean isRandom;
	/**
	 * Round-robin cursor that persists across calls to getNextGoTimestamp; it is shared by every
	 * caller of this jump.
	 */
	public int goTimestampNumber = 0;

	public List<Timestamp> goTimestamps = new ArrayList<Timestamp>();
	public Timestamp conditionGoTimestamp;
	public Video video;
	/**
	 * Created only when random is "1", together with isRandom, so the random branch below always
	 * has a generator.
	 */
	private Random random;

	public Jump(Map<String, String> attrMap) {
		super(attrMap);

		try {
			this.id = attrMap.get("id");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			this.fromId = attrMap.get("from");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			this.toId = attrMap.get("to");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			// With no goto attribute, get returns null and split throws; the catch then leaves
			// goIds null. The condition list below behaves the same way.
			this.goIds = attrMap.get("goto").split(",");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			this.conditionIds = attrMap.get("condition").split(",");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			this.conditionGoId = attrMap.get("condition_goto");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			String randomString = attrMap.get("random");
			if (randomString != null && randomString.equals("1")) {
				isRandom = true;
				random = new Random();
			}
		} catch (Exception e) {
			// do nothing...
		}
		try {
			videoId = attrMap.get("video");
		} catch (Exception e) {
			// do nothing...
		}
	}

	/**
	 * Only a goto list of exactly one id, "-1", means game over; "-1,x" does not count.
	 */
	public boolean isGameOverGoto() {
		return goIds.length == 1 && goIds[0].equals("-1");
	}

	/**
	 * One target: if its first condition is selected and a condition target exists, the condition
	 * target is returned, otherwise the target itself. Several targets: any target with a selected
	 * condition is dropped, then the survivor, a random pick or the next round-robin pick is
	 * returned. Example: A (condition c) and B (none) with c selected leaves only B, so B is
	 * returned. No targets at all gives null.
	 */
	public Timestamp getNextGoTimestamp(Set<Timestamp> selectedTimestamps) {
		Timestamp ret = null;
		if (!goTimestamps.isEmpty()) {
			if (goTimestamps.size() == 1) {
				Timestamp tempTimestamp = goTimestamps.get(0);

				List<Timestamp> conditions = tempTimestamp.conditions;
				if (conditions != null && !conditions.isEmpty()) {
					Timestamp firstCondition = conditions.get(0);
					if (selectedTimestamps.contains(firstCondition)
							&& conditionGoTimestamp != null) {
						ret = conditionGoTimestamp;
					} else {
						ret = tempTimestamp;
						System.out.println("Selected: " + selectedTimestamps);
						System.out.println("ONE: " + firstCondition);
						System.out.println("CON: " + conditionGoTimestamp);
						if(conditionGoTimestamp == null){
							System.out.println("Cannot defined conditionGoto timestamp! " + attrMap);
						}
					}
				} else {
					ret = tempTimestamp;
				}
			} else {
				List<Timestamp> possibleTimestamps = new ArrayList<Timestamp>();
				for (Timestamp tmpTimestamp : goTimestamps) {
					List<Timestamp> conditions = tmpTimestamp.conditions;
					if (conditions != null && !conditions.isEmpty()) {
						boolean add = true;
						for (Timestamp tmpCondition : conditions) {
							if (selectedTimestamps.contains(tmpCondition)) {
								add = false;
								break;
							}
						}
						if (add) {
							possibleTimestamps.add(tmpTimestamp);
						}
					} else {
						possibleTimestamps.add(tmpTimestamp);
					}
				}
				// If every target was dropped, the condition target is taken, or null when there is none.
				if (possibleTimestamps.isEmpty()) {
					ret = conditionGoTimestamp;
				} else if (possibleTimestamps.size() == 1) {
					ret = possibleTimestamps.get(0);
				} else if (isRandom) {
					// random is non-null here because it is created whenever isRandom is set.
					int randomIndex = random.nextInt(possibleTimestamps.size());
					ret = possibleTimestamps.get(randomIndex);
				} else {
					// The candidate list can shrink between calls, so a cursor past its end wraps
					// to 0; with three candidates the picks run 0, 1, 2, 0.
					if(goTimestampNumber >= possibleTimestamps.size()){
						goTimestampNumber = 0;
					}
					ret = possibleTimestamps.get(goTimestampNumber);
					goTimestampNumber++;
				}
			}
		}
		return ret;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	/**
	 * Needs video set first. Ids the video lacks leave from/to null, and missing goto ids are
	 * logged and skipped; repeated calls rebuild goTimestamps from scratch.
	 */
	public void replaceTimestampIdsToTimestamps() {
		if (this.fromId != null) {
			fromTimestamp = video.getTimestamp(this.fromId);
		}
		if (this.toId != null) {
			toTimestamp = video.getTimestamp(this.toId);
		}
		if (this.goIds != null && this.goIds.length > 0) {
			goTimestamps.clear();
			for (String tmpGoId : this.goIds) {
				Timestamp timestamp = video.getTimestamp(tmpGoId);

				if (timestamp == null) {
					System.out.println("Cannot fint timestamp for id: '"
							+ tmpGoId + "'");

				} else {
					goTimestamps.add(new Timestamp(timestamp));
				}
			}
		}
		if (this.conditionIds != null && this.conditionIds.length > 0) {
			// Condition i attaches to the i-th resolved goto target; a value like "a-b" attaches
			// both a and b to that one target.
			for (int i = 0; i < this.conditionIds.length; i++) {

				if (i < goTimestamps.size()) {
					String conJump = this.conditionIds[i];
					Timestamp goTimestamp = goTimestamps.get(i);

					if (conJump.contains("-")) {
						String[] tsStrings = conJump.split("-");
						for (String tmpTsString : tsStrings) {
							Timestamp tmpTimestamp = video
									.getTimestamp(tmpTsString);
							if (tmpTimestamp == null) {
								System.out
										.println("Cannot fint timestamp for id: '"
												+ tmpTsString + "'");
							} else {
								goTimestamp.conditions.add(tmpTimestamp);
							}
						}
					} else {
						Timestamp tmpTimestamp = video.getTimestamp(conJump);
						if (tmpTimestamp == null) {
							System.out
									.println("Cannot fint timestamp for id: '"
											+ conJump + "'");
						} else {
							goTimestamp.conditions.add(tmpTimestamp);
						}
					}
				} else {
					// Conditions beyond the number of resolved targets are logged and ignored.
					System.out.println("Not enough go timestamps! "
							+ Arrays.toString(this.goIds) + " - "
							+ Arrays.toString(this.conditionIds));
					break;
				}
			}
		}

		if (this.conditionGoId != null) {
			conditionGoTimestamp = video.getTimestamp(this.conditionGoId);
		}
	}

	/**
	 * Without a start the jump is never present. With no end, or an end equal to the start, the
	 * start ±50 ms counts, e.g. 1000 gives 950 to 1050. Otherwise the inclusive span from start to
	 * end counts.
	 */
	public boolean isPresent(int currentMillis) {
		boolean ret = true;
		if (fromTimestamp != null) {
			if (toTimestamp != null) {
				if (fromTimestamp.ms == toTimestamp.ms) {
					if (fromTimestamp.ms - 50 > currentMillis
							|| fromTimestamp.ms + 50 < currentMillis) {
						ret = false;
					}
				} else if (fromTimestamp.ms > currentMillis
						|| toTimestamp.ms < currentMillis) {
					ret = false;
				}
			} else {
				if (fromTimestamp.ms - 50 > currentMillis
						|| fromTimestamp.ms + 50 < currentMillis) {
					ret = false;
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * The jump must lie wholly inside [beginMillis, endMillis]; a start-only jump needs its ±50 ms
	 * window inside, e.g. start 1000 needs begin ≤ 950 and end ≥ 1050.
	 */
	public boolean isPresent(int beginMillis, int endMillis) {
		boolean ret = true;
		if (fromTimestamp != null) {
			if (toTimestamp != null) {

				if (fromTimestamp.ms < beginMillis
						|| toTimestamp.ms > endMillis) {
					ret = false;
				}

			} else {
				if (fromTimestamp.ms - 50 < beginMillis
						|| fromTimestamp.ms + 50 > endMillis) {
					ret = false;
				}
			}
		} else {
			ret = false;
		}
		return ret;

	}

	@Override
	public Element createElement(Document doc, Element parent) {
		Element ret = doc.createElement("goto");
		if (parent != null)
			parent.appendChild(ret);
		setAttrs(doc, ret);
		return ret;
	}

	@Override
	public void setAttrs(Document document, Element element) {
		if (id != null) {
			element.setAttribute("id", id);
		}
		if (isRandom) {
			element.setAttribute("random", "1");
		}
		if (videoId != null) {
			element.setAttribute("video", videoId);
		}
		if (fromId != null) {
			element.setAttribute("from", fromId);
		}
		if (toId != null) {
			element.setAttribute("to", toId);
		}
		if (goIds != null) {
			// Arrays.toString writes "[a, b]"; brackets and separators are turned back into the
			// comma form "a,b" the constructor splits.
			String goValue = Arrays.toString(goIds).replace(", ", ",");
			element.setAttribute("goto", goValue.substring(1, goValue.length() - 1));
		}
		if (conditionIds != null) {
			String conditionValue = Arrays.toString(conditionIds).replace(", ", ",");
			element.setAttribute("condition", conditionValue.substring(1, conditionValue.length() - 1));
		}
		if (conditionGoId != null) {
			element.setAttribute("condition_goto", conditionGoId);
		}
	}

	@Override
	public String toString() {
		return "Jump [fromId=" + fromId + ", toId=" + toId + ", goId="
				+ Arrays.toString(goIds) + ", conditionId="
				+ Arrays.toString(conditionIds) + ", conditionGoId="
				+ conditionGoId + ", fromTimestamp=" + fromTimestamp
				+ ", toTimestamp=" + toTimestamp + ", goTimestamps="
				+ goTimestamps + ", conditionGoTimestamp="
				+ conditionGoTimestamp + ", video=" + video + "]";
	}

	/**
	 * When a condition target exists, " > " or " < " shows whether it lies after or before the
	 * start; that branch reads fromTimestamp, so it needs resolved timestamps.
	 */
	public String toInfoString() {
		String ret = this.getClass().getSimpleName() + " " + id + " ";
		if (conditionGoTimestamp != null) {
			ret += conditionGoTimestamp.ms > fromTimestamp.ms ? " > " : " < ";
			ret += conditionGoTimestamp;
		}
		return ret;
	}

	@Override
	public int hashCode() {
		// Uses only the id strings, the same five fields that equals compares, so equal jumps
		// share a hash.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((conditionGoId == null) ? 0 : conditionGoId.hashCode());
		result = prime * result + ((fromId == null) ? 0 : fromId.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((toId == null) ? 0 : toId.hashCode());
		result = prime * result + ((videoId != null) ? videoId.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal when both have the same class and matching conditionGoId, fromId, id, toId and
		// videoId, where two nulls count as a match.
		boolean ret = true;
		if (this == obj)
			ret = true;
		else if (obj == null)
			ret = false;
		else if (getClass() != obj.getClass())
			ret = false;
		else {
			Jump other = (Jump) obj;
			if (conditionGoId == null) {
				if (other.conditionGoId != null)
					return false;
			} else if (!conditionGoId.equals(other.conditionGoId))
				return false;
			if (fromId == null) {
				if (other.fromId != null)
					return false;
			} else if (!fromId.equals(other.fromId))
				return false;
			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id))
				return false;
			if (toId == null) {
				if (other.toId != null)
					return false;
			} else if (!toId.equals(other.toId))
				return false;
			if (videoId == null) {
				if (other.videoId != null)
					ret = false;
			} else if (!videoId.equals(other.videoId))
				ret = false;
		}
		return ret;
	}

}
