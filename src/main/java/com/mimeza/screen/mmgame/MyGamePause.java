/*
 * Shows the in-game pause panel as a Group that drops from y = 850 into view and slides back out
 * when closed. The constructor attaches a dismiss listener to the caller's mask, sets the static
 * isOpen and Def freeze flags, builds images from two atlases and a card atlas, positions them,
 * builds a hidden volume slider, adds the actors and wires the buttons. Every dismissal goes
 * through close, which animates the panel out and then removes it and calls onCancel. The panel
 * also offers a level card, a music toggle, volume, replay, exit or continue, and strategy help.
 */
package com.mimeza.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;
import com.mimeza.single.Knob;
import com.mimeza.single.settings.MyCard;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

/**
 * 游戏中暂停
 */
public abstract class MyGamePause extends Group implements OnClickBackListener {

    private Image imgBg;
    private Image imgCancel;
    private Image imgInfo;
    private Image imgSound;
    private Image imgVolume;
    /**
     * Shared across panels: set true here and by MyGameFail, and cleared by every dismissal path
     * and by MyGameFail's buttons.
     */
    public static boolean isOpen;
    private Image imgRepeatLevel;
    private Image imgExitLevel;
    private Image imgStrategy;
    private Image imgTranOfStrategy;
    /**
     * Static; reset to false whenever a new pause panel is built.
     */
    private static boolean isVolumeOut;
    private TextureAtlas atlas;
    private TextureAtlas uiAtlas;
    private Image translucent;
    private TextureRegion slider_background;
    private TextureRegion slider_knob;
    private Slider slider;
    private TextureRegion trPinkBg;
    private Knob pinkBg;

    /**
     * The caller's mask gets a listener, so tapping outside the panel dismisses it like the close
     * button, minus the click sound. That mask is separate from this.translucent, which is used
     * only beneath the strategy panel.
     */
    public MyGamePause(Image translucent, final boolean isExit) {
        translucent.addListener(new MyClickListener(translucent) {
            public void onTouchUp() {
                MyMusic.getMusic().playMusic();
                close(false);
                MyGame.isPause = false;
                isOpen = false;
            }
        });
        isOpen = true;
        Def.isGameStop = true;
        Def.isGameTouch = true;
        initTexture(isExit);
        setPosition();
        createVolumeSlider();
        addToGroup();
        addListener(isExit);
    }

    public void addAction() {
        // Moves down by 425 plus half the background height over 0.3 s. For example, a 500-tall
        // background moves the group from y 850 to 175, which puts its centre at y 425.
        Action stra_a = Actions.moveBy(0, -425 - imgBg.getHeight() / 2, 0.3f, Interpolation.swingOut);
        this.addAction(stra_a);
    }

    private void createVolumeSlider() {
        trPinkBg = new TextureRegion(atlas.findRegion("plan"));
        pinkBg = new Knob(trPinkBg);
        // The fill bar sits under the volume icon, its own height plus 5 below it, and the slider
        // sits 5 lower still.
        pinkBg.setPosition(imgVolume.getX() + 3, imgVolume.getY() - trPinkBg.getRegionHeight() - 5);
        final int width = trPinkBg.getRegionWidth();
        System.out.println("width:" + width);
        // The fill starts empty, matching the slider's initial value of 0, its minimum.
        pinkBg.setKnobWidth(0);
        slider_background = new TextureRegion(atlas.findRegion("music_bg"));
        slider_knob = new TextureRegion(atlas.findRegion("drag"));
        Slider.SliderStyle ss = new Slider.SliderStyle();
        ss.background = new TextureRegionDrawable(slider_background);
        ss.knob = new TextureRegionDrawable(slider_knob);
        // Range 0..1 in steps of 0.1; the value goes straight into setVolume and scales the fill
        // width. For example, a 200-wide region at 0.3 gets a 60-wide fill.
        slider = new Slider(0, 1, 0.1f, false, ss);
        slider.setPosition(imgVolume.getX(), imgVolume.getY() - trPinkBg.getRegionHeight() - 10);
        slider.addListener(new ChangeListener() {
            public void changed(ChangeListener.ChangeEvent e, Actor a) {
                MyMusic.getMusic().setVolume(slider.getValue());
                pinkBg.setKnobWidth(width * slider.getValue());
            }
        });
    }

