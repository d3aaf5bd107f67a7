/*
 * Acts as the root group of the game screen. It builds the top and bottom views, the rising
 * bubbles, the warp-gate effects and the level-target banner. Each frame it draws its children,
 * then the timed-level countdown, then translucent cell masks while a tutorial runs. Tutorials
 * start from a guide method or guideEliminate, which runs initGuideIcons, createGuideStuff,
 * setPositions and addToStage in that order, all keyed by Properties.gid and guide_count.
 * finishGuide tears a step down and either starts the next step or ends guiding and sets a
 * per-level Guidance flag. The static fields hold the countdown state, the back-key lock and the
 * current instance.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.Guidance;
import com.mimeza.others.GuideHand;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.game.icon.MyIcon;
import com.mimeza.utils.Def;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyGameViewNew extends MyGroup implements OnClickBackListener {
    /**
     * Levels counted from 1, matched against Properties.gid + 1 in the constructor. A match sets
     * isClick, which keeps onClickBack from opening the pause menu until finishGuide clears it.
     */
    private int[] guideGkNum = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 13, 14, 16, 17};
    /**
     * Set to the most recently constructed instance by the constructor.
     */
    public static MyGameViewNew mgvn;
    public GameTopView gtv;
    public GameBottomView gbv;
    public Texture t_translucent;    //半透明的贴图，用于各引导遮罩
    public TextureRegion tr_guide_mask_lar;
    public TextureRegion tr_guide_mask_top;
    public TextureRegion tr_guide_mask_bottom;
    public TextureRegion tr_icon_mask;    //遮挡单个格子的半透明贴图
    public Image img_guide_mask_left, img_guide_mask_right, img_guide_mask_top, img_guide_mask_bottom;    //手机屏幕四周的半透明layer，引导用
    public GuideHand guideHand;
    public Image imgGuideDialog;
    public Image imgGuideTip;
    public Image imgDragon;
    public Image imgGuideMask;
    public boolean afterGuideSnow;    //雪块引导结束后置为true
    /**
     * Filled once in the constructor: condition[5] * 60 when condition[5] is not -1, otherwise
     * condition[0]. For example, condition[5] = 2 gives 120.
     */
    public static int theyOrTime;
    /**
     * Countdown stage read by prepare: 0, 1 and 2 show three, two and one, and 3 shows go. The
     * value -1 matches no case, so nothing is drawn until it is set to 0.
     */
    public static int readyState = -1;
    /**
     * Starts at 0 for each new instance and is raised only in finishGuide. initGuideIcons,
     * createGuideStuff, setPositions and addToStage use it to pick the step variant for the
     * current level.
     */
    private int guide_count;        //当前关卡已完成的引导步数
    /**
     * Becomes true when the go sprite has finished, or at once on levels whose condition[5] is -1.
     * While it is true, prepare draws nothing more.
     */
    public static boolean ready;
    /**
     * While true, onClickBack plays its sound but does not open the pause menu. onClickBack sets
     * it after opening the menu, the constructor sets it on tutorial levels, and finishGuide
     * clears it.
     */
    public static boolean isClick;
    /**
     * Rebuilt on each guide step: initGuideIcons creates it once, then clears and refills it.
     */
    public List<MyIcon> blinkIcons;    //记录闪烁的元素
    /**
     * The icon that setPositions places the hand and dragon against. Every branch of
     * initGuideIcons except gid 6 step 0 reassigns it.
     */
    public MyIcon guideStartIcon;

    /**
     * Number of frames the current countdown sprite has been held at full scale; 30 frames move
     * prepare to the next stage.
     */
    public static int count;

    public Sprite spriteGuideDialog, spriteGuideBadgeArrow;
    public Sprite ready1, ready2, ready3, readyGo;
    private Group wgGroup;
    /**
     * Scale of the current countdown sprite. It grows by 0.08 per frame and is reset to 0 when the
     * stage changes.
     */
    public static float Sc;
    /**
     * The same three image paths are passed to Tools.createEffectGroup for every warp gate, up or
     * down.
     */
    private String[] wgImg = {
            "imgs/screen/game/pe/warp_gate/light1.png",
            "imgs/screen/game/pe/warp_gate/light2.png",
            "imgs/screen/game/pe/warp_gate/transfer.png",};
    /**
     * Created lazily by getImgMask and reused each time the pause menu opens.
     */
    private Image imgBackpackMask;
    public Image imgBlankMask;
    public CurrLevelTargetGroup levelTarget;
    /**
     * Ten bubbles. initWidget sizes them, initPos places them and addToCurrGroup animates them.
     */
    public Image[] imgBubble;
    public Random random_pos, random_scale, random_fastOrSlow;
    /**
     * All three arrays are replaced on every bubbleAction call, so they only hold the actions from
     * the last call.
     */
    public Action[] moveBy, runAtTop, sequence;

    /**
     * Resets the static countdown and ready state, because static fields would otherwise keep
     * their values from an earlier instance.
     */
    public MyGameViewNew() {
        mgvn = this;
        ready = false;
        readyState = -1;
        Sc = 0;
        count = 0;
        PropClickListener.initRevoke();
        // For example, condition[5] = 3 gives a starting value of 180.
        if (MyMap.condition[5] != -1) {    //计时关卡初始总时间
            theyOrTime = MyMap.condition[5] * 60;
        } else {//前期否条件数组中时间默认为-1，需要判断
            theyOrTime = MyMap.condition[0];
        }
        IconM.isOpenTip = false;
        // The loop does not break, and a non-matching level does not clear isClick. If no entry
        // matches, isClick keeps whatever value it last held.
        for (int i = 0; i < guideGkNum.length; i++) {
            if (Properties.gid + 1 == guideGkNum[i]) {
                isClick = true;
            }
        }
    }

    /**
     * The mask is 850 high, the full height of the 480 by 850 layout that every coordinate in this
     * class assumes.
     */
    private Image getImgMask() {
        if (imgBackpackMask == null) {
            imgBackpackMask = Widgets.getImgMask();
            imgBackpackMask.setHeight(850);
        }
        return imgBackpackMask;
    }

    @Override
    public void setWidgetListeners() {
    }

    /**
     * Creates the views and sprites, then gives each bubble a random square size. nextInt(70)
     * yields 0 to 69, so a bubble can have zero size.
     */
    @Override
    public void initWidget() {
        levelTarget = new CurrLevelTargetGroup();
        gtv = new GameTopView();
        gbv = new GameBottomView();
        t_translucent = Tools.getTexture("imgs/translucent.png");
        // Reads the countdown sprites from the atlas at getAtlasPath. Each Sprite sets its origin
        // to its centre, so prepare's scaling grows it around its midpoint.
        ready1 = new Sprite(atlas.findRegion("one"));
        ready2 = new Sprite(atlas.findRegion("two"));
        ready3 = new Sprite(atlas.findRegion("three"));
        readyGo = new Sprite(atlas.findRegion("go"));
        //气泡
        random_scale = new Random();
        random_pos = new Random();
        random_fastOrSlow = new Random();
        imgBubble = new Image[10];
        for (int i = 0; i < imgBubble.length; i++) {
            imgBubble[i] = new Image(atlas.findRegion("img_bubble"));
            int random = random_scale.nextInt(70);
            imgBubble[i].setSize(random, random);
        }
    }

    /**
     * Puts each bubble at a random x from 0 to 479, with y set to minus its height, so it starts
     * just below the bottom edge.
     */
    @Override
    public void initPos() {
        //初始位置
        for (int i = 0; i < imgBubble.length; i++) {
            int random = random_pos.nextInt(480);
            imgBubble[i].setPosition(random, -imgBubble[i].getHeight());
        }
    }

    /**
     * Adds the bubbles first, so they are drawn behind gtv and gbv. The warp-gate effects are
     * added after, so they draw over both views.
     */
    @Override
    public void addToCurrGroup() {
        for (int i = 0; i < imgBubble.length; i++) {
            addActor(imgBubble[i]);
            imgBubble[i].addAction(bubbleAction(i));
        }
        addActor(gtv);
        addActor(gbv);
        addEffectOfWg();
        levelTarget.init();
        // Alpha 0 hides the banner until the action from its own addAction runs after the 2-second
        // delay. The banner goes on the stage rather than in this group.
        levelTarget.setColor(0, 0, 0, 0);
        levelTarget.addAction(Actions.sequence(Actions.delay(2), levelTarget.addAction()));
        MyGame.myStage.addActor(levelTarget);
    }

    /**
     * Builds ten looping actions but returns only index i, so one of the ten is used per call. In
     * that action k equals i, so the action moves and resets imgBubble[i]. Each cycle waits i *
     * 0.5 seconds, rises 900 units, then picks a new random x and size below the bottom edge. For
     * i = 4, the bubble waits 2 seconds before every rise.
     */
    public Action bubbleAction(int i) {
        moveBy = new Action[10];
        runAtTop = new Action[10];
        sequence = new Action[10];

        for (int j = 0; j < moveBy.length; j++) {
            final int k = j;
            // The speed is drawn once when the action is built, so a bubble keeps the same 5 or 8
            // second rise for as long as the action runs.
            final boolean b = random_fastOrSlow.nextBoolean();
            // A rise of 900 is more than the 850-unit height, so the bubble has left the top
            // before it is reset.
            moveBy[j] = Actions.moveBy(0, 900, b ? 5 : 8);
            runAtTop[j] = Actions.run(new Runnable() {
                @Override
                public void run() {
                    int random = random_pos.nextInt(480);
                    int random2 = random_scale.nextInt(70);
                    imgBubble[k].setSize(random2, random2);
                    imgBubble[k].setPosition(random, -imgBubble[k].getHeight());
                }
            });
            sequence[j] = Actions.forever(
                    Actions.sequence(
                            Actions.delay(i * 0.5f),
                            moveBy[j],
                            runAtTop[j]
                    ));
        }
        return sequence[i];
    }

    @Override
    public String getAtlasPath() {
        return "imgs/screen/game/gameview.pack";
    }

    /**
     * Order matters here. Children are drawn first, then the countdown sprite, then the cell
     * masks, so both overlays sit above the board views.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.drawChildren(batch, parentAlpha);
        prepare(batch, parentAlpha);
        drawGuide(batch, parentAlpha);
    }

    /**
     * Plays the pause sound even when the menu stays shut. The menu opens only when no guide is
     * running, lastStepsFlag is false and isClick is false. isClick then stays true until
     * finishGuide clears it.
     */
    @Override
    public boolean onClickBack() {
        MyMusic.getMusic().pauseMusic();
        MyMusic.getMusic().playSound(15);
        if (!Guidance.isGuiding && !IconM.iconM.lastStepsFlag) {
            if (!isClick) {
                openMune();
            }
            isClick = true;
        }
        return false;
    }

    /**
     * Scans MyMap.warp_gate_array and adds one effect group for each cell whose value maps to type
     * 1 (down) or type 2 (up). wgGroup is overwritten each time, so the field ends up referencing
     * only the last effect added.
     */
    private void addEffectOfWg() {
        //传送门效果
        for (int row = 0; row < MyMap.warp_gate_array.length; row++) {
            for (int col = 0; col < MyMap.warp_gate_array[row].length; col++) {
                int wgValue = MyMap.warp_gate_array[row][col];
                //根据wgValue判断此处是否应该放置传送门
                int type = MyMap.getWgTypeByWgValue(wgValue);
                // col * 60 + 30 is the cell's left edge (see getIconXByCol), and the extra 30
                // gives its horizontal centre. Column 2 gives x = 180.
                float x = col * 60 + 30 + 30;
                if (type == 1) {
                    // This equals getIconYByRow(row) - 10, which is 10 below the cell's bottom
                    // edge. For row 0 it is 850 - OFFSET_Y - 70.
                    float y = 850 - MyMap.OFFSET_Y - (row + 1) * 60 - 10;
                    wgGroup = Tools.createEffectGroup("imgs/screen/game/pe/warp_gate/down", wgImg);
                    wgGroup.setPosition(x, y);
                    addActor(wgGroup);
                } else if (type == 2) {
                    // This is the cell's top edge plus 10. For row 0 it is 850 - OFFSET_Y + 10.
                    float y = 850 - MyMap.OFFSET_Y - row * 60 + 10;
                    wgGroup = Tools.createEffectGroup("imgs/screen/game/pe/warp_gate/up", wgImg);
                    wgGroup.setPosition(x, y);
                    addActor(wgGroup);
                }
            }
        }
    }

    /**
     * Puts the shared mask and a new pause panel on the stage. When the panel is cancelled, the
     * mask is removed and both Def flags are cleared so the game resumes.
     */
    public void openMune() {
        imgBackpackMask = getImgMask();
        MyGamePause myGamePause = new MyGamePause(imgBackpackMask) {
            @Override
            public void onCancel() {
                imgBackpackMask.remove();
                Def.isGameStop = false;
                Def.isGameTouch = false;
            }
        };
        MyGame.myStage.addActor(imgBackpackMask);
        myGamePause.addAction();
        MyGame.myStage.addActor(myGamePause);
    }

    /**
     * First screen of the level-1 tutorial. Tapping the mask leads to guideSteps, and tapping
     * there leads to guideEliminate, which starts the interactive step.
     */
    public void guideGame1() {
        Guidance.isGuiding = true;
        imgGuideMask = Guidance.getGuideMask0();
        imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
            @Override
            public void onTouchUp() {
                imgGuideMask.remove();
                guideSteps();
            }
        });
        imgGuideDialog = Guidance.getGameDialog(0);
        imgGuideDialog.setPosition(215, 600);
        addActor(imgGuideMask);
        addActor(imgGuideDialog);
    }

    private void guideSteps() {
        imgGuideMask = Guidance.getGuideMask1();
        imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
            @Override
            public void onTouchUp() {
                imgGuideMask.clearListeners();
                imgGuideMask.remove();
                imgGuideDialog.remove();
                guideEliminate();
            }
        });
        // The old dialog is removed before the field is reassigned; otherwise it would stay on
        // screen with nothing left referencing it.
        imgGuideDialog.remove();
        imgGuideDialog = Guidance.getGameDialog(1);
        imgGuideDialog.setPosition(61, 600);
        addActor(imgGuideMask);
        addActor(imgGuideDialog);
    }

    /**
     * 把引导手势、龙和对话框加到舞台上
     */
    private void addToStage() {
        // The shade strips are already on the stage from shadeAround, which guideEliminate calls
        // first. Adding the hand, dragon and dialog afterwards puts them on top of the shade.
        if (guideHand != null) {
            getStage().addActor(guideHand);
        }
        if (imgDragon != null) {
            getStage().addActor(imgDragon);
        }
        if (imgGuideDialog != null) {
            getStage().addActor(imgGuideDialog);
        }
        // These three steps are the ones where createGuideStuff sets both guideHand and imgDragon
        // to null. A full-screen blank mask makes a single tap advance them through finishGuide.
        // Every other step adds no tap target here.
        if (Properties.gid == 3 && guide_count == 0
                || Properties.gid == 5 && guide_count == 0
                || Properties.gid == 6 && guide_count == 0) {
            imgBlankMask = Widgets.getBlankMask();
            imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
                @Override
                public void onTouchUp() {
                    imgBlankMask.remove();
                    finishGuide();
                }
            });
            getStage().addActor(imgBlankMask);
        }
    }

    /**
     * 在引导对话框上添加提示
     */
    public void addGuideTip() {
        // Shows the tip only while both the dialog and the dragon are attached. The tip is created
        // once and then moved to an offset of 15 and 5 from the dialog's current corner.
        if (imgGuideDialog != null && imgGuideDialog.hasParent() && imgDragon != null && imgDragon.hasParent()) {
            if (imgGuideTip == null) {
                imgGuideTip = Guidance.getGuideTip();
            }
            imgGuideTip.setPosition(imgGuideDialog.getX() + 15, imgGuideDialog.getY() + 5);
            if (!imgGuideTip.hasParent()) {
                addActor(imgGuideTip);
            }
        }
    }

    /**
     * Tapping the mask ends guiding and sets guideGame12. prepare requires guideGame12 before it
     * starts the countdown on timed levels.
     */
    public void guideTime() {
        Guidance.isGuiding = true;
        imgGuideMask = Guidance.getGuideMask1();
        imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
            @Override
            public void onTouchUp() {
                Guidance.isGuiding = false;
                Guidance.guideGame12 = true;
                imgGuideDialog.remove();
                imgGuideMask.remove();
            }
        });
        imgGuideDialog = Guidance.getGameDialog(15);
        imgGuideDialog.setPosition(58, 600);
        addActor(imgGuideMask);
        addActor(imgGuideDialog);
    }

    /**
     * Shades the board edges and lets drawGuide mask the cells. The dialog sits two dialog-heights
     * below the top, and the blank mask ends the guide on the first tap.
     */
    public void guideRock() {
        Guidance.isGuiding = true;
        Guidance.isGuidingIcons = true;
        shadeAround();
        imgGuideDialog = Guidance.getGameDialog(14);
        imgGuideDialog.setY(850 - imgGuideDialog.getHeight() * 2);
        addActor(imgGuideDialog);

        imgBlankMask = Widgets.getBlankMask();
        imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
            @Override
            public void onTouchUp() {
                imgBlankMask.remove();
                finishGuide();
            }
        });
        addActor(imgBlankMask);
    }

    /**
     * Works like guideRock, but the tap also sets afterGuideSnow. On level gid 13, drawGuide only
     * begins masking layer-1 ice cells after that.
     */
    public void guideSnow() {
        Guidance.isGuiding = true;
        Guidance.isGuidingIcons = true;
        shadeAround();
        imgGuideDialog = Guidance.getGameDialog(16);
        imgGuideDialog.setPosition(70, imgGuideDialog.getHeight() * 2 + 35);
        addActor(imgGuideDialog);

        imgBlankMask = Widgets.getBlankMask();
        imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
            @Override
            public void onTouchUp() {
                afterGuideSnow = true;
                imgBlankMask.remove();
                finishGuide();
            }
        });
        addActor(imgBlankMask);
    }

    /**
     * Reached only from finishGuide as the second step of gid 13. Icons on cells with a positive
     * vine value are flagged to show up.
     */
    private void guideVines() {
        Guidance.isGuiding = true;
        Guidance.isGuidingIcons = true;
        shadeAround();
        imgGuideDialog = Guidance.getGameDialog(19);
        imgGuideDialog.setPosition(70, imgGuideDialog.getHeight() * 2 + 10);
        for (MyIcon tempIcon : IconM.iconM.iconList) {
            if (MyMap.vine_array[tempIcon.Row][tempIcon.Col] > 0) {
                tempIcon.guideToShowUp = true;
            }
        }
        addActor(imgGuideDialog);
        imgBlankMask = Widgets.getBlankMask();
        imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
            @Override
            public void onTouchUp() {
                imgBlankMask.remove();
                finishGuide();
            }
        });
        addActor(imgBlankMask);
    }

    /**
     * Icons on cells whose floor value is 3 are flagged to show up through the guide shading.
     */
    public void guideDoubleIce() {
        Guidance.isGuiding = true;
        Guidance.isGuidingIcons = true;
        shadeAround();
        imgGuideDialog = Guidance.getGameDialog(13);
        imgGuideDialog.setX(50);
        imgGuideDialog.setY(850 - imgGuideDialog.getHeight() * 2 - 60);
        for (MyIcon tempIcon : IconM.iconM.iconList) {
            if (MyMap.floor_array[tempIcon.Row][tempIcon.Col] == 3) {
                tempIcon.guideToShowUp = true;
            }
        }
        addActor(imgGuideDialog);

        imgBlankMask = Widgets.getBlankMask();
        imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
            @Override
            public void onTouchUp() {
                imgBlankMask.remove();
                finishGuide();
            }
        });
        addActor(imgBlankMask);
    }

    /**
     * layer 2 uses dialog 17, and every other value uses dialog 18 near the top. In both cases,
     * icons on cells whose icef value equals layer are flagged. For example, layer 3 flags the
     * icef 3 cells and places dialog 18 at x 80.
     */
    public void guide23Snow(int layer) {
        Guidance.isGuiding = true;
        Guidance.isGuidingIcons = true;
        shadeAround();
        if (layer == 2) {
            imgGuideDialog = Guidance.getGameDialog(17);
            imgGuideDialog.setY(imgGuideDialog.getHeight() * 3);
        } else {    //引导第三层冰块
            imgGuideDialog = Guidance.getGameDialog(18);
            imgGuideDialog.setX(80);
            imgGuideDialog.setY(850 - imgGuideDialog.getHeight() * 3 + 50);
        }
        for (MyIcon tempIcon : IconM.iconM.iconList) {
            if (MyMap.icef_array[tempIcon.Row][tempIcon.Col] == layer) {
                tempIcon.guideToShowUp = true;
            }
        }
        addActor(imgGuideDialog);

        imgBlankMask = Widgets.getBlankMask();
        imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
            @Override
            public void onTouchUp() {
                imgBlankMask.remove();
                finishGuide();
            }
        });
        addActor(imgBlankMask);
    }

    /**
     * Clears the Def pause flags first so the board accepts input. initGuideIcons must run before
     * setPositions, because setPositions reads guideStartIcon. shadeAround must run before
     * addToStage so that the props land above the shade.
     */
    public void guideEliminate() {
        Def.isGameStop = false;
        Def.isGameTouch = false;
        initGuideIcons();
        Guidance.isGuiding = true;
        Guidance.isGuidingIcons = true;
        shadeAround();
        //设置引导的道具
        createGuideStuff();
        //设置引导元素位置
        setPositions();
        addToStage();
    }

    /**
     * 根据Properties.gid初始化需要引导的icon
     */
    private void initGuideIcons() {
        // blinkIcons is created on first use and cleared on each call, so the icons from the
        // previous step never carry over.
        IconM.iconM.initEveryIconsBeforeGuide();
        if (blinkIcons == null) {
            blinkIcons = new ArrayList<MyIcon>();
        }
        blinkIcons.clear();
        MyIcon tempIcon1, tempIcon2, tempIcon3, tempIcon4;
        // getIcon takes the row first, as the row-5 loop in case 1 shows. In each case the
        // guideToMove icons are the swap the player is shown, and the guideToShowUp icons are
        // shown through the shading. A gid with no case leaves guideStartIcon and blinkIcons as
        // they are.
        switch (Properties.gid) {
            case 0:
                guideStartIcon = IconM.iconM.getIcon(3, 4);
                guideStartIcon.guideToMove = true;
                //向上合成的提示
                tempIcon1 = IconM.iconM.getIcon(4, 4);
                tempIcon2 = IconM.iconM.getIcon(5, 4);
                tempIcon3 = IconM.iconM.getIcon(6, 4);
                tempIcon1.guideToMove = true;
                tempIcon2.guideToShowUp = true;
                tempIcon3.guideToShowUp = true;
                blinkIcons.add(guideStartIcon);
                blinkIcons.add(tempIcon2);
                blinkIcons.add(tempIcon3);
                break;
            case 1:
                if (guide_count == 0) {
                    guideStartIcon = IconM.iconM.getIcon(3, 2);
                    guideStartIcon.guideToMove = true;
                    tempIcon1 = IconM.iconM.getIcon(3, 1);
                    tempIcon1.guideToMove = true;
                    tempIcon2 = IconM.iconM.getIcon(2, 1);
                    tempIcon3 = IconM.iconM.getIcon(4, 1);
                    tempIcon4 = IconM.iconM.getIcon(5, 1);
                    tempIcon2.guideToShowUp = true;
                    tempIcon3.guideToShowUp = true;
                    tempIcon4.guideToShowUp = true;
                    blinkIcons.add(guideStartIcon);
                    blinkIcons.add(tempIcon2);
                    blinkIcons.add(tempIcon3);
                    blinkIcons.add(tempIcon4);
                } else {
                    guideStartIcon = IconM.iconM.getIcon(5, 1);
                    guideStartIcon.guideToMove = true;
                    tempIcon1 = IconM.iconM.getIcon(5, 2);
                    tempIcon1.guideToMove = true;
                    tempIcon2 = IconM.iconM.getIcon(5, 3);
                    tempIcon2.guideToShowUp = true;
                    tempIcon3 = IconM.iconM.getIcon(5, 4);
                    tempIcon3.guideToShowUp = true;
                    // The second step of gid 1 blinks every icon in row 5, not only the flagged
                    // ones.
                    for (MyIcon tempIcon : IconM.iconM.iconList) {
                        if (tempIcon.Row == 5) {
                            blinkIcons.add(tempIcon);
                        }
                    }
                }
                break;
            case 2:
                if (guide_count == 0) {
                    guideStartIcon = IconM.iconM.getIcon(3, 3);
                    guideStartIcon.guideToMove = true;
                    tempIcon1 = IconM.iconM.getIcon(3, 4);
                    tempIcon1.guideToMove = true;
                    tempIcon2 = IconM.iconM.getIcon(3, 5);
                    tempIcon2.guideToShowUp = true;
                    tempIcon3 = IconM.iconM.getIcon(3, 6);
                    tempIcon3.guideToShowUp = true;
                    tempIcon4 = IconM.iconM.getIcon(2, 4);
                    tempIcon4.guideToShowUp = true;
                    MyIcon tempIcon5 = IconM.iconM.getIcon(4, 4);
                    tempIcon5.guideToShowUp = true;
                    blinkIcons.add(guideStartIcon);
                    blinkIcons.add(tempIcon2);
                    blinkIcons.add(tempIcon3);
                    blinkIcons.add(tempIcon4);
                    blinkIcons.add(tempIcon5);
                } else {
                    guideStartIcon = IconM.iconM.getIcon(4, 4);
                    guideStartIcon.guideToMove = true;
                    tempIcon1 = IconM.iconM.getIcon(6, 4);
                    tempIcon1.guideToShowUp = true;
                    tempIcon2 = IconM.iconM.getIcon(7, 4);
                    tempIcon2.guideToShowUp = true;
                    tempIcon3 = IconM.iconM.getIcon(5, 4);
                    tempIcon3.guideToMove = true;
                    // && binds tighter than ||, so there are three alternatives. The test selects
                    // the 3x3 block around (5,4) plus the cells exactly two away in the same row
                    // or column, 13 cells in all. For example, (7,4) and (5,6) pass, while (7,5)
                    // fails.
                    for (MyIcon tempIcon : IconM.iconM.iconList) {
                        if (Math.abs(tempIcon.Row - tempIcon3.Row) <= 1
                                && Math.abs(tempIcon.Col - tempIcon3.Col) <= 1
                                || Math.abs(tempIcon.Row - tempIcon3.Row) == 2
                                && tempIcon.Col == tempIcon3.Col
                                || Math.abs(tempIcon.Col - tempIcon3.Col) == 2
                                && tempIcon.Row == tempIcon3.Row) {
                            blinkIcons.add(tempIcon);
                        }
                    }
                }
                break;
            case 3:    //引导类龙icon
                switch (guide_count) {
                    case 0:
                        guideStartIcon = IconM.iconM.getIcon(2, 2);
                        guideStartIcon.guideToMove = true;
                        break;
                    case 1:
                        guideStartIcon = IconM.iconM.getIcon(2, 2);
                        guideStartIcon.guideToMove = true;
                        tempIcon1 = IconM.iconM.getIcon(3, 2);
                        tempIcon1.guideToMove = true;
                        tempIcon2 = IconM.iconM.getIcon(3, 0);
                        tempIcon2.guideToShowUp = true;
                        tempIcon3 = IconM.iconM.getIcon(3, 1);
                        tempIcon3.guideToShowUp = true;
                        tempIcon4 = IconM.iconM.getIcon(3, 3);
                        tempIcon4.guideToShowUp = true;
                        MyIcon tempIcon5 = IconM.iconM.getIcon(3, 4);
                        tempIcon5.guideToShowUp = true;
                        blinkIcons.add(guideStartIcon);
                        blinkIcons.add(tempIcon2);
                        blinkIcons.add(tempIcon3);
                        blinkIcons.add(tempIcon4);
                        blinkIcons.add(tempIcon5);
                        break;
                    case 2:
                        guideStartIcon = IconM.iconM.getIcon(3, 2);
                        guideStartIcon.guideToMove = true;
                        tempIcon1 = IconM.iconM.getIcon(3, 1);
                        tempIcon1.guideToShowUp = true;
                        tempIcon2 = IconM.iconM.getIcon(2, 2);
                        tempIcon2.guideToShowUp = true;
                        tempIcon3 = IconM.iconM.getIcon(4, 2);
                        tempIcon3.guideToShowUp = true;
                        tempIcon4 = IconM.iconM.getIcon(3, 3);
                        tempIcon4.guideToMove = true;
                        // Blinks every icon whose iconID matches the icon at (3,3), wherever it
                        // sits on the board.
                        for (MyIcon tempIcon : IconM.iconM.iconList) {
                            if (tempIcon.iconID == tempIcon4.iconID) {
                                blinkIcons.add(tempIcon);
                            }
                        }
                        break;
                }
                break;
            case 4:
                guideStartIcon = IconM.iconM.getIcon(2, 3);
                guideStartIcon.guideToMove = true;
                //向上合成的提示
                tempIcon1 = IconM.iconM.getIcon(2, 4);
                tempIcon1.guideToMove = true;
                break;
            case 5:
                guideStartIcon = IconM.iconM.getIcon(1, 4);
                guideStartIcon.guideToShowUp = true;
                break;
            case 6:
                if (guide_count == 0) {
                    // Step 0 of gid 6 only flags cells with floor value 2. It assigns no start
                    // icon, and setPositions gives this step a fixed dialog position instead.
                    for (MyIcon tempIcon : IconM.iconM.iconList) {
                        if (MyMap.floor_array[tempIcon.Row][tempIcon.Col] == 2) {
                            tempIcon.guideToShowUp = true;
                        }
                    }
                } else {
                    guideStartIcon = IconM.iconM.getIcon(2, 4);
                    guideStartIcon.guideToMove = true;
                    tempIcon1 = IconM.iconM.getIcon(3, 4);
                    tempIcon1.guideToMove = true;
                    for (MyIcon tempIcon : IconM.iconM.iconList) {
                        if (tempIcon.iconID == guideStartIcon.iconID) {
                            blinkIcons.add(tempIcon);
                        }
                    }
                    blinkIcons.add(tempIcon1);
                    blinkIcons.add(guideStartIcon);
                }
                break;
            case 7:
                guideStartIcon = IconM.iconM.getIcon(2, 1);
                guideStartIcon.guideToMove = true;
                //向上合成的提示
                tempIcon1 = IconM.iconM.getIcon(2, 2);
                tempIcon1.guideToMove = true;
                for (MyIcon tempIcon : IconM.iconM.iconList) {
                    if (tempIcon.iconID == guideStartIcon.iconID) {
                        blinkIcons.add(tempIcon);
                    }
                }
                blinkIcons.add(tempIcon1);
                blinkIcons.add(guideStartIcon);
                break;
        }
    }

    /**
     * Chooses the hand direction and dialog number for each gid and step. A null hand means the
     * step is advanced by tap rather than by a move. A gid or step with no case keeps the previous
     * guideHand and imgGuideDialog.
     */
    private void createGuideStuff() {
        switch (Properties.gid) {
            case 0:
                guideHand = new GuideHand(GuideHand.Direction.DOWN);
                imgGuideDialog = Guidance.getGameDialog(2);
                break;
            case 1:
                if (guide_count == 0) {
                    guideHand = new GuideHand(GuideHand.Direction.LEFT);
                    imgGuideDialog = Guidance.getGameDialog(3);
                } else {
                    guideHand = new GuideHand(GuideHand.Direction.RIGHT);
                    imgGuideDialog = Guidance.getGameDialog(4);
                }
                break;
            case 2:
                if (guide_count == 0) {
                    guideHand = new GuideHand(GuideHand.Direction.RIGHT);
                    imgGuideDialog = Guidance.getGameDialog(5);
                } else {
                    guideHand = new GuideHand(GuideHand.Direction.DOWN);
                    imgGuideDialog = Guidance.getGameDialog(6);
                }
                break;
            case 3:    //类龙icon引导
                switch (guide_count) {
                    case 0:
                        guideHand = null;
                        imgGuideDialog = Guidance.getGameDialog(9);
                        break;
                    case 1:
                        guideHand = new GuideHand(GuideHand.Direction.DOWN);
                        imgGuideDialog = Guidance.getGameDialog(7);
                        break;
                    case 2:
                        guideHand = new GuideHand(GuideHand.Direction.RIGHT);
                        imgGuideDialog = Guidance.getGameDialog(8);
                        break;
                }
                break;
            case 4:
                guideHand = new GuideHand(GuideHand.Direction.RIGHT);
                imgGuideDialog = Guidance.getGameDialog(10);
                break;
            case 5:
                guideHand = null;
                imgGuideDialog = Guidance.getGameDialog(11);
                break;
            case 6:
                if (guide_count == 0) {
                    guideHand = null;
                    imgGuideDialog = Guidance.getGameDialog(12);
                } else {
                    guideHand = new GuideHand(GuideHand.Direction.DOWN);
                    imgGuideDialog = Guidance.getGameDialog(10);
                }
                break;
            case 7:
                guideHand = new GuideHand(GuideHand.Direction.RIGHT);
                imgGuideDialog = Guidance.getGameDialog(10);
                break;
        }

        // These three steps have no dragon. addToStage and setPositions test the same three
        // conditions to pick their blank-mask and fixed-dialog paths.
        if (Properties.gid == 3 && guide_count == 0) {
            imgDragon = null;
        } else if (Properties.gid == 6 && guide_count == 0) {
            imgDragon = null;
        } else if (Properties.gid == 5 && guide_count == 0) {
            imgDragon = null;
        } else {
            imgDragon = Guidance.getImgDragon();
        }
    }

    /**
     * 设置引导道具的位置
     */
    private void setPositions() {
        // DOWN hands are placed at the start icon plus (50, 30), and LEFT and RIGHT hands at plus
        // (30, 10). Steps with no hand have no case here. For gid 0 the dragon goes to (90, 450).
        switch (Properties.gid) {
            case 0:
                guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
                imgDragon.setPosition(90, 450);
                break;
            case 1:
                if (guide_count == 0) {
                    guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
                    imgDragon.setPosition(guideStartIcon.x + 60, 150);
                } else {
                    guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
                    imgDragon.setPosition(guideStartIcon.x + 60, 30);
                }
                break;
            case 2:
                if (guide_count == 0) {
                    guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
                    imgDragon.setPosition(40, guideStartIcon.y - imgDragon.getHeight() / 2 + 20);
                } else {
                    guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
                    imgDragon.setPosition(70, guideStartIcon.y - imgDragon.getHeight() / 2);
                }
                break;
            case 3:    //类龙icon引导
                switch (guide_count) {
                    case 1:
                        guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
                        imgDragon.setPosition(guideStartIcon.x + 120 - 20, guideStartIcon.y);
                        break;
                    case 2:
                        guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
                        imgDragon.setPosition(guideStartIcon.x, 70);
                        break;
                }
                break;
            case 4:
                guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
                imgDragon.setPosition(guideStartIcon.x, 180);
                break;
            case 6:
                if (guide_count != 0) {
                    guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
                    imgDragon.setPosition(100, 420);
                }
                break;
            case 7:
                guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
                imgDragon.setPosition(guideStartIcon.x, 180);
                break;
        }

        // Steps without a dragon use fixed positions. For gid 6, the dialog is centred on x 240
        // and then shifted 60 left. For gid 5, it sits 60 from the 480 right edge.
        if (Properties.gid == 3 && guide_count == 0) {
            imgGuideDialog.setPosition(guideStartIcon.x - imgGuideDialog.getWidth() / 3,
                    guideStartIcon.y + 84);
        } else if (Properties.gid == 6 && guide_count == 0) {
            imgGuideDialog.setX(240 - imgGuideDialog.getWidth() / 2 - 60);
            imgGuideDialog.setY(850 - imgGuideDialog.getHeight() - 120);
        } else if (Properties.gid == 5 && guide_count == 0) {
            imgGuideDialog.setX(480 - imgGuideDialog.getWidth() - 60);
            imgGuideDialog.setY(guideStartIcon.y + 60);
        } else {
            // Places the dialog up and to the left of the dragon. With the dragon at (90, 450),
            // the dialog lands at (50, 600).
            imgGuideDialog.setPosition(imgDragon.getX() - 40, imgDragon.getY() + 150);
        }
    }

    /**
     * 产生四周的半透明layer
     */
    private void shadeAround() {
        // The four strips are built once and reused. Left and right are 30 wide and full height,
        // and top and bottom span the 420 between them, so 30 + 420 + 30 = 480. The top strip
        // reaches down past row 0, which is why drawGuide starts at row 1.
        if (tr_guide_mask_lar == null) {
            tr_guide_mask_lar = new TextureRegion(t_translucent, 30, 850);
            tr_guide_mask_top = new TextureRegion(t_translucent, 420, MyMap.OFFSET_Y + 60);
            // The top edge of the bottom strip works out to 790 - OFFSET_Y - (9 - num) * 60, which
            // is getIconYByRow(9 - MyMap.num). For example, with OFFSET_Y 100 and num 1, the strip
            // is 850 - 480 - 160 = 210 high.
            tr_guide_mask_bottom = new TextureRegion(t_translucent, tr_guide_mask_top.getRegionWidth(), 850 - (9 - MyMap.num) * 60 - tr_guide_mask_top.getRegionHeight());
            img_guide_mask_left = new Image(tr_guide_mask_lar);
            img_guide_mask_right = new Image(tr_guide_mask_lar);
            img_guide_mask_top = new Image(tr_guide_mask_top);
            img_guide_mask_bottom = new Image(tr_guide_mask_bottom);
            img_guide_mask_right.setPosition(480 - tr_guide_mask_lar.getRegionWidth(), 0);
            img_guide_mask_top.setPosition(tr_guide_mask_lar.getRegionWidth(), 850 - tr_guide_mask_top.getRegionHeight());
            img_guide_mask_bottom.setPosition(tr_guide_mask_lar.getRegionWidth(), 0);
        }
        // Re-adding an actor that already has a parent moves it to the top of the stage, so the
        // strips cover anything added since the last guide.
        getStage().addActor(img_guide_mask_left);
        getStage().addActor(img_guide_mask_right);
        getStage().addActor(img_guide_mask_top);
        getStage().addActor(img_guide_mask_bottom);
        // Lifts the score recorder one place above the bottom strip so it stays uncovered during
        // the guide.
        GameScreen.gs.scoreRecorder.setZIndex(img_guide_mask_bottom.getZIndex() + 1);
    }

    /**
     * Every call clears the cell masks and the back-key lock and removes the shade and props.
     * Then, per gid, it either raises guide_count and runs the next step, or clears
     * Guidance.isGuiding and sets the guideGame flag numbered gid + 1. Any gid without a case gets
     * only the cleanup, and Guidance.isGuiding keeps its value.
     */
    public void finishGuide() {
        Guidance.isGuidingIcons = false;
        isClick = false;
        removeShade();
        removeOthers();
        switch (Properties.gid) {
            case 0:
                Guidance.isGuiding = false;
                Guidance.guideGame1 = true;
                break;
            case 1:
                if (guide_count == 0) {
                    guide_count++;
                    // The next step runs 1.2 seconds later, through an action on this group. It
                    // therefore only fires while this group is on a stage that is acting.
                    addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            guideEliminate();
                        }
                    })));
                } else {
                    Guidance.isGuiding = false;
                    Guidance.guideGame2 = true;
                }
                break;
            case 2:
                if (guide_count == 0) {
                    guide_count++;
                    addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            guideEliminate();
                        }
                    })));
                } else {
                    Guidance.isGuiding = false;
                    Guidance.guideGame3 = true;
                }
                break;
            case 3:    //类龙icon引导
                switch (guide_count) {
                    case 0:
                        // Step 0 of gid 3 was a tap-only step, so the next step starts at once
                        // with no delay.
                        guide_count++;
                        guideEliminate();
                        break;
                    case 1:
                        guide_count++;
                        addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                guideEliminate();
                            }
                        })));
                        break;
                    case 2:
                        Guidance.isGuiding = false;
                        Guidance.guideGame4 = true;
                        break;
                }
                break;
            case 4:
                Guidance.isGuiding = false;
                if (Properties.gid == 4) {
                    Guidance.guideGame5 = true;
                } else {
                    Guidance.guideGame8 = true;
                }
                break;
            case 5:
                Guidance.isGuiding = false;
                Guidance.guideGame6 = true;
                break;
            case 6:
                if (guide_count == 0) {
                    guide_count++;
                    guideEliminate();
                } else {
                    Guidance.isGuiding = false;
                    Guidance.guideGame7 = true;
                }
                break;
            case 7:
                Guidance.isGuiding = false;
                Guidance.guideGame8 = true;
                break;
            case 8:
                Guidance.isGuiding = false;
                Guidance.guideGame9 = true;
                break;
            case 12:
                Guidance.isGuiding = false;
                Guidance.guideGame13 = true;
                break;
            case 13:
                // The first finish of gid 13 hands over to guideVines. That step ends with another
                // finishGuide, which takes the else branch.
                if (guide_count == 0) {
                    guide_count++;
                    guideVines();
                } else {
                    Guidance.isGuiding = false;
                    Guidance.guideGame14 = true;
                }
                break;
            case 15:
                Guidance.isGuiding = false;
                Guidance.guideGame16 = true;
                break;
            case 16:
                Guidance.isGuiding = false;
                Guidance.guideGame17 = true;
                break;
        }
    }

    /**
     * guideHand and imgDragon are null on the tap-only steps, so each prop is checked before
     * removal.
     */
    public void removeOthers() {
        if (guideHand != null) {
            guideHand.remove();
        }
        if (imgDragon != null) {
            imgDragon.remove();
        }
        if (imgGuideDialog != null) {
            imgGuideDialog.remove();
        }
        if (imgGuideTip != null) {
            imgGuideTip.remove();
        }
    }

    /**
     * All four strips are created together in shadeAround, so checking only the left one is
     * enough.
     */
    public void removeShade() {
        if (img_guide_mask_left != null) {
            img_guide_mask_left.remove();
            img_guide_mask_right.remove();
            img_guide_mask_top.remove();
            img_guide_mask_bottom.remove();
        }
    }

    /**
     * Left edge of a column. The 30 offset matches the width of the left shade strip, and column 0
     * gives 30.
     */
    private float getIconXByCol(int col) {
        return col * 60 + 30;
    }

    /**
     * Bottom edge of a row, which is the top edge 850 - OFFSET_Y - row * 60 minus the 60-unit cell
     * height. Row 2 gives 670 - OFFSET_Y.
     */
    private float getIconYByRow(int row) {
        return 790 - MyMap.OFFSET_Y - row * 60;
    }

    /**
     * While icons are being guided, draws a 60 by 60 translucent square over each blocked cell,
     * and over each ice or stone cell unless the current level's guide is about that obstacle. The
     * checks run as an else-if chain, so only the first matching array decides a cell. Rows for
     * which MyMap.isNull is true are skipped.
     */
    private void drawGuide(Batch batch, float parentAlpha) {
        if (Guidance.isGuidingIcons) {    //引导新手
            // A 60 by 60 region cut from the top-left of the translucent texture, made once on
            // first use.
            if (tr_icon_mask == null) {
                tr_icon_mask = new TextureRegion(t_translucent, 60, 60);
            }
            for (int row = 1; row < MyMap.layout.length; row++) {
                if (!MyMap.isNull(MyMap.layout[row])) {
                    for (int col = 0; col < MyMap.layout[row].length; col++) {
                        if (MyMap.layout[row][col] == -1) {
                            batch.draw(tr_icon_mask, getIconXByCol(col), getIconYByRow(row));
                        } else if (MyMap.icef_array[row][col] == 1) {
                            // On gid 13, layer-1 ice stays uncovered until guideSnow's tap sets
                            // afterGuideSnow.
                            if (Properties.gid == 13) {
                                if (afterGuideSnow) {
                                    batch.draw(tr_icon_mask, getIconXByCol(col), getIconYByRow(row));
                                }
                            } else {
                                batch.draw(tr_icon_mask, getIconXByCol(col), getIconYByRow(row));
                            }
                        } else if (MyMap.icef_array[row][col] == 2) {
                            if (Properties.gid != 15) {
                                batch.draw(tr_icon_mask, getIconXByCol(col), getIconYByRow(row));
                            }
                        } else if (MyMap.icef_array[row][col] == 3) {
                            if (Properties.gid != 16) {
                                batch.draw(tr_icon_mask, getIconXByCol(col), getIconYByRow(row));
                            }
                        } else if (MyMap.stone_array[row][col] == 1) {
                            if (Properties.gid != 8) {
                                batch.draw(tr_icon_mask, getIconXByCol(col), getIconYByRow(row));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On timed levels, once guideGame12 is set, shows three, two, one and go in turn, each centred
     * at (240, 425). Sc rises by 0.08 per frame, reaching 1.0 after 13 frames, then holds for 30
     * frames before the next stage. Because the timing is counted in frames, the countdown speed
     * depends on the frame rate.
     */
    private void prepare(Batch batch, float parentAlpha) {
        if (MyMap.condition[5] != -1) {    //准备动画
            if (Guidance.guideGame12 && !ready) {
                switch (readyState) {
                    case 0:
                        //第三秒
                        ready3.setScale(Sc, Sc);
                        ready3.setPosition(240 - ready3.getWidth() / 2, 425 - ready3.getHeight() / 2);
                        ready3.draw(batch, parentAlpha);
                        Sc += 0.08f;
                        if (Sc >= 1.0f) {
                            Sc = 1.0f;
                            count++;
                            if (count >= 30) {
                                readyState = 1;
                                Sc = 0.0f;
                                count = 0;
                            }
                        }
                        break;
                    case 1:
                        //第二秒
                        ready2.setScale(Sc, Sc);
                        ready2.setPosition(240 - ready2.getWidth() / 2, 425 - ready2.getHeight() / 2);
                        ready2.draw(batch, parentAlpha);
                        Sc += 0.08f;
                        if (Sc >= 1.0f) {
                            Sc = 1.0f;
                            count++;
                            if (count >= 30) {
                                readyState = 2;
                                Sc = 0.0f;
                                count = 0;
                            }
                        }
                        break;
                    case 2:
                        //第一秒
                        ready1.setScale(Sc, Sc);
                        ready1.setPosition(240 - ready1.getWidth() / 2, 425 - ready1.getHeight() / 2);
                        ready1.draw(batch, parentAlpha);
                        Sc += 0.08f;
                        if (Sc >= 1.0f) {
                            Sc = 1.0f;
                            count++;
                            if (count >= 30) {
                                readyState = 3;
                                Sc = 0.0f;
                                count = 0;
                            }
                        }
                        break;
                    case 3:
                        //go!
                        readyGo.setScale(Sc, Sc);
                        readyGo.setPosition(240 - readyGo.getWidth() / 2, 425 - readyGo.getHeight() / 2);
                        readyGo.draw(batch, parentAlpha);
                        Sc += 0.08f;
                        if (Sc >= 1.0f) {
                            Sc = 1.0f;
                            count++;
                            // The go stage does not change readyState. Setting ready ends drawing,
                            // because the outer check requires ready to be false.
                            if (count >= 30) {
                                Sc = 1.0f;
                                ready = true;
                            }
                        }
                        break;
                }
            }
        } else {
            // Levels without a timer skip the countdown and are ready at once.
            ready = true;
        }
    }
}
