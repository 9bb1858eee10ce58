/*
 * Routes Android multi-touch events to six on-screen controls and draws them. onTouchEvent turns
 * each pointer action into a handlePointer call. On pointer down, handlePointer gives the pointer
 * to the first control in allControls that is free, unblocked, in the current flow mode and
 * accepts the touch. It keeps that control in controls, indexed by pointer id, until a move is
 * refused or the pointer lifts. A control is blocked when it is not always active and all of its
 * required bits are set in touchState.touchBits. Drawing and ticking use the same test. attach
 * must run before any other method.
 */
package zame.game.hud;

import android.view.MotionEvent;

import zame.game.App;
import zame.game.base.util.DebugLog;
import zame.game.core.Attachable;
import zame.game.core.GameConfig;
import zame.game.core.GameFlow;
import zame.game.core.GameScene;
import zame.game.control.ButtonControl;
import zame.game.control.ChoiceRow;
import zame.game.control.JoystickControl;
import zame.game.control.SliderControl;
import zame.game.control.TouchControl;
import zame.game.core.state.LevelState;
import zame.game.engine.graphics.Painter;
import zame.game.engine.graphics.Renderer;

public class TouchController implements Attachable {
    private GameScene scene;
    private Renderer renderer;
    private GameConfig settings;
    private GameFlow flow;
    /**
     * A fifth of the shorter screen side in pixels, times the UI scale: a 1080x1920 screen with
     * uiScale 1 gives 216.
     */
    public float cellSize;
    private Painter textRenderer;
    private LevelState touchState;

    /**
     * Maps a pointer id to the control that owns it, or null. Its size of 8 limits the accepted
     * pointer ids to 0..7.
     */
    private final TouchControl[] controls = new TouchControl[8];

    private final ButtonControl primaryButton = new ButtonControl(9, 1);
    private final ChoiceRow choiceRow = new ChoiceRow(10);
    private final JoystickControl joystickControl = new JoystickControl(1, false);
    private final SliderControl sliderControl = new SliderControl(4);
    private final ButtonControl secondaryButton = new ButtonControl(1, 2);
    private final ButtonControl extraButton = new ButtonControl(4, 3);
    /**
     * Order matters: on pointer down the earliest eligible control in this array takes the
     * pointer.
     */
    private final TouchControl[] allControls = {
            primaryButton, choiceRow, joystickControl,
            sliderControl, secondaryButton, extraButton
    };

    // action: 1 - pointer down, 2 - pointer move, anything else - pointer up
    private void handlePointer(int pointerId, float x, float y, int action) {
        // Ids outside 0..7 are dropped for down, move and up alike, so such a pointer never drives
        // a control.
        if (pointerId < 0 || pointerId >= 8) {
            return;
        }

        // Flipping both axes turns the touch point 180 degrees before any hit test.
        if (settings.mirrored) {
            x = scene.width - x;
            y = scene.height - y;
        }

        TouchControl existing = controls[pointerId];

        switch (action) {
            case 1:
                // A repeated down for an id that still holds a control releases that control
                // first, so it is not left bound to the pointer.
                if (existing != null) {
                    existing.reset();
                    controls[pointerId] = null;
                    DebugLog.warn("Secondary POINTER_ACTION_DOWN for the same pointerId");
                }

                for (TouchControl control : allControls) {
                    int required;
                    boolean blocked = !control.alwaysActive
                            && (required = control.requiredBits) != 0
                            && (touchState.touchBits & required) == required;

                    // A control with pointerId of 0 or more already follows another pointer, so
                    // each control tracks one pointer at a time.
                    if (blocked || control.pointerId >= 0
                            || (control.layerMask & flow.mode) == 0
                            || !control.onTouchDown(x, y)) {
                        continue;
                    }

                    // The control records the pointer, gets its first position through
                    // onTouchMove, and is stored in controls. The return stops the loop, so at
                    // most one control takes a pointer.
                    control.pointerId = pointerId;
                    control.onTouchMove(x, y);
                    controls[pointerId] = control;
                    return;
                }
                return;

            case 2:
                if (existing == null) {
                    return;
                }

                // While the control is blocked, moves are ignored but it keeps the pointer.
                if (!existing.alwaysActive) {
                    int required = existing.requiredBits;
                    if (required != 0 && (touchState.touchBits & required) == required) {
                        return;
                    }
                }

                // A control that refuses a move gives up the pointer and is reset.
                if (!existing.onTouchMove(x, y)) {
                    existing.reset();
                    controls[pointerId] = null;
                }
                return;
        }

        // Any other action value is handled as a lift: the owning control is reset and its slot
        // freed.
        if (existing != null) {
            existing.reset();
            controls[pointerId] = null;
        }
    }

