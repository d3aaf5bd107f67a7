/*
 * Builds the rest screen: twelve stacked level pages inside this group that the player drags
 * vertically, plus buttons placed on the stage that open the holy-water, wheel, sign, gift,
 * month-match, shop, backpack and achievement dialogs. The constructor first credits holy water
 * earned while away, one per five minutes up to 30. init must run next: it loads atlases before
 * the button builders that read them, then adds everything to the stage. It then chains the key
 * reward, the first-run guide, the post-game reward animation and gift pop-ups, steered by static
 * flags that other screens set; baseGroup holds the dialog opened last.
 */
package com.mimeza.screen.rest;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.MyWin;
import com.mimeza.screen.reden.dialogs.MyReden;
import com.mimeza.screen.rest.single.AddHolyWater;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;
import com.mimeza.screen.rest.single.RewardOfKey;
import com.mimeza.screen.rest.single.TopBox;
import com.mimeza.single.DiamondLuckyDraw;
import com.mimeza.single.MyBackPack;
import com.mimeza.single.success.MySuccess;
import com.mimeza.single.SignGroup;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.single.libao.TimeLimitLiBaoTk;
import com.mimeza.single.mall.Mall;
import com.mimeza.single.mall.RisingStuff;
import com.mimeza.single.mall.SingleStuff;
import com.mimeza.single.match.MatchData;
import com.mimeza.single.match.MonthMatch;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.SdkProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * 闲息界面
 */
public class RestGroup extends Group implements OnClickBackListener {

    /**
     * imgPhyBottomPink is not built with the others: refreshHoly replaces it with a fresh, cropped
     * fill bar each time it runs.
     */
    private Image imgMask, imgPhy, imgWheel, imgSign, imgLibao, imgPhyBottomBlue, imgPhyBottomPink, imgWheelBottom,
            imgAchievement, imgBrand, btn_my_reden;

    /**
     * Public so other screens can reach them; most are added to the stage in addToGroup rather
     * than to this group, so they stay fixed while the pages scroll.
     */
    public Image ibtnStar, ibtnDiamond, ibtnSign, ibtnWheel, ibtnPhy, ibtnLibao, ibtnMonthMatch, ibtnBackPack, ibtnGift,
            ibtnMoney, imgMoney;
    private Image imgSignTip, textAchievement;
    public Image imgStar, imgMonthMatch;
    public Image imgMonthMatchTimes;
    private Image translucent;
    /**
     * Regions from the rest_target atlas, loaded at the end of addBtn and shared statically.
     */
    public static TextureRegion trWaitReview;
    public static TextureRegion trWan;
    private TextureAtlas atlasAnim;
    private Array<Sprite> sAnim;
    private Image imgBlankMask;
    private Image imgBlankMark;
    private Image imgSignMask, imgBackpackMask;
    private Image imgCountDown;
    public Group mmIconGroup;
    public MonthMatch monthMatch;

    /**
     * Total stars over every level, rebuilt from Properties.everyGkStar on each init.
     */
    public static int myStar;
    private TextureRegion trHolyWaterCurrentProgress, trHolyWaterFullProgress, trXieGang, trRedPointBg;
    private TextureRegion trSuffix;
    private TextureRegion[] tr_cd_nums;
    private TextureAtlas atlasGAnim, numbersAtlas0;
    private TextureAtlas atlasCountDown, numbersAtlas1, atlas;
    private Array<Sprite> gAnim;
    private Array<Sprite> spIcon;
    private Sprite[] numbers0, numbers1, spFraction, numbers2;
    /**
     * Number of diamond draws the current money buys at 2000 each, refreshed in draw every frame;
     * for example myMoney 4500 gives 2.
     */
    int diamondNum;
    private TextureAtlas gkMapAtlas;
    /**
     * Ascending stop numbers compared with Properties.gid + 1 in openLevel.
     */
    private int[] openLevelOfGkNum = {12, 28, 45, 60, 85, 110, 120};
    private int[] needKeyNum = {3, 5, 8, 12, 12, 11, 0};
    private Image imgBottomBg;
    private TextureRegion trBottom;
    public BaseGroup baseGroup, baseGroup1, baseGroup2, baseGroup3;
    private Stage stage;
    /**
     * iconIndex, iconState, intervalTime and times hold the month-match icon animation, which
     * ibtnMonthMatch.draw steps once per draw call.
     */
    int iconIndex;
    int iconState;
    Random random;
    int intervalTime = 0;
    int times = 0;
    String[] mmIconImgs = new String[]{"imgs/screen/rest/pe/pe_month_match_icon0.jpg",
            "imgs/screen/rest/pe/pe_month_match_icon1.png"};
    private int guankaId;
    /**
     * Y of the previous drag event; each touchDragged moves the pages by the change since this
     * value and then updates it.
     */
    float OFFY;
    public Mall mall;
    private Actor guideEffect;
    private Image imgGuideMask, imgGuideHand, imgGuideDialog;
    /**
     * Keys for getGroupMask, choosing which mask field is set and which dialog a tap on the mask
     * closes.
     */
    private static final int SIGN = 0, MY_BACKPACK = 1;
    private SignGroup signGroup;
    int hightLevel;
    int count;
    /**
     * Static flags set outside this class and cleared here: isNextGame makes the reward animation
     * open the next level's target, goToMM opens the month match at the end of init.
     */
    public static boolean isNextGame, goToMM;

    private MySuccess mySuccess;

    public static boolean isOpenTarget;// 是否弹出距离下一关的对话框
    public static boolean isStartLastestGq;// 是否显示最新关卡
    public static boolean isOpenLibao;// 是否弹出礼包
    int giftId;
    private boolean isOpenGk;//是否开启新关
    /**
     * Formats a count of seconds as minutes and seconds; the constructor sets UTC so new
     * Date(seconds * 1000) prints the elapsed time with no local offset, e.g. 150 s gives 02:30.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");// 定义时间显示格式
    /**
     * Seconds left until the next holy water; set in the constructor and counted down once per
     * second by the action built in addWidgetsListener.
     */
    private int restore_seconds; // 恢复时间
    private String strCountDown = "03:00";
    float touchDownY;

    public TopBox topBox;
    private Image imgLotteryTip;

    public RestGroup() {
        // Must be set before any format call, including the one in the recovery block below.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Built here rather than in init; addToGroup later puts the button on the stage.
        initMyRedenEntry();
        // Offline recovery only runs below the cap of 30; at or above it no countdown is kept.
        if (HolySource.myHolyWater < 30) {
            long current_time = new Date().getTime();// 当前系统时间
            // With no stored start time the current time is used, so the span is zero and nothing
            // is credited.
            long restore_start_time = MyPreferences.getLong("restore_time", current_time); // 恢复时间的起始时间
            long span_time = current_time - restore_start_time; // 当前系统时间与恢复时间起始的差值
            // Whole five-minute periods since the start time; e.g. a span of 750000 ms (12.5
            // minutes) gives 2.
            int quantity = (int) (span_time / (5 * 60 * 1000));
            HolySource.myHolyWater += quantity;
            // Clamp to the cap and persist the clamped value.
            if (HolySource.myHolyWater >= 30) {
                HolySource.myHolyWater = 30;
                HolySource.saveMyHolyWater();
            } else {
                // Seconds left in the period in progress: with 750000 ms the remainder is 150000
                // ms, so 300 - 150 = 150 seconds, shown as 02:30.
                this.restore_seconds = 5 * 60 - (int) ((span_time % (5 * 60 * 1000)) / 1000);
                restore_seconds = restore_seconds == 0 ? 5 * 60 : restore_seconds;
                this.strCountDown = this.sdf.format(new Date(restore_seconds * 1000));
            }
        }

    }

