package zame.game.core;

import android.content.SharedPreferences;
import android.view.KeyEvent;

/**
 * Settings and tuning. The settings come from the app's default SharedPreferences.
 */
public class GameConfig {
    /**
     * Action bits by Android key code: 1 forward, 2 back, 4 and 8 strafe, 16 action, 32 fire, 64
     * and 128 turn, 0x100 swaps strafe and turn.
     */
    public final int[] keyMap = new int[256];

    public boolean mirrored;
    public boolean leftHanded;
    public boolean invertPad;
    public int joystickMode;
    public float buttonAlpha = 0.5F;

    public float rampRate = 1F;
    public float moveXScale = 1F;
    public float moveYScale = 1F;
    public float turnScale = 1F;
    public float speedGain = 1F;
    public float slideSpeed = 1F;
    public float dragScale = 0.2F;

    private boolean extraButton = true;

    public GameConfig() {
        keyMap[KeyEvent.KEYCODE_DPAD_UP] = 1;
        keyMap[KeyEvent.KEYCODE_DPAD_DOWN] = 2;
        keyMap[KeyEvent.KEYCODE_DPAD_LEFT] = 64;
        keyMap[KeyEvent.KEYCODE_DPAD_RIGHT] = 128;
        keyMap[KeyEvent.KEYCODE_DPAD_CENTER] = 32;
        keyMap[KeyEvent.KEYCODE_Q] = 4;
        keyMap[KeyEvent.KEYCODE_E] = 8;
        keyMap[KeyEvent.KEYCODE_SPACE] = 16;
        keyMap[KeyEvent.KEYCODE_SHIFT_LEFT] = 0x100;
    }

    public void read(SharedPreferences prefs) {
        leftHanded = prefs.getBoolean("leftHanded", false);
        mirrored = prefs.getBoolean("mirrored", false);
        joystickMode = prefs.getInt("joystickMode", 0);
        invertPad = prefs.getBoolean("invertPad", false);
        buttonAlpha = prefs.getFloat("buttonAlpha", 0.5F);
        extraButton = prefs.getBoolean("extraButton", true);
    }

    /**
     * @return True if the extra (continue) button takes touches.
     */
    public boolean isExtraEnabled() {
        return extraButton;
    }
}
