/*
 * Holds shared constants: a 1920 by 1080 frame size, and a static table from lowercase tag names
 * to model classes that is filled once when the class loads.
 */
package net.welvaren.jack.util;

import java.util.HashMap;
import java.util.Map;

import net.welvaren.jack.model.Action;
import net.welvaren.jack.model.ActionCombo;
import net.welvaren.jack.model.Area;
import net.welvaren.jack.model.Button;
import net.welvaren.jack.model.CheckPoint;
import net.welvaren.jack.model.Control;
import net.welvaren.jack.model.Energy;
import net.welvaren.jack.model.EvidencePoint;
import net.welvaren.jack.model.Game;
import net.welvaren.jack.model.GameOver;
import net.welvaren.jack.model.GotoJump;
import net.welvaren.jack.model.Hint;
import net.welvaren.jack.model.KarmaPoint;
import net.welvaren.jack.model.Message;
import net.welvaren.jack.model.Music;
import net.welvaren.jack.model.Subtitle;
import net.welvaren.jack.model.Text;
import net.welvaren.jack.model.Timestamp;
import net.welvaren.jack.model.Title;
import net.welvaren.jack.model.Video;

public class Jack {

	/**
	 * Frame size constants in pixels, 1920 by 1080, a 16:9 ratio.
	 */
	public static final int VIDEO_WIDTH = 1920;
	public static final int VIDEO_HEIGHT = 1080;

	/**
	 * Public mutable HashMap filled by the static block below; lookups are case-sensitive, so
	 * "combo" resolves to ActionCombo and "gamefile" to Game, while an unlisted or differently
	 * cased name returns null.
	 */
	public static final Map<String, Class<?>> modelMap = new HashMap<String, Class<?>>();

	static {
		// Each put runs once, at class initialization; a repeated key would replace the class
		// stored earlier.
		modelMap.put("action", Action.class);
		modelMap.put("combo", ActionCombo.class);
		modelMap.put("area", Area.class);
		modelMap.put("button", Button.class);
		modelMap.put("control", Control.class);
		modelMap.put("energy", Energy.class);
		modelMap.put("gamefile", Game.class);
		modelMap.put("goto", GotoJump.class);
		modelMap.put("music", Music.class);
		modelMap.put("subtitle", Subtitle.class);
		modelMap.put("text", Text.class);
		modelMap.put("timestamp", Timestamp.class);
		modelMap.put("video", Video.class);
		modelMap.put("gameover", GameOver.class);
		modelMap.put("checkpoint", CheckPoint.class);
		modelMap.put("title", Title.class);
		modelMap.put("evidence", EvidencePoint.class);
		modelMap.put("karma", KarmaPoint.class);
		modelMap.put("message", Message.class);
		modelMap.put("hint", Hint.class);
	}

}