    /**
     * getStage is read when the button is released, not here, because the group is not on a stage
     * while the constructor runs.
     */
    private void initMyRedenEntry() {
        TextureAtlas atlas = Loader.loader.getTextureAtlas("imgs/screen/reden/main/main.pack");
        btn_my_reden = new Image(atlas.findRegion("btn_myReds"));
        btn_my_reden.addListener(new MyClickListener(btn_my_reden) {

            @Override
            public void onTouchUp() {
                getStage().addActor(new MyReden());
            }
        });
        btn_my_reden.setPosition(407, 358);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

    }

    @SuppressWarnings("static-access")
    public void init(Stage stage, InputMultiplexer input) {

        // Kept for openWheel, whose DiamondLuckyDraw is given this stage.
        this.stage = stage;
        this.iconState = 0;
        // Same 2000-per-draw rule as diamondNum in draw; e.g. 4500 money sets 2.
        DiamondLuckyDraw.diamondNum = Properties.myMoney / 2000;
        // Reset before summing so repeated init calls do not add the stars twice.
        this.myStar = 0;
        for (int i = 0; i < Properties.everyGkStar.length; i++) {
            myStar += Properties.everyGkStar[i];
        }
        // These atlases must be loaded before addBtn and addWidgetsListener, which look up their
        // regions from gkMapAtlas and atlas.
        gkMapAtlas = Loader.loader.getLoad("imgs/screen/rest/rest.pack");
        atlas = Loader.loader.getLoad("imgs/screen/rest/single/rest_target.pack");
        numbersAtlas0 = Loader.loader.getLoad("imgs/others/numbers.pack");
        numbersAtlas1 = Loader.loader.getLoad("imgs/others/holy/digits.pack");
        trBottom = new TextureRegion(gkMapAtlas.findRegion("color_lump")); // 背景图片
        imgBottomBg = new Image(trBottom);

        trXieGang = new TextureRegion(gkMapAtlas.findRegion("xiegang"));

        // Both builders must run before addToGroup, which adds the images they create;
        // createMMIconGroup later reads ibtnMonthMatch built by addBtn.
        addBtn();
        addWidgetsListener();
        // 添加关卡分组，前面的分组叠在后面的上层
        OneGroup[] ogs = new OneGroup[12];
        for (int i = 0; i < ogs.length; ++i) {
            ogs[i] = new OneGroup(i);
            addActor(ogs[i]);
        }
        // Walking down from the second-last page, each page is moved just above the next, so the
        // children end in reverse order: child 0 is ogs[11] and child 11 is ogs[0], the child the
        // drag limits test.
        for (int i = ogs.length - 2; i >= 0; --i) {
            ogs[i].setZIndex(ogs[i + 1].getZIndex() + 1);
        }

        // 480 by 850 is the screen the pages are sized to; the drag limits space the pages 850
        // apart.
        setBounds(0, 0, 480, 850);

        // 添加手势
        addScrollListener();

        // Ten digit sprites per set, indexed by digit. numbers1 must be filled before addToGroup,
        // whose refreshHoly copies it into spFraction.
        numbers0 = new Sprite[10];
        numbers1 = new Sprite[10];
        numbers2 = new Sprite[10];
        for (int i = 0; i < numbers0.length; i++) {

            numbers0[i] = new Sprite(numbersAtlas0.findRegion(i + ""));
            numbers1[i] = new Sprite(numbersAtlas1.findRegion(i + ""));
            numbers2[i] = new Sprite(Loader.loader.getTextureAtlas("imgs/month_match/month_match.pack").findRegion("number/mm_times" + i));
        }
        // 添加到舞台
        addToGroup(stage);

        // Needs ibtnMonthMatch's final position; the effect group and caption are added after
        // addToGroup so they sit above the buttons.
        createMMIconGroup();
        stage.addActor(mmIconGroup);
        stage.addActor(imgMonthMatch);
        // The count badge is only added when the two match counts sum above zero.
        if (MatchData.getMtd() + MatchData.getMtm() > 0)
            stage.addActor(imgMonthMatchTimes);

        // Each breathing action nets zero per cycle (see getScaleAction), so the icons keep their
        // size over time.
        imgPhy.addAction(getScaleAction(0.05f, 1));
        imgWheel.addAction(getScaleAction(0.05f, 1));
        ibtnSign.addAction(getScaleAction(0.1f, 1));
        ibtnLibao.addAction(getScaleAction(0.1f, 1));
        imgAchievement.addAction(getScaleAction(0.1f, 1));

        addImageLotterTipAction(imgLotteryTip);
        addImageSignTipAction(imgSignTip);

        // Added only after addToGroup, since getStage returns null until this group is on a stage.
        topBox = new TopBox(2);
        getStage().addActor(topBox);

        // Runs after the buttons are on the stage so the key reward dialog draws above them.
        openLevel();

        /** 设置初步的引导点击效果 */
        if (!Guidance.guideRest)
            guideSign();

        // Leaves guankaId at the last index whose entry is 0; e.g. myGk {1, 0, 0, 1} gives 2. If
        // no entry is 0 it keeps its previous value.
        for (int i = 0; i < Properties.myGk.length; i++) {// 读取我的关卡
            if (Properties.myGk[i] == 0) {
                guankaId = i;
            }
        }
        // When returning for the month match, the reward animation is skipped.
        if (isOpenTarget && !goToMM)
            displayAnimOfReward();// 显示游戏后奖励动画

        openLibao();

        if (goToMM) { // 返回到主页时要显示月赛详情界面
            goToMM = false;
            goToMM();
        }
    }

    /**
     * Unlike openMM, this opens the month match without checking the network or fetching its time.
     */
    @SuppressWarnings("static-access")
    private void goToMM() {

        MonthMatch mm = new MonthMatch();
        baseGroup = mm;
        getStage().addActor(mm);
    }

    private void openLibao() {
        // Shown only after the first-run guide, when another screen has set isOpenLibao, and when
        // SdkProxy.getAppInfo returns "true" for the key rest.
        if (Guidance.guideRest && isOpenLibao && ("true").equals(SdkProxy.getAppInfo(".", "rest"))) {
            // A local mask, so this gift bag's onCancel removes exactly the mask it added.
            final Image translucent1 = Widgets.getImgMask();
            GiftBagOfAll giftBag = new GiftBagOfAll(false, translucent1, 0, "66") {

                @Override
                public void onCancel() {// 点击返回按钮重新回到上一界面 ,对话框真正消失使用

                    translucent1.remove();
                }
            };

            getStage().addActor(translucent1);
            giftBag.addAction();
            baseGroup = giftBag;
            getStage().addActor(giftBag);

        }

    }

