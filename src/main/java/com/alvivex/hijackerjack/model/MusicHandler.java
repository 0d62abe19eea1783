/*
 * Reacts to the Music elements active in the current frame by driving the game view's audio
 * player. A Music with a file path sets that source and plays, and one without a path pauses
 * playback.
 */
package com.alvivex.hijackerjack.model;

import com.alvivex.hijackerjack.view.GameView;

import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.Music;

public class MusicHandler implements ElementHandler {

    @Override
    public boolean handleElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements) {

        Set<Jump> musicElements = currentElements.get(Music.class);


        if (musicElements != null && !musicElements.isEmpty()) {

            // Only the element the set's iterator yields first is used; any others are ignored.
            Jump jump = musicElements.iterator().next();
            if (jump instanceof Music) {
                Music music = (Music) jump;

                try {

                    if (music.filePath != null && !music.filePath.isEmpty()) {
                        gameView.exoAudioPlayer.tryToSetMusicSource(music);
                        gameView.exoAudioPlayer.play();
                    } else {
                        gameView.exoAudioPlayer.pause();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        // Returns true in every case, including when the player call threw and the exception was
        // only printed.
        return true;
    }

}
