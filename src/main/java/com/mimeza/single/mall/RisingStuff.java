/*
 * Shows a prop icon with its quantity drawn as digit sprites to its right, floats the icon up,
 * then fades the whole group and detaches it. initImage loads the atlas, picks the icon region for
 * the Stuff and builds an Image subclass whose draw adds the digits. The constructor then places
 * that image and starts the actions, so initImage has to run first.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;

public class RisingStuff extends Group {
    /**
     * Prop kinds shared with SingleStuff and TreasuryItem, each with its own icon region in every
     * switch over it.
     */
    public enum Stuff {
        DIAMOND, GOLDEN_KEY, HOLY_BOTTLE, HOLY_WATER,
        PROP0, PROP1, PROP2, PROP3, PROP4, PROP5
    }

    private Stuff stuff;
    private int quantity;

    private Image imgStuff;

    private TextureAtlas atlas;

    /**
     * x and y are the icon's bottom-left corner inside this group, which itself stays at its
     * default position.
     */
    public RisingStuff(final Stuff stuff, int quantity, float x, float y) {
        this.stuff = stuff;
        this.quantity = quantity;

        initImage();
        imgStuff.setPosition(x, y);
        imgStuff.setOrigin(imgStuff.getWidth() / 2f, imgStuff.getHeight() / 2f);
        addActor(imgStuff);

        setActions();
    }

    private void setActions() {
        // Only the image rises, 30 units over 0.5 s; the fade runs on the group's colour, which
        // scene2d hands to children as parentAlpha.
        final Action up = Actions.moveBy(0, 30, 0.5f, Interpolation.linear);
        Action fade = Actions.fadeOut(0.4f, Interpolation.linear);
        Action remove = Actions.run(new Runnable() {
            @Override
            public void run() {
                RisingStuff.this.remove();
            }
        });

        imgStuff.addAction(up);
        // Timeline: rise 0 to 0.5 s, fade 0.4 to 0.8 s, removal at 0.8 s.
        addAction(Actions.sequence(Actions.delay(0.4f), fade, remove));
    }

    private void initImage() {
        atlas = Loader.loader.getLoad("imgs/others/mall/rising_stuff.pack");
        String name = "";
        switch (stuff) {
            case DIAMOND:
                name = "props_icon/diamond";
                break;
            case GOLDEN_KEY:
                name = "props_icon/golden_key";
                break;
            case HOLY_BOTTLE:
                name = "props_icon/holy_bottle";
                break;
            case HOLY_WATER:
                name = "props_icon/holy";
                break;
            case PROP0:
                name = "props_icon/prop0";
                break;
            case PROP1:
                name = "props_icon/prop1";
                break;
            case PROP2:
                name = "props_icon/prop2";
                break;
            case PROP3:
                name = "props_icon/prop3";
                break;
            case PROP4:
                name = "props_icon/prop4";
                break;
            case PROP5:
                name = "props_icon/prop5";
                break;
        }

        // Eleven glyphs, regions "numbers/0" to "numbers/10", passed to DrawNum.
        final Sprite[] numbers = new Sprite[11];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = new Sprite(atlas.findRegion("numbers/" + i));
        }

        imgStuff = new Image(atlas.findRegion(name)) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Centres the tallest digit vertically on the icon: an icon 40 high with digits 20
                // high gives y = 10. The digits start 5 units past the icon's right edge.
                float y = (getHeight() - DrawNum.getIntegerNumberMaxHeight(quantity, numbers)) / 2f;
                DrawNum.drawPlusNumberFromLeft(quantity, getX() +getWidth()+5, getY() + y, 3, numbers, batch);
            }
        };
    }
}
