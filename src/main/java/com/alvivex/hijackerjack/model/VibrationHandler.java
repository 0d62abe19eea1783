/*
 * Singleton that vibrates for 100 ms when it is given a non-SHOOT Action, an ActionCombo, a Button
 * or an Energy element, and does nothing for other jumps. The on/off flag is read from the
 * vibration preference when the class first initialises, so HiJack.preferences must be ready by
 * then. setNeedVibrate changes the flag only in memory.
 */
package com.alvivex.hijackerjack.model;

import com.alvivex.hijackerjack.util.HiJack;

import net.welvaren.base.util.AppleJuice;
import net.welvaren.jack.model.Action;
import net.welvaren.jack.model.ActionCombo;
import net.welvaren.jack.model.Button;
import net.welvaren.jack.model.Energy;
import net.welvaren.jack.model.Jump;

public class VibrationHandler {
    private static VibrationHandler instance = new VibrationHandler();

    private boolean needVibrate = false;

    public static VibrationHandler getInstance() {
        return instance;
    }

    private VibrationHandler() {
        needVibrate = HiJack.preferences.getBoolean("pref_vibration_on", true);
    }

    public void vibrate(Jump jump) {
        if (jump instanceof Action) {
            Action action = (Action) jump;

            if (!Action.ControlAction.SHOOT.equals(action.controlAction)) {
                vibrate(100);
            }

        } else if (jump instanceof ActionCombo) {
            vibrate(100);
        } else if (jump instanceof Button) {
            vibrate(100);
        } else if (jump instanceof Energy) {
            vibrate(100);
        }
    }

    public void setNeedVibrate(boolean needVibrate) {
        this.needVibrate = needVibrate;
    }

    /**
     * The duration in milliseconds is passed to AppleJuice.vibrate only while the flag is on.
     */
    public void vibrate(int milis) {
        if (needVibrate) {
            AppleJuice.vibrate(milis);
        }
    }
}
