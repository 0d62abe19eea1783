/*
 * Plays one shot effect: a Movie decoded from a resource, drawn centred on a point, with its own
 * sound player. play sets the position and starts the sound. draw advances the movie by wall-clock
 * time until its duration has passed, then sets endAnim.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Canvas;
import android.graphics.Movie;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.model.HiJackExoAudioPlayer;

import java.io.InputStream;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.FunctionCallback;

public class ShootAnimator {
    public Movie movie;
    private int xPos;
    private int yPos;
    private long gifStart = 0;
    private int duration;
    public boolean endAnim = false;
    private HiJackExoAudioPlayer effectsPlayer;

    public ShootAnimator(CustomView customView) {
        InputStream is = customView.getContext().getResources().openRawResource(R.drawable.shot_effect);
        movie = Movie.decodeStream(is);
        duration = movie.duration();

        effectsPlayer = new HiJackExoAudioPlayer(customView.getContext(), "pref_effect_level");
        effectsPlayer.tryToSetMusicSource("shot_sound.ogg", false);
        // Releases the player once the shot sound finishes.
        effectsPlayer.endCallback = new FunctionCallback() {
            @Override
            public void handleCallback(int errorCode, String errorMessage, Object result) {
                effectsPlayer.release();
            }
        };
    }

    public void play(int xPos, int yPos) {
        gifStart = 0;
        effectsPlayer.setPlayWhenReady(true);
        // Stores the top-left corner so the movie is centred on the given point.
        this.xPos = xPos - movie.width() / 2;
        this.yPos = yPos - movie.height() / 2;
    }

    public void draw(Canvas canvas) {
        if (!endAnim) {
            movie.draw(canvas, xPos, yPos);
            long now = System.currentTimeMillis();
            // The clock starts at the first draw rather than at play(), so the opening frames are
            // not skipped if drawing starts late.
            if (gifStart == 0) {
                gifStart = now;
            }
            int relTime = (int) ((now - gifStart));
            // Example: with a 500 ms duration, a draw 620 ms after the start sets endAnim, and
            // later draws paint nothing.
            if (relTime < duration)
                movie.setTime(relTime);
            else {
                endAnim = true;
            }
        }
    }

}
