/*
 * Holds one loaded game: an ordered list of videos, the video currently shown, the chosen language
 * and difficulty, a premium flag, and a play state that starts at INIT. addVideo links each video
 * back to this game, and videos can then be fetched by position or by id.
 * replaceTimestampIdsToMillis passes its conversion on to every stored video in list order.
 */
package net.welvaren.jack.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welvaren.jack.util.Parsable;

public class Game extends Parsable {

	public static final String XML_TAG = "gamefile";

	/**
	 * Insertion order is kept, and getVideo(int) indexes into it; getVideos hands out this same
	 * list, not a copy.
	 */
	private List<Video> videos = new ArrayList<Video>();

	private Video currentVideo;

	private Lang lang = Lang.ENG;

	private Difficulty difficulty = Difficulty.MEDUIM;

	private boolean premium;

	private GameState state = GameState.INIT;

	public enum Lang {
		HUN("Hungarian", "hu"), ENG("English", "en"), PRT("Portuguese", "pt"), ROU(
				"Romanian", "ro"), GER("German", "ge"), ITA("Italian", "it"), RUS(
				"Russian", "ru"), ARA("\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "ar");
		public String locale;
		private String displayName;

		private Lang(String displayName, String locale) {
			this.displayName = displayName;
			this.locale = locale;
		}

		/**
		 * Linear scan with exact string comparison that returns null when no constant matches,
		 * e.g. "en" gives ENG but "EN" gives null.
		 */
		public static Lang fromLocale(String localeString) {
			Lang ret = null;
			for (Lang lang : Lang.values()) {
				if (lang.locale.equals(localeString)) {
					ret = lang;
					break;
				}
			}
			return ret;
		}

		public String getDisplayName() {
			return displayName;
		}

	}

	public enum Difficulty {
		/**
		 * Each constant carries two scale factors, e.g. HARD has speed 1.0 and energy 2, while
		 * EASY has 0.4 and 0.5.
		 */
		EASY("Easy", 0.4f, 0.5f), MEDUIM("Medium", 0.6f, 1.0f), HARD("Hard",
				1.0f, 2f);
		public float speedMultiplier;
		public float energyMultiplier;
		public String displayName;

		private Difficulty(String displayName, float speedMultiplier,
				float energyMultiplier) {
			this.displayName = displayName;
			this.speedMultiplier = speedMultiplier;
			this.energyMultiplier = energyMultiplier;
		}
	}

	public Game(Map<String, String> attrMap) {
		super(attrMap);
	}

	/**
	 * Starts from an empty attribute map, so the parsed base holds no attributes.
	 */
	public Game() {
		super(new HashMap<String, String>());
	}

	public void setState(GameState state) {
		this.state = state;
	}

	public GameState getState() {
		return state;
	}

	/**
	 * Calling equals on the constant keeps a null state from throwing; it just reports false.
	 */
	public boolean isGameOver() {
		return GameState.GAME_OVER.equals(state);
	}

	public boolean isPlaying() {
		return GameState.PLAYING.equals(state);
	}

	public boolean isPaused() {
		return GameState.PAUSED.equals(state);
	}

	public void setCurrentVideo(Video currentVideo) {
		this.currentVideo = currentVideo;
	}

	public Video getCurrentVideo() {
		return currentVideo;
	}

	public void setLang(Lang lang) {
		this.lang = lang;
	}

	public Lang getLang() {
		return lang;
	}

	public Difficulty getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(Difficulty difficulty) {
		this.difficulty = difficulty;
	}

	public boolean isPremium() {
		return premium;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	/**
	 * Also sets the video's back-reference to this game; adding the same video twice lists it
	 * twice.
	 */
	public void addVideo(Video video) {
		videos.add(video);
		video.game = this;
	}

	public List<Video> getVideos() {
		return videos;
	}

	public Video getVideo(int index) {
		return videos.get(index);
	}

	/**
	 * The first video whose id matches is returned, or null when none does.
	 */
	public Video getVideo(String videoID) {
		Video ret = null;
		for (Video v : videos) {
			if (v.id.equals(videoID)) {
				ret = v;
				break;
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		return "Game [videos=" + videos + "]";
	}

	public void replaceTimestampIdsToMillis() {
		for (Video video : videos) {
			video.replaceTimestampIdsToMillis();
		}
	}

	/**
	 * The field default makes every new game begin in INIT.
	 */
	public static enum GameState {
		INIT, PLAYING, PAUSED, GAME_OVER;
	}
}
