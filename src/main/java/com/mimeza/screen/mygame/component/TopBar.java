/*
 * Top bar showing the "dingbu" region from the game-view atlas named by getAtlasPath.
 */
package com.mimeza.screen.mygame.component;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.mine.group.MyGroup;

public class TopBar extends MyGroup {
    private Image imgBg;

    @Override
    public void setWidgetListeners() {

    }

    @Override
    public void initWidget() {
        imgBg = new Image(atlas.findRegion("dingbu"));
        // Sizing the group to its image lets MyGameScreen.initPos use getHeight to place it
        // against the top edge.
        setSize(imgBg.getWidth(), imgBg.getHeight());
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
        return "imgs/screen/game/gameview.pack";
    }
}
