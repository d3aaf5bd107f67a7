/*
 * Builds one clickable level node on a map page, with its index gid computed as page times ten
 * plus slot, and its page-local position read from XY. The value Properties.myGk[gid] picks the
 * look and behaviour: 1 shows the level3 image, 0 shows level2 plus a particle effect and a
 * bobbing medal, and other values show level1. A node with a negative value only plays a sound
 * when clicked; any other node builds a fresh GameBeforeGkTarget on Rest.rest for its gid. draw
 * then paints the star badge and the 1-based level number over the node on each frame.
 */
package com.mimeza.screen.rest;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;

public class OneGK extends Group {
    /**
     * Static shortcuts filled in as nodes are built: the node with gid 0, the node matching
     * Properties.gid and the node matching Properties.getCurrentGQ(). A later node with the same
     * gid replaces an earlier one.
     */
    public static OneGK firstStop;
    public static OneGK lastStop;
    public static OneGK currStop;
    /**
     * Page-local x,y of each node, indexed by gid, so entries p*10 through p*10+9 belong to page
     * p. The last 70 entries repeat the first 70. Example: gid 23 reads {70, 280}.
     */
    public static int[][] XY = {
            {136, 145}, {228, 206}, {330, 260}, {268, 334}, {146, 363},
            {95, 440}, {190, 545}, {276, 610}, {328, 693}, {343, 784},
            {270, 20}, {170, 66}, {100, 128}, {163, 227}, {250, 307},
            {306, 398}, {253, 493}, {166, 573}, {90, 667}, {95, 786},
            {280, 50}, {220, 150}, {138, 213}, {70, 280}, {200, 333},
            {120, 415}, {210, 487}, {283, 587}, {210, 690}, {240, 780},

            {200, 0}, {300, 90}, {290, 240}, {310, 360}, {300, 510},
            {160, 540}, {90, 640}, {130, 720}, {250, 725}, {360, 780},
            {360, 20}, {240, 80}, {110, 120}, {150, 250}, {170, 380},
            {80, 480}, {220, 520}, {325, 600}, {220, 690}, {100, 770},

            {130, 10}, {210, 90}, {310, 160}, {315, 280}, {190, 330},
            {70, 420}, {180, 460}, {290, 510}, {250, 600}, {160, 660},

            {136, 145}, {228, 206}, {330, 260}, {268, 334}, {146, 363},
            {95, 440}, {190, 545}, {276, 610}, {328, 693}, {343, 784},
            {270, 20}, {170, 66}, {100, 128}, {163, 227}, {250, 307},
            {306, 398}, {253, 493}, {166, 573}, {90, 667}, {95, 786},
            {280, 50}, {220, 150}, {138, 213}, {70, 280}, {200, 333},
            {120, 415}, {210, 487}, {283, 587}, {210, 690}, {240, 780},

            {200, 0}, {300, 90}, {290, 240}, {310, 360}, {300, 510},
            {160, 540}, {90, 640}, {130, 720}, {250, 725}, {360, 780},
            {360, 20}, {240, 80}, {110, 120}, {150, 250}, {170, 380},
            {80, 480}, {220, 520}, {325, 600}, {220, 690}, {100, 770},

            {130, 10}, {210, 90}, {310, 160}, {315, 280}, {190, 330},
            {70, 420}, {180, 460}, {290, 510}, {250, 600}, {160, 660},

    };
    public int gid;
    public Image imgStart;
    public Image imgMedal;
    public Group peGroup;
    public MyClickListener clickListener;
    TextureAtlas mapGkAtlas;
    TextureRegion trStar;
    int tongID;
    public TextureRegion trCurrStop;
    private Sprite[] numbers;

