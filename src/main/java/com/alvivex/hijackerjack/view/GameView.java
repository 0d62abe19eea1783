/*
 * Runs an interactive video game as a transparent overlay above the video and audio players: it
 * builds HUD elements, drawers and handlers, and routes playback, touches and control callbacks
 * into an ActionPreProcessor. refreshActionProcessor feeds in the playback position. The
 * preprocessor reports back through activeElements, where the handlers run in priority order, and
 * through selectedElements, which leads to jumpTo. jumpTo then changes video, ends the game or
 * seeks. The Game state (PLAYING, PAUSED, GAME_OVER) gates handlers, drawing and touches, and the
 * preprocessor's selectionHandler sets record reached timestamps for conditional jumps and
 * checkpoints. The constructor order matters: handlers and drawers exist before the preprocessor,
 * the preprocessor before actionHintsHUD, and joyControl before crosshairHUD.
 */
package com.alvivex.hijackerjack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import com.alvivex.hijackerjack.activity.GameActivity;
import com.alvivex.hijackerjack.activity.MenuActivity;
import com.alvivex.hijackerjack.activity.PremiumActivity;
import com.alvivex.hijackerjack.element.ActionBorder;
import com.alvivex.hijackerjack.element.ActionButton;
import com.alvivex.hijackerjack.element.ActionControl;
import com.alvivex.hijackerjack.element.ActionHintsHUD;
import com.alvivex.hijackerjack.element.CheckPointHUD;
import com.alvivex.hijackerjack.element.CrosshairHUD;
import com.alvivex.hijackerjack.element.DialogHandler;
import com.alvivex.hijackerjack.element.DialogHandler.DialogType;
import com.alvivex.hijackerjack.element.EnergyBar;
import com.alvivex.hijackerjack.element.EnergyBorder;
import com.alvivex.hijackerjack.element.EvidencePointHUD;
import com.alvivex.hijackerjack.element.GameOverHUD;
import com.alvivex.hijackerjack.element.GameOverHUD.Choice;
import com.alvivex.hijackerjack.element.JoyControl;
import com.alvivex.hijackerjack.element.KarmaHUD;
import com.alvivex.hijackerjack.element.MessageDrawer;
import com.alvivex.hijackerjack.element.MeteorActionButton;
import com.alvivex.hijackerjack.element.MissionTitle;
import com.alvivex.hijackerjack.element.PauseControl;
import com.alvivex.hijackerjack.element.ShootAnimatorHandler;
import com.alvivex.hijackerjack.model.ActionBorderDrawer;
import com.alvivex.hijackerjack.model.ActionHintDrawer;
import com.alvivex.hijackerjack.model.ActionPointsHandler;
import com.alvivex.hijackerjack.model.AlternateEndingHandler;
import com.alvivex.hijackerjack.model.ButtonDrawer;
import com.alvivex.hijackerjack.model.ControlDrawer;
import com.alvivex.hijackerjack.model.EnergyHandler;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.model.GameOverHandler;
import com.alvivex.hijackerjack.model.GameSpeedHandler;
import com.alvivex.hijackerjack.model.GotoJumpHandler;
import com.alvivex.hijackerjack.model.HiJackExoAudioPlayer;
import com.alvivex.hijackerjack.model.HiJackExoVideoPlayer;
import com.alvivex.hijackerjack.model.HintHandler;
import com.alvivex.hijackerjack.model.InterstitialAdHandler;
import com.alvivex.hijackerjack.model.MessageHandler;
import com.alvivex.hijackerjack.model.MissionTitleHandler;
import com.alvivex.hijackerjack.model.MusicHandler;
import com.alvivex.hijackerjack.model.ShootHandler;
import com.alvivex.hijackerjack.model.SubtitleDrawer;
import com.alvivex.hijackerjack.model.VibrationHandler;
import com.alvivex.hijackerjack.util.ActionPointManager;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.util.TR;

import java.util.Map;
import java.util.Set;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.util.AndroidUtil;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.jack.actionprocessor.ActionHandler;
import net.welvaren.jack.actionprocessor.ActionPreProcessor;
import net.welvaren.jack.model.Action;
import net.welvaren.jack.model.Action.ControlAction;
import net.welvaren.jack.model.Action.JoyAction;
import net.welvaren.jack.model.ActionCombo;
import net.welvaren.jack.model.Button;
import net.welvaren.jack.model.Game;
import net.welvaren.jack.model.Game.GameState;
import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.Timestamp;
import net.welvaren.jack.model.Video;

/**
 * Relies on CustomView for canvasRect, addObjectToDraw, resume and destroy; the element fields
 * below are filled once by the create methods the constructor calls.
 */
public class GameView extends CustomView {
	public ActionBorder actionBorder;
	public EnergyBar energyBar;
	public ActionControl actionControl;
	public JoyControl joyControl;
	public EnergyBorder energyBorder;
	/**
	 * energyBox, pause, backward and forward, together with lastJump, are debug widgets built in
	 * createDebugInfos and drawn only while debugInfoVisible is true.
	 */
	public TextBox energyBox;
	public TextBox pause;
	public TextBox subtitleBox;
	public TextBox backward;
	public TextBox forward;

	/**
	 * Replaced by each initActionProcessor call, in the constructor and in changeGame, so code
	 * must read the field again rather than keep an old reference.
	 */
	public ActionPreProcessor actionPreProcessor;

