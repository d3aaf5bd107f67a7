/*
 * Shows the current level's goal popup and removes it on a fixed timeline. The level's row of
 * MapData.conditions picks the goal: column 1, 2 or 3 gives a wood, ice or mushroom target, else
 * column 5 a score target, else columns 6 to 10 up to five element targets. Images come from one
 * atlas and get queued scene2d actions: the text squashes from 2 s, icons wobble from 3 s, copies
 * fly to their places, and at 4.3 s the window slides away and removes itself. Def.isGameStop and
 * Def.isGameTouch are set in init and cleared only in guide, after removal.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.others.Guidance;
import com.mimeza.others.MapData;
import com.mimeza.others.Properties;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;

public class CurrLevelTargetGroup extends Group {

    /**
     * Loaded in init from Loader; every image in the group is a region of it.
     */
    public TextureAtlas atlas;
    public Image imgBackground;

    public Image target_image; //目标显示
    public Image target_text; //目标文字

    /**
     * Copy of target_image that stays hidden until the wobble ends, then flies to 287, 1260.
     */
    public Image move_target_image; //添加到操作层的目标显示
    public Image[] img_target;//目标元素图标
    public Image[] move_img_target;//添加到操作层的目标元素图标

    int count = 0;
    /**
     * Count of element targets, set by judgeTarget and used to pick the layout and fly-to
     * positions.
     */
    int item = 0;

    // 初始化
    public void init() {
        Def.isGameStop = true;
        Def.isGameTouch = true;

        atlas = Loader.loader.getLoad("imgs/screen/game/single/game_target.pack");

        // initTexture must run before the background is added, and judgeTarget before the adds
        // below, since they create the images.
        initTexture();
        addActor(imgBackground);

        judgeTarget();
        //加载目标图标
        if (MapData.conditions[Properties.gid][1] == -1 &&
                MapData.conditions[Properties.gid][2] == -1 &&
                MapData.conditions[Properties.gid][3] == -1) {
            //加载目标文字
            if (MapData.conditions[Properties.gid][5] != -1) {//是否分数
                // With no single target, only the score goal has an icon; element goals add their
                // icons inside judgeTarget and leave target_image null.
                addActor(target_text);
                addActor(target_image);
                addActor(move_target_image);
                move_target_image.setVisible(false);
            } else {
                addActor(target_text);
            }

        } else {
            // Any single target (wood, ice or mushroom) shows text, icon and its hidden moving
            // copy.
            addActor(target_text);
            addActor(target_image);
            addActor(move_target_image);
            move_target_image.setVisible(false);
        }

        // The three timelines start together, so all their delays are measured from this point.
        addThisTarget_image();
        addThisWindowActions();
        addThisTarget_text();

    }

    private void addThisTarget_image() {
        // target_image is null for element goals, so then only the text and element icons animate.
        if (target_image != null) {
            addTarget_woodAction(target_image);
        }
    }

    private void addThisTarget_text() {
        // target_text is set in every branch of judgeTarget; the centred origin makes the squash
        // scale about its middle.
        target_text.setOrigin(target_text.getWidth() / 2, target_text.getHeight() / 2);

        if (target_text != null) {
            addTarget_textAction(target_text);
        }
    }

    private void addThisWindowActions() {//挡板位移动画及移除方法
        Action runAct = Actions.run(new Runnable() {   //需要时再执行此方法

            @Override
            public void run() {
                thisRemove();
            }
        });
        // 4.3 s falls after the target icon's wobble (3 s + 0.8 s) and its 0.4 s flight end at 4.2
        // s.
        addAction(Actions.sequence(
                Actions.delay(4.3f, runAct)
        ));
    }

    //目标文字动画
    private void addTarget_textAction(Image img) {

        // Starting from scale 1, the image goes to 1.1 by 0.9 after the first second and to 1.0 by
        // 1.2 after the second, finishing at 4 s.
        Action actLeftRight = Actions.scaleBy(0.1f, -0.1f, 1f);
        Action actUpDown = Actions.scaleBy(-0.1f, 0.3f, 1f);

        SequenceAction sequence = Actions.sequence(
                Actions.delay(2),
                actLeftRight,
                actUpDown
        );

        img.addAction(sequence);
    }

    // 木头目标动画
    private void addTarget_woodAction(Image img) {
        img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);


        // The three turns sum to zero (30 - 65 + 35), so the icon ends upright after 0.8 s.
        RotateByAction rotationRight = Actions.rotateBy(30, 0.3f);
        RotateByAction rotationLeft = Actions.rotateBy(-65, 0.3f);
        RotateByAction rotateBy = Actions.rotateBy(35, 0.2f);
        Action runAct = Actions.run(new Runnable() {   //需要时再执行此方法
            @Override
            public void run() {//显示移动图标并移动到目标位置
                move_target_image.setVisible(true);
                // Positions are in the group's coordinates, so the destination moves along with
                // the group.
                move_target_image.addAction(Actions.moveTo(287, 1260, 0.4f));

            }
        });

        SequenceAction sequence = Actions.sequence(
                Actions.delay(3f),
                rotationRight,
                rotationLeft,
                rotateBy,
                runAct
        );
        img.addAction(sequence);
    }

    //添加多目标元素动画移动
    private void move_add_target_elementActions(Image img, int nums) {
        Action moveTo = null;
        Action moveBy = null;
        Action runAct = Actions.run(new Runnable() {   //需要时再执行此方法

            @Override
            public void run() {
                img.setVisible(true);
            }
        });

        // item is already final when this runs, since judgeTarget counts every flag before
        // creating images. Example: with 2 targets the copies fly to x 251 and 322, with 3 to 227,
        // 285 and 343.
        switch (item) {
            case 1:
                moveTo = Actions.moveTo(287, 1260, 0.4f);
                break;
            case 2:
                moveTo = Actions.moveTo(251 + nums * 71, 1260, 0.4f);
                break;
            case 3:
                moveTo = Actions.moveTo(227 + nums * 58, 1260, 0.4f);
                break;
        }
        moveBy = Actions.moveBy(-150 + nums * 5, 380, 0.4f);
        // Copies appear at 4 s and arrive at 4.4 s, while the window's removal starts at 4.3 s.
        SequenceAction sequence = Actions.sequence(
                Actions.delay(4),
                runAct,
                moveTo
        );


        img.addAction(sequence);

    }

    //多目标元素动画
    private void addTarget_elementActions(Image img, int nums) {
        //左右摇摆

        img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);


        // Same zero-sum wobble as the single target icon, with no flight afterwards.
        RotateByAction rotationRight = Actions.rotateBy(30, 0.3f);
        RotateByAction rotationLeft = Actions.rotateBy(-65, 0.3f);
        RotateByAction rotateBy = Actions.rotateBy(35, 0.2f);

        SequenceAction sequence = Actions.sequence(
                Actions.delay(3f),
                rotationRight,
                rotationLeft,
                rotateBy
        );
        img.addAction(sequence);

    }

    // 窗口动作
    public Action addAction() {

        // Builds but does not attach the entrance action: a 525 unit drop with swing-out easing
        // over 0.3 s alongside a 1 s fade-in, which the caller must add. It is a no-argument
        // method, not Group.addAction(Action).
        Action moveDown = Actions.moveBy(0, -525f, 0.3f, Interpolation.swingOut);
        Action fadeIn = Actions.fadeIn(1f);

        ParallelAction parallel = Actions.parallel(
                moveDown,
                fadeIn
        );

        return parallel;
    }

    // 初始化背景
    private void initTexture() {
        imgBackground = new Image(atlas.findRegion("bg"));
        // Centres the background on x 240, so for example a 400 wide region sits at x 40.
        imgBackground.setPosition(240 - (imgBackground.getWidth() / 2), 850);

    }

    //判断关卡目标
    private void judgeTarget() {
        //单一目标加载
        if (MapData.conditions[Properties.gid][1] != -1) {
            // 加载单一目标文字及图片

            target_text = new Image(atlas.findRegion("allOfWood")); //加载文字
            // This branch wins whenever column 1 is set, because columns are tested in the order
            // 1, 2, 3, 5, then 6 to 10; -1 means unset.
            target_text.setPosition(200, 1000);

            target_image = new Image(atlas.findRegion("target_wood")); //加载图片
            target_image.setPosition(230, 920);

            move_target_image = new Image(atlas.findRegion("target_wood")); //加载图片
            move_target_image.setPosition(230, 920);

        } else if (MapData.conditions[Properties.gid][2] != -1) {
            // 加载单一目标文字及图片

            target_text = new Image(atlas.findRegion("allOfIce")); //加载文字
            target_text.setPosition(200, 1000);

            target_image = new Image(atlas.findRegion("target_ice")); //加载图片
            target_image.setPosition(230, 920);

            move_target_image = new Image(atlas.findRegion("target_ice")); //加载图片
            move_target_image.setPosition(230, 920);

        } else if (MapData.conditions[Properties.gid][3] != -1) {

            // 加载单一目标文字及图片
            target_text = new Image(atlas.findRegion("allOfMushroom")); //加载文字
            target_text.setPosition(200, 1000);

            target_image = new Image(atlas.findRegion("target_mushroom")); //加载图片
            target_image.setPosition(250, 920);

            move_target_image = new Image(atlas.findRegion("target_mushroom")); //加载图片
            move_target_image.setPosition(230, 920);
        } else {
            if (MapData.conditions[Properties.gid][5] != -1) {//是否分数目标
                // 加载分数目标文字及图片

                target_text = new Image(atlas.findRegion("allOfScore")); //加载文字
                target_text.setPosition(170, 1000);

                target_image = new Image(atlas.findRegion("target_score")); //加载图片
                target_image.setPosition(300, 905);

                move_target_image = new Image(atlas.findRegion("target_score")); //加载图片
                move_target_image.setPosition(300, 905);
            } else {
                // 加载多目标元素目标文字

                target_text = new Image(atlas.findRegion("allOfEll")); //加载文字
                target_text.setPosition(163, 1020);


                // ele_id flags which of the five element columns are set; item is only incremented
                // here, so it must start at zero for the arrays below to fit.
                int[] ele_id = new int[5];
                for (int i = 0; i < 5; i++) {//判断加载的目标元素
                    if (MapData.conditions[Properties.gid][i + 6] != -1) {
                        item++;
                        ele_id[i] = 1;
                    }
                }

                img_target = new Image[item];
                move_img_target = new Image[item];
                int index = 0;
                for (int j = 0; j < 5; j++) {
                    if (ele_id[j] == 1) {
                        // Region names use the column offset, so column 6 maps to "ele0" and
                        // column 9 to "ele3", while index packs the chosen ones densely. Example:
                        // columns 6 and 9 set give item 2, with those regions at index 0 and 1.
                        img_target[index] = new Image(atlas.findRegion("ele" + j));
                        move_img_target[index] = new Image(atlas.findRegion("ele" + j));
                        // Element icons join the group here, before init adds target_text, so the
                        // text draws above them.
                        addActor(img_target[index]);
                        addActor(move_img_target[index]);
                        move_img_target[index].setVisible(false);
                        if (move_img_target[index] != null) {
                            move_add_target_elementActions(move_img_target[index], index);
                        }
                        if (img_target[index] != null) {
                            addTarget_elementActions(img_target[index], index);
                        }
                        index++;
                    }
                }


                // Layouts by count: one icon at x 274; two at 209 and 316; three at 174, 258 and
                // 342.
                for (int i = 0; i < img_target.length; i++) {//设置目标元素的位置;
                    switch (item) {
                        case 1:
                            img_target[i].setPosition(i * 80 + 194 + 80, 924);
                            move_img_target[i].setPosition(i * 80 + 194 + 80, 924);

                            break;
                        case 2:
                            img_target[i].setPosition(i * 107 + 169 + 40, 927);
                            move_img_target[i].setPosition(i * 107 + 169 + 40, 927);

                            break;
                        case 3:
                            img_target[i].setPosition(i * 84 + 174, 927);
                            move_img_target[i].setPosition(i * 84 + 174, 927);
                            break;
                    }

                }

            }

        }
    }

    //可移除的窗口
    public void thisRemove() {
        // Because the whole group moves, the rise depends on the background height: a 400 tall
        // background moves up 225.
        Action moveUp = Actions.moveBy(0, 425f - imgBackground.getHeight() / 2, 0.3f, Interpolation.swingIn);
        AlphaAction fadeOut = Actions.fadeOut(0.3f);

        Action remove = Actions.run(new Runnable() {
            @Override
            public void run() {
                // Runs only after the 0.3 s slide and fade have both ended.
                MyGameViewNew.isClick = false;
                guide();
                remove();
                MyGame.setLoading(false);
            }
        });

        ParallelAction parallel = Actions.parallel(
                moveUp,
                fadeOut
        );
        addAction(Actions.sequence(
                parallel,
                remove
        ));
    }

    //游戏关卡提示
    private void guide() {
        // gid counts from 0, so case 0 is level one; each hint shows only while its Guidance flag
        // is false, and levels without a case get none.
        switch (Properties.gid) {
            case 0://进入游戏第一关提示
                if (!Guidance.guideGame1) {
                    MyGameViewNew.mgvn.guideGame1();
                }
                break;
            case 1:
                if (!Guidance.guideGame2) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 2:
                if (!Guidance.guideGame3) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 3:
                if (!Guidance.guideGame4) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 4:
                if (!Guidance.guideGame5) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 5:
                if (!Guidance.guideGame6) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 6:
                if (!Guidance.guideGame7) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 7:
                if (!Guidance.guideGame8) {
                    MyGameViewNew.mgvn.guideEliminate();
                }
                break;
            case 8:
                if (!Guidance.guideGame9) {
                    MyGameViewNew.mgvn.guideRock();
                }
                break;
            case 11:
                if (!Guidance.guideGame12) {
                    MyGameViewNew.mgvn.guideTime();
                }
                break;
            case 12:
                if (!Guidance.guideGame13) {
                    MyGameViewNew.mgvn.guideDoubleIce();
                }
                break;
            case 13:
                if (!Guidance.guideGame14) {
                    MyGameViewNew.mgvn.guideSnow();
                }
                break;

            case 15://第十六关 提示
                if (!Guidance.guideGame16) {
                    MyGameViewNew.mgvn.guide23Snow(2);
                }
                break;

            case 16://第十七关 提示
                if (!Guidance.guideGame17) {
                    MyGameViewNew.mgvn.guide23Snow(3);
                }
                break;

            default:
                break;
        }
        // These resets run for every level, whether or not a hint was shown.
        Def.isGameStop = false;
        Def.isGameTouch = false;
        Def.temp_switch = false;
    }


}
