/*
 * Base for a popup group: building it runs the subclass's appear action and, by default, lays a
 * full mask beneath its children, where a touch, like a back press through onClickBack, goes to
 * onClickKeyBack.
 */
package com.mimeza.mine.group;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.mimeza.util.WidgetFactory;

public abstract class MySingleGroup extends MyGroup implements OnClickBackListener {

    protected Image mask_bg;

    public MySingleGroup() {
        this(true);
    }

    public MySingleGroup(boolean add_mask_bg) {
        // This runs before the subclass constructor body, so an override cannot rely on the
        // subclass's own fields being set.
        setAppearAction();
        if (add_mask_bg) {
            setMaskBg();
        }
    }

    private void setMaskBg() {
        mask_bg = WidgetFactory.getMaskBg();
        addActor(mask_bg);
        // Z-index 0 draws the mask beneath every child, including any added before it.
        mask_bg.setZIndex(0);
        // keep the mask pinned to the screen origin while the group moves
        Action update_pos = Actions.run(new Runnable() {

            @Override
            public void run() {
                // A group at (100, 50) puts the mask at local (-100, -50), which is the parent's
                // origin.
                mask_bg.setX(-getX());
                mask_bg.setY(-getY());
            }
        });
        mask_bg.addAction(Actions.forever(update_pos));
        mask_bg.addListener(new MyClickListener(mask_bg, false) {

            @Override
            public void onTouchUp() {
                onClickKeyBack();
            }

        });
    }

    @Override
    public boolean onClickBack() {
        onClickKeyBack();
        // Returning true reports the back press as handled.
        return true;
    }

    public abstract void setAppearAction();

    public abstract void setDisappearAction();

	public abstract void onClickKeyBack();

}
