/*
 * Bottom bar showing the "dibu" region; getAtlasPath names the game-view atlas, and initWidget
 * reads the region from the inherited atlas field.
 */
package com.mimeza.screen.mygame.component;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.mine.group.MyGroup;

public class BottomBar extends MyGroup {
    private Image imgBg;

    @Override
    public void setWidgetListeners() {

    }

    @Override
    public void initWidget() {
        imgBg = new Image(atlas.findRegion("dibu"));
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
