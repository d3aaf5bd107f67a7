/*
 * Builds the start menu from a background, two element images, an effect group made from a base
 * path and six image files, and a blank mask on top. initWidget creates the widgets that the
 * listener, position and add methods then use, so it has to run before them. A tap on the mask
 * starts the game only once loading is complete, by setting static flags on the rest screens and
 * switching to the rest screen. The back key asks the SDK proxy whether to exit.
 */
package com.mimeza.screen.start;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.screen.rest.newrest.RestMap;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;

public class MenuNew extends MyGroup implements OnClickBackListener {
	private Image imgBg;
    private Image imgBlank;
    private Image imgBlue, imgGreen;
    private Group group;
    @Override
    public void initWidget() {
        imgBg = new Image(Tools.getTexture("imgs/screen/start/back0.jpg"));
        imgBlank = Widgets.getBlankMask();
        imgBlue = new Image(atlas.findRegion("ele0"));
        imgGreen = new Image(atlas.findRegion("ele1"));

        group = Tools.createEffectGroup(
                "imgs/screen/start/pe/pe_menu",
                new String[] {
                        "imgs/screen/start/pe/pe_menu0.png",
                        "imgs/screen/start/pe/pe_menu1.png",
                        "imgs/screen/start/pe/pe_menu2.png",
                        "imgs/screen/start/pe/pe_menu3.png",
                        "imgs/screen/start/pe/pe_menu4.jpg",
                        "imgs/screen/start/pe/pe_menu5.jpg"
                });
    }

    @Override
    public void setWidgetListeners() {
        imgBlank.addListener( new MyClickListener(imgBlank, false) {
            @Override
            public void onTouchUp() {
            	// Progress must be exactly 1. Taps made before loading finishes are dropped, not
            	// queued, so the player has to tap again.
            	if(Loader.loader.getLoadProgress() == 1)startGame();
            }
        });
    }

    @Override
    public void initPos() {
        // These are the same coordinates MyMuneBJ uses for its two element images.
        imgBlue.setPosition(386, 0);
        imgGreen.setPosition(218, 102);
        group.setPosition(240, 425);
    }

    @Override
    public void addToCurrGroup() {
        // Actors are drawn in the order they are added, and hit tests run from last to first.
        // Adding the mask last puts it above the other widgets and gives it the touch first.
        addActor(imgBg);
        addActor(imgBlue);
        addActor(imgGreen);
        addActor(group);
        addActor(imgBlank);
    }

    @Override
    public String getAtlasPath() {
        return "imgs/screen/start/start.pack";
    }

    public void startGame() {
        //表明此时不想打开援助图标对话框
        RestMap.isOpenTarget = false;
       
        RestGroup.isOpenLibao = true;//打开礼包对话框
        RestView.isOpenLibao = false;
        MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
    }

    @Override
    public boolean onClickBack() {
        SdkProxy.onExit(MyGame.activity, new OnExitListener() {
            public void onExitConfirm() {
                MyGame.mg.exit();
            }
            public void onExitCancel() {}
        });
        // Returns true whatever the user later picks in the exit dialog; MyGame.mg.exit runs only
        // from the confirm callback.
        return true;
    }

    /**
     * Bobs img vertically: it moves up by distance over time seconds, then back down, so each step
     * ends where it began. For example, distance 10 and time 0.5 give a 1-second bob, played twice
     * per cycle and repeated forever. A negative distance bobs downward first.
     */
    public void addFloatAction(Image img, int distance, float time) {
        Action actUp = Actions.moveBy(0, distance, time);
        Action actDown = Actions.moveBy(0, -distance, time);

        SequenceAction sequence = Actions.sequence(actUp, actDown);
        RepeatAction repeat = Actions.repeat(2, sequence);
        img.addAction(Actions.forever(repeat));
    }

}
