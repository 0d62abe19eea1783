/*
 * Keeps one shared game session that ties a Game model to stored settings and to the StatusManager
 * and ActionPointManager singletons. Premium, language and difficulty are written to
 * SharedPreferences and copied into the game. Reward counters live in HiJack.preferences instead.
 * Mission starts, restarts and checkpoint loads all pick a Video, pass its id to StatusManager and
 * then make it the game's current video. Energy, karma and evidence values are read from and
 * written to StatusManager's current status.
 */
package com.alvivex.hijackerjack.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvivex.hijackerjack.activity.GameActivity;
import com.alvivex.hijackerjack.element.GameOverHUD;
import com.alvivex.hijackerjack.util.ActionPointManager;
import com.alvivex.hijackerjack.util.HiJack;

import java.util.List;

import net.welvaren.base.util.AndroidUtil;
import net.welvaren.jack.model.Button;
import net.welvaren.jack.model.EvidencePoint;
import net.welvaren.jack.model.Game;
import net.welvaren.jack.model.GameStatus;
import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.Video;

public class GameManager {

    /**
     * Keys in the settings store given to setPreferences; initPrefs reads them back into the game
     * on init.
     */
    public static final String PREF_PREMIUM = "pref_premium";
    public static final String PREF_LANG = "pref_lang";
    public static final String PREF_DIFFICULTY = "pref_difficulty";

    private static final GameManager instance = new GameManager();
    /**
     * Null until init; most getters below dereference it, so they need init to have run first.
     */
    private Game game;

    private SharedPreferences preferences;


    public static GameManager getInstance() {
        return instance;
    }


