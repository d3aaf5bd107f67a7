/*
 * Shows a level-goal popup at the start of a level, built from the level's row in
 * MapData.conditions, animated with scene2d actions and then slid away so play can begin. init
 * freezes play through Def.isGameStop and Def.isGameTouch, builds the images in judgeTarget, adds
 * them to the group and the group to the stage, then queues the actions. The timing is chained:
 * icons wobble from 3 s, flying copies leave around 3.8–4.4 s, and at 4.3 s thisRemove slides the
 * group out. Once the group is gone, guide starts any first-time tutorial for the level and
 * unfreezes play.
 */
package com.mimeza.screen.mmgame;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.others.Guidance;
import com.mimeza.others.MapData;
import com.mimeza.others.Properties;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;

public class LevelTarget extends Group {

    public TextureAtlas atlas;
    public TextureRegion trScore;
    /**
     * Set in judgeTarget. In the per-element layout target_bg, target_image and move_target_image
     * stay null and only target_text is set; the score layout leaves target_bg null.
     */
    public Image imgBackground, target_bg, target_image, move_target_image, target_text;
    /**
     * Indexed by element slot 0–4, which is condition columns 6–10. These arrays are only created
     * in the per-element layout, and a slot whose column is -1 stays null.
     */
    public Image[] img_target;
    public Image[] img_bg;
    public Image[] move_img_target;

    int count = 0;

    public void init(Stage stage, final InputMultiplexer input) {

        // Play and touch stay blocked from here until guide clears both flags after the exit
        // animation.
        Def.isGameStop = true;
        Def.isGameTouch = true;
        atlas = Loader.loader
                .getLoad("imgs/screen/game/single/game_target.pack");
        initTexture();
        addActor(imgBackground);

        judgeTarget();

        // When columns 1, 2 and 3 are all -1 there is no wood, ice or mushroom goal. Column 5 then
        // picks the score layout, which has no tile background. Otherwise the element icons were
        // already added inside judgeTarget, so only the heading text is added here.
        if (MapData.conditions[Properties.gid][1] == -1 && MapData.conditions[Properties.gid][2] == -1
                && MapData.conditions[Properties.gid][3] == -1) {
            if (MapData.conditions[Properties.gid][5] != -1) {
                addActor(target_text);
                addActor(target_image);
                addActor(move_target_image);
                // The flying copy stays hidden until the wobble's run action shows it.
                move_target_image.setVisible(false);
            } else {
                addActor(target_text);
            }

        } else {
            addActor(target_bg);
            addActor(target_text);
            addActor(target_image);
            addActor(move_target_image);
            move_target_image.setVisible(false);
        }

        // The group is attached before any action is queued, so all the timers below start
        // together from this point.
        stage.addActor(this);

        /*************************************************Action***************************************************/
        /**
         * 添加 木头图片动作
         */
        addThisTarget_image();

        /**
         * 添加 弹窗的动作
         */
        addThisWindowActions();

        /**
         * 添加 目标文字动作
         */
        addThisTarget_text();
    }

    /**
     * 添加 木头图片动作
     */
    private void addThisTarget_image() {
        // target_image is null in the per-element layout, whose icons get their own actions inside
        // judgeTarget.
        if (target_image != null) {
            addTarget_woodAction(target_image);
        }
    }

    /**
     * 添加 目标文字动作
     */
    private void addThisTarget_text() {
        target_text.setOrigin(target_text.getWidth() / 2, target_text.getHeight() / 2);
        if (target_text != null) {
            addTarget_textAction(target_text);
        }
    }

    /**
     * 添加 弹窗的动作
     */
    private void addThisWindowActions() {

        Action runAct = Actions.run(new Runnable() {

            @Override
            public void run() {
                // Starts the slide-out first, then removes MMGameView.ibtnBlank from its parent.
                LevelTarget.this.thisRemove();
                MMGameView.ibtnBlank.remove();
            }
        });

        // 4.3 s matches the end of the wood sequence: 3.0 s delay, plus 0.3 + 0.3 + 0.2 s of
        // wobble, plus 0.5 s of fly-out. The popup therefore closes as the copy arrives.
        Action delay = Actions.delay(4.3f, runAct);

        addAction(Actions.sequence(delay));

    }