	private MusicHandler musicHandler;
	private GameSpeedHandler gameSpeedHandler;
	private GameOverHandler gameOverHandler;
	private ActionPointsHandler actionPointsHandler;
	private MissionTitleHandler missionTitleHandler;
	private ShootHandler shootHandler;
	private HintHandler hintHandler;
	private EnergyHandler energyHandler;
	private GotoJumpHandler gotoJumpHandler;
	private MessageHandler messageHandler;
	private InterstitialAdHandler interstitialAdHandler;
	private GameOverHUD gameOver;
	public ActionHintsHUD actionHintsHUD;
	public CheckPointHUD checkPointHUD;
	public EvidencePointHUD evidencePointHUD;
	public CrosshairHUD crosshairHUD;
	public KarmaHUD karmaHUD;
	private DialogHandler dialogHandler;
	public MissionTitle missionTitle;

	public MeteorActionButton meteorActionButton;

	private ButtonDrawer buttonDrawer;
	private ActionBorderDrawer actionBorderDrawer;

	private SubtitleDrawer subtitleDrawer;
	private ActionHintDrawer actionHintDrawer;
	private ControlDrawer controlDrawer;
	public MessageDrawer messageDrawer;
	/**
	 * Both flags are overwritten from preferences in the constructor, so these initial values
	 * never take effect.
	 */
	public boolean debugInfoVisible = true;
	public boolean actionHintsVisible = false;

	public HiJackExoVideoPlayer exoVideoPlayer;
	public HiJackExoAudioPlayer exoAudioPlayer;
	public Game game;

	private PauseControl pauseControl;
	private ShootAnimatorHandler shootAnimatorHandler;

	public GameView(Context context, Game game, HiJackExoVideoPlayer exoVideoPlayer, HiJackExoAudioPlayer exoAudioPlayer) {
		super(context);
		// Forces a software layer, so this view's Canvas drawing is not hardware accelerated.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		actionHintsVisible = HiJack.preferences.getBoolean("pref_show_action_hints", false);
		debugInfoVisible = HiJack.preferences.getBoolean("pref_developer", false);
		this.game = game;
		this.exoVideoPlayer = exoVideoPlayer;
		this.exoAudioPlayer = exoAudioPlayer;

		setBackgroundColor(Color.TRANSPARENT);

		initRewardedAd(context);
		initInterstitialAd(context);
		// dialogHandler and the other handlers must exist before initActionProcessor, because the
		// preprocessor's callbacks and dispatchTouchEvent use them.
		createHandlers();
		createDrawers();
		initActionProcessor();

		createBorders();
		createJoyControl();
		createActionControl();
		createMeteorFist();
		createEnergyBar();
		createGameOver();
		// Built before createActionHintsHUD, which needs the actionPreProcessor made in
		// initActionProcessor just above.
		createActionPointHUDs();
		createDebugInfos();
		createActionHintsHUD();
		createCrosshairHUD();
		createSubtitleBox();
		createMissionTitle();
		createPauseControl();
		// Must follow createDebugInfos, because it dereferences energyBox, lastJump, pause,
		// backward and forward.
		setDebugInfoVisibility(debugInfoVisible);
		// Set last: until the state is PLAYING, the activeElements callback skips every handler.
		game.setState(GameState.PLAYING);
	}

	/**
	 * Pauses first, so the OK callback (third slot) can hide the ad and resume. resumeGame acts
	 * only on a PAUSED game, so if the game was not playing when the popup opened, closing it does
	 * not start playback.
	 */
	public void showPopup(String title, String subtitle) {
		pauseGame();
		showAd();
		dialogHandler.setCallbacks(null, null, new FunctionCallback() {
			@Override
			public void handleCallback(int errorCode, String errorMessage, Object result) {
				hideAd();
				resumeGame();
			}
		});
		dialogHandler.show(title, subtitle, DialogType.OK);
	}

	public void showAd() {
		// Casts the context, so this view must be hosted by a GameActivity or a ClassCastException
		// follows.
		GameActivity gameActivity = (GameActivity) getContext();
		gameActivity.showAd();
	}

	public void hideAd() {
		GameActivity gameActivity = (GameActivity) getContext();
		gameActivity.hideAd();
	}

	public boolean isPopupVisible() {
		return dialogHandler.isVisible();
	}

	private void createPauseControl() {
		pauseControl = new PauseControl(this);
	}

	private void initInterstitialAd(Context context) {
		interstitialAdHandler = new InterstitialAdHandler(this);
	}

	@SuppressWarnings("unused")
	private void initRewardedAd(Context context) {
	}