    private void drawFade(long timestamp, long referenceTime) {
        // Alpha starts at 0.5 at referenceTime and falls linearly to 0 after 250 time units. For
        // example, 100 units later it is 0.3, and past 250 nothing is drawn.
        float alpha = 0.5f - (timestamp - referenceTime) / 500.0f;
        if (alpha <= 0.0f) {
            return;
        }

        renderer.startBatch();
        renderer.setColorRgba(0.0f, 0.0f, 0.0f, alpha);
        // Covers the whole orthographic area, 0..aspect by 0..1, that draw sets up.
        renderer.setCoordsQuadRect(0.0f, 0.0f, scene.aspect, 1.0f);
        renderer.batchQuad();
        renderer.renderBatch(16);
    }

    private void drawControls(long timestamp, boolean active) {
        renderer.startBatch();
        for (TouchControl control : allControls) {
            int required;
            boolean blocked = !control.alwaysActive
                    && (required = control.requiredBits) != 0
                    && (touchState.touchBits & required) == required;

            if (!blocked && (control.layerMask & flow.mode) != 0) {
                control.draw(timestamp, active);
            }
        }
        // Every eligible control adds to one batch, and one textured render call draws them all.
        renderer.renderBatchTextured(16, 2);
    }

    /**
     * Runs on each frame where the scene is active and press bits are set. It draws every
     * control's highlight, then registers this object with the input and layer hubs.
     */
    private void updateOverlay(long timestamp) {
        for (TouchControl control : allControls) {
            control.drawHighlight(timestamp);
        }

        scene.inputHub.register(this);
        scene.layerHub.attachLayer(this);
    }

    @Override
    public void attach(GameScene gameScene) {
        scene = gameScene;
        renderer = gameScene.renderer;
        settings = gameScene.config;
        flow = gameScene.flow;
        textRenderer = gameScene.textRenderer;
        touchState = gameScene.touchState;
    }

    public void drawArrow(float startX, float startY, float endX, float endY, float amount, boolean extend) {
        // The arrow head sits at the start point and the shaft runs to the end point. Start and
        // end must differ, because the direction is divided by its length. For an arrow from (0,0)
        // to (1,0): the base is (0.05625,0), the shaft edges are at y ±0.00375, and the wing
        // points are (0.075, ±0.0225).
        final float shaftStart = 0.056250002f;
        final float halfWidth = 0.0037500001f;
        final float headLength = 0.075f;
        final float headWidth = 0.0225f;

        float dx = endX - startX;
        float dy = endY - startY;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        dx /= len;
        dy /= len;
        float px = -dy;
        float py = dx;

        float baseX = dx * shaftStart + startX;
        float offsetX = px * halfWidth;
        float baseY = shaftStart * dy + startY;
        float offsetY = halfWidth * py;
        float shaftLeftX = baseX + offsetX;
        float shaftLeftY = baseY + offsetY;
        float tipX = dx * headLength + startX;
        float wingX = px * headWidth;
        float tipY = dy * headLength + startY;
        float wingY = py * headWidth;

        // first half of the arrow head
        renderer.x1 = shaftLeftX;
        renderer.y1 = shaftLeftY;
        renderer.x2 = baseX;
        renderer.y2 = baseY;
        renderer.x3 = startX;
        renderer.y3 = startY;
        renderer.x4 = tipX + wingX;
        renderer.y4 = tipY + wingY;
        renderer.batchQuad();

        float shaftRightX = baseX - offsetX;
        float shaftRightY = baseY - offsetY;

        // second half of the arrow head
        renderer.x1 = startX;
        renderer.y1 = startY;
        renderer.x2 = baseX;
        renderer.y2 = baseY;
        renderer.x3 = shaftRightX;
        renderer.y3 = shaftRightY;
        renderer.x4 = tipX - wingX;
        renderer.y4 = tipY - wingY;
        renderer.batchQuad();

        float endLeftX = endX + offsetX;
        float endLeftY = endY + offsetY;
        float endRightX = endX - offsetX;
        float endRightY = endY - offsetY;

        // shaft
        renderer.x1 = endLeftX;
        renderer.y1 = endLeftY;
        renderer.x2 = endRightX;
        renderer.y2 = endRightY;
        renderer.x3 = shaftRightX;
        renderer.y3 = shaftRightY;
        renderer.x4 = shaftLeftX;
        renderer.y4 = shaftLeftY;
        renderer.batchQuad();

        if (extend) {
            // horizontal line continuing from the end of the shaft
            float extendedX = endX + amount;
            renderer.x1 = extendedX;
            renderer.y1 = endLeftY;
            renderer.x2 = extendedX;
            renderer.y2 = endRightY;
            renderer.x3 = endRightX;
            renderer.y3 = endRightY;
            renderer.x4 = endLeftX;
            renderer.y4 = endLeftY;
            renderer.batchQuad();
        }
    }