    /**
     * setPreferences must be called before this, because initPrefs reads preferences;
     * StatusManager gets the same game before the stored settings are applied.
     */
    public void init(Game game) {
        this.game = game;
        StatusManager.getInstance().init(game);
        initPrefs();
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The action-hint flag is written with the same value, so going premium turns hints on and
     * going free turns them off. Before init, game is null and only the stored value changes;
     * initPrefs applies it later.
     */
    public void setPremium(boolean premium) {
        preferences.edit().putBoolean(PREF_PREMIUM, premium).commit();
        preferences.edit().putBoolean("pref_show_action_hints", premium).commit();
        if (game != null) {
            game.setPremium(premium);
        }
    }

    public boolean isPremium() {
        return game.isPremium();
    }

    public boolean isFree() {
        return !isPremium();
    }

    /**
     * Adds up the size of each video's EvidencePoint list, and videos with no entry add 0. For
     * example, lists of 3 and 2 plus one video without a list give 5.
     */
    public int getAllEvidenceNumber() {
        int ret = 0;
        for (Video video : game.getVideos()) {
            List<Jump> evidencePoints = video.elementMap.get(EvidencePoint.class);
            if (evidencePoints != null) {
                ret += evidencePoints.size();
            }
        }
        return ret;
    }

    /**
     * Stores the locale string rather than the enum, and records that a language was chosen.
     */
    public void setLang(Game.Lang lang) {
        preferences.edit().putString(PREF_LANG, lang.locale).commit();
        preferences.edit().putBoolean("pref_lang_selected", true).commit();
        if (game != null) {
            game.setLang(lang);
        }
    }

    public Game.Lang getLang() {
        return game.getLang();
    }

    public Game.Difficulty getDifficulty() {
        return game.getDifficulty();
    }

    /**
     * Unlike setPremium and setLang, there is no null check on game here, so this needs init
     * first.
     */
    public void setDifficulty(Game.Difficulty difficulty) {
        preferences.edit().putString(PREF_DIFFICULTY, difficulty.name()).commit();
        game.setDifficulty(difficulty);
    }

    public Game getGame() {
        return game;
    }

    /**
     * Clears status, the checkpoint and collected karma and evidence before loading; a null
     * mission id makes loadMission start from the first video.
     */
    public void startNewGame() {
        StatusManager.getInstance().resetAllStatus();
        ActionPointManager.getInstance().clearCheckPoint();
        ActionPointManager.getInstance().resetKarmaAndEvidencePoints();

        loadMission(null);
    }

    public void gameOver() {
        StatusManager.getInstance().increaseGameOverCount();
    }


    public boolean isEnabledMission(String missionId) {
        return StatusManager.getInstance().isEnabledMission(missionId);
    }


    /**
     * Each rewarded ad adds two uses to the matching counter, so a counter at 1 becomes 3; any
     * other choice changes nothing.
     */
    public void handleVideoAdReward(GameOverHUD.Choice choice) {
        if (GameOverHUD.Choice.WatchCheckpoint.equals(choice)) {
            int number = HiJack.preferences.getInt("pref_load_checkpoint_number", 0);
            number += 2;
            HiJack.preferences.edit().putInt("pref_load_checkpoint_number", number).commit();
        } else if (GameOverHUD.Choice.WatchHints.equals(choice)) {
            int number = HiJack.preferences.getInt("pref_ingame_hint_number", 0);
            number += 2;
            HiJack.preferences.edit().putInt("pref_ingame_hint_number", number).commit();
        }
    }


    /**
     * Premium players can always load a checkpoint; free players need at least one stored reward.
     */
    public boolean isAvailableloadLastCheckpoint() {
        return isPremium() || hasAvailableLoadCheckpointReward();
    }

    public boolean hasAvailableLoadCheckpointReward() {
        return getLoadLastCheckpointRewardNumber() > 0;
    }

    public boolean hasAvailableInGameHintReward() {
        return getInGameHintNumber() > 0;
    }

    public int getLoadLastCheckpointRewardNumber() {
        return HiJack.preferences.getInt("pref_load_checkpoint_number", 0);
    }

    public int getInGameHintNumber() {
        return HiJack.preferences.getInt("pref_ingame_hint_number", 0);
    }


    public int useLoadCheckpointReward() {
        return useReward("pref_load_checkpoint_number");
    }

    public int useInGameHintReward() {
        return useReward("pref_ingame_hint_number");
    }

    /**
     * Premium players spend nothing and get 0 back. For free players the counter drops by one but
     * never below 0, and the new value is returned, so 2 becomes 1 and 0 stays 0.
     */
    private int useReward(String pref) {
        int number = 0;
        if (isFree()) {
            number = HiJack.preferences.getInt(pref, 0);
            if (number > 0) {
                number--;
            }
            HiJack.preferences.edit().putInt(pref, number).commit();
        }
        return number;
    }

    /**
     * loadLastCheckPoint can itself fall back to restarting the mission when no matching
     * checkpoint exists; either way the game state is set before GameActivity opens.
     */
    public void handleContinueGame(Context context) {
        if (isAvailableloadLastCheckpoint()) {
            loadLastCheckPoint();
        } else {
            String lastSavedMissionId = getLastSavedMissionId();
            loadMission(lastSavedMissionId);
        }
        AndroidUtil.openActivity(context, GameActivity.class);
    }


    public void handleRestartMission(Context context) {
        String lastSavedMissionId = getLastSavedMissionId();
        loadMission(lastSavedMissionId);
        AndroidUtil.openActivity(context, GameActivity.class);
    }

    /**
     * The checkpoint is used only when a non-empty mission was saved and the checkpoint belongs to
     * that same mission. It returns true in that case and false after the fallback restart.
     */
    public boolean loadLastCheckPoint() {
        boolean isCheckPoint = true;

        GameStatus checkPointStatus = StatusManager.getInstance().getCheckPointStatus();

        String lastSavedMissionId = getLastSavedMissionId();

        if (lastSavedMissionId != null
                && !lastSavedMissionId.isEmpty()
                && checkPointStatus != null
                && checkPointStatus.missionId.equals(lastSavedMissionId)) {


            // The reward is spent only on this branch, so the fallback restart costs nothing.
            useLoadCheckpointReward();

            Video video = game.getVideo(0);

            if (checkPointStatus.missionId != null && !checkPointStatus.missionId.isEmpty()) {
                video = game.getVideo(checkPointStatus.missionId);

                // Stores the checkpoint video id and start offset in HiJack.preferences; the GET
                // line reads the stored id back.
                boolean done = HiJack.preferences.edit().putString("pref_checkpoint_video_id", checkPointStatus.missionId).commit();
                System.out.println("PUT: " + checkPointStatus.missionId);
                System.out.println("put mission id: " + done);

                System.out.println("GET: " + HiJack.preferences.getString("pref_checkpoint_video_id", ""));

                done = HiJack.preferences.edit().putInt("pref_checkpoint_ms", checkPointStatus.startVideoMillis).commit();
                System.out.println("put start millis: " + done);
            }

            // Copies the checkpoint values into the current status one field at a time.
            StatusManager.getInstance().getCurrent().missionId = checkPointStatus.missionId;
            StatusManager.getInstance().getCurrent().energy = checkPointStatus.energy;
            StatusManager.getInstance().getCurrent().karmaPoint = checkPointStatus.karmaPoint;
            StatusManager.getInstance().getCurrent().evidencePoint = checkPointStatus.evidencePoint;
            StatusManager.getInstance().getCurrent().startVideoMillis = checkPointStatus.startVideoMillis;

            game.setCurrentVideo(video);
            HiJack.loadLastCheckPoint = true;
            System.out.println("Start mission from: "
                    + checkPointStatus.startVideoMillis
                    + " " + video.id);
        } else {
            // normal mission restart
            loadMission(lastSavedMissionId);
            isCheckPoint = false;
        }

        return isCheckPoint;
    }


    public void saveCheckPoint(int ms) {
        StatusManager.getInstance().saveCheckPointStatus(ms);
    }


    /**
     * A null or empty id loads the first video. Both end mission ids map to the finale video, so
     * "hjj_end_o" loads "hjj_finale_o". StatusManager receives the id of the chosen video, not the
     * id passed in.
     */
    public void loadMission(String missionId) {
        Video video = game.getVideo(0);

        if (missionId != null && !missionId.isEmpty()) {

            String videoId = missionId;

            if (missionId.equals("hjj_end_interrogation_o") || missionId.equals("hjj_end_o")) {
                videoId = "hjj_finale_o";
            }

            video = game.getVideo(videoId);

        }


        StatusManager.getInstance().loadMission(video.id);
        game.setCurrentVideo(video);
        System.out.println("Start mission: " + video.id);
    }


    /**
     * Works like loadMission but goes through StatusManager.changeMission and does not remap the
     * end missions.
     */
    public void changeMission(String newMissionId) {
        Video video = game.getVideo(0);

        if (newMissionId != null && !newMissionId.isEmpty()) {
            video = game.getVideo(newMissionId);
        }

        StatusManager.getInstance().changeMission(video.id);
        game.setCurrentVideo(video);
        System.out.println("Change mission: " + video.id);
    }

    public void restartMission() {
        StatusManager.getInstance().restartMission();

    }

    public int getEnergy() {
        return StatusManager.getInstance().getCurrent().energy;
    }

    public void setEnergy(int newEnergyValue) {
        StatusManager.getInstance().getCurrent().energy = newEnergyValue;
    }

    /**
     * Only the upper bound is capped: 95 plus 10 gives 100, while a negative diff is subtracted
     * with no lower cap here.
     */
    public void changeEnergy(int diff) {
        StatusManager.getInstance().getCurrent().energy += diff;
        if (getEnergy() > 100) {
            setEnergy(100);
        }
    }

    public int getKarmaPoint() {
        return StatusManager.getInstance().getCurrent().karmaPoint;
    }

    /**
     * The gain shrinks as karma nears ±100, using integer division. Karma 40 with diff 2 gives
     * (60/6)*2 = 20, so 60. Karma -70 with diff 1 gives 30/6 = 5, so -65. Any karma with absolute
     * value 95 or more gets a factor of 0.
     */
    private void changeKarmaPoint(int karmaPointDiff) {
        int currentKarma = StatusManager.getInstance().getCurrent().karmaPoint;
        // karma point multiplicator base on currentKarma
        currentKarma += ((100 - Math.abs(currentKarma)) / 6) * karmaPointDiff;
        StatusManager.getInstance().setKarma(currentKarma);
    }

    public int getEvidencePoint() {
        return StatusManager.getInstance().getCurrent().evidencePoint;
    }

    private void changeEvidencePoint(int evidencePointDiff) {
        StatusManager.getInstance().changeEvidencePoint(evidencePointDiff);
    }

    public int getGameOverCount() {
        return StatusManager.getInstance().getCurrent().gameOverCount;
    }

    /**
     * A point is counted only when ActionPointManager reports it as new, so triggering the same
     * jump again adds nothing.
     */
    public boolean saveEvidencePoint(Jump jump) {
        boolean newPoint = ActionPointManager.getInstance().saveEvidencePoint(jump);
        if (newPoint) {
            changeEvidencePoint(1);
        }
        return newPoint;
    }

    /**
     * Buttons with zero karma are neither recorded nor counted.
     */
    public boolean saveKarmaPoint(Button button) {
        boolean newPoint = false;
        if (button.karma != 0) {
            newPoint = ActionPointManager.getInstance().saveKarmaPoint(button);
            if (newPoint) {
                changeKarmaPoint(button.karma);
            }
        }
        return newPoint;
    }

    public String getLastSavedMissionId() {
        return StatusManager.getInstance().getLastSavedMissionId();
    }

    /**
     * Returns an empty string when nothing was saved or the saved id has no video.
     */
    public String getLastSavedMissionName() {
        String ret = "";
        String lastMissionId = getLastSavedMissionId();
        if (lastMissionId != null && !lastMissionId.isEmpty()) {
            Video video = game.getVideo(lastMissionId);
            if (video != null) {
               ret = getMissionName(video);
            }
        }
        return ret;
    }


    /**
     * Falls back to the English name when the current language has none or an empty one.
     */
    public String getMissionName(Video video) {
        String missionName = video.getMissionName(getLang());
        if (missionName == null || missionName.isEmpty()) {
            // fall back to eng mission name
            missionName = video.getMissionName(Game.Lang.ENG);
        }
        return missionName;
    }

    /**
     * Defaults are not premium, ENG and MEDUIM. A locale that fromLocale does not know leaves the
     * language unchanged, while a stored difficulty name that is not a constant makes valueOf
     * throw IllegalArgumentException.
     */
    private void initPrefs() {
        // premium
        boolean premium = preferences.getBoolean(PREF_PREMIUM, false);
        System.out.println("PREMIUM: " + premium);
        game.setPremium(premium);

        // language
        String langLocale = preferences.getString(PREF_LANG, Game.Lang.ENG.locale);
        Game.Lang lang = Game.Lang.fromLocale(langLocale);
        if (lang != null) {
            System.out.println("SET: " + lang);
            game.setLang(lang);
        }

        // difficulty
        String diffName = preferences.getString(PREF_DIFFICULTY, Game.Difficulty.MEDUIM.name());
        Game.Difficulty difficulty = Game.Difficulty.valueOf(diffName);
        if (difficulty != null) {
            System.out.println("SET: " + difficulty);
            game.setDifficulty(difficulty);
        }
    }

}
