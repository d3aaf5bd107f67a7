/*
 * Shows one map background image loaded through MyLoader's shared instance, with a click listener
 * whose touch-up handler is empty.
 */
package com.telrinia.screen.rest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.telrinia.mine.group.MyGroup;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.util.loader.MyLoader;

public class MyMap extends MyGroup
{
    private Image imgBg;

    @Override
    public void setWidgetListeners()
    {
        // The tap handler has an empty body, so touching the map runs no code here.
        imgBg.addListener(new MyClickListener(imgBg,false)
        {

            @Override
            public void onTouchUp()
            {

            }

        });
    }

    @Override
    public void initWidget()
    {
        imgBg = new Image(MyLoader.getInstance().getTexture("imgs/screen/rest/bg/map0.jpg"));
    }

    @Override
    public void initPos()
    {

    }

    @Override
    public void addToCurrGroup()
    {
        this.addActor(imgBg);
    }

    @Override
    public String getAtlasPath()
    {
        // Returns null because the texture comes from MyLoader, not from an atlas.
        return null;
    }


}