    public void drawLargeButton(float x, float y, int tex, boolean highlighted) {
        drawLargeButtonScaled(x, y, tex, highlighted, -1.0f, 1.0f);
    }

    /**
     * Takes pixel coordinates and draws an icon centred on them. An alpha of 0 or more is used as
     * it is. A negative alpha falls back to full alpha when highlighted, otherwise to
     * buttonAlpha.
     */
    public void drawLargeButtonScaled(float x, float y, int tex, boolean highlighted, float alpha, float scale) {
        final float size = 0.25f;
        final float diameter = 0.5f;

        // Converts pixels to the 0..aspect by 0..1 space, flipping y because pixel y grows
        // downward. With width 1920 and aspect 1.78, x = 960 maps to 0.89, and a pixel y of 0 maps
        // to 1.
        x = x / scene.width * scene.aspect;
        y = 1.0f - y / scene.height;
        float uiScale = App.instance.uiScale;
        // The icon is 0.5 times uiScale times scale wide, centred on the point. The small version
        // below uses half that size.
        float left = x - uiScale * size * scale;
        float bottom = y - size * uiScale * scale;

        renderer.setIconRect(
                left,
                bottom,
                uiScale * diameter * scale + left,
                uiScale * diameter * scale + bottom
        );

        // An explicit alpha of 0 or more overrides both the highlight and the configured button
        // alpha.
        if (alpha >= 0.0f) {
            renderer.setAlpha(alpha);
        } else if (highlighted) {
            renderer.setAlpha(1.0f);
        } else {
            renderer.setAlpha(settings.buttonAlpha);
        }

        renderer.drawLargeIcon(tex);
    }

    public void drawSmallButton(float x, float y, int tex, boolean highlighted) {
        drawSmallButtonScaled(x, y, tex, highlighted, -1.0f, 1.0f);
    }

    public void drawSmallButtonAlpha(float x, float y, int tex, boolean highlighted, float alpha) {
        drawSmallButtonScaled(x, y, tex, highlighted, alpha, 1.0f);
    }

    public void drawSmallButtonScaled(float x, float y, int tex, boolean highlighted, float alpha, float scale) {
        final float inset = 0.125f;
        final float diameter = 0.25f;

        x = x / scene.width * scene.aspect;
        y = 1.0f - y / scene.height;
        float uiScale = App.instance.uiScale;
        float left = x - uiScale * inset * scale;
        float bottom = y - inset * uiScale * scale;

        renderer.setIconRect(
                left,
                bottom,
                uiScale * diameter * scale + left,
                uiScale * diameter * scale + bottom
        );

        if (alpha >= 0.0f) {
            renderer.setAlpha(alpha);
        } else if (highlighted) {
            renderer.setAlpha(1.0f);
        } else {
            renderer.setAlpha(settings.buttonAlpha);
        }

        renderer.drawSmallIcon(tex);
    }

    public void updateControls() {
        boolean leftHanded = settings.leftHanded;

        // Anchors are bit flags. Left-handed play swaps the 1 and 4 values for the primary button,
        // joystick, slider and, when the extra option is enabled, the two action buttons.
        primaryButton.anchor = (leftHanded ? 4 : 1) | 8;

        // A scale of -1 mirrors the choice row for left-handed play.
        choiceRow.scale = leftHanded ? -1.0f : 1.0f;

        joystickControl.anchor = leftHanded ? 4 : 1;
        joystickControl.centered = settings.joystickMode == 1;

        sliderControl.anchor = (leftHanded ? 1 : 4) | (settings.invertPad ? 8 : 0);

        // Without the extra option, the extra button is disabled and the secondary button takes
        // anchor 2.
        if (scene.extraEnabled) {
            secondaryButton.anchor = leftHanded ? 4 : 1;
            extraButton.anchor = leftHanded ? 1 : 4;
            extraButton.enabled = true;
        } else {
            secondaryButton.anchor = 2;
            extraButton.enabled = false;
        }

        // Attaching comes after the fields are set, so each control sees the new anchors and
        // flags.
        for (TouchControl control : allControls) {
            control.attach(this, scene);
        }
    }

