/*
 * Builds scene2d actions that scale, squash, float, spin, fade and slide actors, as static helpers
 * that either attach the action to the given actor or return it for the caller to add. Helpers
 * that set the origin to the actor's center pivot there, and the others pivot on whatever origin
 * the actor already has. Most looping effects wrap a sequence in Actions.forever. The two slide
 * helpers move the actors held in static fields of the four button classes by relative amounts, so
 * an out slide and an in slide must be paired to return them to place.
 */
package com.mimeza.util;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.screen.rest.newrest.buttons.BottomButtons;
import com.mimeza.screen.rest.newrest.buttons.LeftButtons;
import com.mimeza.screen.rest.newrest.buttons.RightButtons;
import com.mimeza.screen.rest.newrest.buttons.TopButtons;

public class MyAction {

    /**
     * addAction 先缩放为零，再放大至1，延时0.3s,swingout效果
     */
    public static void addAppearScaleForMiddleAction(Group img) {
        img.setScale(0.01f);
        img.setOrigin(img.getWidth() / 2f, img.getHeight() / 2f);
        // swingOut makes the scale overshoot past 1 and settle back at exactly 1 by the end of the
        // 0.3 s.
        Action zoom = Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut);
        img.addAction(zoom);
    }

    public static void addDisappearScaleAction(final Group img) {
        // Relative shrink: from scale 1 it ends at 0.1. It pivots on the actor's current origin,
        // which this method does not set.
        Action s = Actions.scaleBy(-0.9f, -0.9f, 0.2f);
        Action rb = Actions.run(new Runnable() {
            @Override
            public void run() {
                img.remove();
            }
        });
        // The sequence removes the actor from its parent only after the 0.2 s shrink has finished.
        img.addAction(Actions.sequence(s, rb));
    }

    /**
     * 点击有效位置的时候调用的效果
     */
    public static void addDownAction(Image img) {
        img.setOrigin(img.getWidth() / 2f, img.getHeight() / 2f);
        // This is relative growth, so addUpAction's scaleTo is what returns it to 1, and two
        // presses without a release would reach 1.4.
        Action zoom = Actions.scaleBy(0.2f, 0.2f, 0.1f);
        img.addAction(zoom);
    }

    /**
     * 点击有效位置的时候调用的效果
     */
    public static void addUpAction(Image img) {
        // The origin is not set here, so the image shrinks about the center that addDownAction
        // set.
        Action zoom = Actions.scaleTo(1f, 1f, 0.1f);
        img.addAction(zoom);
    }

    /**
     * addAction：待机动画
     */
    public static void addStandByAction(Image img, float delay) {
        img.setOrigin(img.getWidth() / 2f, img.getHeight() / 2f);
        // Each pass squashes x and stretches y by 0.1 and snaps back to 1. It then squashes by
        // 0.05 and stays at 0.95 by 1.05 through the next delay, until the next pass's scaleTo
        // resets it.
        Action action = Actions.scaleBy(-0.1f, 0.1f, 0.05f, Interpolation.pow2Out);
        Action action2 = Actions.scaleTo(1f, 1f, 0.1f, Interpolation.pow2Out);
        Action action3 = Actions.scaleBy(-0.05f, 0.05f, 0.025f, Interpolation.swingOut);
        // A delay of exactly zero falls back to 1.5 s, and any other value is used as given.
        Action action4 = Actions.sequence(Actions.delay(delay == 0 ? 1.5f : delay), action, action2, action3);
        img.addAction(Actions.forever(action4));
    }

    /**
     * addAction：待机动画(分批次)
     */
    public static void addStandByMultipeAction(Image img, int im) {
        img.setOrigin(img.getWidth() / 2f, img.getHeight() / 2f);
        Action action = Actions.scaleBy(-0.1f, 0.1f, 0.1f, Interpolation.pow2Out);
        Action action2 = Actions.scaleTo(1f, 1f, 0.2f, Interpolation.pow2Out);
        Action action3 = Actions.scaleBy(-0.05f, 0.05f, 0.05f, Interpolation.swingOut);
        // The delay depends on the index: im 0 waits 1.5 s and im 2 waits 2.5 s. Because the delay
        // recurs every cycle, images with different im also loop at different periods, and each
        // step takes twice as long as in addStandByAction.
        Action action4 = Actions.sequence(Actions.delay(1.5f + im * 0.5f), action, action2, action3);
        img.addAction(Actions.forever(action4));
    }

    /**
     * addAction 待机重叠飞入,放大+swingout +setScale(0)
     */
    public static void addItemsDisappearAction(Group img, int im) {
        img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
        // The item starts at scale 0. With im 0 it grows after 0.1 s and with im 3 after 1.0 s,
        // each growth taking 0.3 s with a swingOut overshoot.
        img.setScale(0);
        img.addAction(Actions.delay(0.1f + (im * 0.3f),
                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut)));
    }

    /**
     * 浮标上下浮动
     */
    public static Action addBuoyFloatUpOrDownAction() {
        // The action is returned, not attached. Each up-down pair nets zero movement, so the actor
        // never drifts, and a full cycle is 1 s.
        Action up = Actions.moveBy(0, 5, 0.5f);
        Action down = Actions.moveBy(0, -5, 0.5f);
        SequenceAction ss = Actions.sequence(up, down);
        RepeatAction action = Actions.repeat(2, ss);
        RepeatAction forever = Actions.forever(action);
        return forever;
    }

    /**
     * 上下浮动
     */
    public static void addFloatUpOrDownAction(Group img) {
        // Same pattern as above, but 2.5 units over 1.5 s each way (a 3 s cycle), and attached
        // directly to img.
        Action up = Actions.moveBy(0, 2.5f, 1.5f);
        Action down = Actions.moveBy(0, -2.5f, 1.5f);
        SequenceAction ss = Actions.sequence(up, down);
        RepeatAction action = Actions.repeat(2, ss);
        img.addAction(Actions.forever(action));
    }

    /**
     * addAction:修炼空间滑出
     */
    public static void addRestWidgetsOutAction() {
        // Each actor moves by its own width or height so it ends just past the edge it leaves, and
        // the bottom one goes 20 units further. The moves are relative, so two calls in a row push
        // them twice as far.
        LeftButtons.lb.addAction(Actions.moveBy(-LeftButtons.lb.getWidth(), 0, 0.3f));
        RightButtons.rb.addAction(Actions.moveBy(RightButtons.rb.getWidth(), 0, 0.3f));
        TopButtons.tb.addAction(Actions.moveBy(0, TopButtons.tb.getHeight(), 0.3f));
        BottomButtons.bb.addAction(Actions.moveBy(0,
                -(BottomButtons.bb.getHeight() + 20), 0.3f));
    }


    /**
     * addAction:修炼空间滑入
     */
    public static void addRestWidgetsInAction() {
        if (TopButtons.tb == null) return; // no map built yet: a dialog opened from the title
        // Uses exactly the opposite distances of addRestWidgetsOutAction, including the extra 20
        // for the bottom actor, so one out followed by one in restores the starting positions.
        TopButtons.tb.addAction(Actions.moveBy(0, -TopButtons.tb.getHeight(), 0.3f));
        LeftButtons.lb.addAction(Actions.moveBy(LeftButtons.lb.getWidth(), 0, 0.3f));
        RightButtons.rb.addAction(Actions.moveBy(-RightButtons.rb.getWidth(), 0, 0.3f));
        BottomButtons.bb.addAction(Actions.moveBy(0,
                BottomButtons.bb.getHeight() + 20, 0.3f));
    }


    /**
     * addAction:放大
     */
    public static Action addEnlarge() {
        // Animates to scale 1 from whatever scale the caller set beforehand, so it is visible only
        // if the actor was scaled first.
        Action scaleTo = Actions.scaleTo(1, 1, 0.3f);
        return scaleTo;
    }

    //上下浮动
    public static Action floatAction(float time) {
        // time is the length of each half, so floatAction(0.5f) gives a 1 s cycle of 5 units up
        // and back.
        Action up = Actions.moveBy(0, 5, time);
        Action down = Actions.moveBy(0, -5, time);
        Action ss = Actions.sequence(up, down);
        Action forever = Actions.forever(ss);
        return forever;
    }

    public static Action standbyAction() {
        // One cycle lasts 1.725 s: a 1 s pause, then three squash-and-restore pairs of shrinking
        // size (0.2, 0.1, 0.05 in x), each ending at scale 1. No origin is set, so the caller
        // places the pivot.
        Action action = Actions.scaleBy(-0.2f, 0.1f, 0.1f);
        Action action2 = Actions.scaleTo(1f, 1f, 0.1f);
        Action action3 = Actions.scaleBy(-0.1f, 0.05f, 0.05f);
        Action action4 = Actions.scaleTo(1f, 1f, 0.15f);
        Action action5 = Actions.scaleBy(-0.05f, 0.05f, 0.1f);
        Action action6 = Actions.scaleTo(1f, 1f, 0.2f);
        Action sequence = Actions.sequence(Actions.delay(1f), action,
                Actions.delay(0.025f), action2, action3, action4, action5, action6);
        Action forever = Actions.forever(sequence);
        return forever;
    }

    //x,y都缩放，延时0.3s
    public static Action addScaleFromZeroToAction() {
        // Builds the same 0.3 s scaleTo(1, 1) as addEnlarge, and the caller sets the starting
        // scale.
        Action zoom = Actions.scaleTo(1, 1, 0.3f);
        return zoom;
    }

    //与上同时，还延时0.3s的渐变
    public static Action addSpecialAction() {
        Action one = Actions.scaleTo(1, 1, 0.3f);
        // fadeIn animates alpha to 1 from the actor's current alpha, so the caller lowers alpha
        // beforehand. Both halves run together over 0.3 s.
        Action two = Actions.fadeIn(0.3f);
        Action parallel = Actions.parallel(one, two);
        return parallel;
    }

    //旋转360，延时
    public static Action addRotateAction(float rotate) {
        // The argument is the number of seconds per full turn, and -360 turns in the negative
        // (clockwise) direction.
        Action action1 = Actions.rotateBy(-360, rotate);
        Action repeat = Actions.forever(action1);
        return repeat;
    }

    public static Action addFadeInAction() {
        return Actions.fadeIn(0.5f);
    }
}
