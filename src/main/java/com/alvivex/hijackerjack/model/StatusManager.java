/*
 * Keeps the player's current GameStatus and persists mission progress in SharedPreferences under
 * three keys: a list of per-mission records, one checkpoint record and the last saved mission id.
 * setPreferences must come before any other call, and init must come before isEnabledMission. The
 * point mutators and the mission loaders update current and then call saveCurrent. saveCurrent
 * rereads the stored list, merges current into the matching record or appends it, rewrites the
 * whole list and stores current's mission as the last saved one. Each record is comma-separated
 * fields, and the list joins records with semicolons.
 */
package com.alvivex.hijackerjack.model;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.jack.model.Game;
import net.welvaren.jack.model.GameStatus;

public class StatusManager {
    private static final String PREF_ALL_STATUS = "pref_all_status";
    private static final String PREF_CHECKPOINT = "pref_checkpoint";
    private static final String PREF_LAST_SAVED_MISSION_ID = "pref_last_saved_mission_id";

    private static final String STATUS_DELIMITER = ";";
    private static final String STATUS_VALUE_DELIMITER = ",";

    private static final StatusManager instance = new StatusManager();
    private SharedPreferences preferences;

    /**
     * Null after resetAllStatus; until loadMission or changeMission sets a new status, the point
     * mutators do nothing.
     */
    private GameStatus current;

    private Game game;

    public static StatusManager getInstance() {
        return instance;
    }

    private StatusManager() {
    }

    public void init(Game game) {
        this.game = game;
        initCurrentStatusFromSaved();
    }


    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Clears all three keys with one commit each, then drops current.
     */
    public void resetAllStatus() {
        preferences.edit().putString(PREF_LAST_SAVED_MISSION_ID, "").commit();
        preferences.edit().putString(PREF_ALL_STATUS, "").commit();
        preferences.edit().putString(PREF_CHECKPOINT, "").commit();

        current = null;
    }

    public void resetCheckPoint() {
        preferences.edit().putString(PREF_CHECKPOINT, "").commit();
    }

    public String getLastSavedMissionId() {
        return preferences.getString(PREF_LAST_SAVED_MISSION_ID, "");
    }

    public void increaseGameOverCount() {
        if (current != null) {
            current.gameOverCount++;
            saveCurrent();
        }
    }

    public void changeEvidencePoint(int evidencePointDiff) {
        if (current != null) {
            current.evidencePoint += evidencePointDiff;
            saveCurrent();
        }
    }

    public void setKarma(int currentKarma) {
        if (current != null) {
            current.karmaPoint = currentKarma;
            saveCurrent();
        }
    }

    /**
     * Stores a snapshot of current plus the video position as the single checkpoint record;
     * current and the per-mission list are left untouched.
     */
    public void saveCheckPointStatus(int startVideoMillis) {
        if (current != null) {
            GameStatus gameStatus = new GameStatus(current.missionId, current.energy, current.karmaPoint,
                    current.evidencePoint, current.gameOverCount);
            gameStatus.startVideoMillis = startVideoMillis;

            String saveString = createSaveString(gameStatus);
            preferences.edit().putString(PREF_CHECKPOINT, saveString).commit();

            System.out.println("SAVE: " + saveString);
        }
    }

    public GameStatus getCheckPointStatus() {
        String checkpointString = preferences.getString(PREF_CHECKPOINT, "");
        GameStatus ret = null;

        if (checkpointString != null && !checkpointString.isEmpty()) {
            ret = parse(checkpointString);
        }

        return ret;
    }

    /**
     * With a checkpoint, current becomes that record without being saved; otherwise GameManager is
     * asked to load the last saved mission.
     */
    public void loadLastCheckPoint() {

        GameStatus checkPointStatus = getCheckPointStatus();

        if (checkPointStatus != null) {
            current = checkPointStatus;
        } else {
            String missionId = GameManager.getInstance().getLastSavedMissionId();
            GameManager.getInstance().loadMission(missionId);
        }
    }

