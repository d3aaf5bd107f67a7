/*
 * Click listener for one actor that follows only the first pointer: it remembers the actor's scale
 * at press, drops the gray tint once a drag leaves the actor's bounds, and on release resets the
 * color and then either calls the subclass or scales the actor back. The disable flag is checked
 * at press and drag.
 */
package com.telrinia.mine.listener;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Tints the actor gray while it is pressed and calls onTouchUp when the first pointer is released
 * over it.
 */
public abstract class MyClickListener extends ClickListener {

    private Actor actor;
    private boolean out;
    private boolean disable;
    private boolean color_switch;
    private float downScaleX, downScaleY;
    /**
     * Drag hit area in actor-local coordinates; built from the actor's size on the first drag
     * unless a caller has set it before.
     */
    public Rectangle rect;

    public MyClickListener(Actor actor) {
        this(actor, true);
    }

    public MyClickListener(Actor actor, boolean colorSwitch) {
        this(actor, colorSwitch, false);
    }


    public MyClickListener(Actor actor, boolean color_switch, boolean disable) {
        this.actor = actor;
        this.color_switch = color_switch;
        this.disable = disable;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer > 0 || disable) {
            // Returning false refuses the touch, so ClickListener tracks no press and the later
            // drag and up events for it do not reach this listener.
            return false;
        }
        if (color_switch) {
            actor.setColor(Color.GRAY);
        }
        out = false;
        downScaleX = actor.getScaleX();
        downScaleY = actor.getScaleY();
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
        // Once out is set the check stops for the rest of this press, so the tint does not return
        // if the finger comes back.
        if (pointer > 0 || disable || out) {
            return;
        }
        if (rect == null) {
            rect = new Rectangle(0, 0, actor.getWidth(), actor.getHeight());
        }
        if (!rect.contains(x, y)) {
            actor.setColor(Color.WHITE);
            out = true;
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        if (pointer > 0) {
            return;
        }
        // Color goes back to white on every first-pointer release, even when color_switch is
        // false.
        actor.setColor(Color.WHITE);
        // Fires only when the first pointer is released over the actor. A press released
        // elsewhere is cancelled and the actor goes back to the size it had when pressed.
        if (isOver(event.getListenerActor(), x, y)) {
            onTouchUp();
        } else {
            actor.addAction(Actions.scaleTo(downScaleX, downScaleY, 0.1f));
        }
    }

    public abstract void onTouchUp();

}
