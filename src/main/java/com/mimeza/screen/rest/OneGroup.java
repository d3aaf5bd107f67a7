/*
 * Builds one 850 px map page p from its background image, its ten level nodes and a seasonal
 * particle effect. When a hidden area falls on this page and is still closed, the page also gets a
 * cloud cover with a key lock. Every page is shifted by the same getMapOffset, so the stacked
 * pages bring the current level to about y 425. Tapping the lock with enough keys spends them,
 * marks the area open and starts a frame animation in the lock's draw; when the animation ends,
 * the clouds slide off and remove themselves. Without enough keys, the Mall opens over a mask; the
 * key count is saved either way.
 */
package com.mimeza.screen.rest;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.single.mall.Mall;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;

import java.util.Random;

public class OneGroup extends Group {
    /**
     * Set by the constructor for page 0; a later page-0 instance replaces it.
     */
    public static OneGroup firstGroup;
    private int[][] oneCloundXY = {
            {106, 112}, {306, 120}, {230, 50}, {338, 15}, {210, 100},
            {0, 0}, {0, 104}, {40, 75}, {-75, 50}, {126, 0}, {340, 75}};
    /**
     * Level numbers whose tens digit gives the page holding each hidden area, e.g. 46 lands on
     * page 4. Each page gets at most one, so the single set of lock fields below never clash.
     */
    private int[] cloundGKNum = {13, 29, 46, 61, 86, 111};
    /**
     * Keys spent to open each hidden area, parallel to cloundGKNum.
     */
    private int[] needKey = {3, 5, 8, 12, 12, 11};
    private String mapPathFormat = "imgs/screen/rest/bg/map%d.jpg";
    private Image[] cloundImg;
    private Image lockImg;
    /**
     * Set once the unlock animation has shown its last frame; together with isPlay it decides
     * whether lockImg draws animation frames.
     */
    private boolean isDisplay;
    /**
     * Current frame of the unlock animation, advanced in lockImg's draw.
     */
    private int index;
    private TextureAtlas cloundAtlas;
    /**
     * Set when keys are spent; further taps on the lock are then ignored.
     */
    private boolean isPlay;
    int item;
    private Array<Sprite> lockSprite;
    private Group unlockWaitGroup;
    private Image imgBg;
    private Group fallingSpringGroup;
    private Group fallingAutumnGroup;
    int lockId;

    public OneGroup(int p) {
        if (p == 0) {
            firstGroup = this;
        }

        imgBg = new Image(Tools.getTexture(String.format(mapPathFormat, p)));
        imgBg.setPosition(getX(), getY());

        addActor(imgBg);

        // Lower slots are added later, so they draw above higher ones.
        for (int i = 9; i >= 0; i--) {// 用于覆盖
            addActor(new OneGK(p, i));
        }

        // Stacks pages 850 px apart and shifts all of them by the same offset; see getMapOffset
        // for a worked case.
        setPosition(0, p * 850 - getMapOffset());
        index = 0;
        for (int i = 0; i < cloundGKNum.length; i++) {
            int group = cloundGKNum[i] / 10;
            // Only hidden areas whose hiddenLevel entry is still 0 get clouds and a lock.
            if (group == p && Properties.hiddenLevel[i] == 0) {
                initTextureAndAddListener(i);
            }
        }
        createFallingSpringGroup();
        createFallingAutumnGroup();
        // Pages 0 and 1 get the spring effect and higher pages get autumn. Both groups are built,
        // but only one is added.
        if (p / 2 == 0) {
            addActor(fallingSpringGroup);
        } else {
            addActor(fallingAutumnGroup);

        }

    }

    /**
     * lockImg must already be positioned, since the group is centred on it 10 px below mid-height.
     * Repeat calls reuse the existing group.
     */
    public void createUnLockWaitGroup() {
        if (unlockWaitGroup == null) {
            unlockWaitGroup = Tools.createEffectGroup(
                    "imgs/screen/rest/pe/pe_unlock",
                    new String[]{"imgs/screen/rest/pe/pe_unlock.jpg"});
            unlockWaitGroup.setPosition(lockImg.getX() + lockImg.getWidth()
                    / 2f, lockImg.getY() + lockImg.getHeight() / 2f - 10);
        }
    }

    public void createFallingSpringGroup() {
        if (fallingSpringGroup == null) {
            fallingSpringGroup = Tools
                    .createEffectGroup(
                            "imgs/screen/rest/pe/pe_spring",
                            new String[]{
                                    "imgs/screen/rest/pe/pe_spring0.png",
                                    "imgs/screen/rest/pe/pe_spring1.png",
                                    "imgs/screen/rest/pe/pe_spring2.png",
                                    "imgs/screen/rest/pe/pe_spring3.png",
                                    "imgs/screen/rest/pe/pe_spring4.png",
                                    "imgs/screen/rest/pe/pe_spring5.png"});
            fallingSpringGroup.setPosition(290, 425);
        }
    }

    public void createFallingAutumnGroup() {
        if (fallingAutumnGroup == null) {
            fallingAutumnGroup = Tools.createEffectGroup(
                    "imgs/screen/rest/pe/pe_autumn", new String[]{
                            "imgs/screen/rest/pe/pe_autumn0.png",
                            "imgs/screen/rest/pe/pe_autumn1.png"});
            fallingAutumnGroup.setPosition(290, 425);
        }
    }