	/**
	 * After game over the preprocessor no longer advances, but postInvalidate still runs so the
	 * game-over screens keep redrawing; postInvalidate may be called from a non-UI thread.
	 */
	public void refreshActionProcessor(long currentPosition) {
		if (!game.isGameOver()) {
			actionPreProcessor.updateCurrentMillis(currentPosition);
			if (debugInfoVisible) {
				// Debug line, e.g. energy 3, karma 1, evidence 0, two game overs at 12000 ms gives
				// "E:3 K:1 EV: 0 G:2 12000".
				energyBox.setText("E:" + GameManager.getInstance().getEnergy() + " K:" + GameManager.getInstance().getKarmaPoint() + " EV: "
						+ GameManager.getInstance().getEvidencePoint() + " G:" + GameManager.getInstance().getGameOverCount() + " " + currentPosition);
			}
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// While the game is over, only the action border is drawn; it gets a null element map.
		if (!game.isGameOver()) {
			// The same active-element map is shared by all drawers in one frame, so each frame
			// they see a consistent set.
			Map<Class<? extends Jump>, Set<Jump>> currentElements = actionPreProcessor.getActiveElements();
			buttonDrawer.drawElements(this, currentElements, canvas);
			subtitleDrawer.drawElements(this, currentElements, canvas);

			controlDrawer.drawElements(this, currentElements, canvas);
			actionHintDrawer.drawElements(this, currentElements, canvas);

			karmaHUD.draw(canvas, canvasRect);
			shootAnimatorHandler.draw(canvas);
			messageDrawer.draw(canvas, canvasRect);
			shootHandler.draw(canvas);
		}
		actionBorderDrawer.drawElements(this, null, canvas);
	}

	private TextBox lastJump;

	private void setDebugInfoVisibility(boolean visible) {
		debugInfoVisible = visible;
		energyBox.setNeedDraw(visible);
		lastJump.setNeedDraw(visible);
		pause.setNeedDraw(visible);
		backward.setNeedDraw(visible);
		forward.setNeedDraw(visible);
	}

	/**
	 * Hides every control, including the energy border and bar; used on game over.
	 */
	public void hideAllControls() {
		actionBorder.hide();
		energyBorder.hide();
		joyControl.setVisible(false);
		actionControl.setVisible(false);
		energyBar.setNeedDraw(false);
		meteorActionButton.hide();
	}

	/**
	 * Same as hideAllControls except that energyBorder and energyBar stay as they are.
	 */
	public void hideAllButEnergyControls() {
		actionBorder.hide();
		joyControl.setVisible(false);
		actionControl.setVisible(false);
		meteorActionButton.hide();
	}

	/**
	 * Unlike hideAllControls, it forces the energy border visible while hiding the other controls.
	 */
	public void handleGameOverControlVisibility() {
		energyBorder.forceShow();
		actionBorder.hide();
		joyControl.setVisible(false);
		actionControl.setVisible(false);
		meteorActionButton.hide();
	}

	/**
	 * True when either the Action set or the ActionCombo set is non-empty; a missing key counts as
	 * empty. For example, no Actions and one combo gives true.
	 */
	public boolean hasAnyActiveAction(Map<Class<? extends Jump>, Set<Jump>> currentElements) {
		boolean result = true;
		Set<Jump> jumps = currentElements.get(Action.class);
		if (jumps == null || jumps.isEmpty()) {
			jumps = currentElements.get(ActionCombo.class);
			if (jumps == null || jumps.isEmpty()) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * True if any active Action carries a controlAction, or if any ActionCombo is active at all.
	 * Actions with only a joyAction and no combos give false.
	 */
	public boolean hasAnyActiveControlAction(Map<Class<? extends Jump>, Set<Jump>> currentElements) {
		boolean result = true;
		Set<Jump> jumps = currentElements.get(Action.class);
		if (jumps != null && !jumps.isEmpty()) {
			for (Jump jump : jumps) {
				// The Action key is assumed to hold only Action instances; anything else throws
				// ClassCastException.
				Action action = (Action) jump;
				if (action.controlAction != null) {
					return result;
				}
			}
		}
		jumps = currentElements.get(ActionCombo.class);
		if (jumps == null || jumps.isEmpty()) {
			result = false;
		}
		return result;
	}

	/**
	 * Builds a fresh preprocessor on the new game's current video instead of calling setVideo as
	 * changeVideoFunc does, so none of the previous preprocessor's state is reused.
	 */
	public void changeGame(Game newGame) {
		game = newGame;
		initActionProcessor();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While a dialog is showing, every touch goes straight to the base class, so the dialog
		// can handle it.
		if (!dialogHandler.isVisible()) {
			Map<Class<? extends Jump>, Set<Jump>> currentElements = actionPreProcessor.getActiveElements();
			int action = MotionEventCompat.getActionMasked(event);
			// For ACTION_DOWN the pointer index is 0; the masked action means other pointers'
			// events fall through to super.
			int pointerIndex = MotionEventCompat.getActionIndex(event);
			float eventX = MotionEventCompat.getX(event, pointerIndex);
			float eventY = MotionEventCompat.getY(event, pointerIndex);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The message overlay gets the first chance at a press; only if it declines are
				// buttons tested.
				boolean handled = messageDrawer.handleTouch(eventX, eventY);
				if (!handled) {
					// Buttons respond only in PLAYING state. The first button in set order that
					// contains the point consumes the event, so overlapping buttons are resolved
					// by iteration order.
					if (isPlaying()) {
						Set<Jump> buttons = currentElements.get(Button.class);
						if (buttons != null) {
							for (Jump jump : buttons) {
								Button button = (Button) jump;
								if (button.contain((int) eventX, (int) eventY)) {
									buttonSelected(button);
									return true;
								}
							}
						}
					}
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Only records the selection and karma here; the jump itself happens in
	 * handleElementSelection, run from the selectedElements callback.
	 */
	private void buttonSelected(Button button) {
		actionPreProcessor.notifyElementSelected(Button.class, button);
		handleKarmaPoints(button);
	}

	private void handleKarmaPoints(Button button) {
		boolean newKarmaPoint = GameManager.getInstance().saveKarmaPoint(button);
		if (newKarmaPoint) {
			int currentValue = GameManager.getInstance().getKarmaPoint();
			// Placed 10 px from the top and right edges. For example, a canvas right edge of 1080
			// and a HUD width of 200 put it at x = 870.
			karmaHUD.show(currentValue, canvasRect.right - karmaHUD.getWidth() - 10, 10);
		}
	}

	private void createHandlers() {
		musicHandler = new MusicHandler();
		gameSpeedHandler = new GameSpeedHandler();
		gameOverHandler = new GameOverHandler();
		actionPointsHandler = new ActionPointsHandler();
		missionTitleHandler = new MissionTitleHandler();
		energyHandler = new EnergyHandler();
		gotoJumpHandler = new GotoJumpHandler();
		messageHandler = new MessageHandler();
		// shootHandler and dialogHandler take this view; the others are stateless at construction
		// and get the view on each handleElements call.
		shootHandler = new ShootHandler(this);
		dialogHandler = new DialogHandler(this);
		hintHandler = new HintHandler();
	}

	private void createDrawers() {
		buttonDrawer = new ButtonDrawer(this);
		subtitleDrawer = new SubtitleDrawer();
		controlDrawer = new ControlDrawer();
		actionBorderDrawer = new ActionBorderDrawer();
		actionHintDrawer = new ActionHintDrawer();
		karmaHUD = new KarmaHUD(this);
		shootAnimatorHandler = new ShootAnimatorHandler(this);
		messageDrawer = new MessageDrawer(this);
	}

	private void initActionProcessor() {
		// The three numeric arguments go straight to the preprocessor; jumpToFunc reads one of its
		// settings back through actionThresholdMillis.
		actionPreProcessor = new ActionPreProcessor(game, game.getCurrentVideo(), 200, 10, 250, new ActionHandler() {
			@Override
			public void activeElements(ActionPreProcessor actionPreProcessor, Map<Class<? extends Jump>, Set<Jump>> currentElements) {
				// Runs only in PLAYING state, so pause and game over freeze all element handling.
				if (game.isPlaying()) {
					gameSpeedHandler.handleElements(GameView.this, currentElements);
					// Game speed, game-over, action-point and mission-title handlers always run.
					// When the game-over handler reports handled, energy, message, goto, music and
					// hint handling are skipped for this pass.
					boolean handled = gameOverHandler.handleElements(GameView.this, currentElements);
					actionPointsHandler.handleElements(GameView.this, currentElements);
					missionTitleHandler.handleElements(GameView.this, currentElements);
					if (!handled) {
						handled = energyHandler.handleElements(GameView.this, currentElements);
						messageHandler.handleElements(GameView.this, currentElements);
						// A goto jump runs only when neither the game-over nor the energy handler
						// claimed this pass, so an energy result wins over a scheduled goto.
						if (!handled) {
							gotoJumpHandler.handleElements(GameView.this, currentElements);
						}
						musicHandler.handleElements(GameView.this, currentElements);
						hintHandler.handleElements(GameView.this, currentElements);
					}
				}
			}

			@Override
			public void selectedElements(ActionPreProcessor actionPreProcessor, Map<Class<? extends Jump>, Set<Jump>> currentElements) {
				// Selection priority is Button, then Action, then ActionCombo; only the first
				// class whose handling succeeds is acted on.
				boolean handled = handleElementSelection(Button.class, actionPreProcessor, currentElements);
				if (!handled) {
					handled = handleElementSelection(Action.class, actionPreProcessor, currentElements);
					if (!handled) {
						handled = handleElementSelection(ActionCombo.class, actionPreProcessor, currentElements);
					}
				}
			}
		});
	}

	/**
	 * Builds the debug text for lastJump. For example, a combo of A and B jumping to timestamp id
	 * t5 at 4200 ms gives ",A,B t5:4200". The text is set even while the box is hidden.
	 */
	public void refreshJumpInfo(Jump jump, Timestamp timestampToJump) {
		String infoString = "";
		if (jump instanceof Action) {
			Action action = (Action) jump;
			// For an Action, the joy and control parts are concatenated with no separator; a null
			// part adds nothing.
			infoString += (action.joyAction != null ? "" + action.joyAction : "") + (action.controlAction != null ? "" + action.controlAction : "");
		} else if (jump instanceof ActionCombo) {
			ActionCombo combo = (ActionCombo) jump;
			for (ControlAction controlAction : combo.controlActions) {
				infoString += "," + controlAction;
			}
		}
		if (timestampToJump != null) {
			infoString += " " + timestampToJump.id + ":" + timestampToJump.ms;
		}
		lastJump.setText(infoString);
	}

	public void gameOver() {
		// Guarded so repeated calls during one game over do nothing.
		if (!game.isGameOver()) {
			VibrationHandler.getInstance().vibrate(150);
			System.out.println("GAME OVER");
			GameManager.getInstance().gameOver();
			game.setState(GameState.GAME_OVER);
			hideAllControls();
			subtitleBox.setNeedDraw(false);
			exoVideoPlayer.pause();
			// Playback speed is reset to 1 so a later restart plays at normal speed.
			exoVideoPlayer.setPlaybackSpeed(1);
			exoAudioPlayer.pause();
			// Clears pending actions so nothing queued before the game over fires afterwards.
			actionPreProcessor.clearActions();
			pauseControl.instantHide();
			gameOver.showGameOver();
		}
	}

	public boolean isPlaying() {
		return game.isPlaying();
	}

	public void pauseGame() {
		// Only a PLAYING game becomes PAUSED; calling this during game over leaves the state
		// unchanged.
		if (game.isPlaying()) {
			game.setState(GameState.PAUSED);
			exoVideoPlayer.pause();
			exoAudioPlayer.pause();
		}
	}

	public void resumeGame() {
		System.out.println("call resume game");
		// Only PAUSED returns to PLAYING, so resumeGame cannot leave a game-over state.
		if (game.isPaused()) {
			System.out.println(" resume game");
			game.setState(GameState.PLAYING);
			exoVideoPlayer.play();
			exoAudioPlayer.play();
		}
	}

	public void changeVideo(Jump jump, Video newVideo) {
		// Defaults to the first go id, so goIds must have at least one entry or an
		// ArrayIndexOutOfBoundsException is thrown.
		String tsIdToJump = jump.goIds[0];
		// Exactly one condition id is supported. If that timestamp in the jump's own video was
		// already reached (it is in selectedTimestamps) and conditionGoId is set, the target
		// becomes conditionGoId. For example, having reached condition c1 sends the player to the
		// alternate id instead of goIds[0].
		if (jump.conditionIds != null && jump.conditionIds.length == 1) {
			String conditionTSid = jump.conditionIds[0];
			Timestamp conditionTimestamp = jump.video.getTimestamp(conditionTSid);
			if (conditionTimestamp != null && actionPreProcessor.selectionHandler.selectedTimestamps.contains(conditionTimestamp)) {
				if (jump.conditionGoId != null) {
					tsIdToJump = jump.conditionGoId;
				}
			}
		}
		handleChangeVideo(newVideo, tsIdToJump);
	}

	/**
	 * needAdAfter is read from the video being left. With an ad, the game is paused, and both the
	 * success path and the failure dialog resume and then run changeVideoFunc; without one it runs
	 * at once.
	 */
	public void handleChangeVideo(Video newVideo, String tsIdToJump) {
		System.out.println("Change video: " + newVideo + " ts: " + tsIdToJump);
		AlternateEndingHandler.handleTimestampId(tsIdToJump);
		// Music stops before the switch; it is not restarted here.
		exoAudioPlayer.pause();
		// Read before changeVideoFunc runs, so the ad check uses the video being left.
		Video currentVideo = game.getCurrentVideo();
		if (!game.isPremium() && currentVideo != null && currentVideo.needAdAfter) {
			pauseGame();
			interstitialAdHandler.showAd(new FunctionCallback() {
				@Override
				public void handleCallback(int errorCode, String errorMessage, Object result) {
					if (errorCode == 0) {
						resumeGame();
						changeVideoFunc(newVideo, tsIdToJump);
					} else {
						dialogHandler.setCallbacks(null, null, new FunctionCallback() {
							@Override
							public void handleCallback(int errorCode, String errorMessage, Object result) {
								resumeGame();
								changeVideoFunc(newVideo, tsIdToJump);
							}
						});
						dialogHandler.show("No ad can be loaded", "Please check your network to support us!", DialogType.OK);
					}
				}
			});
		} else {
			changeVideoFunc(newVideo, tsIdToJump);
		}
	}

	private void changeVideoFunc(Video newVideo, String tsIdToJump) {
		// Mission and checkpoint state are reset before the preprocessor moves to the new video,
		// so a checkpoint from the old video cannot be reloaded there.
		GameManager.getInstance().changeMission(newVideo.id);
		ActionPointManager.getInstance().clearCheckPoint();
		// The preprocessor switches first; if setting the source or seeking throws, the error is
		// only printed and the preprocessor stays on the new video.
		actionPreProcessor.setVideo(game, newVideo);
		try {
			exoVideoPlayer.tryToSetVideoSource(newVideo);
			jumpToTimeStamp(newVideo, tsIdToJump);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jumpToTimeStamp(Video video, String tsIdToJump) {
		// A null, empty or unknown id causes no seek, and playback continues from wherever the
		// source starts.
		if (tsIdToJump != null && !tsIdToJump.isEmpty()) {
			Timestamp timestamp = video.getTimestamp(tsIdToJump);
			if (timestamp != null) {
				// Recorded as selected so a later conditional jump in changeVideo can test that it
				// was reached.
				actionPreProcessor.selectionHandler.selectedTimestamps.add(timestamp);
				exoVideoPlayer.seekTo(timestamp.ms);
			}
		}
	}

	private void createBorders() {
		actionBorder = new ActionBorder(this);
		energyBorder = new EnergyBorder(this);
	}

	private void createJoyControl() {
		joyControl = new JoyControl(this, new FunctionCallback() {
			@Override
			public void handleCallback(int errorCode, String errorMessage, Object result) {
				// The control reports its result as a JoyAction, which goes straight to the
				// preprocessor.
				JoyAction joyAction = (JoyAction) result;
				actionPreProcessor.handleJoyAction(joyAction);
			}
		});
	}

	private void createActionControl() {
		actionControl = new ActionControl(this, new FunctionCallback() {
			@Override
			public void handleCallback(int errorCode, String errorMessage, Object result) {
				ControlAction controlAction = (ControlAction) result;
				// SHOOT goes to the shoot handler and becomes the preprocessor's active control
				// action instead of going through handleControlAction; every other action goes
				// through handleControlAction.
				if (ControlAction.SHOOT.equals(controlAction)) {
					shootHandler.handleShootAction();
					actionPreProcessor.setActiveControlAction(controlAction);
					try {
						// The shot animation starts at the crosshair centre; a failure is only
						// logged and does not undo the shot already handled.
						shootAnimatorHandler.play(crosshairHUD.getCenterX(), crosshairHUD.getCenterY());
					} catch (Exception e) {
						System.out.println("Cannot play shot_sound!");
					}
				} else {
					actionPreProcessor.handleControlAction(controlAction);
				}
			}
		});
	}

	private void createMeteorFist() {
		meteorActionButton = new MeteorActionButton(this, new FunctionCallback() {
			@Override
			public void handleCallback(int errorCode, String errorMessage, Object result) {
				ControlAction controlAction = (ControlAction) result;
				actionPreProcessor.handleControlAction(controlAction);
			}
		});
	}

	private void createEnergyBar() {
		energyBar = new EnergyBar(this);
	}

	private void createGameOver() {
		gameOver = new GameOverHUD(this, new FunctionCallback() {
			@Override
			public void handleCallback(int errorCode, String errorMessage, Object result) {
				// The HUD is hidden before any choice runs; a result that is not a Choice only
				// hides it.
				gameOver.hide();
				System.out.println("RES: " + result);
				if (result instanceof Choice) {
					Choice choice = (Choice) result;
					if (Choice.Restart.equals(choice)) {
						restartMission();
					} else if (Choice.LastChekpoint.equals(choice)) {
						loadLastCheckPoint();
					} else if (Choice.GoPremuim.equals(choice)) {
						goPremium();
					} else if (Choice.WatchCheckpoint.equals(choice)) {
						// WatchCheckpoint and WatchHints share one ad path; goWatchAd passes the
						// choice on so the reward can differ.
						goWatchAd(choice);
					} else if (Choice.WatchHints.equals(choice)) {
						goWatchAd(choice);
					} else if (Choice.MainMenu.equals(choice)) {
						// The menu is opened before this activity is finished.
						AndroidUtil.openActivity(getContext(), MenuActivity.class);
						finishActivity();
					}
				}

			}
		});
	}

	private void createActionHintsHUD() {
		// Receives the preprocessor current at construction time.
		actionHintsHUD = new ActionHintsHUD(this, actionPreProcessor);
	}

	private void createCrosshairHUD() {
		// Needs joyControl, which the constructor creates earlier.
		crosshairHUD = new CrosshairHUD(this, joyControl);
	}

	private void createActionPointHUDs() {
		checkPointHUD = new CheckPointHUD(this);
		evidencePointHUD = new EvidencePointHUD(this);
	}

	public void restartMission() {
		System.out.println("restart mission");
		// Resets progress, hints, checkpoint and all selections before seeking to 0, so
		// conditional jumps start fresh.
		GameManager.getInstance().restartMission();
		actionHintsHUD.clearSelectedActions();
		ActionPointManager.getInstance().clearCheckPoint();
		actionPreProcessor.selectionHandler.clearAll();
		exoVideoPlayer.seekTo(0);
		exoVideoPlayer.play();
		game.setState(GameState.PLAYING);
	}

	public void loadLastCheckpointTimestamps() {
		// An empty or missing saved string leaves both selection sets untouched. Otherwise both
		// the checkpoint set and the live set are replaced by the parsed timestamps.
		String timestampsString = HiJack.preferences.getString("pref_checkpoint_timestamps", "");
		System.out.println("load last cp timestamps: '" + timestampsString + "'");
		if (timestampsString != null && !timestampsString.isEmpty()) {
			Set<Timestamp> timestamps = ActionPointManager.getInstance().parseTimestampsFromString(timestampsString);
			System.out.println(" timestamps: " + timestamps);
			actionPreProcessor.selectionHandler.selectedTimestampsAtLastCheckPoint.clear();
			actionPreProcessor.selectionHandler.selectedTimestampsAtLastCheckPoint.addAll(timestamps);
			actionPreProcessor.selectionHandler.selectedTimestamps.clear();
			actionPreProcessor.selectionHandler.selectedTimestamps.addAll(timestamps);
		}
	}

	public void loadLastCheckPoint() {
		System.out.println("load last cp");
		// When a checkpoint load is not available, the player is sent to an ad; after a successful
		// ad, goWatchAd calls this method again.
		if (GameManager.getInstance().isAvailableloadLastCheckpoint()) {
			String videoId = HiJack.preferences.getString("pref_checkpoint_video_id", "");
			System.out.println("VideoId: " + videoId + " current: " + game.getCurrentVideo().id);
			// A checkpoint saved for another video cannot be restored here, so the mission
			// restarts instead.
			if (game.getCurrentVideo().id.equals(videoId)) {
				System.out.println("real load last cp");
				// -1 is the default for a missing entry, so an absent position also restarts the
				// mission.
				int ms = HiJack.preferences.getInt("pref_checkpoint_ms", -1);
				if (ms >= 0) {
					GameManager.getInstance().loadLastCheckPoint();
					actionPreProcessor.loadLastCheckPoint();
					actionHintsHUD.clearSelectedActions();
					String musicId = HiJack.preferences.getString("pref_checkpoint_music_id", "");
					// Saved music is restored and played only when an id was stored; otherwise the
					// audio player is left as it is.
					if (musicId != null && !musicId.isEmpty()) {
						exoAudioPlayer.tryToSetMusicSource(musicId, true);
						exoAudioPlayer.play();
					}
					exoVideoPlayer.seekTo(ms);
					exoVideoPlayer.play();
					game.setState(GameState.PLAYING);
				} else {
					restartMission();
				}
			} else {
				restartMission();
			}
		} else {
			goWatchAd(Choice.WatchCheckpoint);
		}
	}

	@Override
	public void resume() {
		super.resume();
		// Guarded against a null HUD before calling refresh.
		if (actionHintsHUD != null) {
			actionHintsHUD.refresh();
		}
	}

	private void goPremium() {
		finishActivity();
		// premiumFromMenu is set to false before PremiumActivity opens; the current activity is
		// finished first.
		HiJack.premiumFromMenu = false;
		AndroidUtil.openActivity(getContext(), PremiumActivity.class);
	}

	private void goWatchAd(Choice choice) {
		// HiJack.noNeedResume is set before the ad shows and is not cleared here.
		HiJack.noNeedResume = true;
		interstitialAdHandler.showAd(new FunctionCallback() {
			@Override
			public void handleCallback(int errorCode, String errorMessage, Object result) {
				if (errorCode == 0) {
					System.out.println("watch ad ok");
					// On success the reward is applied for the given choice and loadLastCheckPoint
					// runs, for WatchHints too. On failure, dismissing the dialog restarts the
					// mission.
					GameManager.getInstance().handleVideoAdReward(choice);
					loadLastCheckPoint();
				} else {
					dialogHandler.setCallbacks(null, null, new FunctionCallback() {
						@Override
						public void handleCallback(int errorCode, String errorMessage, Object result) {
							restartMission();
						}
					});
					dialogHandler.show("No ad can be loaded", "Please check your network to support us!", DialogType.OK);
				}
			}
		});
	}

	private void createDebugInfos() {
		energyBox = new TextBox(this, "E: " + GameManager.getInstance().getEnergy(), HiJack.ORANGE_SMALL_FONT_LEFT);
		energyBox.setLayoutHandler(new BaseLayoutHandler() {

			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				// The energy line spans the left half of the top row and is one small-font line
				// high.
				int width = canvasRect.width() / 2;
				actual.left = canvasRect.left;
				actual.top = canvasRect.top;
				actual.right = actual.left + width;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_SMALL;
				energyBox.setActual(actual);
			}
		});
		lastJump = new TextBox(this, "", HiJack.ORANGE_SMALL_FONT);
		lastJump.setLayoutHandler(new BaseLayoutHandler() {

			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				// lastJump sits on the second row, inset 10 px on both sides.
				actual.left = canvasRect.left + 10;
				actual.top = canvasRect.top + AppleJuice.FONT_SIZE_SMALL;
				actual.right = canvasRect.right - 10;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_SMALL;
				lastJump.setActual(actual);
			}
		});
		pause = new TextBox(this, "PAUSE", HiJack.ORANGE_SMALL_FONT);
		pause.setLayoutHandler(new BaseLayoutHandler() {

			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				// pause, backward and forward take the 4th, 5th and 6th sixths of the top row. For
				// example, a 1200 px width gives 200 px slots at 600, 800 and 1000, clear of the
				// energy box's 0 to 600.
				int width = canvasRect.width() / 6;
				actual.left = canvasRect.left + width * 3;
				actual.top = canvasRect.top;
				actual.right = actual.left + width;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_SMALL;
				pause.setActual(actual);
			}
		});
		pause.addTouchUpListener(new CustomTouchListener() {
			// The toggle flag is local to this listener and starts at pause; it does not follow
			// the game's own PAUSED state.
			boolean pauseNext = true;

			@Override
			public void handleOnTouch(CustomView view, MotionEvent event) {
				if (pauseNext) {
					exoVideoPlayer.pause();
				} else {
					exoVideoPlayer.play();
				}
				pauseNext = !pauseNext;
			}
		});

		backward = new TextBox(this, "<<BACK", HiJack.ORANGE_SMALL_FONT);
		backward.setLayoutHandler(new BaseLayoutHandler() {

			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				int width = canvasRect.width() / 6;
				actual.left = canvasRect.left + width * 4;
				actual.top = canvasRect.top;
				actual.right = actual.left + width;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_SMALL;
				backward.setActual(actual);
			}
		});
		backward.addTouchUpListener(new CustomTouchListener() {

			@Override
			public void handleOnTouch(CustomView view, MotionEvent event) {
				// Steps playback back 5000 ms from the current position; forward below does the
				// same plus 5000.
				exoVideoPlayer.seekTo(exoVideoPlayer.getCurrentPosition() - 5000);
			}
		});

		forward = new TextBox(this, "FORE>>", HiJack.ORANGE_SMALL_FONT);
		forward.setLayoutHandler(new BaseLayoutHandler() {

			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				int width = canvasRect.width() / 6;
				actual.left = canvasRect.left + width * 5;
				actual.top = canvasRect.top;
				actual.right = actual.left + width;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_SMALL;
				forward.setActual(actual);
			}
		});
		forward.addTouchUpListener(new CustomTouchListener() {

			@Override
			public void handleOnTouch(CustomView view, MotionEvent event) {
				exoVideoPlayer.seekTo(exoVideoPlayer.getCurrentPosition() + 5000);
			}
		});

		// Registers the debug boxes with the base view's draw list; setDebugInfoVisibility later
		// decides whether they are drawn.
		addObjectToDraw(energyBox, lastJump, pause, backward, forward);
	}

	private void createSubtitleBox() {
		// Starts hidden and ignores touches, so it never blocks button presses beneath it.
		subtitleBox = new TextBox(this, "0", HiJack.WHITE_SMALL_FONT_SHADED);
		subtitleBox.setCheckTouch(false);
		subtitleBox.setNeedDraw(false);
		subtitleBox.setHandleMultiLine(true);
		subtitleBox.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				actual.left = canvasRect.left;
				// A bottom band three medium-font lines tall; multi-line handling lets longer
				// subtitles wrap inside it.
				actual.top = canvasRect.bottom - AppleJuice.FONT_SIZE_MEDIUM * 3;
				actual.right = canvasRect.right;
				actual.bottom = canvasRect.bottom;
				subtitleBox.setActual(actual);
			}
		});

		addObjectToDraw(subtitleBox);
	}