    public OneGK(int p, int i) {
        // Example: page 2, slot 3 gives gid 23.
        gid = p * 10 + i;

        if (gid == 0) {
            firstStop = this;
        }
        if (gid == Properties.gid) {
            lastStop = this;
        }
        if (gid == Properties.getCurrentGQ()) {
            currStop = this;
        }

        mapGkAtlas = Loader.loader.getLoad("imgs/screen/rest/rest.pack");
        if (Properties.myGk[gid] == 1) {
            imgStart = new Image(mapGkAtlas.findRegion("level3"));
        } else if (Properties.myGk[gid] == 0) {
            trCurrStop = new TextureRegion(mapGkAtlas.findRegion("level2"));
            imgStart = new Image(trCurrStop);
            // While both RestGroup flags are set, the current node falls back to the level1 image,
            // and its effect, medal and number are hidden below.
            if (RestGroup.isStartLastestGq && RestGroup.isOpenTarget) {
                imgStart = new Image(mapGkAtlas.findRegion("level1"));
            }
        } else {
            imgStart = new Image(mapGkAtlas.findRegion("level1"));
        }
        imgStart.setPosition(XY[gid][0], XY[gid][1]);
        tongID = 0;
        // Any state of 0 or more can open the level; negative states get only the sound listener
        // in the else branch.
        if (Properties.myGk[gid] >= 0) {
            clickListener = new MyClickListener(imgStart, false) {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    // Adds the press animation, then defers to the base listener for the rest of
                    // the touch handling.
                    MyAction.addDownAction(imgStart);
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void onTouchUp() {
                    MyMusic.getMusic().playSound(44);
                    MyAction.addUpAction(imgStart);
                    Guidance.clearGuidingFlags();
                    // Guidance flags are cleared first, and a new target is built on every
                    // release, replacing any earlier one on Rest.rest.
                    Rest.rest.target = new GameBeforeGkTarget();
                    Rest.rest.target.init(MyGame.myStage, gid, false);
                    // Releasing node 0 while Guidance.guideRest is false also ends the rest-screen
                    // guide.
                    if (gid == 0 && !Guidance.guideRest) {
                        Rest.rest.restGroup.finishRestGuide();

                    }
                }
            };
            imgStart.addListener(clickListener);
        } else {
            imgStart.addListener(new MyClickListener(imgStart, false) {
                @Override
                public void onTouchUp() {
                    MyMusic.getMusic().playSound(45);
                }
            });
        }

        if (Properties.myGk[gid] == 0) {
            peGroup = Tools.createEffectGroup(
                    "imgs/screen/rest/pe/pe_btn_red",
                    new String[]{"imgs/screen/rest/pe/pe_btn_red1.png",
                            "imgs/screen/rest/pe/pe_btn_red0.png"});
            // Centres the effect on the node image; it is added before imgStart, so the image
            // draws over it.
            peGroup.setPosition(imgStart.getX() + imgStart.getWidth() / 2f,
                    imgStart.getY() + imgStart.getHeight() / 2f);
            addActor(peGroup);
            if (RestGroup.isStartLastestGq && RestGroup.isOpenTarget) {
                peGroup.setVisible(false);
            }

        }

        addActor(imgStart);

        if (Properties.myGk[gid] == 0) {
            imgMedal = new Image(mapGkAtlas.findRegion("map_my"));
            // Sits 5 px above the top edge of the node image.
            imgMedal.setPosition(imgStart.getX(),
                    imgStart.getY() + imgStart.getHeight() + 5);
            // Up 5 then down 5, over one second in all, leaves no net drift, so the forever loop
            // bobs in place; the inner repeat of 2 only doubles each cycle.
            Action actUp = Actions.moveBy(0, 5, 0.5f);
            Action actDown = Actions.moveBy(0, -5, 0.5f);

            SequenceAction sequence = Actions.sequence(actUp, actDown);
            RepeatAction repeatedAction = Actions.repeat(2, sequence);
            imgMedal.addAction(Actions.forever(repeatedAction));

            addActor(imgMedal);
            if (RestGroup.isStartLastestGq && RestGroup.isOpenTarget) {
                imgMedal.setVisible(false);
            }
        }

        // Picks the star badge region for one, two or three stars.
        if (Properties.everyGkStar[gid] == 1) {
            trStar = new TextureRegion(mapGkAtlas.findRegion("Star1"));
        } else if (Properties.everyGkStar[gid] == 2) {
            trStar = new TextureRegion(mapGkAtlas.findRegion("Star2"));
        } else if (Properties.everyGkStar[gid] == 3) {
            trStar = new TextureRegion(mapGkAtlas.findRegion("Star3"));
        }
        // Sprite j comes from region map_number plus j, so the array is indexed by digit for the
        // number drawer.
        numbers = new Sprite[10];
        for (int j = 0; j < numbers.length; j++) {
            numbers[j] = new Sprite(mapGkAtlas.findRegion("map_number" + j));
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children draw first, so the star and the number land on top of the node.
        super.draw(batch, parentAlpha);

        // The star is centred over the node: with a 60 px node and a 40 px star it sits 10 px in
        // from the node's left, with its bottom 5 px below the node's top.
        if (Properties.myGk[gid] >= 1) {
            if (Properties.everyGkStar[gid] > 0)
                batch.draw(trStar, XY[gid][0]
                        + (imgStart.getWidth() / 2 - trStar.getRegionWidth() / 2),
                        XY[gid][1] + imgStart.getHeight() - 5);

        }
        // Shows gid + 1, so gid 23 is labelled 24. The current node's label is skipped while both
        // RestGroup flags are set, matching its swapped image.
        if (Properties.myGk[gid] != -1) {
            if (gid != Properties.getCurrentGQ() || !RestGroup.isStartLastestGq
                    || !RestGroup.isOpenTarget) {
                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, gid + 1, XY[gid][0]
                                + (imgStart.getWidth() / 2),
                        XY[gid][1] + imgStart.getHeight() / 2f - 3);
            }
        }
    }

}
