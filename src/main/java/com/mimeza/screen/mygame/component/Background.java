/*
 * Full-screen game background loaded from a standalone texture rather than an atlas, which is why
 * getAtlasPath returns null. Releasing a touch on it switches to the rest screen.
 */
package com.mimeza.screen.mygame.component;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.utils.Loader;
import com.telrinia.mine.listener.MyClickListener;

public class Background extends MyGroup {
    private Image imgBg;

    @Override
    public void setWidgetListeners() {
        imgBg.addListener(new MyClickListener(imgBg, false) {
            @Override
            public void onTouchUp() {
                MyGame.mg.switchScreen(MyGame.SCREEN_REST);
            }
        });
    }

    @Override
    public void initWidget() {
        imgBg = new Image(Loader.loader.getTexture("imgs/screen/game/bg/bj0.jpg"));
    }

    @Override
    public void initPos() {

    }

    @Override
    public void addToCurrGroup() {
        addActor(imgBg);
    }

    @Override
    public String getAtlasPath() {
        return null;
    }
}
