package zame.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import zame.game.core.GameScene;

/**
 * Runs the scene a frame every 16 ms while resumed, and hands the host's input events on to it.
 */
public class GameActivity extends Activity {
    private static final long FRAME_MS = 16L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GameScene scene;
    private float dragX;
    private float dragY;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            scene.update();
            scene.draw();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        scene = new GameScene(getResources(), metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings may have changed while paused: read them and lay the controls out for them.
        scene.config.read(PreferenceManager.getDefaultSharedPreferences(this));
        scene.inputHandler.reset();
        handler.post(frame);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(frame);
        super.onPause();
    }

    /**
     * Finger touches go to the touch controls. A mouse drag turns instead: the change since the
     * last mouse event, and no turn once the button is released.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!event.isFromSource(InputDevice.SOURCE_MOUSE)) {
            scene.inputHandler.onTouchEvent(event);
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scene.inputHandler.onDrag(event.getX() - dragX, event.getY() - dragY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scene.inputHandler.onDrag(0F, 0F);
                break;
        }

        dragX = event.getX();
        dragY = event.getY();
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        scene.inputHandler.onTrackballEvent(event);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return scene.inputHandler.onKeyDown(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scene.inputHandler.onKeyUp(keyCode) || super.onKeyUp(keyCode, event);
    }
}
