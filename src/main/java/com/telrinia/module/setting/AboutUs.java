/*
 * About dialog that shrinks in and out over the mask: a background, a close button and, only when
 * the SDK reports moreGame as exactly true, a more-game button. The group takes the background's
 * size and is centered on the configured screen; the close button, back handling and mask taps all
 * close it with the shrink animation.
 */
package com.telrinia.module.setting;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.telrinia.config.GlobalConfig;
import com.telrinia.mine.group.MyShrinkGroup;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.util.WidgetFactory;
import com.myapp.sdkproxy.SdkProxy;

public class AboutUs extends MyShrinkGroup {

    private Image bg;
    private Image btn_close;
    private Image btn_more_game;

    @Override
    public void setWidgetListeners() {
        btn_close.addListener(new MyClickListener(btn_close) {
            @Override
            public void onTouchUp() {
                disappear();
            }
        });
        // btn_more_game stays null when the flag is not true, so each use of it checks for null.
        if (btn_more_game != null) {
            btn_more_game.addListener(new MyClickListener(btn_more_game) {
                @Override
                public void onTouchUp() {
                }
            });
        }
    }

    @Override
    public void initWidget() {
        bg = new Image(WidgetFactory.getTexture("image/module/setting/about_us/bg.png"));
        btn_close = new Image(WidgetFactory.getTexture("image/module/setting/about_us/btn_close.png"));
        String moreGame = SdkProxy.getAppInfo(".", "moreGame");
        if ("true".equals(moreGame)) {
            btn_more_game = new Image(WidgetFactory.getTexture("image/module/setting/about_us/btn_more_game.png"));
        }
        setSize(bg.getWidth(), bg.getHeight());
    }

    @Override
    public void initPos() {
        // Offsets scale with the button's size: with a 400x300 background and a 40x40 button it
        // sits at (348, 232).
        btn_close.setX(bg.getWidth() - btn_close.getWidth() * 1.3f);
        btn_close.setY(bg.getHeight() - btn_close.getHeight() * 1.7f);
        if (btn_more_game != null) {
            btn_more_game.setX(bg.getWidth() / 2 - btn_more_game.getWidth() / 2);
            btn_more_game.setY(btn_more_game.getHeight() * 0.8f);
        }
        setX(GlobalConfig.getScWidth() / 2 - getWidth() / 2);
        setY(GlobalConfig.getScHeight() / 2 - getHeight() / 2);
    }

    @Override
    public void addToCurrGroup() {
        addActor(bg);
        addActor(btn_close);
        if (btn_more_game != null) {
            addActor(btn_more_game);
        }
    }

    @Override
    public String getAtlasPath() {
        return null;
    }

    /**
     * Empty, so the origin stays at the bottom-left and the dialog grows from that corner.
     */
    @Override
    public void setCurrOrigin() {
    }

}
