/*
 * Right column of the rest screen: three icons stacked with a text label under each, plus a tip
 * image that bobs beside the top icon. All come from the sidebar atlas. A tap on an icon or its
 * label calls that entry's private open method, and the tip also calls the sign entry's method, so
 * one method serves several images. initWidget fixes the group width to the sign icon's width and
 * starts looping actions. initPos centres every piece on that width, chains the y values upward
 * and sets the height that RestView uses to hang the column under the top bar.
 */
package com.telrinia.screen.rest.sidebar;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.telrinia.mine.group.MyGroup;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.util.MyAction;

/**
 * 签到,圣源石,礼包
 */
public class RightBar extends MyGroup
{
    private Image icon_sign;
    private Image icon_holy_source;
    private Image icon_libao;
    private Image text_sign;
    private Image text_holy_source;
    private Image text_libao;
    private Image tip_sign;

    private final String path = "right/";

    private final float spacing = 40;
    /**
     * Each icon sits 30% of its label's height above the label's bottom, so the label's upper 70%
     * overlaps the icon's base.
     */
    private final float text_ratio = 0.3f;
    @Override
    public void setWidgetListeners()
    {
        // The icon, its label and the tip all call openSign, so a change there covers every way to
        // open it.
        icon_sign.addListener(new MyClickListener(icon_sign)
        {

            @Override
            public void onTouchUp()
            {
                openSign();
            }

        });

        text_sign.addListener(new MyClickListener(text_sign)
        {

            @Override
            public void onTouchUp()
            {
                openSign();
            }

        });
        tip_sign.addListener(new MyClickListener(tip_sign)
        {

            @Override
            public void onTouchUp()
            {
                openSign();
            }

        });

        icon_holy_source.addListener(new MyClickListener(icon_holy_source)
        {

            @Override
            public void onTouchUp()
            {
                openHolySource();
            }

        });
        text_holy_source.addListener(new MyClickListener(text_holy_source)
        {

            @Override
            public void onTouchUp()
            {
                openHolySource();
            }

        });


        icon_libao.addListener(new MyClickListener(icon_libao)
        {

            @Override
            public void onTouchUp()
            {
                openLibao();
            }

        });
        text_libao.addListener(new MyClickListener(text_libao)
        {

            @Override
            public void onTouchUp()
            {
                openLibao();
            }

        });
    }

    private void openSign()
    {

    }

    private void openHolySource()
    {

    }

    private void openLibao()
    {

    }

    @Override
    public void initWidget()
    {
        icon_sign = new Image(atlas.findRegion(path + "icon_sign"));
        icon_holy_source = new Image(atlas.findRegion(path + "icon_holy_source"));
        icon_libao = new Image(atlas.findRegion(path + "icon_libao"));


        text_sign = new Image(atlas.findRegion(path + "text_sign"));
        text_holy_source = new Image(atlas.findRegion(path + "text_holy_source"));
        text_libao = new Image(atlas.findRegion(path + "text_libao"));
        tip_sign = new Image(atlas.findRegion(path + "tip_sign"));

        ////FIXME:暫定
        setWidth(icon_sign.getWidth());

        setActions();

    }

    @Override
    public void initPos()
    {
        float half_width = getWidth()/2;
        icon_sign.setX(half_width - icon_sign.getWidth()/2);
        icon_holy_source.setX(half_width - icon_holy_source.getWidth()/2);
        icon_libao.setX(half_width - icon_libao.getWidth()/2);
        text_sign.setX(half_width - text_sign.getWidth()/2);
        text_holy_source.setX(half_width - text_holy_source.getWidth()/2);
        text_libao.setX(half_width - text_libao.getWidth()/2);
        // The tip sits entirely left of the group, which lies toward the screen centre because
        // RestView puts this column at the right edge.
        tip_sign.setX(-tip_sign.getWidth());
        // text_libao keeps y 0. With 40-high labels, 100-high icons and spacing 40, icon_libao is
        // at y 12, text_holy_source 152, icon_holy_source 164, text_sign 304, icon_sign 316 and
        // tip_sign 366.
        icon_libao.setY(text_libao.getHeight()*text_ratio);
        text_holy_source.setY(icon_libao.getY() + icon_libao.getHeight() + spacing);
        icon_holy_source.setY(text_holy_source.getY() + text_holy_source.getHeight()*text_ratio);
        text_sign.setY(icon_holy_source.getY() + icon_holy_source.getHeight() + spacing);
        icon_sign.setY(text_sign.getY() + text_sign.getHeight()*text_ratio);///斜切一角的文字居中，就是3/10
        tip_sign.setY(icon_sign.getY()+icon_sign.getHeight()/2);


        float icon_height = icon_sign.getHeight() + icon_holy_source.getHeight() + icon_libao.getHeight();
        float text_height = text_sign.getHeight() + text_holy_source.getHeight() + text_libao.getHeight();
        // How far the tip's top rises above icon_sign's top, never below 0. In the example, a
        // 70-high tip reaches 436 against 416, giving 20.
        float ty = Math.max(tip_sign.getHeight() - icon_sign.getHeight()/2,0);
        // With the example numbers this is 36 + 300 + 80 + ty, which is icon_sign's top (416) plus
        // any tip overhang.
        float height = text_height *text_ratio + icon_height + spacing * 2 + ty;
        setHeight(height);

    }

    private void setActions()
    {
        // Mirror of LeftBar's tip: it nudges left 5 units, then back, with no net drift.
        Action move0 = Actions.moveBy(-5,0,0.5f, Interpolation.swingOut);
        Action move1 = Actions.moveBy(5,0,.2f);
        Action seq = Actions.sequence(move0,move1);
        tip_sign.addAction(Actions.forever(seq));

        // Centred origins make the scale actions pulse each icon about its middle.
        icon_sign.setOrigin(icon_sign.getWidth()/2,icon_sign.getHeight()/2);
        icon_holy_source.setOrigin(icon_holy_source.getWidth()/2,icon_holy_source.getHeight()/2);
        icon_libao.setOrigin(icon_libao.getWidth()/2,icon_libao.getHeight()/2);

        icon_sign.addAction(MyAction.getScaleAction(0.1f,1.f));
        icon_holy_source.addAction(MyAction.getScaleAction(0.1f,1.f));
        icon_libao.addAction(MyAction.getScaleAction(0.1f,1.f));

    }

    @Override
    public void addToCurrGroup()
    {
        // Each label is added after its icon, so it draws over the icon's base. The tip is added
        // last, above everything.
        addActor(icon_sign);
        addActor(text_sign);
        addActor(icon_holy_source);
        addActor(text_holy_source);
        addActor(icon_libao);
        addActor(text_libao);
        addActor(tip_sign);



    }

    @Override
    public String getAtlasPath()
    {
        return "image/screen/rest/sidebar.pack";
    }


}
