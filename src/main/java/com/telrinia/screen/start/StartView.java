/*
 * Builds the start screen: a background, a particle title, a tap mask, the settings menu, and two
 * looping frame animations drawn by hand. A tap on the mask that barely moves either collapses an
 * open settings menu or, when the menu is already collapsed, switches to screen 1; the back key
 * exits the game. draw advances both animations with the frame delta and holds each on its first
 * frame for a second between loops. Blue starts only after green has run once.
 */
package com.telrinia.screen.start;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.telrinia.KxGame;
import com.telrinia.config.GlobalConfig;
import com.telrinia.mine.group.MyGroup;
import com.telrinia.mine.listener.OnClickBackListener;
import com.telrinia.util.WidgetFactory;

public class StartView extends MyGroup implements OnClickBackListener {

    private Image imgBg, imgBlank;
    private Group peTitle;
    private Array<Sprite> green, blue;
    private Animation<TextureRegion> anim_green, animBlue;
    /**
     * Elapsed times for each animation, plus the one-off wait before blue starts; all of them
     * advance inside draw.
     */
    private float st_green, st_blue, blue_delay;
    private MySettings settings;

    @Override
    public void setWidgetListeners() {
        imgBlank.addListener(new ClickListener() {

            // tx/ty remember where the touch began, so touchUp can tell a tap from a drag.
            float click_offset = 5f, tx, ty;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                tx = x;
                ty = y;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Moving 5 px or more on either axis cancels the tap: down at (100, 100) and up at
                // (103, 104) counts, while up at (106, 100) does not.
                if (Math.abs(x - tx) >= click_offset || Math.abs(y - ty) >= click_offset) { // Not a click.
                    return;
                }
                // An open menu is closed first, so a tap never leaves the screen while settings
                // are out.
                if (!settings.isCollapse()) {
                    settings.setCollapse(true);
                } else {
                    KxGame.switchScreen(1);
                }
            }
        });
    }

    @Override
    public void initWidget() {
        imgBg = new Image(WidgetFactory.getTexture("image/screen/start/start_bg.jpg"));
        imgBlank = WidgetFactory.getBlankMask();
        peTitle = WidgetFactory.createEffectGroup("image/screen/start/pe/pe_menu", new String[]{
                "image/screen/start/pe/pe_menu0.png",
                "image/screen/start/pe/pe_menu1.png",
                "image/screen/start/pe/pe_menu2.png",
                "image/screen/start/pe/pe_menu3.png",
                "image/screen/start/pe/pe_menu4.jpg",
                "image/screen/start/pe/pe_menu5.jpg"});
        settings = new MySettings();
        initFrameAnim();
    }

    private void initFrameAnim() {
        // createSprites gathers every region named green or blue, ordered by index, as the
        // animation frames.
        green = atlas.createSprites("green");
        blue = atlas.createSprites("blue");
        anim_green = new Animation<TextureRegion>(0.15f, green);
        animBlue = new Animation<TextureRegion>(0.11f, blue);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children draw first, so both animations appear above everything in the group, settings
        // included.
        super.draw(batch, parentAlpha);
        st_green += Gdx.graphics.getDeltaTime();
        TextureRegion trGreen = anim_green.getKeyFrame(st_green);
        // In its default mode the animation would stay on its last frame. Instead frame 0 is shown
        // until one second past the end, and then the clock resets. With 8 green frames, each
        // cycle is 1.2 s of play followed by a 1 s hold.
        if (st_green > anim_green.getAnimationDuration()) {
            trGreen = green.get(0);
            if (st_green > anim_green.getAnimationDuration() + 1.f) {
                st_green = 0f;
            }
        }
        batch.draw(trGreen, 218f, 102f);

        TextureRegion trBlue;
        // blue_delay is never reset, so this wait happens only once. After it, blue loops on its
        // own 0.11 s frames with the same one-second hold.
        if (blue_delay >= anim_green.getAnimationDuration()) {
            st_blue += Gdx.graphics.getDeltaTime();
            trBlue = animBlue.getKeyFrame(st_blue);
            if (st_blue > animBlue.getAnimationDuration()) {
                trBlue = blue.get(0);
                if (st_blue > animBlue.getAnimationDuration() + 1f) {
                    st_blue = 0f;
                }
            }
        } else {
            blue_delay += Gdx.graphics.getDeltaTime();
            trBlue = blue.get(0);
        }
        batch.draw(trBlue, 386f, 0f);
    }

    @Override
    public void initPos() {
        // The title effect is centred on the screen; settings sits at the left edge, 15 px up.
        peTitle.setPosition(GlobalConfig.getScWidth() / 2f, GlobalConfig.getScHeight() / 2f);
        settings.setPosition(0, 15f);
    }

    @Override
    public void addToCurrGroup() {
        addActor(imgBg);
        addActor(peTitle);
        // The mask goes above the background and title but under settings, so taps on the menu
        // buttons reach them before the mask.
        addActor(imgBlank);
        addActor(settings);
    }


    @Override
    public String getAtlasPath() {
        return "image/screen/start/fa/fa_blink.pack";
    }


    @Override
    public boolean onClickBack() {
        KxGame.exitGame();
        return true;
    }
}
