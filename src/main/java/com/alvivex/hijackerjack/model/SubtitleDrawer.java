/*
 * Chooses the subtitle text shown each frame. The box is hidden first; then, while no message is
 * open, the first active subtitle with non-empty text in the game's language is shown in
 * gameView.subtitleBox.
 */
package com.alvivex.hijackerjack.model;

import android.graphics.Canvas;

import com.alvivex.hijackerjack.view.GameView;

import java.util.Map;
import java.util.Set;

import net.welvaren.base.model.TextBox;
import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.Subtitle;

public class SubtitleDrawer implements ElementDrawer {


    @Override
    public void drawElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements, Canvas canvas) {

        Set<Jump> subtitles = currentElements.get(Subtitle.class);

        gameView.subtitleBox.setNeedDraw(false);

        if (subtitles != null && !gameView.messageDrawer.isOpen()) {

            for (Jump jump : subtitles) {
                Subtitle subtitle = (Subtitle) jump;
                if (subtitle.text != null) {
                    String subTitleText = subtitle.text.getText(gameView.game.getLang());

                    if (!subTitleText.isEmpty()) {
                        // Turns each literal two-character backslash-n sequence into
                        // TextBox.NEW_LINE so the box breaks the line there.
                        subTitleText = subTitleText.replace("\\n", TextBox.NEW_LINE);

                        gameView.subtitleBox.setNeedDraw(true);

                        gameView.subtitleBox.setText(subTitleText);
                        break;
                    }
                }
            }
        }
    }
}