    public void draw(boolean active, long timestamp, long referenceTime) {
        // The projection matches the 0..aspect by 0..1 space that the pixel conversions in the
        // button and label helpers produce.
        renderer.setOrtho(0.0f, scene.aspect, 0.0f, 1.0f, 0.0f, 1.0f);
        renderer.setDepth(0.0f);

        // The fade is drawn only while the scene is active and some press or touch bit is set.
        if (active && (touchState.pressBits != 0 || touchState.touchBits != 0)) {
            drawFade(timestamp, referenceTime);
        }

        renderer.setColorRgb(1.0f, 1.0f, 1.0f);
        drawControls(timestamp, active);

        if (active && touchState.pressBits != 0) {
            updateOverlay(timestamp);
        }
    }

    /**
     * startX and startY are pixels, amount is in vertical units and is scaled by aspect along x.
     * The arrow runs from the start to an end point placed right or left and up or down. The label
     * goes beside that end in a box 0.4 times aspect wide, either above or below it.
     */
    public void drawLabeledValue(float startX, float startY, float amount, boolean toRight, boolean toTop, int labelIndex) {
        final float textHeight = 0.04f;
        final float offset = 0.4f;

        String text = textRenderer.labels[labelIndex];
        float textWidth = textRenderer.measure(text, textHeight);

        startX /= scene.width;
        startX *= scene.aspect;
        startY = 1.0f - startY / scene.height;
        float endX = startX + (toRight ? amount : -amount) * scene.aspect;
        float endY = startY + (toTop ? amount : -amount);

        float signedWidth = toRight ? textWidth : -textWidth;

        renderer.startBatch();
        renderer.setAlpha(0.5f);
        drawArrow(startX, startY, endX, endY, signedWidth, true);
        renderer.renderBatch(16);
        // Small text mode is switched on here and is not switched off before end.
        textRenderer.setSmall(true);
        renderer.setAlpha(1.0f);

        if (toRight) {
            if (toTop) {
                textRenderer.drawText(endX, endY + 0.01f, scene.aspect * offset + endX, endY + 0.06f, text, textHeight, 2);
            } else {
                textRenderer.drawText(endX, endY - 0.05f, scene.aspect * offset + endX, endY, text, textHeight, 2);
            }
        } else {
            if (toTop) {
                textRenderer.drawText(endX - scene.aspect * offset, endY + 0.01f, endX, endY + 0.06f, text, textHeight, 3);
            } else {
                textRenderer.drawText(endX - scene.aspect * offset, endY - 0.05f, endX, endY, text, textHeight, 3);
            }
        }

        textRenderer.end();
    }

    public void resize() {
        // After cellSize changes, every control is laid out again and reset.
        cellSize = Math.min(scene.height, scene.width) / 5.0f * App.instance.uiScale;

        for (TouchControl control : allControls) {
            control.layout();
            control.reset();
        }
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // A cancel is handled as up.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer index is checked against getPointerCount before use.
                int down = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (down < event.getPointerCount()) {
                    handlePointer(event.getPointerId(down), event.getX(down), event.getY(down), 1);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // For ACTION_UP and ACTION_CANCEL the index bits are 0, so the first pointer is
                // the one released.
                int up = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (up < event.getPointerCount()) {
                    handlePointer(event.getPointerId(up), event.getX(up), event.getY(up), 3);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A move carries every active pointer, so each is passed on. Pointers that own no
                // control are ignored in handlePointer.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    handlePointer(event.getPointerId(i), event.getX(i), event.getY(i), 2);
                }
                break;
        }
    }

    /**
     * Only unblocked controls in the current flow mode tick, using the same filter as drawing.
     */
    public void tick() {
        for (TouchControl control : allControls) {
            int required;
            boolean blocked = !control.alwaysActive
                    && (required = control.requiredBits) != 0
                    && (touchState.touchBits & required) == required;

            if (!blocked && (control.layerMask & flow.mode) != 0) {
                control.tick();
            }
        }
    }
}