    private float getMapOffset() {
        // Uses Properties.getCurrentGQ() while the entry for Properties.gid is 0, and otherwise
        // Properties.gid itself.
        int currentGQ = Properties.myGk[Properties.gid] == 0 ? Properties
                .getCurrentGQ() : Properties.gid;
        int i = currentGQ / 10;
        // Example: level 23 sits at page-local y 280 on page 2, so y = 1700 + 280 - 425 = 1555.
        // Page 2 then lands at 145, putting the node at 425. The result is clamped to 0 through
        // 9350.
        float y = i * 850 + OneGK.XY[currentGQ][1] - 425;
        y = Math.max(0, y);
        y = Math.min(9350, y);
        return y;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    private void initTextureAndAddListener(int id) {
        lockId = id;
        cloundAtlas = Loader.loader.getLoad("imgs/screen/rest/lock.pack");
        // Eleven clouds, one for each row of oneCloundXY.
        cloundImg = new Image[11];
        // All regions named unlock, used in order as the animation frames.
        lockSprite = cloundAtlas.createSprites("unlock");

        lockImg = new Image(cloundAtlas.findRegion("unlock_lock")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // The frame advances whenever Def.Times is a multiple of 5. Once frame 8 has been
                // shown, index reaches 9, the clouds start leaving and the lock removes itself, so
                // nine frames are shown in all.
                if (isPlay && !isDisplay) {
                    lockSprite.get(index).setPosition(lockImg.getX() - 33,
                            lockImg.getY() - 72);
                    lockSprite.get(index).draw(batch, parentAlpha);
                    if (Def.Times % 5 == 0) {
                        index++;
                        if (index >= 9) {
                            isDisplay = true;
                            addCloundAction();
                            lockImg.remove();
                        }
                    }
                }
            }
        };
        // Centred on x 240 and placed 90 px above the level just before the hidden one. E.g. id 0
        // uses XY[12], whose y is 128, giving 218.
        lockImg.setPosition(240 - lockImg.getWidth() / 2,
                OneGK.XY[cloundGKNum[id] - 1][1] + 90);
        lockImg.setVisible(false);
        for (int i = 0; i < cloundImg.length; i++) {
            cloundImg[i] = new Image(cloundAtlas.findRegion("cloud" + i));
            // Cloud y offsets are relative to the y of that same level.
            cloundImg[i].setPosition(oneCloundXY[i][0], OneGK.XY[cloundGKNum[id] - 1][1]
                    + oneCloundXY[i][1]);
            addActor(cloundImg[i]);
        }
        addActor(lockImg);

        // The lock becomes visible and tappable only when the level two before the hidden number
        // has state 1, e.g. myGk[11] for id 0. Otherwise the clouds stay up with the lock hidden.
        if (Properties.myGk[cloundGKNum[id] - 2] == 1) {
            lockImg.setVisible(true);
            createUnLockWaitGroup();
            addActor(unlockWaitGroup);
            lockImg.addListener(new MyClickListener(lockImg, false) {

                @Override
                public void onTouchUp() {
                    if (isPlay) return;
                    MyMusic.getMusic().playSound(41);
                    // With enough keys, the area is marked open and the keys are deducted; e.g.
                    // needing 8 with 10 held leaves 2.
                    if (Properties.myKey >= needKey[id]) {
                        Properties.hiddenLevel[lockId] = 1;
                        Properties.myKey -= needKey[id];
                        unlockWaitGroup.remove();
                        isPlay = true;
                    } else {
                        // Otherwise the toast gives the shortfall, e.g. 8 needed with 3 held shows
                        // 5. The Mall then opens over a mask, which its onCancel removes.
                        Tools.showToast("您的金钥匙不够，还需要收集" + (needKey[id] - Properties.myKey) + "把哟！");
                        final Image translucent = Widgets.getImgMask();
                        OneGroup.this.getStage().addActor(translucent);
                        OneGroup.this.getStage().addActor(new Mall() {
                            @Override
                            public void onCancel() {
                                translucent.remove();
                            }

                        });
                    }
                    // The key count is saved on every accepted tap, whether or not keys were
                    // spent.
                    MyPreferences.putInt("金钥匙", Properties.myKey);
                    MyPreferences.Finish();
                }

            });
        }

    }

    private void addCloundAction() {
        Random random = new Random();
        for (int i = 0; i < cloundImg.length; i++) {
            final Image img = cloundImg[i];
            float f = random.nextFloat();
            // Each cloud gets its own duration between 1 and 2 seconds.
            Action actionR = Actions.moveBy(480, 0, 1 + f);
            Action actionL = Actions.moveBy(-480, 0, 1 + f);
            Action action4 = Actions.run(new Runnable() {

                @Override
                public void run() {
                    img.remove();
                }
            });
            // Clouds 0 to 4 slide 480 px right and clouds 5 to 10 slide 480 px left, then each
            // removes itself.
            if (i > 4) {
                img.addAction(Actions.sequence(actionL, action4));
            } else {
                img.addAction(Actions.sequence(actionR, action4));
            }

        }
    }

}