    /**
     * 目标文字的缩放动作
     * @param img 目标文字
     */
    private void addTarget_textAction(Image img) {

        // The scales are relative. From 1×1 the text goes to 1.1×0.9 over the first second, then
        // to 1.0×1.2 over the next, so it ends taller than it began.
        Action goRIGHT = Actions.scaleBy(0.1f, -0.1f, 1f);
        Action goGo = Actions.scaleBy(-0.1f, 0.3f, 1f);

        SequenceAction sa = Actions.sequence(Actions.delay(2f), goRIGHT, goGo);
        img.addAction(sa);
    }

    /**
     * 添加 木头动作
     * @param img 添加的元素
     */
    private void addTarget_woodAction(Image img) {
        img.setOrigin(img.getWidth() / 2, img
                .getHeight() / 2);
        // The rotations 30, -65 and 35 sum to zero, so the icon shakes for 0.8 s and returns to
        // its starting angle.
        Action goRIGHT = Actions.rotateBy(30f, 0.3f);
        Action goGo = Actions.rotateBy(-65f, 0.3f);
        Action lastDoit = Actions.rotateBy(35f, 0.2f);

        Action runAct = Actions.run(new Runnable() {

            @Override
            public void run() {
                // The copy is shown only now, so it seems to leave the icon. Moving it by -200,
                // 390 over 0.5 s carries it from 230, 890 to 30, 1280 in group coordinates.
                move_target_image.setVisible(true);
                move_target_image.addAction(Actions.moveBy(-200f, 390f, 0.5f));
            }
        });

        SequenceAction sequence = Actions.sequence(Actions.delay(3.0f), goRIGHT, goGo, lastDoit, runAct);
        img.addAction(sequence);
    }

    /**
     * 移动添加的目标
     * @param img
     * @param nums
     */
    private void move_add_target_elementActions(final Image img, int nums) {
        Action runAct = Actions.run(new Runnable() {

            @Override
            public void run() {
                img.setVisible(true);
            }
        });

        // The x offset shrinks as the slot moves right: slot 0 moves -150 and slot 2 moves -140,
        // and every copy rises 380. Starting at 4.0 s and lasting 0.4 s, the move ends at 4.4 s,
        // just after the 4.3 s close begins.
        Action move = Actions.moveBy(nums * 5 - 150, 380, 0.4f);
        SequenceAction sequence = Actions.sequence(Actions.delay(4.0f), runAct, move);

        img.addAction(sequence);
    }

    /**
     * 添加 目标动作
     * @param img 添加的元素
     * @param nums 元素的位置，第几个
     */
    private void addTarget_elementActions(Image img, int nums) {

        // The centred origin makes the icon rotate about its middle. It gets the same 30, -65, 35
        // shake after 3 s as the wood icon.
        img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);

        Action goRIGHT = Actions.rotateBy(30f, 0.3f);
        Action goGo = Actions.rotateBy(-65f, 0.3f);
        Action lastDoit = Actions.rotateBy(35f, 0.2f);

        SequenceAction sequence = Actions.sequence(Actions.delay(3.0f), goRIGHT, goGo, lastDoit);

