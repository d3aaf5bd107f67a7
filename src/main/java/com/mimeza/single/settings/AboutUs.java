/*
 * A scene2d popup panel showing an about image, a close button and, only when the SDK proxy's app
 * info for "moreGame" is the string "true", a more-games button. The constructor stores each new
 * instance in the static aboutUs field, and the close listener, exit and the back handler all act
 * on that field, so they reach the most recently built panel. The panel is centered on (240, 425)
 * and scales in; the close button or the back key shrinks it, removes it and then calls the
 * subclass's onCancel.
 */
package com.mimeza.single.settings;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.SdkProxy;

public abstract class AboutUs extends Group implements OnClickBackListener {
    public static AboutUs aboutUs;
    private Image imgBg, imgClose,imgMoreGame;

    /**
     * Runs once the vanish animation ends, after the panel has already been removed from its
     * parent.
     */
    public abstract void onCancel() ;

    public AboutUs() {
        aboutUs = this;
        imgBg = new Image(Tools.getTexture("imgs/others/settings/about_us/about_us_bg.png"));
        imgClose = new Image(Tools.getTexture("imgs/others/settings/about_us/about_us_btn_close.png"));
        imgMoreGame = new Image(Tools.getTexture("imgs/others/settings/about_us/btn_more_game.png"));

        // Child coordinates set here are relative to this group's origin, which becomes the
        // background's lower-left corner.
        setImg();
        addActor(imgBg);

        if("true".equals(SdkProxy.getAppInfo(".", "moreGame")))
        {
            addActor(imgMoreGame);
        }
        addActor(imgClose);

        // Centers on (240, 425): a 400-wide background gives x = 240 - 200 = 40.
        setX(240 - imgBg.getWidth() / 2);
        setY(425 - imgBg.getHeight() / 2);
        setSize(imgBg.getWidth(), imgBg.getHeight());
        MyAction.addAppearScaleForMiddleAction(this);
    }

    private void setImg() {
        imgClose.setX(405);
        imgClose.setY(485);
        imgClose.addListener(new MyClickListener(imgClose, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touches from any finger but the first are refused, so a second finger cannot
                // press the button.
                if (pointer > 0) {
                    return false;
                }
                MyAction.addDownAction(imgClose);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(3);
                MyAction.addUpAction(imgClose);
                aboutUs.exit();
            }
        });

        imgMoreGame.setX(143);
        imgMoreGame.setY(42);
        imgMoreGame.addListener(new MyClickListener(imgMoreGame, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                MyAction.addDownAction(imgMoreGame);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyAction.addUpAction(imgMoreGame);
                SdkProxy.onMoreGame(MyGame.activity);
            }
        });
    }

    private static final float duration = 0.3f;

    public void exit() {
        MyAction.addRestWidgetsInAction();
        // The sequence delays removal and onCancel until the 0.3-second swingIn shrink to zero
        // scale has finished.
        Action vanishAct = Actions.scaleTo(0, 0, duration, Interpolation.swingIn);
        Action afterVanish = Actions.run(new Runnable() {
            @Override
            public void run() {
                aboutUs.remove();
                onCancel();
            }
        });
        aboutUs.addAction(Actions.sequence(vanishAct,afterVanish));
    }

    @Override
    public boolean onClickBack() {
        aboutUs.exit();
        // Returning true reports the back press as handled.
        return true;
    }
}
