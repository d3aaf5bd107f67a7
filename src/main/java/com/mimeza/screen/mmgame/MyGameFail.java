/*
 * Shows the defeat panel as a scene2d Group and sends the player to one of three outcomes. The
 * constructor freezes the game through static flags, then loads atlas images, positions them, adds
 * them as children, wires the buttons and adds two small animated elements. Cancel and the back
 * key leave for the rest screen. Retry spends holy water or a bottle, or opens the mall when the
 * player has neither. Resurrection starts a payment that, on success, restores time or count and
 * dismisses the panel, and subclasses react through onCancel.
 */
package com.mimeza.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.App;
import com.mimeza.others.Properties;
import com.mimeza.screen.mmgame.icon.MMIconM;
import com.mimeza.screen.rest.newrest.RestMap;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.mall.Mall;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

import java.util.Random;

/**
 * 死亡
 */
public abstract class MyGameFail extends Group implements OnClickBackListener {
    private Image imgBg;
    private Image imgAgain;
    private Image imgResurrection;
    private Image imgFail;
    private Image imgCancel;
    /**
     * One flag per animated element; true means that element is currently playing its frames, and
     * resetSwitches keeps at least one of them true.
     */
    private boolean switches[] = new boolean[2];
    private Group failGroup;
    private TextureAtlas atlas;
    private Image imgEles[];
    private Array<Sprite>[] eleSprite;
    /**
     * Local positions of the two animated elements, indexed the same way as eleSprite and imgEles.
     */
    private int[][] XY = {{55, 66}, {142, 78}};
    private Random random = new Random();
    private Image translucent1 = Widgets.getImgMask();

    /**
     * Order matters: setPosition reads imgBg's width, so initTexture must run first. The flags set
     * here stay set until a successful resurrection clears the two Def flags or a button clears
     * isOpen.
     */
    public MyGameFail(Image translucent) {
        MyMusic.getMusic().playSound(21);
        Def.isGameTouch = true;
        Def.isGameStop = true;
        MyGamePause.isOpen = true;
        initTexture();
        setPosition();
        addToGroup();
        addListener();
        addEle();
    }

