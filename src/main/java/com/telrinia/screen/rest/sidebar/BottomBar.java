/*
 * Holds three icons side by side over a base image, all from the sidebar atlas that getAtlasPath
 * names. The base uses the region named top_bg, turned 180 degrees about its centre. The icons are
 * placed from the base's width and height, so initWidget must build the base before initPos runs.
 * Each icon has a click listener with an empty handler.
 */
package com.telrinia.screen.rest.sidebar;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.telrinia.mine.group.MyGroup;
import com.telrinia.mine.listener.MyClickListener;

/**
 * 商店,背包,礼包
 */
public class BottomBar extends MyGroup
{
    private Image img_bg;//这里的底座可能仅仅只需要一张图，另一张是翻转而已
    private Image icon_shop;
    private Image icon_backpack;
    private Image icon_libao;

    private final String path = "bottom/";

    @Override
    public void setWidgetListeners()
    {
        icon_shop.addListener(new MyClickListener(icon_shop,false)
        {

            @Override
            public void onTouchUp()
            {

            }

        });
        icon_backpack.addListener(new MyClickListener(icon_backpack,false)
        {

            @Override
            public void onTouchUp()
            {

            }

        });
        icon_libao.addListener(new MyClickListener(icon_libao,false)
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
        img_bg = new Image(atlas.findRegion("top_bg"));
        // Setting the origin to the centre makes the 180-degree turn happen in place. Turning
        // about the bottom-left corner would move the image to negative x and y, outside the
        // group.
        img_bg.setOrigin(img_bg.getWidth()/2,img_bg.getHeight()/2);
        img_bg.setRotation(180);
        icon_shop = new Image(atlas.findRegion(path + "icon_shop"));
        icon_backpack = new Image(atlas.findRegion(path + "icon_backpack"));
        icon_libao = new Image(atlas.findRegion(path + "icon_libao"));
    }

    @Override
    public void initPos()
    {
        // With a 600-wide base and 80-wide icons, the shop icon sits at x 40, the backpack at 260
        // and the libao icon at 480.
        float ox = 40;
        icon_shop.setX(ox);
        icon_backpack.setX(img_bg.getWidth()/2 - icon_backpack.getWidth()/2);
        icon_libao.setX(img_bg.getWidth()-icon_libao.getWidth() - ox);
        // All three icons share one baseline, 30% of the base's height up.
        float y = img_bg.getHeight()*0.3f;
        icon_shop.setY(y);
        icon_backpack.setY(y);
        icon_libao.setY(y);
    }

    @Override
    public void addToCurrGroup()
    {
        // Added first so every icon draws over the base.
        addActor(img_bg);
        addActor(icon_shop);
        addActor(icon_backpack);
        addActor(icon_libao);
    }

    @Override
    public String getAtlasPath()
    {
        return "image/screen/rest/sidebar.pack";
    }

}