    /**
     * Reuses the stored record if there is one, but energy is reset to 100. Karma, evidence and
     * game-over count are carried over from the previous current status, and the checkpoint is
     * cleared.
     */
    public void loadMission(String missionId) {
        System.out.println("Load mission: " + missionId);

        GameStatus savedStatus = getSavedStatus(missionId);

        if (savedStatus == null) {
            savedStatus = new GameStatus(missionId, 100, 0, 0, 0);
        }

        savedStatus.energy = 100;

        if (current != null) {
            savedStatus.karmaPoint = current.karmaPoint;
            savedStatus.evidencePoint = current.evidencePoint;
            savedStatus.gameOverCount = current.gameOverCount;
        }

        current = savedStatus;
        resetCheckPoint();
        saveCurrent();
    }

    /**
     * Unlike loadMission, this ignores any stored record for the id and keeps the checkpoint. It
     * starts from a fresh status that carries over the same counters.
     */
    public void changeMission(String missionId) {
        System.out.println("Change mission: " + missionId);

        GameStatus gameStatus = new GameStatus(missionId, 100, 0, 0, 0);

        if (current != null) {
            gameStatus.karmaPoint = current.karmaPoint;
            gameStatus.evidencePoint = current.evidencePoint;
            gameStatus.gameOverCount = current.gameOverCount;
        }


        current = gameStatus;
        saveCurrent();
    }


    public void restartMission() {
        System.out.println("Restart mission");
        if (current != null) {
            loadMission(current.missionId);
        }
    }

    public GameStatus getCurrent() {
        return current;
    }