    private void addScrollListener() {
        // Drags move every OneGroup child by the same amount, so the pages stay 850 apart; the bar
        // images also inside this group are skipped by the instanceof test.
        this.addListener(new ClickListener() {
            float offY;
            float deltaTimeDown, deltaTimeUp;
            float speed;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first finger scrolls; returning false means this listener gets no drag
                // events for other pointers.
                if (pointer > 0) {
                    return false;
                }
                offY = y;
                deltaTimeDown = Gdx.graphics.getDeltaTime();
                touchDownY = y;
                OFFY = y;
                // Returning true is what makes scene2d send the later touchDragged and touchUp
                // events to this listener.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // The step is scaled by 1.4, so a 10-pixel finger move shifts the pages 14 pixels.
                if (pointer <= 0) {
                    float offy = (y - OFFY) * 1.4f;
                    for (int i = 0; i < getChildren().size; i++) {
                        Actor actor = getChildren().get(i);
                        if (actor instanceof OneGroup) {
                            float yy = getChildren().get(i).getY() + offy;

                            // Moving down: once child 11 (ogs[0]) is at or below -9350 (11 pages
                            // of 850), every page snaps to -(i * 850) instead of moving, which
                            // puts child 0 at 0 and child 11 at -9350.
                            if (y < OFFY) {// 下滑
                                if (getChildren().get(11).getY() <= -9350) {
                                    // 极限
                                    getChildren().get(i).setY(-(i * 850));
                                } else {
                                    getChildren().get(i).setY(yy);
                                }
                            } else {
                                // Moving up: once child 11 reaches 0, pages snap to 9350 - i *
                                // 850, so child 0 sits at 9350 and child 11 at 0.
                                if (getChildren().get(11).getY() >= 0) {// 极限
                                    getChildren().get(i).setY(9350 - i * 850);
                                } else {
                                    getChildren().get(i).setY(yy);
                                }
                            }
                        }
                    }
                    // Stored after every move so the next event applies only its own change.
                    OFFY = y;
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return;
                }
                // Only the scrolling pointer reaches ClickListener, which then clears its pressed
                // state.
                super.touchUp(event, x, y, pointer, button);
            }

        });
    }

    // 显示开关动画和星星动画
    private float toX;
    /**
     * toY, with toX above, is the brand marker's target above the next stop's button;
     * addBrandAction reads both, so displayAnimOfReward sets them before calling it.
     */
    private float toY;

    /**
     * Plays after a won level: a star burst over the stop just played, a marker sliding to the
     * next stop, then the next stop's button and the target dialog. It reads OneGK.lastStop and
     * OneGK.currStop, which must not be null here.
     */
    private void displayAnimOfReward() {
        // The target Y adds 850 per full ten stops after subtracting the first page's scroll: with
        // gid 22 the next stop is 23, and 23 / 10 = 2 in integer division, so 1700 is added.
        Image ibtnOrigin = OneGK.lastStop.imgStart;
        // 显示的X位置
        toX = OneGK.XY[OneGK.lastStop.gid + 1][0];
        // 显示的Y位置
        toY = OneGK.XY[OneGK.lastStop.gid + 1][1] + ibtnOrigin.getHeight() + 10
                - Math.abs(OneGroup.firstGroup.getY()) + (OneGK.lastStop.gid + 1) / 10 * 850;
        // 舞台动画
        atlasAnim = Loader.loader.getTextureAtlas("imgs/screen/rest/frame_anim/fa_btn_guanqia.pack");
        sAnim = atlasAnim.createSprites("img_nxet");

        imgBrand = new Image(Loader.loader.getLoad("imgs/screen/rest/rest.pack").findRegion("map_my"));
        // Starts above the last stop's button by the same rule, using gid itself rather than gid +
        // 1.
        imgBrand.setPosition(ibtnOrigin.getX(), (ibtnOrigin.getY() + ibtnOrigin.getHeight() + 10)
                - Math.abs(OneGroup.firstGroup.getY()) + OneGK.lastStop.gid / 10 * 850);
        this.getStage().addActor(imgBrand);

        // Hidden until action v shows it 0.8 s into the sequence.
        imgBrand.setVisible(false);

        // 添加舞台动画
        imgBlankMark = new Image() {
            private int index, delta;
            boolean displayAnim;

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Waits ten even values of Def.Times, then moves to the next frame whenever
                // Def.Times is a multiple of 5; after the last frame it stops drawing and resets
                // to frame 0.
                if (Def.Times % 2 == 0 && delta != 10) {// 延时
                    delta++;
                    if (delta == 10) {
                        displayAnim = true;
                    }
                }

                if (displayAnim) {
                    sAnim.get(index).setPosition(
                            ibtnOrigin.getX()
                                    + (ibtnOrigin.getWidth() / 2 - sAnim.get(index).getWidth() / 2),
                            (ibtnOrigin.getHeight() / 2 - sAnim.get(index).getHeight() / 2)
                                    + (ibtnOrigin.getY()) - Math.abs(OneGroup.firstGroup.getY())
                                    + OneGK.lastStop.gid / 10 * 850);
                    sAnim.get(index).draw(batch, parentAlpha);
                    if (Def.Times % 5 == 0) {// 逐帧播放星星的爆炸流程
                        index++;

                        if (index >= sAnim.size) {
                            index = 0;
                            displayAnim = false;
                        }
                    }
                }
            }

        };
        // Full-screen size so the burst can be drawn anywhere while the overlay is on the stage.
        imgBlankMark.setSize(480, 850);
        // 进行舞台动画
        final Action pa = Actions.run(new Runnable() {

            @Override
            public void run() {
                getStage().addActor(imgBlankMark);
            }
        });
        // 让品牌图片出现
        final Action v = Actions.run(new Runnable() {
            @Override
            public void run() {
                imgBrand.setVisible(true);
            }
        });

        // 显示最新关卡按钮
        final Action sh = Actions.run(new Runnable() {
            @Override
            public void run() {
                // Swaps the current stop's static start image for a clickable button at the same
                // position, reusing the stop's click listener, then clears the flag so it happens
                // once.
                if (isStartLastestGq) {
                    Image imgStart = OneGK.currStop.imgStart;
                    final ImageButton ibtnCurrStop = Tools
                            .createImageButton(OneGK.currStop.trCurrStop);
                    ibtnCurrStop.addListener(OneGK.currStop.clickListener);
                    ibtnCurrStop.setPosition(imgStart.getX(), imgStart.getY());
                    imgStart.remove();
                    OneGK.currStop.addActor(ibtnCurrStop);
                    OneGK.currStop.imgMedal.setVisible(true);
                    OneGK.currStop.peGroup.setVisible(true);
                    isStartLastestGq = false;
                }
            }
        });

        // 显示游戏前目标
        final Action showTarget = Actions.run(new Runnable() {

            @Override
            public void run() {
                imgBlankMark.remove();
                // The overlay is removed either way; the target dialog for guankaId opens only
                // when the next game was requested.
                if (isNextGame) {

                    isNextGame = false;
                    Rest.rest.target = new GameBeforeGkTarget();
                    Rest.rest.target.init(getStage(), guankaId, false);
                }
            }
        });
        // Timeline: overlay added at 0 s, marker shown at 0.8 s, new stop button at 2.7 s, target
        // dialog at 3.6 s. The marker's own move ends at 2.4 s and sets guankaId, which the target
        // dialog then reads.
        addAction(Actions.sequence(pa, Actions.delay(0.8f), v, Actions.delay(1.9f, sh),
                Actions.delay(0.9f, showTarget)));

        this.addBrandAction(imgBrand);

    }

    /**
     * Waits 1.9 s, slides to toX, toY over 0.5 s, then removes the marker and sets the next stop's
     * myGk entry to 0, the value the guankaId loop in init looks for.
     */
    private void addBrandAction(final Image img) {

        final Action moveTo = Actions.moveTo(toX, toY, 0.5f, Interpolation.sine);
        final Action runAct = Actions.run(new Runnable() {

            @Override
            public void run() {
                img.remove();
                Properties.myGk[OneGK.lastStop.gid + 1] = 0;
                guankaId = OneGK.lastStop.gid + 1;
            }
        });

        img.addAction(Actions.sequence(Actions.delay(1.9f), moveTo, runAct));

    }

    /**
     * Another reward animation: star burst, ten diamonds flying out one per 0.2 s, rising diamond
     * and holy-water counts, then the new stop button and target dialog. Positions add the last
     * stop's parent Y so they follow the current page scroll.
     */
    private void displayAnimReward() {

        // 舞台动画
        atlasGAnim = Loader.loader.getTextureAtlas("imgs/screen/rest/frame_anim/fa_btn_guanqia.pack");
        gAnim = atlasGAnim.createSprites("img_nxet");
        final Image ibtnOrigin = OneGK.lastStop.imgStart;
        imgBlankMask = new Image() {
            private int index, delay;
            boolean animFlag;

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Same ten-tick start delay as in displayAnimOfReward; frames advance when
                // Def.Times is a multiple of 10, and the flag turns off once the last frame has
                // been drawn.
                if (Def.Times % 2 == 0 && delay != 10) {
                    delay++;
                    if (delay == 10) {
                        animFlag = true;
                    }
                }
                if (animFlag) {
                    Sprite st = gAnim.get(index);

                    st.setX(ibtnOrigin.getX() + ibtnOrigin.getWidth() / 2 - st.getRegionWidth() / 2);
                    st.setY(ibtnOrigin.getY() + ibtnOrigin.getHeight() / 2
                            + OneGK.lastStop.getParent().getY() - st.getRegionHeight() / 2);
                    st.draw(batch);

                    animFlag = index == gAnim.size - 1 ? false : true;
                    if (Def.Times % 10 == 0) {
                        index = ++index % gAnim.size;
                    }
                }
            }

        };
        imgBlankMask.setSize(480, 850);
        this.getStage().addActor(imgBlankMask);

        final Action addRisingDiamond = Actions.run(new Runnable() {

            @Override
            public void run() {
                // Rising count of MyWin.thisMoney placed just under the TopBox money icon.
                getStage().addActor(
                        new RisingStuff(RisingStuff.Stuff.DIAMOND, MyWin.thisMoney, TopBox.tb.imgMoney.getX() + 5,
                                TopBox.tb.imgMoney.getY() - 25));
            }
        });

        final Action addRisingHolyWater = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(new RisingStuff(RisingStuff.Stuff.HOLY_WATER, MyWin.rewardHolyWater, imgPhy.getX(),
                        imgPhy.getY()));
            }
        });

        // Ten items start at the stop's centre; each is added by its own 0.2 s delayed step, so
        // the whole run takes 2 s.
        final SingleStuff[] ssDiamonds = new SingleStuff[10];
        Action[] addDiamonds = new Action[ssDiamonds.length];
        for (int i = 0; i < ssDiamonds.length; i++) {
            ssDiamonds[i] = new SingleStuff(RisingStuff.Stuff.DIAMOND, ibtnOrigin.getX() + ibtnOrigin.getWidth()
                    / 2, ibtnOrigin.getY() + ibtnOrigin.getHeight() / 2 + OneGK.lastStop.getParent().getY(),
                    20, 792, i);
            final int fi = i;
            Action run = Actions.run(new Runnable() {

                @Override
                public void run() {
                    getStage().addActor(ssDiamonds[fi]);
                }
            });
            addDiamonds[i] = Actions.delay(0.2f, run);
        }
        ssDiamonds[ssDiamonds.length - 1].addAction(Actions.delay(2f, addRisingDiamond));

        Action addDiamondsSequence = Actions.sequence(addDiamonds);

        final SingleStuff ssHolyWater = new SingleStuff(RisingStuff.Stuff.HOLY_WATER,
                ibtnOrigin.getX() + ibtnOrigin.getWidth() / 2, ibtnOrigin.getY()
                + ibtnOrigin.getHeight() / 2 + OneGK.lastStop.getParent().getY(), ibtnPhy.getX()
                + ibtnPhy.getWidth() / 2, ibtnPhy.getY(), 0);
        ssHolyWater.addAction(Actions.delay(0.7f, addRisingHolyWater));

        final Action addHolyWater = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(ssHolyWater);
            }
        });

        // 显示游戏前目标
        final Action showTarget = Actions.run(new Runnable() {

            @Override
            public void run() {
                imgBlankMask.remove();
                if (isNextGame) {

                    isNextGame = false;
                    Rest.rest.target = new GameBeforeGkTarget();
                    Rest.rest.target.init(getStage(), guankaId, false);
                }
            }
        });

        // 显示最新关卡按钮
        final Action showCurrStop = Actions.run(new Runnable() {
            @Override
            public void run() {
                if (isStartLastestGq) {
                    Image imgStart = OneGK.currStop.imgStart;
                    final ImageButton ibtnCurrStop = Tools
                            .createImageButton(OneGK.currStop.trCurrStop);
                    ibtnCurrStop.addListener(OneGK.currStop.clickListener);
                    ibtnCurrStop.setPosition(imgStart.getX(), imgStart.getY());
                    imgStart.remove();
                    OneGK.currStop.addActor(ibtnCurrStop);
                    OneGK.currStop.imgMedal.setVisible(true);
                    OneGK.currStop.peGroup.setVisible(true);
                    isStartLastestGq = false;
                }

            }
        });

        // Counting from the start: diamonds begin at 0.8 s and end at 2.8 s, rising diamond at 3.1
        // s, holy-water item at 4.1 s, its rising count at 4.4 s, new stop at 4.7 s, target dialog
        // at 5.6 s.
        Action sequence = Actions.sequence(Actions.delay(0.8f, addDiamondsSequence), Actions
                .delay(0.3f, addRisingDiamond), Actions.delay(1f, addHolyWater), Actions.delay(0.3f, addRisingHolyWater),
                Actions.delay(0.3f, showCurrStop), Actions.delay(0.9f, showTarget));
        this.addAction(sequence);

    }

    /** 限时礼包判断 **/
    private void isOpenTimeLimitLibao() {
        // The time-limit pack opens only when the preference isFirstTime is false and
        // SdkProxy.getAppInfo returns "true" for isTime; every other case shows the gift bag with
        // pay id 70. translucent is replaced on each call, and onCancel removes whichever mask it
        // holds then.
        boolean isFirstXian = MyPreferences.getBoolean("isFirstTime", false);
        translucent = Widgets.getImgMask();
        if (!isFirstXian) {// 之前从未限时
            if (("true").equals(SdkProxy.getAppInfo(".", "isTime"))) {
                final TimeLimitLiBaoTk tk = new TimeLimitLiBaoTk() {
                    @Override
                    public void onCancel() {
                        RestGroup.this.translucent.remove();
                    }
                };
                baseGroup = tk;
                translucent.addListener(new MyClickListener(translucent) {
                    @Override
                    public void onTouchUp() {
                        tk.exit();

                    }
                });

                this.getStage().addActor(translucent);

                tk.addAction();
                this.getStage().addActor(tk);
            } else {
                GiftBagOfAll giftBag = new GiftBagOfAll(false, translucent, 0, "70") {
                    @Override
                    public void onCancel() {
                        RestGroup.this.translucent.remove();
                    }
                };
                this.getStage().addActor(translucent);
                giftBag.addAction();
                baseGroup = giftBag;
                this.getStage().addActor(giftBag);

            }
        } else {
            GiftBagOfAll giftBag = new GiftBagOfAll(false, translucent, 0, "70") {
                @Override
                public void onCancel() {
                    RestGroup.this.translucent.remove();
                }
            };
            this.getStage().addActor(translucent);
            giftBag.addAction();
            baseGroup = giftBag;
            this.getStage().addActor(giftBag);

        }

    }

    /** 只打开一次 */
    private void openLevel() {

        // openLevelOfGkNum and needKeyNum are read in pairs by index, so both must keep the same
        // length, and myRewardGroup needs at least as many entries. For example, reaching stop 28
        // checks for 5 keys, the cost of the hidden level after it (OneGroup.needKey).
        for (int i = 0; i < openLevelOfGkNum.length; i++) {
            // Fires only on reaching one of the listed stops whose reward has not been given;
            // writing 1 below stops it from showing again.
            if (Properties.gid + 1 == openLevelOfGkNum[i] && Properties.myRewardGroup[i] == 0) {
                if (Properties.myKey >= needKeyNum[i]) {
                    isOpenGk = true;
                }
                final Image keyMask = Widgets.getImgMask();

                // The dialog is told whether enough keys are held, along with MyWin.key; its
                // onCancel removes the mask created with it.
                RewardOfKey reward = new RewardOfKey(isOpenGk, MyWin.key, keyMask) {
                    @Override
                    public void onCancel() {
                        keyMask.remove();
                    }
                };
                this.getStage().addActor(keyMask);
                reward.addAction();
                this.getStage().addActor(reward);
                Properties.myRewardGroup[i] = 1;
            }
        }
    }

    private void addToGroup(Stage stage) {
        // Stage order is draw order: this group goes first, so the fixed buttons added after it
        // cover the scrolling map, and the tips, bottom bar and bottom buttons go last.
        stage.addActor(this);

        stage.addActor(ibtnPhy);
        stage.addActor(ibtnWheel);
        stage.addActor(ibtnSign);
        stage.addActor(ibtnLibao);
        stage.addActor(ibtnMonthMatch);

        stage.addActor(imgPhy);
        stage.addActor(imgWheel);
        stage.addActor(imgSign);
        stage.addActor(imgLibao);

        // The countdown image only exists below the cap, as addWidgetsListener builds it only
        // then.
        if(HolySource.myHolyWater<30){
            stage.addActor(imgCountDown);
        }
        // The blue track goes into this group, not the stage; refreshHoly adds the pink fill after
        // it so the fill draws on top.
        addActor(imgPhyBottomBlue);

        refreshHoly();

        stage.addActor(imgWheelBottom);
        stage.addActor(imgLotteryTip);
        stage.addActor(imgSignTip);
        stage.addActor(imgBottomBg);
        stage.addActor(ibtnDiamond);
        stage.addActor(ibtnBackPack);
        stage.addActor(ibtnGift);
        stage.addActor(imgAchievement);
        stage.addActor(textAchievement);
        stage.addActor(btn_my_reden);
    }

    /**
     * Builds the holy-water fill as a left crop of the full bar whose width scales by holyWater /
     * 30, so 12 water on a 150-pixel bar gives 60 pixels. The returned image also draws the live
     * n/30 text centred on the blue track.
     */
    private Image getHolyWaterLength(int holyWater) {

        if (trHolyWaterFullProgress == null)
            trHolyWaterFullProgress = new TextureRegion(gkMapAtlas.findRegion("holy_water_bottom"));

        float rate = (float) holyWater / 30;
        int progressWidth = (int) (trHolyWaterFullProgress.getRegionWidth() * rate);
        int progressHeight = trHolyWaterFullProgress.getRegionHeight();

        trHolyWaterCurrentProgress = new TextureRegion(trHolyWaterFullProgress, 0, 0, progressWidth,
                progressHeight);
        if (spFraction == null) {
            // Built once: digits 0 to 9 from numbers1 and the slash at index 10, so numbers1 must
            // already be filled.
            spFraction = new Sprite[11];
            System.arraycopy(numbers1, 0, spFraction, 0, numbers1.length);
            spFraction[10] = new Sprite(trXieGang);
        }
        return new Image(trHolyWaterCurrentProgress) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Reads HolySource each frame, capped at 30 for display.
                DrawNum.drawFractionFromCenter(Math.min(30, HolySource.myHolyWater) + "/" + 30,
                        imgPhyBottomBlue.getX() + imgPhyBottomBlue.getWidth() / 2, imgPhyBottomBlue.getY()
                        + imgPhyBottomBlue.getHeight() / 2, spFraction, batch);
            }
        };
    }

    public void refreshHoly() {
        // The old fill is removed before a new one is added so only one bar is a child; 25, 687
        // lays it over the blue track.
        if (imgPhyBottomPink != null)
            imgPhyBottomPink.remove();
        imgPhyBottomPink = getHolyWaterLength(Math.min(HolySource.myHolyWater, 30));
        imgPhyBottomPink.setPosition(25, 687);
        addActor(imgPhyBottomPink);
    }

    /** 首次引导点击 */
    private void guideSign() {

        // First step of the rest guide, run by init until Guidance.guideRest is true. Each step
        // raises its target above a full-screen mask: tapping the mask moves on (sign, wheel,
        // first stop, finish), tapping the hand opens the feature shown.
        imgGuideMask = Widgets.getImgMask();
        imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {

            @Override
            public void onTouchUp() {
                guideWheel();

            }
        });
        this.getStage().addActor(imgGuideMask);

        // Raising z above the mask keeps the sign button and caption visible and clickable over
        // it.
        ibtnSign.setZIndex(imgGuideMask.getZIndex() + 1);
        imgSign.setZIndex(imgGuideMask.getZIndex() + 2);

        imgGuideHand = Guidance.getGuideHand();
        // Mirrored horizontally because the sign sits at the right edge.
        imgGuideHand.setScale(-1, 1);
        imgGuideHand.setPosition(imgSign.getX() + imgGuideHand.getWidth() / 2 - 20,
                imgSign.getY() - imgGuideHand.getHeight() / 2);
        imgGuideHand.addListener(new MyClickListener(imgGuideHand, false) {

            @Override
            public void onTouchUp() {
                openSignGroup();
            }
        });

        guideEffect = Guidance.getGuideClickEffect();
        guideEffect.setPosition(imgGuideHand.getX() - 10,
                imgGuideHand.getY() + imgGuideHand.getHeight() - 10);

        imgGuideDialog = Guidance.getRestDialog(0);
        // The dialog is right-aligned to the 480-wide screen, 30 pixels below the sign caption.
        imgGuideDialog.setX(480 - imgGuideDialog.getWidth());
        imgGuideDialog.setY(imgSign.getY() - imgGuideDialog.getHeight() - 30);

        this.getStage().addActor(imgGuideDialog);
        this.getStage().addActor(guideEffect);

        this.getStage().addActor(imgGuideHand);
    }

    // 清除上一步的引导信息
    private void beforeGuide() {
        // Clears the previous step: the old dialog and effect leave the stage and the listeners
        // are stripped so old handlers cannot fire alongside the next step's. The new effect is
        // added by the next step.
        imgGuideDialog.remove();
        guideEffect.remove();
        guideEffect = Guidance.getGuideClickEffect();

        imgGuideMask.clearListeners();
        imgGuideHand.clearListeners();
    }

    /** 引导打开转轮 */
    public void guideWheel() {

        beforeGuide();

        imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
            @Override
            public void onTouchUp() {
                guidePassStop();
            }
        });

        // Re-adding the mask puts it back on top of the stage before the wheel parts are raised
        // above it.
        this.getStage().addActor(imgGuideMask);

        imgWheel.setZIndex(imgGuideMask.getZIndex() + 1);
        ibtnWheel.setZIndex(imgGuideMask.getZIndex() + 1);
        imgWheelBottom.setZIndex(imgGuideMask.getZIndex() + 1);

        imgGuideHand.setScale(1);
        imgGuideHand.setPosition(imgWheel.getX() + imgGuideHand.getWidth() / 2, imgWheel.getY()
                - imgGuideHand.getHeight() / 2);
        imgGuideHand.addListener(new MyClickListener(imgGuideHand, false) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                openWheel();
            }
        });

        guideEffect.setPosition(imgGuideHand.getX() + 10,
                imgGuideHand.getY() + imgGuideHand.getHeight() - 10);

        imgGuideDialog = Guidance.getRestDialog(1);
        imgGuideDialog.setX(10);
        imgGuideDialog.setY(850 - imgGuideDialog.getHeight() - 70);

        this.getStage().addActor(imgGuideDialog);
        this.getStage().addActor(guideEffect);

        this.getStage().addActor(imgGuideHand);

    }

    // 引导到关卡点击界面
    public void guidePassStop() {

        beforeGuide();
        imgGuideDialog.remove();
        imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                finishRestGuide();
            }
        });
        this.getStage().addActor(imgGuideMask);

        // The first stop is taken out of its page and put on the stage so it draws above the mask;
        // finishRestGuide puts it back.
        OneGK.firstStop.remove();
        this.getStage().addActor(OneGK.firstStop);
        imgGuideHand.setPosition(OneGK.firstStop.imgStart.getX() + OneGK.firstStop.imgStart.getWidth()
                / 2, OneGK.firstStop.imgStart.getY() - imgGuideHand.getHeight() / 2);
        imgGuideHand.addListener(new MyClickListener(imgGuideHand, false) {

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // Opens the target dialog for level 0 on MyGame.myStage, then ends the guide.
                Rest.rest.target = new GameBeforeGkTarget();
                Rest.rest.target.init(MyGame.myStage, 0, false);
                finishRestGuide();
            }
        });
        imgGuideHand.setScale(1);
        this.getStage().addActor(imgGuideHand);

    }

    public void finishRestGuide() {

        // Restores the first stop into OneGroup.firstGroup and saves the flag, so init skips the
        // guide from then on.
        imgGuideMask.remove();
        imgGuideHand.remove();
        OneGK.firstStop.remove();
        OneGroup.firstGroup.addActor(OneGK.firstStop);

        Guidance.guideRest = true;
        Guidance.saveGuidanceSwitch();
    }

    private void openSignGroup() {

        // During the guide the hand and effect are removed first. The dialog's onCancel removes
        // imgSignMask, which getGroupMask sets below before any cancel can happen.
        if (!Guidance.guideRest) {
            imgGuideHand.remove();
            guideEffect.remove();
        }
        signGroup = new SignGroup() {

            @Override
            public void onCancel() {
                RestGroup.this.imgSignMask.remove();
            }
        };

        signGroup.addAction();
        baseGroup = signGroup;
        this.getStage().addActor(getGroupMask(SIGN));
        this.getStage().addActor(signGroup);
    }

    private void openWheel() {// 钻石抽奖
        if (!Guidance.guideRest) {
            imgGuideHand.remove();
            guideEffect.remove();
        }

        // The lucky draw gets the stage kept by init; nothing is added to the stage here.
        DiamondLuckyDraw dld = new DiamondLuckyDraw(stage);
        baseGroup = dld;
    }

    private void openHolySource() {// 补充圣水
        if (!Guidance.guideRest) {
            imgGuideHand.remove();
            guideEffect.remove();
        }

        // Same guide cleanup as the other openers, then a new HolySource is shown on the stage.
        baseGroup = new HolySource();
        this.getStage().addActor(baseGroup);
    }

    private Image getGroupMask(final int index) {
        // Returns a full-screen mask and also stores it in imgSignMask or imgBackpackMask so the
        // dialog's close callback can remove it. A tap closes the dialog through its static
        // instance; the sign dialog is only closed this way after the guide.
        imgMask = Widgets.getImgMask();
        imgMask.setSize(480, 850);
        switch (index) {
            case SIGN:
                imgSignMask = imgMask;
                break;
            case MY_BACKPACK:
                imgBackpackMask = imgMask;
                break;
            default:

                break;
        }
        imgMask.addListener(new MyClickListener(imgMask, false) {

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);

                switch (index) {
                    case SIGN:
                        if (Guidance.guideRest)
                            SignGroup.signGroup.exit();
                        break;
                    case MY_BACKPACK:
                        MyBackPack.myBackpack.exit();
                        break;
                    default:

                        break;
                }

            }
        });
        return imgMask;
    }

    private void createMMIconGroup() {

        // Centres the effect group on the month-match button, so addBtn must have placed it
        // already.
        mmIconGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_month_match_icon", mmIconImgs);
        mmIconGroup.setPosition(ibtnMonthMatch.getX() + ibtnMonthMatch.getWidth() / 2,
                ibtnMonthMatch.getY() + ibtnMonthMatch.getHeight() / 2);
    }

    private void addBtn() {
        // 显示比赛次数的背景
        trRedPointBg = new TextureRegion(Loader.loader.getTextureAtlas("imgs/month_match/month_match.pack")
                .findRegion("red_points"));

        ibtnPhy = new Image(gkMapAtlas.findRegion("holy_water"));
        ibtnPhy.setPosition(38, 711);

        ibtnWheel = new Image(gkMapAtlas.findRegion("dial"));
        ibtnWheel.setPosition(32, 593);

        ibtnWheel.addListener(new MyClickListener(ibtnWheel, false) {

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                openWheel();
            }
        });

        ibtnSign = new Image(gkMapAtlas.findRegion("sign"));
        ibtnSign.setPosition(392, 699);
        ibtnSign.setOrigin(ibtnSign.getWidth() / 2, ibtnSign.getHeight() / 2);
        ibtnSign.addListener(new MyClickListener(ibtnSign, false) {

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                openSignGroup();
            }
        });

        ibtnLibao = new Image(gkMapAtlas.findRegion("img_libao"));
        ibtnLibao.setPosition(397, 573);
        ibtnLibao.setOrigin(ibtnLibao.getWidth() / 2, ibtnLibao.getHeight() / 2);
        ibtnLibao.addListener(new MyClickListener(ibtnLibao, false) {

            @Override
            public void onTouchUp() {
                isOpenTimeLimitLibao();
            }
        });
        spIcon = gkMapAtlas.createSprites("icon_month_match/icon");

        ibtnMonthMatch = new Image() {

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // State 0 shows frame 0 for 60 draw calls, then switches to 1; state 1 steps one
                // frame when Def.Times is a multiple of 3 and counts each wrap to frame 0; after
                // two full passes (times > 1) it resets and returns to state 0.
                switch (iconState) {
                    case 0:
                        iconIndex = 0;
                        spIcon.get(iconIndex).setPosition(25, 458);
                        spIcon.get(iconIndex).draw(batch);
                        intervalTime++;
                        if (intervalTime >= 60 && times == 0) {
                            intervalTime = 0;
                            iconState = 1;
                        }
                        break;
                    case 1:
                        spIcon.get(iconIndex).setPosition(25, 458);
                        spIcon.get(iconIndex).draw(batch);
                        if (Def.Times % 3 == 0) {
                            iconIndex++;
                            if (iconIndex >= spIcon.size) {
                                iconIndex = 0;
                                times++;
                            }
                        }
                        if (times > 1) {
                            times = 0;
                            iconState = 0;
                        }
                        break;
                }
            }
        };

        // The plain Image has no drawable, so its size comes from the first frame, giving the
        // listener a hit area.
        ibtnMonthMatch.setSize(spIcon.get(0).getWidth(), spIcon.get(0).getHeight());
        ibtnMonthMatch.setPosition(25, 458);

        ibtnMonthMatch.addListener(new MyClickListener(ibtnMonthMatch, false) {
            @Override
            public void onTouchUp() {
                openMM();
            }
        });

        imgMonthMatch = new Image(gkMapAtlas.findRegion("icon_month_match/txt_mm"));
        imgMonthMatch.setPosition(ibtnMonthMatch.getX(), ibtnMonthMatch.getY() - 10);
        imgMonthMatch.addListener(new MyClickListener(imgMonthMatch, false) {

            @Override
            public void onTouchUp() {
                openMM();
            }
        });

        // Red badge at the icon's top-right corner: its corner is the icon's right and top edge at
        // 25, 458 minus 80% of the badge size, and the count of remaining matches is centred in
        // it.
        imgMonthMatchTimes = new Image() {

            @Override
            public void draw(Batch batch, float parenAlpha) {
                super.draw(batch, parenAlpha);
                batch.draw(trRedPointBg, ibtnMonthMatch.getWidth() + 25
                        - trRedPointBg.getRegionWidth() * 0.8f, ibtnMonthMatch.getHeight() + 458
                        - trRedPointBg.getRegionHeight() * 0.8f);

                DrawNum.drawIntegerNumberFromCenter(MatchData.getMtd() + MatchData.getMtm(),
                        ibtnMonthMatch.getWidth() + 25 - trRedPointBg.getRegionWidth() * 0.8f
                                + trRedPointBg.getRegionWidth() / 2, ibtnMonthMatch.getHeight() + 458
                                - trRedPointBg.getRegionHeight() * 0.8f
                                + trRedPointBg.getRegionHeight() / 2, -1, numbers2, batch);
            }
        };

        imgMonthMatchTimes.setPosition(25, 458);

        ibtnDiamond = new Image(gkMapAtlas.findRegion("shop"));
        ibtnDiamond.setPosition(34, 3);
        // Press and release run MyAction's feedback; the mall is shown over a fresh translucent
        // mask that its onCancel removes.
        ibtnDiamond.addListener(new MyClickListener(ibtnDiamond, false) {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MyAction.addDownAction(ibtnDiamond);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyAction.addUpAction(ibtnDiamond);
                translucent = Widgets.getImgMask();
                getStage().addActor(translucent);
                mall = new Mall() {
                    @Override
                    public void onCancel() {
                        RestGroup.this.translucent.remove();
                    }

                };
                baseGroup = mall;
                getStage().addActor(mall);
            }

        });

        ibtnBackPack = new Image(gkMapAtlas.findRegion("knapsack"));
        ibtnBackPack.setPosition(171, 3);
        ibtnBackPack.addListener(new MyClickListener(ibtnBackPack, false) {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MyAction.addDownAction(ibtnBackPack);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {

                MyMusic.getMusic().playSound(15);
                MyAction.addUpAction(ibtnBackPack);
                // The backpack only opens after the rest guide is done.
                if (Guidance.guideRest) {
                    // 显示个背景
                    getStage().addActor(getGroupMask(MY_BACKPACK));
                    baseGroup = new MyBackPack() {

                        @Override
                        public void onClose() {
                            RestGroup.this.imgBackpackMask.remove();
                        }
                    };

                    getStage().addActor(baseGroup);
                }
            }
        });
        ibtnGift = new Image(gkMapAtlas.findRegion("gift_bag"));
        ibtnGift.setPosition(336, 3);
        ibtnGift.addListener(new MyClickListener(ibtnGift, false) {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MyAction.addDownAction(ibtnGift);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyAction.addUpAction(ibtnGift);
                showLibao();
            }

            // 显示礼包
            private void showLibao() {

                // giftId is 0 or 1, chosen at random, selecting pay id 67 or 63.
                random = new Random();
                giftId = random.nextInt(2);
                String payId = null;
                if (giftId == 0) {
                    payId = "67";
                }
                if (giftId == 1) {
                    payId = "63";

                }
                translucent = Widgets.getImgMask();

                GiftBagOfAll giftBag = new GiftBagOfAll(false, translucent, giftId, payId) {

                    @Override
                    public void onCancel() {// 点击返回按钮重新回到上一界面 ,对话框真正消失使用

                        RestGroup.this.translucent.remove();
                    }
                };

                getStage().addActor(translucent);
                giftBag.addAction();
                baseGroup = giftBag;
                getStage().addActor(giftBag);

            }

        });

        // Static so other classes can draw them; loaded from atlas, which init fills before
        // calling addBtn.
        trWaitReview = new TextureRegion(atlas.findRegion("review"));
        trWan = new TextureRegion(atlas.findRegion("wan"));

    }

    private void openMM() {// 打开月赛界面

        // Needs a network connection and the network time: with no time it tries one fetch, and if
        // that still yields none nothing opens and no message is shown.
        if (!Tools.isNetworkConnected(MyGame.activity)) {
            Tools.showToast("对不起，没有网络了！");
            return;
        }

        if (MatchData.getNetworkTime() == null) {
            MatchData.tryToGetNetworkTime();
        }
        if (MatchData.getNetworkTime() != null) {
            // Called before MonthMatch is built.
            Tools.setCurrLastDay();
            monthMatch = new MonthMatch();
            baseGroup = monthMatch;
            getStage().addActor(monthMatch);
        }
    }

    /** 监听可以跳转的小部件 */
    private void addWidgetsListener() {// 添加一些小部件点击事件

        // Builds the holy-water, wheel, sign, gift and achievement images and their tap handlers,
        // plus the once-per-second recovery countdown when below the cap.
        atlasCountDown = Loader.loader.getTextureAtlas("imgs/others/holy/countdown.pack");

        trSuffix = new TextureRegion(atlasCountDown.findRegion("suffix"));
        // Eleven countdown glyphs, time_num/0 to time_num/10, passed to DrawNum.drawCountdown.
        tr_cd_nums = new TextureRegion[11];
        for (int i = 0; i < tr_cd_nums.length; i++) {
            tr_cd_nums[i] = new TextureRegion(atlasCountDown.findRegion("time_num/" + i));
        }
        imgPhy = new Image(gkMapAtlas.findRegion("paoapo"));
        imgPhy.setPosition(21, 699);
        imgPhy.setOrigin(imgPhy.getWidth() / 2, imgPhy.getHeight() / 2);
        imgPhy.addListener(new MyClickListener(imgPhy, false) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // The add-holy-water dialog gets a new translucent image built from
                // imgs/translucent.png, removed by its onCancel.
                translucent = new Image(Tools.getTexture("imgs/translucent.png"));
                AddHolyWater holyWater = new AddHolyWater(getStage(), translucent) {
                    @Override
                    public void onCancel() {
                        RestGroup.this.translucent.remove();
                    }
                };
                holyWater.addAction();
                baseGroup = holyWater;
                getStage().addActor(holyWater);

                if (!Guidance.guideRest) {
                }
            }
        });

        // The countdown and its timer exist only when holy water is below 30 as this runs.
        if (HolySource.myHolyWater < 30) {

            final Action run = Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (HolySource.myHolyWater >= 30) {
                        if (imgCountDown != null && imgCountDown.hasParent()) {
                            imgCountDown.remove();
                        }
                    } else {
                        // One step per second: at 1 second left it reaches 0, credits one water,
                        // saves and redraws the bar, then restarts at 300 s (05:00), or removes
                        // the countdown once the cap is reached.
                        restore_seconds -= 1;
                        strCountDown = sdf.format(new Date(restore_seconds * 1000));
                        if (restore_seconds == 0) {
                            HolySource.myHolyWater += 1;
                            HolySource.saveMyHolyWater();
                            refreshHoly();
                            if (HolySource.myHolyWater < 30) {
                                restore_seconds = 5 * 60;
                                strCountDown = sdf.format(new Date(restore_seconds * 1000));
                            } else {
                                if (imgCountDown != null && imgCountDown.hasParent()) {
                                    imgCountDown.remove();
                                }
                            }
                        }
                    }
                }
            });

            imgCountDown = new Image() {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    // 绘制圣水恢复倒计时
                    DrawNum.drawCountdown(strCountDown, this.getX(), this.getY(), tr_cd_nums, batch);

                    batch.draw(trSuffix, this.getX() + 37, this.getY() - 1);
                }
            };

            // Sits 28 pixels below the holy-water bubble.
            imgCountDown.setPosition(imgPhy.getX() + 5, imgPhy.getY() - 28);
            // Runs the step once per second while imgCountDown acts, which needs it on the stage.
            imgCountDown.addAction(Actions.forever(Actions.delay(1f, run)));
        }

        imgWheel = new Image(gkMapAtlas.findRegion("paoapo"));
        imgWheel.setPosition(21, 580);
        imgWheel.setOrigin(imgWheel.getWidth() / 2, imgWheel.getHeight() / 2);

        imgWheel.addListener(new MyClickListener(imgWheel, false) {

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                openWheel();
            }
        });

        imgSign = new Image(gkMapAtlas.findRegion("sign_text"));
        imgSign.setPosition(403, 691);

        imgSign.addListener(new MyClickListener(imgSign, false) {

            @Override
            public void onTouchUp() {
                openSignGroup();
            }
        });

        imgLibao = new Image(gkMapAtlas.findRegion("text_libao"));
        imgLibao.setPosition(390, 570);
        imgLibao.addListener(new MyClickListener(imgLibao, false) {

            @Override
            public void onTouchUp() {
                isOpenTimeLimitLibao();
            }
        });

        trRedPointBg = new TextureRegion(Loader.loader.getTextureAtlas("imgs/month_match/month_match.pack")
                .findRegion("red_points"));

        imgPhyBottomBlue = new Image(gkMapAtlas.findRegion("dial_bottom"));
        imgPhyBottomBlue.setPosition(22, 685);

        imgWheelBottom = new Image(gkMapAtlas.findRegion("dial_bottom")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Prints diamondNum, refreshed by this group's draw.
                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0, diamondNum, 62, 568);
            }
        };

        imgWheelBottom.setPosition(22, 567);

        imgLotteryTip = new Image(gkMapAtlas.findRegion("lotteryTips"));
        // Placed just right of the wheel bubble; addImageLotterTipAction makes it sway.
        imgLotteryTip.setPosition(imgWheel.getX() + imgWheel.getWidth(), imgWheel.getY() + imgLotteryTip.getHeight());
        imgLotteryTip.addListener(new MyClickListener(imgLotteryTip, false) {

            @Override
            public void onTouchUp() {
                openWheel();
            }
        });

        imgSignTip = new Image(gkMapAtlas.findRegion("signPrompt"));
        // Placed just left of the sign caption.
        imgSignTip.setPosition(imgSign.getX() - imgSignTip.getWidth(), imgSign.getY() + imgSignTip.getHeight() - 5);

        imgSignTip.addListener(new MyClickListener(imgSignTip, false) {

            @Override
            public void onTouchUp() {
                openSignGroup();
            }
        });

        imgAchievement = new Image(gkMapAtlas.findRegion("achievement"));
        textAchievement = new Image(gkMapAtlas.findRegion("achievement_text"));
        imgAchievement.setPosition(411, 467);
        textAchievement.setPosition(409, 459);
        imgAchievement.setOrigin(imgAchievement.getWidth() / 2, imgAchievement.getHeight() / 2);
        imgAchievement.addListener(new MyClickListener(imgAchievement) {

            @Override
            public void onTouchUp() {
                showMySuccess();
            }

        });
        textAchievement.addListener(new MyClickListener(textAchievement) {
            @Override
            public void onTouchUp() {
                showMySuccess();
            }
        });
    }

    private void showMySuccess() {
        // A new achievement view is built on each opening, since its icons show the progress
        // counted when it is built; closing it removes the mask and the view.
        final Image imgSuccessMask = Widgets.getImgMask();
        mySuccess = new MySuccess(imgSuccessMask, false);
        mySuccess.addAction();
        this.getStage().addActor(imgSuccessMask);
        this.getStage().addActor(mySuccess);
    }

    private void addImageLotterTipAction(Image img) {
        // Sways 5 pixels right over 0.5 s and back over 0.2 s, twice per cycle, forever; each
        // cycle nets zero so the tip never drifts.
        MoveByAction r = Actions.moveBy(5, 0, 0.5f, Interpolation.swingOut);
        MoveByAction l = Actions.moveBy(-5, 0, 0.2f);
        SequenceAction sequence = Actions.sequence(r, l);
        RepeatAction repeat = Actions.repeat(2, sequence);
        img.addAction(Actions.forever(repeat));
    }

    private void addImageSignTipAction(Image img) {// 左右移动
        MoveByAction l = Actions.moveBy(-5, 0, 0.5f);
        MoveByAction r = Actions.moveBy(5, 0, 0.2f);
        SequenceAction sequence = Actions.sequence(l, r);
        RepeatAction repeat = Actions.repeat(2, sequence);
        img.addAction(Actions.forever(repeat));
    }

    // 组合
    private Action getScaleAction(float scale, float time) {
        // Squash and stretch: scale goes to (1 + s, 1 - s) and back, twice per cycle, forever;
        // with s 0.05 that is 1.05 by 0.95. The two steps cancel so scale returns to 1.
        Action actLeftRight = Actions.scaleBy(scale, -scale, time);
        Action actUpDown = Actions.scaleBy(-scale, scale, time);

        SequenceAction sequence = Actions.sequence(actLeftRight, actUpDown);
        RepeatAction repeatedAction = Actions.repeat(2, sequence);
        Action forever = Actions.forever(repeatedAction);
        return forever;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Updated after the children draw; imgWheelBottom, added to the stage after this group,
        // reads it later in the same frame.
        diamondNum = Properties.myMoney / 2000;
    }

    @Override
    public boolean onClickBack() {
        // Back from this screen always leads to the start screen.
        MyGame.mg.switchScreen(MyGame.SCREEN_START);
        return true;

    }
}