    private void initTexture(boolean isExit) {
        atlas = Loader.loader.getLoad("imgs/screen/game/single/pause.pack");
        uiAtlas = Loader.loader.getLoad("imgs/screen/game/gameview.pack");
        this.translucent = Widgets.getImgMask();
        TextureAtlas cardAtlas = Loader.loader.getLoad("imgs/others/settings/my_card.pack");
        // Digit sprites indexed 0 to 9; the background draws Properties.gid + 1 with them every
        // frame, so the level number shown is one-based.
        final Sprite[] numbers = new Sprite[10];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = new Sprite(cardAtlas.findRegion("pass_nums/" + i));
        }
        imgBg = new Image(atlas.findRegion("bg")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // The level number is redrawn from Properties.gid on each frame, so it follows
                // that field if it changes while the panel is open.
                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, Properties.gid + 1, 48, 850 - 527);
            }
        };
        imgCancel = new Image(Tools.getTexture("imgs/others/settings/btn_close.png"));
        imgInfo = new Image(atlas.findRegion("calling_card"));
        imgSound = new Image(atlas.findRegion(MyMusic.getMusic().getIsOpen() ? "music_btn"
                : "music_btn1"));
        imgVolume = new Image(atlas.findRegion("voice"));
        imgRepeatLevel = new Image(atlas.findRegion("replayLevel"));
        imgExitLevel = new Image(atlas.findRegion(isExit ? "exitLevel"
                : "continueGame"));
        imgStrategy = new Image(atlas.findRegion("help"));
        // A 152×41 sub-region at (120, 120) of "xg". It is placed exactly over imgStrategy and
        // added after it, so it is drawn on top and takes taps in that area. Both open the
        // strategy panel.
        imgTranOfStrategy = new Image(new TextureRegion(uiAtlas.findRegion("xg"), 120, 120, 152, 41));
    }

    private void setPosition() {
        // y = 850 is the start point that both addAction and close measure against; close moves
        // the group back to exactly this position.
        setPosition(240 - imgBg.getWidth() / 2, 850);
        // Puts the close button at the background's top-right corner, 10 below the top, using
        // imgBg's local position inside the group.
        imgCancel.setPosition(imgBg.getX() + imgBg.getWidth() - imgCancel.getWidth(),
                imgBg.getY() + imgBg.getHeight() - imgCancel.getHeight() - 10);
        imgInfo.setPosition(100, 850 - 642);
        imgSound.setPosition(191, 850 - 642);
        imgVolume.setPosition(288, 850 - 642);
        imgRepeatLevel.setPosition(55, 850 - 748);
        imgExitLevel.setPosition(244, 850 - 748);
        imgStrategy.setPosition(165, 850 - 831);
        imgTranOfStrategy.setPosition(165, 850 - 831);
    }


    private void addToGroup() {
        addActor(imgBg);
        addActor(imgCancel);
        addActor(imgInfo);
        addActor(imgSound);
        addActor(imgVolume);
        addActor(pinkBg);
        addActor(slider);
        // The slider and fill start hidden, and resetting the static flag makes the first volume
        // tap show them even if an earlier panel left it true.
        pinkBg.setVisible(false);
        slider.setVisible(false);
        isVolumeOut = false;
        addActor(imgRepeatLevel);
        addActor(imgExitLevel);
        addActor(imgStrategy);
        addActor(imgTranOfStrategy);
    }


    private void addListener(final boolean isExit) {
        imgCancel.addListener(new MyClickListener(imgCancel) {
            public void onTouchUp() {
                MyMusic.getMusic().playSound(3);
                MyMusic.getMusic().playMusic();
                close(false);
                MyGame.isPause = false;
                isOpen = false;
            }
        });

        imgInfo.addListener(new MyClickListener(imgInfo) {
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                final Image blank = Widgets.getBlankMask();
                getStage().addActor(blank);
                getStage().addActor(new MyCard() {
                    public void onCancel() {
                        blank.remove();
                    }
                });
            }
        });

        imgSound.addListener(new MyClickListener(imgSound) {
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // Flips music on or off and swaps the icon to match; initTexture picked the first
                // icon from the same getIsOpen state.
                if (MyMusic.getMusic().getIsOpen()) {
                    MyMusic.getMusic().setPlayMusic(false);
                    imgSound.setDrawable(Tools.ForDrawable(atlas
                            .findRegion("music_btn1")));
                } else {
                    MyMusic.getMusic().setPlayMusic(true);
                    imgSound.setDrawable(Tools.ForDrawable(atlas
                            .findRegion("music_btn")));
                }
            }
        });

        imgVolume.addListener(new MyClickListener(imgVolume) {
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // Each tap toggles the slider and fill bar together, so they are always shown or
                // hidden as a pair.
                if (isVolumeOut == false) {
                    isVolumeOut = true;
                    slider.setVisible(true);
                    pinkBg.setVisible(true);
                } else {
                    isVolumeOut = false;
                    slider.setVisible(false);
                    pinkBg.setVisible(false);
                }
            }
        });

        imgRepeatLevel.addListener(new MyClickListener(imgRepeatLevel) {
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyMusic.getMusic().playMusic();
                // close(true) re-freezes the game once the slide-out ends. getStage() still works
                // on the next line because close only queues the animation, and the group stays on
                // stage until it finishes.
                close(true);
                GameBeforeGkTarget gkTarget = new GameBeforeGkTarget();
                gkTarget.init(getStage(), Properties.gid, true);
            }
        });

        imgExitLevel.addListener(new MyClickListener(imgExitLevel) {
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyMusic.getMusic().playMusic();
                // isExit chooses between leaving the level, which clears flags, switches to the
                // rest screen and unloads the game screen, and just resuming, which acts like the
                // close button.
                if (isExit) {
                    close(false);
                    MMGameView.isClick = false;
                    MyGame.isPause = false;
                    isOpen = false;
                    RestGroup.isOpenTarget = false;
                    MyWin.isFlag = false;
                    MyGame.mg.switchScreen(MyGame.SCREEN_REST);
                    MMGameScreen.gs.unLoad();
                } else {
                    close(false);
                    MyGame.isPause = false;
                    isOpen = false;
                }
            }
        });

        imgStrategy.addListener(new MyClickListener(imgStrategy) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // The mask is added before the strategy panel so it sits beneath it, and the
                // panel's onCancel removes it again.
                final MyStrategy myStrategy = new MyStrategy(translucent) {
                    @Override
                    public void onCancel() {
                        translucent.remove();
                    }
                };
                getStage().addActor(translucent);
                myStrategy.addAction();
                getStage().addActor(myStrategy);
            }
        });
        imgTranOfStrategy.addListener(new MyClickListener(imgTranOfStrategy) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                final MyStrategy myStrategy = new MyStrategy(translucent) {
                    @Override
                    public void onCancel() {
                        translucent.remove();
                    }
                };
                getStage().addActor(translucent);
                myStrategy.addAction();
                getStage().addActor(myStrategy);
            }
        });

    }

    /**
     * Slides back to the starting position with swingIn over 0.3 s, and only then removes the
     * group, clears MMGameView.isClick and calls onCancel. When flag is true, the Def freeze flags
     * are set again after removal.
     */
    private void close(final boolean flag) {
        Action a1 = Actions.moveTo(240 - imgBg.getWidth() / 2, 850,
                0.3f, Interpolation.swingIn);
        Action a2 = Actions.run(new Runnable() {
            public void run() {
                remove();
                MMGameView.isClick = false;
                onCancel();
                if (flag) {
                    Def.isGameStop = true;
                    Def.isGameTouch = true;
                }
            }
        });
        // The sequence keeps removal after the slide-out, so the panel stays visible while it
        // animates away.
        this.addAction(Actions.sequence(a1, a2, Actions.delay(0.5f)));
    }

    public abstract void onCancel();

    @Override
    public boolean onClickBack() {
        MyMusic.getMusic().playMusic();
        close(false);
        MyGame.isPause = false;
        isOpen = false;
        return true;
    }
}