	private void createMissionTitle() {
		missionTitle = new MissionTitle(this);
	}

	private boolean handleElementSelection(Class<? extends Jump> klazz, ActionPreProcessor actionPreProcessor, Map<Class<? extends Jump>, Set<Jump>> currentElements) {
		boolean handled = false;
		Set<Jump> jumps = currentElements.get(klazz);
		if (jumps != null && !jumps.isEmpty()) {
			// Only the first jump in set order is acted on; the others in the same set are
			// ignored.
			Jump jump = jumps.iterator().next();
			if (jump instanceof Button) {
				Button button = (Button) jump;
				// A skip button does nothing while GameManager reports isFree. It returns false,
				// so the selectedElements callback goes on to try Action and then ActionCombo.
				if (button.isSkip() && GameManager.getInstance().isFree()) {
					return handled;
				}
			}
			VibrationHandler.getInstance().vibrate(jump);
			jumpTo(actionPreProcessor, jump);
			handled = true;
		}
		return handled;
	}

	public void jumpTo(ActionPreProcessor actionPreProcessor, Jump jump) {
		// The hints HUD is hidden on every jump while hints are enabled.
		if (actionHintsVisible) {
			actionHintsHUD.hide();
		}
		if (jump instanceof Button) {
			Button button = (Button) jump;
			// A button naming another video switches videos and returns. If that video is not in
			// the game, the failure is logged and the jump falls through to the in-video handling
			// below.
			if (button.videoId != null && !button.videoId.isEmpty() && !game.getCurrentVideo().id.equals(button.videoId)) {
				Video video = game.getVideo(button.videoId);
				if (video != null) {
					changeVideo(jump, video);
					return;
				} else {
					System.out.println("Cannot change video! " + button.videoId);
				}
			}
		}
		if (jump.isGameOverGoto()) {
			gameOver();
		} else {
			// A null target timestamp means the jump is dropped without effect.
			Timestamp timestampToJump = actionPreProcessor.getJumpGoTimestamp(jump);
			if (timestampToJump != null) {
				jumpToFunc(jump, timestampToJump);
			}
		}
	}

