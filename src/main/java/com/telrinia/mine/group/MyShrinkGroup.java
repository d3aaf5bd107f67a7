/*
 * Dialog base that pops in by scaling from 0 to 1 and shrinks back to 0 before removing itself,
 * both over 0.3 seconds; the back key and mask taps lead to the shrink.
 */
package com.telrinia.mine.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class MyShrinkGroup extends MySingleGroup {

    private final float shrink_duration = 0.3f;


    public MyShrinkGroup() {    }

    public MyShrinkGroup(boolean add_mask_bg) {
        super(add_mask_bg);
    }

    @Override
    public void setAppearAction() {
        // Lets the subclass pick the scale pivot first; if it sets none, the origin stays at the
        // group's bottom-left corner.
        setCurrOrigin();
        setScale(0);
        addAction(Actions.scaleTo(1, 1, shrink_duration, Interpolation.swingOut));
    }

    public abstract void setCurrOrigin();

    @Override
    public void setDisappearAction() {
        Action scaleTo0 = Actions.scaleTo(0, 0, shrink_duration, Interpolation.swingIn);
        Action removeThis = Actions.run(new Runnable() {

            @Override
            public void run() {
                remove();
            }
        });
        // Removal runs only after the shrink ends, so the group stays visible for the whole
        // animation.
        addAction(Actions.sequence(scaleTo0, removeThis));
    }

    @Override
    public void onClickKeyBack(){
    	disappear();
    }

    protected void disappear() {
        setDisappearAction();
    }

}