    /**
     * For a premium game, a mission is enabled once it has a stored record; otherwise only the
     * current mission is enabled.
     */
    public boolean isEnabledMission(String missionId) {
        boolean ret = true;

        if (game.isPremium()) {
            ret = false;
            for (GameStatus status : getAllSavedStatus()) {
                if (status.missionId.equals(missionId)) {
                    ret = true;
                    break;
                }
            }
        } else {
            if (current == null || !current.missionId.equals(missionId)) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * If the last saved id has no matching record, current ends up null. Without a last id, the
     * most recently appended record is used, and failing that a fresh status.
     */
    private void initCurrentStatusFromSaved() {
        String lastMissionId = getLastSavedMissionId();
        if (lastMissionId != null && !lastMissionId.isEmpty()) {
            current = getSavedStatus(lastMissionId);
        } else {
            List<GameStatus> all = getAllSavedStatus();
            if (all != null && !all.isEmpty()) {
                current = all.get(all.size() - 1);
            } else {
                current = new GameStatus("", 100, 0, 0, 0);
            }
        }
    }

    private void saveCurrent() {
        if (current != null) {
            saveStatus(current);
            writeLastSavedMissionId(current);
        }
    }

    /**
     * Only energy and the three counters are copied onto the stored record, so its stored
     * startVideoMillis is kept. A new record keeps whatever the GameStatus constructor sets.
     */
    private void saveStatus(GameStatus gameStatus) {

        GameStatus savedStatus = getSavedStatus(gameStatus.missionId);

        if (savedStatus == null) {
            savedStatus = new GameStatus(gameStatus.missionId, 100, 0, 0, 0);
        }

        savedStatus.energy = gameStatus.energy;
        savedStatus.karmaPoint = gameStatus.karmaPoint;
        savedStatus.evidencePoint = gameStatus.evidencePoint;
        savedStatus.gameOverCount = gameStatus.gameOverCount;

        saveStatusToPrefs(savedStatus);
    }

    /**
     * Returns a freshly parsed object, so changes to it reach preferences only through
     * saveStatusToPrefs.
     */
    private GameStatus getSavedStatus(String missionId) {

        GameStatus ret = null;

        for (GameStatus gameStatus : getAllSavedStatus()) {
            if (gameStatus.missionId.equals(missionId)) {
                ret = gameStatus;
                break;
            }
        }

        return ret;
    }

    private List<GameStatus> getAllSavedStatus() {
        List<GameStatus> ret = new ArrayList<>();

        String savedString = preferences.getString(PREF_ALL_STATUS, "");
        // An empty preference splits into one empty string, which parse rejects, so the list comes
        // back empty.
        String[] statusStrings = savedString.split(STATUS_DELIMITER);

        GameStatus status;
        for (String s : statusStrings) {
            status = parse(s);
            if (status != null) {
                ret.add(status);
            }
        }

        return ret;
    }

    /**
     * Expects exactly six fields. For example, "m1,100,5,2,0,0" is mission m1 with energy 100,
     * karma 5, evidence 2, no game overs and video position 0. Any other field count yields null,
     * and a non-numeric field makes Integer.parseInt throw NumberFormatException. A mission id
     * containing a comma or a semicolon would not read back as written.
     */
    private GameStatus parse(String gameStatusAsString) {
        GameStatus ret = null;

        String[] tokens = gameStatusAsString.trim().split(STATUS_VALUE_DELIMITER);

        if (tokens.length == 6) {
            String missionId = tokens[0].trim();
            int energy = Integer.parseInt(tokens[1].trim());
            int karmaPoint = Integer.parseInt(tokens[2].trim());
            int evidencePoint = Integer.parseInt(tokens[3].trim());
            int gameOverCount = Integer.parseInt(tokens[4].trim());
            int startVideoMillis = Integer.parseInt(tokens[5].trim());

            ret = new GameStatus(missionId, energy, karmaPoint, evidencePoint, gameOverCount);
            ret.startVideoMillis = startVideoMillis;
        }

        return ret;
    }

    /**
     * Reads, changes and rewrites the whole list string; the matching record takes all five
     * values, including startVideoMillis.
     */
    private void saveStatusToPrefs(GameStatus gameStatus) {

        List<GameStatus> allStatus = getAllSavedStatus();

        boolean found = false;

        for (GameStatus status : allStatus) {
            if (status.missionId.equals(gameStatus.missionId)) {
                found = true;

                status.energy = gameStatus.energy;
                status.karmaPoint = gameStatus.karmaPoint;
                status.evidencePoint = gameStatus.evidencePoint;
                status.gameOverCount = gameStatus.gameOverCount;
                status.startVideoMillis = gameStatus.startVideoMillis;
                break;
            }
        }

        if (!found) {
            allStatus.add(gameStatus);
        }

        writeAllSavedStatusToPrefs(allStatus);
    }

    private void writeLastSavedMissionId(GameStatus gameStatus) {
        preferences.edit().putString(PREF_LAST_SAVED_MISSION_ID, gameStatus.missionId).commit();
    }

    private void writeAllSavedStatusToPrefs(List<GameStatus> all) {
        String stringToSave = "";

        if (!all.isEmpty()) {
            for (GameStatus status : all) {
                stringToSave += createSaveString(status) + STATUS_DELIMITER;
            }

            // Each record has at least five commas, so a non-empty list is always longer than two
            // characters and the trailing semicolon is always cut. For example,
            // "a,1,0,0,0,0;b,1,0,0,0,0;" becomes "a,1,0,0,0,0;b,1,0,0,0,0".
            if (stringToSave.length() > 2) {
                stringToSave = stringToSave.substring(0, stringToSave.length() - 1);
            }
        }

        System.out.println("SAVE: '" + stringToSave + "'");
        preferences.edit().putString(PREF_ALL_STATUS, stringToSave).commit();
    }

    private String createSaveString(GameStatus gameStatus) {
        return gameStatus.missionId + STATUS_VALUE_DELIMITER + gameStatus.energy + STATUS_VALUE_DELIMITER +
                gameStatus.karmaPoint + STATUS_VALUE_DELIMITER + gameStatus.evidencePoint +
                STATUS_VALUE_DELIMITER + gameStatus.gameOverCount +
                STATUS_VALUE_DELIMITER + gameStatus.startVideoMillis;
    }
}
