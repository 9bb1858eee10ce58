/*
 * Builds GameActivity under Robolectric with fresh preferences and turns test actions into host
 * input: touches become single-pointer MotionEvents, keys become KeyEvents, and frames advance the
 * main looper clock. Tests read the scene and hero it keeps, and run frames after input to let the
 * game act on it.
 */
package zame.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zame.game.core.GameScene;
import zame.game.core.level.Actor;

/**
 * Starts GameActivity with the given settings (name, value pairs) and sends it host events. The
 * screen is 320 x 470 px, so cellSize is 64.
 */
final class Play {
    final GameActivity activity;
    final GameScene scene;
    final Actor hero;

    Play(Object... settings) {
        // Clearing the default preferences first keeps settings from one test out of the next;
        // settings come as name, value pairs, so an odd count throws, and any value not Boolean or
        // Integer is cast to Float.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear();
        for (int i = 0; i < settings.length; i += 2) {
            Object value = settings[i + 1];
            if (value instanceof Boolean) {
                editor.putBoolean((String) settings[i], (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt((String) settings[i], (Integer) value);
            } else {
                editor.putFloat((String) settings[i], (Float) value);
            }
        }
        // Committed before the activity is built, so it starts with these settings.
        editor.commit();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        scene = App.state;
        hero = scene.actor;
        // Two frames run before a test starts acting.
        frames(2);
    }

    void frames(int count) {
        // Each frame is 16 ms of main-looper time, so frames(10) idles 160 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * count));
    }

    void touch(int action, int pointerId, float x, float y, int source) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = pointerId;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        // One pointer with the given id, down and event times 0, no meta or button state, and the
        // given source.
        activity.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1F, 1F, 0, 0, source, 0));
    }

    /**
     * A finger down at (x0, y0), moved to (x1, y1) and held.
     */
    void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, 0, x0, y0, InputDevice.SOURCE_TOUCHSCREEN);
        touch(MotionEvent.ACTION_MOVE, 0, x1, y1, InputDevice.SOURCE_TOUCHSCREEN);
    }

    void release() {
        // Lifts pointer 0, ending a drag.
        touch(MotionEvent.ACTION_UP, 0, 0F, 0F, InputDevice.SOURCE_TOUCHSCREEN);
    }

    boolean key(int action, int keyCode) {
        return activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    /**
     * Holds the keys down for the given frames, then lets them go.
     */
    void hold(int count, int... keyCodes) {
        // All keys go down before the frames run and come up together after, so they are held at
        // once.
        for (int keyCode : keyCodes) {
            key(KeyEvent.ACTION_DOWN, keyCode);
        }
        frames(count);
        for (int keyCode : keyCodes) {
            key(KeyEvent.ACTION_UP, keyCode);
        }
    }
}
