/*
 * Animates a gift box at screen centre that pulses while a column of item images flies, one at a
 * time, along a parabola into the Mall.mall backpack button. The button pulses as each item lands.
 * The constructor fixes the target from the backpack button and the arc's peak from the box
 * position, fades the group in, and after 0.8 s starts the box beats and the staggered flights.
 * When the last item lands, the whole group removes itself.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.utils.Loader;

public class PackBunch extends Group {
    private TextureAtlas atlas;
    private float destX;
    private float destY;
    private float topX;
    private float topY;
    private Image imgLibao;
    private Image[] imgStuffArray;
    private Stuff stuff;
    private int quantity;
    public enum Stuff {
        GOLDEN_KEY,
        PROP0,
        PROP1,
        PROP2,
        PROP3,
        PROP4,
        PROP5,
        HOLY_BOTTLE,
        LIBAO0,
        LIBAO3,
        LIBAO4
    }
    private float getYByX(float x) {
        // The parabola y = a(x - topX)^2 + topY has its vertex at (topX, topY) and passes through
        // (destX, destY). For example, with top (100, 500) and dest (200, 100), a = -400 / 10000 =
        // -0.04, so at x = 150, y = -0.04 * 2500 + 500 = 400.
        return (float) (getA() * Math.pow(x - topX, 2) + topY);
    }

    private float getA() {
        return (float) ((destY - topY) / Math.pow(destX - topX, 2));
    }

    public PackBunch(Stuff stuff, int quantity) {
        this.stuff = stuff;
        this.quantity = quantity;
        // The landing point is a quarter of the way across the backpack button, on its top edge.
        // This reads Mall.mall, so a Mall must have been built first.
        destX = Mall.mall.ibtnBackpack.getX() + Mall.mall.ibtnBackpack.getWidth() / 4;
        destY = Mall.mall.ibtnBackpack.getY() + Mall.mall.ibtnBackpack.getHeight();
        createImages();
        // The peak is derived from the box, so createImages must run before these lines.
        topX = imgLibao.getX() + imgLibao.getWidth() * .7f;
        topY = imgLibao.getY() + imgLibao.getHeight() * 1.7f;

        setColor(new Color(1, 1, 1, 0));
        Action one = Actions.fadeIn(.3f, Interpolation.linear);
        Action two = Actions.run(new Runnable() {
            @Override
            public void run() {
                // One beat lasts 0.3 + 0.2 + 0.1 = 0.6 s and repeats once per item.
                imgLibao.addAction(Actions.repeat(imgStuffArray.length, getLibaoBeatAct()));

                for (int i = 0; i < imgStuffArray.length; i++) {
                    if (i == imgStuffArray.length - 1) {
                        // Each flight starts 1.6 s after the previous one. Only the last flight
                        // gets isLast, so it removes the whole group instead of just its own
                        // image.
                        imgStuffArray[i].addAction(Actions.sequence(Actions.delay(i * 1.6f), getMoveUpAct(imgStuffArray[i], true)));
                    } else {
                        imgStuffArray[i].addAction(Actions.sequence(Actions.delay(i * 1.6f), getMoveUpAct(imgStuffArray[i], false)));
                    }
                }
            }
        });
        addAction(Actions.sequence(one, Actions.delay(.8f, two)));
    }

    private Action getLibaoBeatAct() {
        Action one = Actions.scaleTo(1.3f, 1.3f, .3f, Interpolation.linear);
        Action two = Actions.scaleTo(1, 1, .2f, Interpolation.linear);
        return Actions.sequence(one, two, Actions.delay(.1f));
    }

    private void setBackpackBeatAct() {
        Action one = Actions.scaleTo(1.3f, 1.3f, .2f, Interpolation.linear);
        Action two = Actions.scaleTo(1, 1, .15f, Interpolation.linear);
        Mall.mall.ibtnBackpack.addAction(Actions.sequence(one, two));
    }

    private Action getMoveUpAct(final Image img, final boolean isLast) {
        float xDistance = destX - img.getX();
        // Only x is tweened. The forever action below sets y from the parabola every frame, so the
        // image follows the curve.
        final Action one = Actions.moveBy(xDistance, 0, .6f, Interpolation.sine);
        // From 0.3 s to 0.6 s into the flight, the image shrinks to a fifth of its size.
        Action two = Actions.delay(.3f, Actions.scaleTo(.2f, .2f, .3f, Interpolation.linear));
        Action thr = Actions.run(new Runnable() {

            @Override
            public void run() {
                img.setY(getYByX(img.getX()));
            }
        });
        Action fou = Actions.run(new Runnable() {

            @Override
            public void run() {
                // Runs at 0.6 s, when the horizontal move ends, so the backpack pulse coincides
                // with the landing.
                setBackpackBeatAct();
                if (!isLast) {
                    img.remove();
                } else {
                    remove();
                }
            }
        });
        return Actions.sequence(Actions.parallel(one, two, Actions.forever(thr), Actions.delay(.6f, fou)));
    }

    private void createImages() {
        atlas = Loader.loader.getLoad("imgs/others/bunches.pack");
        initLibao();
        // initSingleStuff only runs when quantity is not -1.
        if (quantity != -1) {
//			come from stuff
            initSingleStuff();
        }
        for (int i = 0; i < imgStuffArray.length; i++) {
            // The items are added before the box, so the box draws over them until they fly out.
            addActor(imgStuffArray[i]);
        }
        addActor(imgLibao);
    }

    private void initSingleStuff() {
        // Creates one image per unit of quantity, all with the same region.
        imgStuffArray = new Image[quantity];
        String str = "";
        switch (stuff) {
            case PROP0:
                str = "others/prop0";
                break;
            case PROP1:
                str = "others/prop1";
                break;
            case PROP2:
                str = "others/prop2";
                break;
            case PROP3:
                str = "others/prop3";
                break;
            case PROP4:
                str = "others/prop4";
                break;
            case PROP5:
                str = "others/prop5";
                break;
            case HOLY_BOTTLE:
                str = "others/holy_bottle";
                break;
            // GOLDEN_KEY and every LIBAO value fall through to the golden key image.
            default:
                str = "others/golden_key";
                break;
        }
        for (int i = 0; i < imgStuffArray.length; i++) {
            imgStuffArray[i] = new Image(atlas.findRegion(str));
            imgStuffArray[i].setOrigin(imgStuffArray[i].getWidth() / 2, imgStuffArray[i].getHeight() / 2);
            // The item images are stacked on the centre of the box, shifted 10 units right.
            imgStuffArray[i].setX(imgLibao.getX() + imgLibao.getWidth() / 2 - imgStuffArray[i].getWidth() / 2 + 10);
            imgStuffArray[i].setY(imgLibao.getY() + imgLibao.getHeight() / 2 - imgStuffArray[i].getHeight() / 2);
        }
    }

    private void initLibao() {
        imgLibao = new Image(atlas.findRegion("others/libao"));
        imgLibao.setOrigin(imgLibao.getWidth() / 2, imgLibao.getHeight() / 2);
        // Centres the box horizontally on x 240, half of the 480-wide layout, with its bottom at y
        // 425.
        imgLibao.setX(240 - imgLibao.getWidth() / 2);
        imgLibao.setY(425f);
    }

}
