/*
 * Shows a logo image while the shared asset manager loads in the background, then switches to the
 * menu screen once loading finishes.
 */
package com.mimeza.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.mine.MyScreen;
import com.mimeza.utils.Loader;

/**
 * Logo界面
 */
public class MyLogo extends MyScreen {

    /**
     * 淡入时间
     */
    private final float fade_in_duration = 0.5f;

    /**
     * 停留时间
     */
    private final float delay_duration = 1f;


    private Image imgLogo;

    private Texture texLogo;

    /**
     * 主界面
     */
    @Override
    public void showMainView() {
        // Releases a texture from an earlier call before loading the new one.
        if (texLogo != null) {
            texLogo.dispose();
        }
        texLogo = new Texture(Gdx.files.internal("imgs/screen/logo/fm.jpg"));
        imgLogo = new Image(texLogo);
        getStage().addActor(imgLogo);

    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // update() runs up to twice per frame: the first call advances loading and logs progress
        // while unfinished, the second advances it again and triggers the switch once it reports
        // everything loaded.
        if(!Loader.loader.asset_manager.update()){
            System.out.println("Loader.loader.aManager.getProgress(): "+Loader.loader.asset_manager.getProgress());
        }
        if(Loader.loader.asset_manager.update()){
            MyGame.mg.switchScreen(MyGame.SCREEN_MENU);
        }
    }

    /**
     * The empty body makes the back key do nothing on this screen.
     */
    @Override
    public void onClickKeyBack() {
    }

    @Override
    public void dispose() {
        super.dispose();
        if (texLogo != null) {
            texLogo.dispose();
            texLogo = null;
        }
    }
}
