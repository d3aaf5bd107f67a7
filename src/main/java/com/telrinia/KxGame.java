/*
 * libGDX Game entry point that owns one shared Stage used by every screen. create reads the
 * config, works out the scale ratios, builds the stage and shows a start image. That image fades
 * in and, after a delay, hands over to ScrLoading. Input goes through a static InputMultiplexer.
 * The static members let switchScreen and exitGame be called from anywhere, but they need the
 * constructor and create to have run first. render runs the current Screen and then acts and draws
 * the shared stage.
 */
package com.telrinia;

import android.app.Activity;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.telrinia.config.GlobalConfig;
import com.telrinia.mine.listener.OnClickBackListener;
import com.telrinia.screen.load.ScrLoading;
import com.telrinia.screen.rest.ScrRest;
import com.telrinia.screen.start.ScrStart;
import com.telrinia.util.WidgetFactory;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;

public class KxGame extends Game {
    /**
     * Screen ids accepted by switchScreen; SCR_GAME matches a case that sets no screen.
     */
    public static final int SCR_START = 0;
    public static final int SCR_REST = 1;
    public static final int SCR_GAME = 2;

    private final float fade_in_duration = 0.5f;
    private final float delay_duration = 1f;

    /**
     * Static state is set by the constructor and by create; the static methods assume a single
     * KxGame instance exists.
     */
    private static Activity activity;
    private static KxGame kx_game;
    private static Stage main_stage;
    private Image start_page;
    private static InputMultiplexer my_input_multiplexer;

    public KxGame(Activity act) {
        kx_game = this;
        activity = act;
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Removes every actor and every input processor, so any listeners needed afterwards must be
     * registered again.
     */
    private static void clear() {
        main_stage.clear();
        if (my_input_multiplexer != null) {
            my_input_multiplexer.clear();
        }
    }

    /**
     * Creates the multiplexer on first use; processors are appended in call order and receive
     * events in that order.
     */
    public static void registerInputListener(InputProcessor processor) {
        if (my_input_multiplexer == null) {
            my_input_multiplexer = new InputMultiplexer();
        }
        my_input_multiplexer.addProcessor(processor);
        Gdx.input.setInputProcessor(my_input_multiplexer);
    }

    @Override
    public void create() {
        GlobalConfig.readConfig();
        this.setDimensionRatio();
        this.createMainStage();
        this.displayStartPage();
        registerInputListener(main_stage);
        Gdx.input.setCatchBackKey(true);
    }

    private void displayStartPage() {
        start_page = new Image(WidgetFactory.getTexture("image/start_page.jpg"));
        // Alpha 0 makes the image start invisible, so fadeIn runs from 0 up to 1.
        start_page.setColor(1, 1, 1, 0);

        Action fade_in = Actions.fadeIn(fade_in_duration);
        Action load_asset = Actions.run(new Runnable() {
            @Override
            public void run() {
                KxGame.this.setScreen(new ScrLoading(main_stage));
            }
        });
        // The 0.5 s fade is followed by a 1 s delay, so the loading screen is set about 1.5 s
        // after create.
        Action sequence = Actions.sequence(fade_in, Actions.delay(delay_duration, load_asset));
        start_page.addAction(sequence);
        main_stage.addActor(start_page);
    }

    private void createMainStage() {
        float sw = GlobalConfig.getScWidth();
        float sh = GlobalConfig.getScHeight();
        // StretchViewport maps the configured design size onto the whole screen, stretching it
        // without letterboxing.
        main_stage = new Stage(new StretchViewport(sw, sh)) {
            @Override
            public boolean keyUp(int keyCode) {
                // The back key is offered to actors from the topmost (last added) downward. The
                // first OnClickBackListener that returns true consumes the event; otherwise false
                // lets other processors see it.
                if (keyCode == Keys.BACK) {
                    Array<Actor> actors = this.getActors();
                    for (int i = actors.size - 1; i >= 0; i--) {
                        Actor actor = actors.get(i);
                        if (actor instanceof OnClickBackListener) {
                            OnClickBackListener act = (OnClickBackListener) actor;
                            if (act.onClickBack()) return true;
                        }
                    }
                }
                return false;
            }
        };
    }

    private void setDimensionRatio() {
        // The ratios are real pixels per design unit; a 1920-pixel-wide screen with a design width
        // of 960 gives an x ratio of 2.
        GlobalConfig.setRationX(Gdx.graphics.getWidth() / GlobalConfig.getScWidth());
        GlobalConfig.setRationY(Gdx.graphics.getHeight() / GlobalConfig.getScHeight());
    }

    public static void switchScreen(int scr_id) {
        // Clearing and then re-registering the stage drops the previous screen's processors but
        // keeps the stage's back-key handling.
        clear();
        registerInputListener(main_stage);

        // Every playing track is stopped before the new screen is set.
        MyVoice.stopMusic();
        switch (scr_id) {
            case SCR_START:
                kx_game.setScreen(new ScrStart(main_stage));
                break;
            case SCR_REST:
                kx_game.setScreen(new ScrRest(main_stage));
                break;
            case SCR_GAME:
                break;
        }
    }

    public static void exitGame() {
        // Exit goes through SdkProxy's exit flow. Only confirmation ends the app, with
        // Gdx.app.exit followed by System.exit(0) to end the process; cancel does nothing.
        SdkProxy.onExit(KxGame.getActivity(), new OnExitListener() {
            @Override
            public void onExitConfirm() {
                Gdx.app.exit();
                System.exit(0);
            }

            @Override
            public void onExitCancel() {
            }
        });
    }

    @Override
    public void render () {
        super.render();

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(1, 1, 1, 0);

        // The stage acts with the frame delta, so actions such as the start-page fade move forward
        // in real time.
        main_stage.act(Gdx.graphics.getDeltaTime());
        main_stage.draw();
    }
}