    /**
     * 添加帧动画元素，按开关随机播放
     */
    private void addEle() {
        // Both switches start false, so this roll guarantees at least one element animates from
        // the first frame.
        resetSwitches();
        eleSprite = new Array[2];
        imgEles = new Image[eleSprite.length];
        for (int i = 0; i < imgEles.length; i++) {
            final int k = i;
            // Collects the regions named "ele0" or "ele1" in index order; draw always reads at
            // least get(0), so each set must hold a frame.
            eleSprite[i] = atlas.createSprites("ele" + i);
            imgEles[i] = new Image(){
                int index = 0;

                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    // A switched-on element steps through its frames; a switched-off one shows
                    // frame 0 as a still image.
                    if (switches[k]) {
                        Sprite sprite = eleSprite[k].get(index);
                        sprite.setPosition(getX(), getY());
                        sprite.draw(batch);
                        // Frames advance only on ticks where Def.Times is a multiple of 15. With 4
                        // frames the index steps 0, 1, 2, 3, and the last frame stays shown until
                        // the next tick.
                        // On a tick after the last frame has been drawn, this slot is switched off
                        // and its index reset before resetSwitches runs, so the reroll covers it
                        // too. With a single-frame sprite the index is always 0, which equals
                        // size - 1, so the slot switches off on the first tick.
                        if (Def.Times % 15 == 0) {
                            if (index == eleSprite[k].size - 1) {
                                index = 0;
                                switches[k] = false;
                                resetSwitches();
                            } else {
                                index++;
                            }
                        }
                    } else {
                        // Resetting here means the next time this slot is switched on it starts
                        // from frame 0.
                        index = 0;
                        Sprite sprite = eleSprite[k].get(index);
                        sprite.setPosition(getX(), getY());
                        sprite.draw(batch);
                    }
                }
            };
            imgEles[i].setPosition(XY[i][0],XY[i][1]);
            this.addActor(imgEles[i]);
        }
    }

    /**
     * 所有开关是否都是关闭的
     */
    private boolean isAllTurnOff() {
        // Returns false as soon as one switch is on, and true only after every slot has been
        // checked and found off.
        boolean allOff = false;
        for (boolean on : switches) {
            if (on) {
                return allOff;
            }
        }
        allOff = true;
        return allOff;
    }

    /**
     * 重置开关属性
     */
    private void resetSwitches() {
        // Only slots that are off get rerolled, each with a 50% chance of turning on; slots
        // already playing are left alone. For example, with {true, false} only slot 1 flips a
        // coin, and with {false, false} where both coins come up off, a random slot is forced on.
        for (int i = 0; i < switches.length; i++) {
            if (!switches[i]) {
                switches[i] = random.nextInt(2) == 0;
            }
        }
        if (isAllTurnOff()) {
            switches[random.nextInt(2)] = true;
        }
    }

    private void initTexture() {
        atlas = Loader.loader.getLoad("imgs/screen/game/single/game_fail.pack");
        imgBg = new Image(atlas.findRegion("bg"));
        imgAgain = new Image(atlas.findRegion("again_btn1"));
        imgResurrection = new Image(atlas.findRegion("resurrection_btn"));
        imgFail = new Image(atlas.findRegion("text"));
        imgCancel = new Image(atlas.findRegion("failure_no"));
        failGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_failures", new String[]{"imgs/screen/game/pe/pe_failures0.jpg",
                "imgs/screen/game/pe/pe_failures1.jpg", "imgs/screen/game/pe/pe_failures2.png"});
    }

    private void setPosition() {
        // Centres the group on x = 240 using the background width; each "850 - n" turns a top-down
        // offset into libGDX's bottom-up y, and child positions are relative to this group.
        setPosition(240 - imgBg.getWidth() / 2, 850 - 544);
        imgFail.setPosition(47, 850 - 522);
        imgAgain.setPosition(-43, 850 - 925);
        imgResurrection.setPosition(146, 850 - 925);
        failGroup.setPosition(140, 850 - 581);
        imgCancel.setPosition(198, 850 - 783);
    }

    private void addToGroup() {
        // Add order is draw order: the title text and effect group sit under the background, and
        // the buttons sit above it. The animated elements, added later in addEle, are drawn over
        // everything.
        addActor(imgFail);
        addActor(failGroup);
        addActor(imgBg);
        addActor(imgAgain);
        addActor(imgResurrection);
        addActor(imgCancel);
    }


    private void addListener() {
        imgCancel.addListener(new MyClickListener(imgCancel, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer is handled; returning false for other fingers leaves
                // multi-touch taps unclaimed.
                if (pointer > 0) {
                    return false;
                }
                MyAction.addDownAction(imgCancel);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(imgCancel);
                // Runs the same steps as onClickBack, plus the release animation; close removes
                // the panel and calls onCancel before the game screen is unloaded and the rest
                // screen is shown.
                MyWin.isFlag = false;
                close();
                MyGamePause.isOpen = false;
                MMGameScreen.gs.unLoad();
                RestMap.isOpenTarget = false;
                RestView.isOpenLibao = false;
                MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
                imgAgain.clearListeners();
            }
        });
        imgAgain.addListener(new MyClickListener(imgAgain, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                MyAction.addDownAction(imgAgain);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyAction.addUpAction(imgAgain);
                MyGamePause.isOpen = false;
                // Payment order is 5 holy water first, then one bottle, then the mall. For
                // example, 7 water becomes 2 and the level restarts, while 3 water and 1 bottle
                // uses up the bottle. When the mall opens, translucent1 goes under it and its
                // onCancel removes that mask.
                if (HolySource.myHolyWater >= 5) {
                    HolySource.myHolyWater -= 5;
                    OpenGame(Properties.gid);
                } else if (Properties.myHolyWaterBottle > 0) {
                    Properties.myHolyWaterBottle--;
                    OpenGame(Properties.gid);
                } else {
                    getStage().addActor(translucent1);
                    getStage().addActor(new Mall() {
                        @Override
                        public void onCancel() {
                            translucent1.remove();
                        }
                    });
                }

                // Both counts are written back in all three branches, including the mall branch
                // where neither changed.
                String s = "圣水瓶";
                MyPreferences.putInt(s, Properties.myHolyWaterBottle);
                MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
                MyPreferences.Finish();
            }
        });
        imgResurrection.addListener(new MyClickListener(imgResurrection, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                MyAction.addDownAction(imgResurrection);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(imgResurrection);
                // isOpen is cleared on tap, before the payment result is known, and stays cleared
                // even if the payment fails or is cancelled.
                MyGamePause.isOpen = false;

                // 在 UI 线程发起支付
                MyGame.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        SdkProxy.pay(MyGame.activity, "21", new OnPayListener() {
                            @Override
                            public void onPaySuccess() {
                                Tools.showToast("购买成功");
                                App.deleteMusic();
                                // Unfreezes input and game logic that the constructor froze.
                                Def.isGameStop = false;
                                Def.isGameTouch = false;
                                MMIconM.isOpenTip = false;
                                // The restore call depends on MMMap.condition[5]: when it is not
                                // -1 the time is restored, otherwise the count, both from
                                // MMGameView.theyOrTime.
                                if (MMMap.condition[5] != -1) {
                                    MMGameView.mView.setTime(MMGameView.theyOrTime);
                                } else {
                                    MMGameView.mView.setTheyCount(MMGameView.theyOrTime);
                                }
                                // Performs the same two steps as close(), through the outer
                                // instance.
                                MyGameFail.this.remove();
                                MyGameFail.this.onCancel();
                            }

                            @Override
                            public void onPayFailure(int code, String message) {
                                Tools.showToast("购买失败");
                            }

                            @Override
                            public void onPayCanceled() {
                                Tools.showToast("用户取消");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Detaches the panel before notifying the subclass.
     */
    public void close() {
        remove();
        onCancel();
    }

    /**
     * Stores the level id and switches to the game screen; both callers pass the current
     * Properties.gid, so the same level restarts.
     */
    private void OpenGame(int id) {
        Properties.gid = id;
        MyGame.mg.switchScreen(MyGame.SCREEN_GAME);
    }

    public abstract void onCancel();

    @Override
    public boolean onClickBack() {
        MyWin.isFlag = false;
        close();
        MyGamePause.isOpen = false;
        MMGameScreen.gs.unLoad();
        RestMap.isOpenTarget = false;
        RestView.isOpenLibao = false;
        MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
        imgAgain.clearListeners();

        return true;
    }
}