	public void handleMessageClosed(String videoId, String gotoId) {
		System.out.println("Message closed: videoId:'" + videoId + "' gotoId: '" + gotoId + "'");
		// A message that names another existing video switches to it without the ad check in
		// handleChangeVideo. A goto id with no video id, or with the current video's id, seeks
		// inside the current video. An unknown video or no target just resumes.
		if (videoId != null && !videoId.isEmpty()) {
			if (!game.getCurrentVideo().id.equals(videoId)) {
				Video newVideo = game.getVideo(videoId);
				if (newVideo != null) {
					changeVideoFunc(newVideo, gotoId);
					resumeGame();
					return;
				}
			} else if (gotoId != null && !gotoId.isEmpty()) {
				jumpToTimeStamp(game.getCurrentVideo(), gotoId);
				resumeGame();
				return;
			}
		} else if (gotoId != null && !gotoId.isEmpty()) {
			jumpToTimeStamp(game.getCurrentVideo(), gotoId);
			resumeGame();
			return;
		}
		resumeGame();
	}

	public void jumpToFunc(Jump jump, Timestamp timestampToJump) {
		// Seeks past the target by actionThresholdMillis. For example, a timestamp at 4200 ms with
		// a 200 ms threshold lands at 4400 ms. The preprocessor is told about the jump only after
		// the seek is issued.
		if (jump != null && timestampToJump != null) {
			hintHandler.hideAll();
			refreshJumpInfo(jump, timestampToJump);
			System.out.println(jump.getClass().getSimpleName() + " jump: " + timestampToJump);
			exoVideoPlayer.seekTo(timestampToJump.ms + actionPreProcessor.actionThresholdMillis);
			actionPreProcessor.jumpSelected(jump, timestampToJump);
		}
	}