        img.addAction(sequence);
    }

    /**
     * 弹窗动作
     * @return 返回动作
     */
    public Action addAction() {
        // Builds a 525-unit downward slide with swing-out overshoot alongside a 1 s fade-in, and
        // the parallel ends when the fade ends. This no-argument overload only returns the action;
        // the caller must attach it.
        Action actSlide = Actions.moveBy(0, -525, 0.3f, Interpolation.swingOut);
        Action actFade = Actions.fadeIn(1f);
        ParallelAction pa = Actions.parallel(actSlide, actFade);
        return pa;
    }

    /**
     * 初始化纹理
     */
    private void initTexture() {
        trScore = new TextureRegion(atlas.findRegion("score"));
        imgBackground = new Image(atlas.findRegion("bg"));
        // x = 240 - width/2 centres the board on x 240; for example, a 400-wide image starts at x
        // 40.
        imgBackground.setPosition(240 - imgBackground.getWidth() / 2, 850);
    }

    private void judgeTarget() {
        // Columns are tested in the order 1, 2, 3, 5, so when several are set the first one wins.
        // Every branch sets target_text.
        if (MapData.conditions[Properties.gid][1] != -1) {
            target_bg = new Image(atlas.findRegion("ele_bg"));
            target_bg.setPosition(220, 880);

            target_text = new Image(atlas.findRegion("allOfWood")); //全是木头
            target_text.setPosition(200, 970);

            target_image = new Image(atlas.findRegion("target_wood"));
            target_image.setPosition(230, 890);

            move_target_image = new Image(atlas.findRegion("target_wood"));
            move_target_image.setPosition(230, 890);

        } else if (MapData.conditions[Properties.gid][2] != -1) {
            target_bg = new Image(atlas.findRegion("ele_bg"));
            target_bg.setPosition(220, 880);

            target_text = new Image(atlas.findRegion("allOfIce")); //全是冰块
            target_text.setPosition(200, 970);

            target_image = new Image(atlas.findRegion("target_ice"));
            target_image.setPosition(230, 890);

            move_target_image = new Image(atlas.findRegion("target_ice"));
            move_target_image.setPosition(230, 890);
        } else if (MapData.conditions[Properties.gid][3] != -1) {
            target_bg = new Image(atlas.findRegion("ele_bg"));
            target_bg.setPosition(220, 880);

            target_text = new Image(atlas.findRegion("allOfMushroom"));
            target_text.setPosition(200, 970);

            target_image = new Image(atlas.findRegion("target_mushroom"));
            target_image.setPosition(230, 890);

            move_target_image = new Image(atlas.findRegion("target_mushroom"));
            move_target_image.setPosition(230, 890);
        } else if (MapData.conditions[Properties.gid][5] != -1) {

            target_text = new Image(atlas.findRegion("allOfScore"));
            target_text.setPosition(180, 970);

            target_image = new Image(atlas.findRegion("target_score"));
            target_image.setPosition(300, 875);

            move_target_image = new Image(atlas.findRegion("target_score"));
            move_target_image.setPosition(300, 875);

        } else {
            //消除单个图标
            target_text = new Image(atlas.findRegion("allOfEll"));
            target_text.setPosition(165, 970);

            img_target = new Image[5];
            img_bg = new Image[5];
            move_img_target = new Image[5];

            int num = 0;
            for (int i = 0; i < 5; i++) {
                // num counts the absent slots seen so far, so nums = i - num is the icon's
                // position among the present ones. With columns 6–10 holding -1, 3, -1, 5, 2,
                // slots 1, 3 and 4 get nums 0, 1, 2 and x 170, 250, 330.
                if (MapData.conditions[Properties.gid][i + 6] == -1) {
                    num++;
                }
                if (MapData.conditions[Properties.gid][i + 6] != -1) { //有这个图标 渲染

                    int nums = i - num;

                    img_target[i] = new Image(atlas.findRegion("ele" + i));
                    move_img_target[i] = new Image(atlas.findRegion("ele" + i));
                    img_bg[i] = new Image(atlas.findRegion("ele_bg"));

                    img_target[i].setPosition(nums * 80 + 170, 885);

                    // The tile sits 10 left of and 10 below its icon so it frames it.
                    img_bg[i].setPosition(nums * 80 + 170 - 10, 875);

                    move_img_target[i].setPosition(nums * 80 + 170, 885);

                    // These are added before init adds target_text, so the text draws above them.
                    addActor(img_bg[i]);
                    addActor(img_target[i]);
                    addActor(move_img_target[i]);
                    move_img_target[i].setVisible(false);

                    if (move_img_target[i] != null) {
                        move_add_target_elementActions(move_img_target[i], nums);
                    }

                    if (img_target[i] != null) {

                        addTarget_elementActions(img_target[i], nums);
                    }
                }
            }
        }
    }

    /**
     * 弹窗回收
     */
    public void thisRemove() {
        // Moves up by 425 minus half the board height while fading out over 0.3 s. The run action
        // waits for both to finish.
        Action actSlide = Actions.moveBy(0, 425 - imgBackground.getHeight() / 2, 0.3f,
                Interpolation.swingIn);
        AlphaAction actFade = Actions.fadeOut(.3f);
        Action run = Actions.run(new Runnable() {

            @Override
            public void run() {
                // The group is detached first; then MMGameView.isClick is reset and guide runs,
                // which also lifts the freeze set in init.
                LevelTarget.this.remove();
                MMGameView.isClick = false;
                guide();
            }
        });

        ParallelAction pa = Actions.parallel(actSlide, actFade);
        addAction(Actions.sequence(pa, run));
    }

	/*         ************************************************引导的操作************************************************        */

    /**
     * 引导
     */
    private void guide() {

        // Cases are zero-based level ids. 0 shows the first-level intro, 1–7 the elimination
        // guide, and 8, 11, 12, 13, 15 and 16 their own guides. Each guide runs only while its
        // Guidance flag is false; other ids show nothing.
        switch (Properties.gid) {
            case 0: //1关需要介绍的元素
                if (!Guidance.guideGame1) {//判断是否经过引导
                    MMGameView.mView.guideGame1();
                }
                break;
            case 1://2关有横向消除
                if (!Guidance.guideGame2) {//判断是否经过引导
                    MMGameView.mView.guideEliminate();
                }
                break;
            case 2://3关有横向消除
                if (!Guidance.guideGame3) {//判断是否经过引导
                    MMGameView.mView.guideEliminate();
                }
                break;
            case 3:
                if (!Guidance.guideGame4) {//判断是否经过引导
                    MMGameView.mView.guideEliminate();
                }
                break;
            case 4:
                if (!Guidance.guideGame5) {//判断是否经过引导
                    MMGameView.mView.guideEliminate();
                }
                break;
            case 5:
                if (!Guidance.guideGame6) {//判断是否经过引导
                    MMGameView.mView.guideEliminate();
                }
                break;
            case 6:
                if (!Guidance.guideGame7) {//判断是否经过引导
                    MMGameView.mView.guideEliminate();
                }
                break;
            case 7:
                if (!Guidance.guideGame8) {//判断是否经过引导
                    MMGameView.mView.guideEliminate();
                }
                break;
            case 8://9关需要介绍的元素
                if (!Guidance.guideGame9) {//判断是否经过引导
                    MMGameView.mView.guideRock();
                }
                break;
            case 11://12关需要介绍的元素
                if (!Guidance.guideGame12) {//判断是否经过引导
                    MMGameView.mView.guideTime();
                }
                break;
            case 12://13关需要介绍的元素
                if (!Guidance.guideGame13) {
                    MMGameView.mView.guideDoubleIce();
                }
                break;
            case 13://14关需要介绍的元素
                if (!Guidance.guideGame14) {
                    MMGameView.mView.guideSnow();
                }
                break;
            case 15://16关需要介绍的元素
                if (!Guidance.guideGame16) {
                    MMGameView.mView.guide23Snow(2);
                }
                break;
            case 16://17关需要介绍的元素
                if (!Guidance.guideGame17) {
                    MMGameView.mView.guide23Snow(3);
                }
                break;
        }
        // Reached for every level id, so play resumes whether or not a guide opened.
        Def.isGameStop = false;
        Def.isGameTouch = false;
    }
}
