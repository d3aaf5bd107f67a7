/*
 * Assembles the rest screen from four sidebar groups: a top bar on the upper edge, a bottom bar,
 * and left and right columns hanging just below the top bar at the side edges. Each bar is its own
 * group built in initWidget. initPos reads each bar's width and height, so the bars must already
 * have sized themselves. Pressing back switches to screen 0 and returns true.
 */
package com.telrinia.screen.rest;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.telrinia.KxGame;
import com.telrinia.config.GlobalConfig;
import com.telrinia.mine.group.MyGroup;
import com.telrinia.mine.listener.OnClickBackListener;
import com.telrinia.screen.rest.sidebar.BottomBar;
import com.telrinia.screen.rest.sidebar.LeftBar;
import com.telrinia.screen.rest.sidebar.RightBar;
import com.telrinia.screen.rest.sidebar.TopBar;

public class RestView extends MyGroup implements OnClickBackListener
{
    private Group topBar;
    private Group leftBar;
    private Group rightBar;
    private Group bottomBar;

    @Override
    public void setWidgetListeners()
    {
    }

    @Override
    public void initWidget()
    {
        topBar = new TopBar();
        bottomBar = new BottomBar();
        leftBar = new LeftBar();
        rightBar = new RightBar();
    }

    @Override
    public void initPos()
    {
        // Puts the top bar flush with the screen's top edge.
        topBar.setY(GlobalConfig.getScHeight() - topBar.getHeight());
        // Sets the bottom bar 20 units below y 0, so its lowest 20 units fall off screen.
        bottomBar.setY(-20);



        // Side margin shared by both columns: 3 units from the left edge and 3 from the right.
        float ox = 3;
        leftBar.setX(ox);
        // The left column's top meets the top bar's bottom, using the height LeftBar computes from
        // its own layout.
        leftBar.setY(topBar.getY()-leftBar.getHeight());

        rightBar.setX(GlobalConfig.getScWidth() - rightBar.getWidth() - ox);
        rightBar.setY(topBar.getY()-rightBar.getHeight());
    }

    @Override
    public void addToCurrGroup()
    {
        addActor(topBar);
        addActor(bottomBar);
        addActor(leftBar);
        addActor(rightBar);
    }

    @Override
    public String getAtlasPath()
    {
        return null;
    }

    @Override
    public boolean onClickBack()
    {
        KxGame.switchScreen(0);
        return true;
    }
}