	public void handleQuit() {
		pauseGame();
		showAd();
		// The first callback is YES (go to the menu), the second NO (resume); both hide the ad
		// shown above.
		dialogHandler.setCallbacks(new FunctionCallback() {
			@Override
			public void handleCallback(int errorCode, String errorMessage, Object result) {
				hideAd();
				AndroidUtil.openActivity(getContext(), MenuActivity.class);
				finishActivity();
			}
		}, new FunctionCallback() {
			@Override
			public void handleCallback(int errorCode, String errorMessage, Object result) {
				hideAd();
				resumeGame();
			}
		}, null);
		dialogHandler.show(TR.MENU_QUIT_POPUP_TITLE.getText(), TR.MENU_QUIT_POPUP_SUBTITLE.getText(), DialogType.YESNO);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Each element is released only if it was created, so a partly built view can still be
		// destroyed.
		if (messageDrawer != null) {
			messageDrawer.release();
		}
		if (meteorActionButton != null) {
			meteorActionButton.dispose();
		}
		if (dialogHandler != null) {
			dialogHandler.dispose();
		}
		if (joyControl != null) {
			joyControl.dispose();
		}
		// ActionButton images are released through a static call, gated on actionControl having
		// been built.
		if (actionControl != null) {
			ActionButton.disposeImages();
		}
		if (gameOver != null) {
			gameOver.dispose();
		}
		if (actionBorder != null) {
			actionBorder.dispose();
		}
		if (energyBorder != null) {
			energyBorder.dispose();
		}
		if (energyBar != null) {
			energyBar.dispose();
		}
		if (checkPointHUD != null) {
			checkPointHUD.dispose();
		}
		if (evidencePointHUD != null) {
			evidencePointHUD.dispose();
		}
		if (crosshairHUD != null) {
			crosshairHUD.dispose();
		}
		if (karmaHUD != null) {
			karmaHUD.dispose();
		}
		if (buttonDrawer != null) {
			buttonDrawer.dispose();
		}
		if (pauseControl != null) {
			pauseControl.dispose();
		}
	}

}
