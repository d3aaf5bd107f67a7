/*
 * A collapsible settings menu: tapping the main button fans four buttons (volume, sound switch,
 * about, card) upward out of a shared resting spot and pulls them back. collapse is the single
 * state flag, and setCollapse drives both the swing animations and the visibility of the
 * background and lower buttons, which start hidden. initWidget must run before initPos, which
 * computes the resting point bbx/bby that both swing methods read. The sound button has no image
 * of its own and draws its on or off art from the global sound flag each frame.
 */
package com.telrinia.screen.start;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.telrinia.MyVoice;
import com.telrinia.mine.group.MyGroup;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.module.setting.AboutUs;

public class MySettings extends MyGroup {

    private Image imgBg, btnMain, btnVoiceSwitch, btnVolume, btnAbout, btnMycard;
    /**
     * Length in seconds of every swing, also used to delay hiding the buttons until the inward
     * swing has ended.
     */
    private final float swing_duration = 0.3f;
    /**
     * Starts true to match initWidget hiding everything except the main button.
     */
    private boolean collapse = true;
    /**
     * Shared resting position of the four lower buttons, set in initPos. swingIn returns the
     * buttons here and swingOut stacks them upward from it.
     */
    private float bbx, bby;
    private Sprite spVoiceOn, spVoiceOff;

    public MySettings() {

    }

    @Override
    public void setWidgetListeners() {
        btnMain.addListener(new MyClickListener(btnMain, false) {
            @Override
            public void onTouchUp() {
                setCollapse(!isCollapse());
            }
        });
        btnVolume.addListener(new MyClickListener(btnVolume, false) {
            @Override
            public void onTouchUp() {
            }
        });
        btnVoiceSwitch.addListener(new MyClickListener(btnVoiceSwitch, false) {
            @Override
            public void onTouchUp() {
                MyVoice.setVoiceOpen(!MyVoice.isVoiceOpen());
            }
        });
        btnAbout.addListener(new MyClickListener(btnAbout, false) {
            @Override
            public void onTouchUp() {
                // A new AboutUs is built on each tap and added to the stage, so it sits above this
                // group rather than inside it.
                getStage().addActor(new AboutUs());
            }
        });
        btnMycard.addListener(new MyClickListener(btnMycard, false) {
            @Override
            public void onTouchUp() {
            }
        });
    }

    public boolean isCollapse() {
        return collapse;
    }

    public void setCollapse(boolean collapse) {
        this.collapse = collapse;
        // The background changes at once, while the buttons stay visible until they have swung
        // back in.
        imgBg.setVisible(!collapse);
        if (collapse) {
            swingIn();
            Action run = Actions.run(new Runnable() {
                @Override
                public void run() {
                    setBottomVisible(false);
                }
            });
            // The hide runs as a delayed action on the group itself, not on a button, so the
            // clearActions call below can cancel it.
            addAction(Actions.delay(swing_duration, run));
        } else {
            // Visible buttons while collapsed mean a delayed hide is still pending from a recent
            // collapse. Clearing the group's actions stops that hide from closing the menu that is
            // being reopened.
            if (btnVolume.isVisible()) {
                clearActions();
            }
            swingOut();
            setBottomVisible(true);
        }
    }

    private void swingOut() {
        // Buttons stack upward from the resting point. With btnMain 80 high and btnVolume 60 high,
        // spacing is 70 and the targets are bby + 70, 140, 210 and 280. Interpolation.swingOut
        // overshoots slightly before settling.
        float spacing = btnVolume.getHeight() + 10f;
        btnVolume.addAction(Actions.moveTo(bbx, bby + btnMain.getHeight() - 10f, swing_duration, Interpolation.swingOut));
        btnVoiceSwitch.addAction(Actions.moveTo(bbx, bby + (btnMain.getHeight() + 1f * spacing) - 10f, swing_duration, Interpolation.swingOut));
        btnAbout.addAction(Actions.moveTo(bbx, bby + (btnMain.getHeight() + 2f * spacing) - 10f, swing_duration, Interpolation.swingOut));
        btnMycard.addAction(Actions.moveTo(bbx, bby + (btnMain.getHeight() + 3f * spacing) - 10f, swing_duration, Interpolation.swingOut));
    }

    private void swingIn() {
        btnVolume.addAction(Actions.moveTo(bbx, bby, swing_duration, Interpolation.swingIn));
        btnVoiceSwitch.addAction(Actions.moveTo(bbx, bby, swing_duration, Interpolation.swingIn));
        btnAbout.addAction(Actions.moveTo(bbx, bby, swing_duration, Interpolation.swingIn));
        btnMycard.addAction(Actions.moveTo(bbx, bby, swing_duration, Interpolation.swingIn));
    }

    @Override
    public void initWidget() {
        imgBg = new Image(atlas.findRegion("bg"));
        setSize(imgBg.getWidth(), imgBg.getHeight());
        btnMain = new Image(atlas.findRegion("btn_main"));
        btnVolume = new Image(atlas.findRegion("btn_volume"));
        btnAbout = new Image(atlas.findRegion("btn_about"));
        btnMycard = new Image(atlas.findRegion("btn_mycard"));
        // Must run before the hide call below, because it creates btnVoiceSwitch, which that call
        // touches.
        setVoiceSwitch();

        // Hide all widget except btnMain.
        setBottomVisible(false);
    }

    private void setBottomVisible(boolean visible) {
        imgBg.setVisible(visible);
        btnMycard.setVisible(visible);
        btnAbout.setVisible(visible);
        btnVoiceSwitch.setVisible(visible);
        btnVolume.setVisible(visible);
    }

    private void setVoiceSwitch() {
        spVoiceOn = new Sprite(atlas.findRegion("btn_voice_on"));
        spVoiceOff = new Sprite(atlas.findRegion("btn_voice_off"));
        // The image has no drawable; the override picks the on or off sprite from MyVoice each
        // frame, so flipping the flag in the listener is enough to change its look. Its size comes
        // from the on sprite, which gives the image a hit area.
        btnVoiceSwitch = new Image() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (MyVoice.isVoiceOpen()) {
                    batch.draw(spVoiceOn, getX(), getY());
                } else {
                    batch.draw(spVoiceOff, getX(), getY());
                }
            }
        };
        btnVoiceSwitch.setSize(spVoiceOn.getWidth(), spVoiceOn.getHeight());
    }

    @Override
    public void initPos() {
        btnMain.setX(imgBg.getWidth() / 2f - btnMain.getWidth() / 2f);
        // Centred on the background and shifted 2 px left; bby is half the volume button's height
        // minus 3.
        bbx = imgBg.getWidth() / 2f - btnVolume.getWidth() / 2f - 2f;
        bby = btnVolume.getHeight() / 2f - 3f;
        // All four lower buttons start stacked on one spot, under btnMain.
        btnVolume.setX(bbx);
        btnVolume.setY(bby);
        btnVoiceSwitch.setX(bbx);
        btnVoiceSwitch.setY(bby);
        btnAbout.setX(bbx);
        btnAbout.setY(bby);
        btnMycard.setX(bbx);
        btnMycard.setY(bby);
    }

    @Override
    public void addToCurrGroup() {
        // btnMain is added last so it draws over the collapsed stack and takes taps before the
        // buttons behind it.
        addActor(imgBg);
        addActor(btnMycard);
        addActor(btnAbout);
        addActor(btnVoiceSwitch);
        addActor(btnVolume);
        addActor(btnMain);
    }

    @Override
    public String getAtlasPath() {
        return "image/screen/start/settings.pack";
    }
}
