/*
 * Animates one prop icon flying from a source point, 240, 525 by default, to a destination, by
 * default the left edge of Mall's backpack button at half its height. Every constructor ends in
 * the seven-argument one, which stores the points, optionally adds a blank mask, loads the icon in
 * createImgStuff and schedules fade-in, shrink, arc move and self-removal in setImgStuff. Diamonds
 * also leave a trail of spot images added one by one at the icon's current centre. With isSingle
 * true, finishing the flight clears Mall.mall.scrollSwitch, which TreasuryItem sets just before
 * starting one.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.others.GArcMoveToAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Widgets;

public class SingleStuff extends Group {
    private RisingStuff.Stuff stuff;
    private float srcX, srcY, dstX, dstY;
    /**
     * Position in a batch of flights; each step delays a diamond's spot trail by a further 0.04 s.
     */
    private int index;
    private boolean isSingle;

    private Image imgStuff;
    private Image[] spots;

    private TextureAtlas atlas;
    private TextureAtlas atlasSpot;

    /**
     * 直接飞入背包按钮中
     **/
    public SingleStuff(RisingStuff.Stuff stuff) {
        // Reads Mall.mall.ibtnBackpack at construction time, so Mall.mall must already exist.
        this(stuff, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY() + Mall.mall.ibtnBackpack.getHeight() / 2f);
    }

    public SingleStuff(RisingStuff.Stuff stuff, boolean isSingle) {
        this(stuff, 240f, 525f, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY() + Mall.mall.ibtnBackpack.getHeight() / 2f, 0, isSingle);
    }

    public SingleStuff(RisingStuff.Stuff stuff, float dstX, float dstY) {
        this(stuff, 240f, 525f, dstX, dstY, 0);
    }

    public SingleStuff(RisingStuff.Stuff stuff, float srcX, float srcY, float dstX, float dstY, int index) {
        this(stuff, srcX, srcY, dstX, dstY, index, true);
    }

    public SingleStuff(RisingStuff.Stuff stuff, float dstX, float dstY, boolean isSingle) {
        this(stuff, 240f, 525f, dstX, dstY, 0, isSingle);
    }

    /**
     * @param index 飞向背包的顺序,从0开始
     **/
    public SingleStuff(RisingStuff.Stuff stuff, float srcX, float srcY, float dstX, float dstY, int index, boolean isSingle) {
        this.index = index;
        this.stuff = stuff;
        this.srcX = srcX;
        this.srcY = srcY;
        this.dstX = dstX;
        this.dstY = dstY;
        this.isSingle = isSingle;

        // The mask is added before imgStuff, so it is drawn beneath the icon.
        if (isSingle) {
            addActor(Widgets.getBlankMask());
        }

        createImgStuff();
        setImgStuff();
        addActor(imgStuff);
    }

    /**
     * 为什么num参数这样用,看setImgStuff()中钻石的算法
     *
     * @param num 用来获取其延时时间
     **/
    private Action getFadeOutAct(final Image img, final int num) {
        // Spot i fades over 0.3 + 0.03 i seconds, e.g. spot 0 in 0.3 s and spot 5 in 0.45 s. The
        // fade only advances once the spot is added to the group, since scene2d acts only on
        // actors in the hierarchy.
        Action fadeOut = Actions.fadeOut(0.3f + num * 0.03f);

        Action runnable = Actions.run(new Runnable() {
            @Override
            public void run() {
                img.remove();
            }
        });

        return Actions.sequence(fadeOut, runnable);
    }

    private Action getAddSpotAct(final Image img) {
        Action runnable = Actions.run(new Runnable() {
            @Override
            public void run() {
                // Uses the unscaled size, which still finds the centre because imgStuff's origin
                // is its centre, so scaling about it leaves getX() + getWidth() / 2 in place.
                img.setX(imgStuff.getX() + imgStuff.getWidth() / 2f - img.getWidth() / 2f);
                img.setY(imgStuff.getY() + imgStuff.getHeight() / 2f - img.getHeight() / 2f);

                addActor(img);
            }
        });

        return Actions.delay(0.02f, runnable);
    }

    private void setImgStuff() {
        imgStuff.setX(srcX - imgStuff.getWidth() / 2);
        imgStuff.setY(srcY - imgStuff.getHeight() / 2);
        imgStuff.setOrigin(imgStuff.getWidth() / 2f, imgStuff.getHeight() / 2f);
        // Starts fully transparent so the 0.3 s fadeIn below rises from zero.
        imgStuff.setColor(new Color(1f, 1f, 1f, 0f));

        //数字越大,等待时间越久
        float num = 0.04f * index;

        Action[] addSpotAct = null;
        if (stuff == RisingStuff.Stuff.DIAMOND) {
            imgStuff.setScale(0.7f);

            Array<Sprite> sprites = atlasSpot.createSprites("diandian");
            spots = new Image[sprites.size];

            addSpotAct = new Action[spots.length];
            for (int i = 0; i < spots.length; i++) {
                spots[i] = new Image(sprites.get(i));
                spots[i].setOrigin(spots[i].getWidth() / 2f, spots[i].getHeight() / 2f);
                spots[i].setScale(5.0f);

                spots[i].addAction(getFadeOutAct(spots[i], i));
                addSpotAct[i] = getAddSpotAct(spots[i]);
            }
        }

        float duration = 0.65f;
        Action appear = Actions.fadeIn(0.3f);
        Action scale = Actions.scaleTo(0.43f, 0.43f, duration, Interpolation.linear);

        // Nudges the current position one unit toward the destination on each axis, e.g. a
        // destination to the right and below gives +1 and -1, and passes that point to
        // GArcMoveToAction.
        int offsetX = (dstX > imgStuff.getX()) ? 1 : -1;
        int offsetY = (dstY > imgStuff.getY()) ? 1 : -1;

        Action move = GArcMoveToAction.arcMoveTo(dstX, dstY, imgStuff.getX() + offsetX, imgStuff.getY() + offsetY, duration, Interpolation.linear);
        Action remove = Actions.run(new Runnable() {
            @Override
            public void run() {
                SingleStuff.this.remove();

                if (isSingle && Mall.mall != null) Mall.mall.scrollSwitch = false;
            }
        });

        if (stuff == RisingStuff.Stuff.DIAMOND) {
            // Spots are added 0.02 s apart after waiting num: index 2 waits 0.08 s, so spot 0
            // appears at 0.10 s and spot 1 at 0.12 s.
            Action spen =  Actions.delay(num, Actions.sequence(addSpotAct));

            // remove runs only after the longest parallel action ends, 0.65 s or later if a
            // diamond's trail lasts longer; removing the group also takes any spots still fading.
            imgStuff.addAction(Actions.sequence(Actions.parallel(appear, scale, move, spen), remove));
        } else {
            imgStuff.addAction(Actions.sequence(Actions.parallel(appear, scale, move), remove));
        }

    }

    private void createImgStuff() {
        atlas = Loader.loader.getLoad("imgs/others/bunches.pack");

        String name = "";
        switch (stuff) {
            case DIAMOND:
                name = "others/diamond";
                // The spot atlas is loaded only for DIAMOND, the only case in which setImgStuff
                // reads atlasSpot.
                atlasSpot = Loader.loader.getTextureAtlas("imgs/others/diandian.pack");
                break;
            case GOLDEN_KEY:
                name = "others/golden_key";
                break;
            case HOLY_BOTTLE:
                name = "others/holy_bottle";
                break;
            case HOLY_WATER:
                name = "others/holy_water";
                break;
            case PROP0:
                name = "others/prop0";
                break;
            case PROP1:
                name = "others/prop1";
                break;
            case PROP2:
                name = "others/prop2";
                break;
            case PROP3:
                name = "others/prop3";
                break;
            case PROP4:
                name = "others/prop4";
                break;
            case PROP5:
                name = "others/prop5";
                break;
        }

        imgStuff = new Image(atlas.findRegion(name));
    }
}
