/*
 * Builds the match screen on its stage. showMainView loads layout 0 into LayoutConfig and loads
 * the element atlas. It then constructs the background, bars, props group, grid, element view and
 * perish view, places the top bar, adds everything to the stage and logs the frame layout rows.
 * The order matters because components read LayoutConfig, and eleAtlas through the static mgs,
 * while they are being constructed. The back key returns to the menu screen.
 */
package com.mimeza.screen.mygame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.config.LayoutConfig;
import com.mimeza.mine.MyScreen;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.screen.mygame.component.Background;
import com.mimeza.screen.mygame.component.BottomBar;
import com.mimeza.screen.mygame.component.PropsGroup;
import com.mimeza.screen.mygame.component.TopBar;
import com.mimeza.screen.mygame.component.core.EleView;
import com.mimeza.screen.mygame.component.core.GridFrame;
import com.mimeza.screen.mygame.component.core.PerishView;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.telrinia.config.GlobalConfig;

import java.util.Arrays;

public class MyGameScreen extends MyScreen {
    private static final String tag = MyGameScreen.class.getSimpleName();

    /**
     * Set by the constructor; GridFrame reads eleAtlas through it, so the screen must exist before
     * its components are built.
     */
    public static MyGameScreen mgs;

    private MyGroup bg;                     // 背景
    private MyGroup topBar;                 // 顶部栏
    private MyGroup bottomBar;              // 底部栏
    private MyGroup propsGroup;             // 道具组

    private GridFrame gridFrame;            // 网格界面
    private EleView eleView;                // 元素实体界面

    private PerishView perishView;          // 消除界面

    public TextureAtlas eleAtlas;

    public MyGameScreen() {
        mgs            = this;
    }

    public EleView getEv() {
        return eleView;
    }

    @Override
    public void showMainView() {
        // Must come first: EleView builds its element grids, and GridFrame logs its sizes, from
        // LayoutConfig in their constructors.
        LayoutConfig.initLayoutByLid(0);

        // Must precede initComponent, since the GridFrame constructor takes its grid_bg region
        // from eleAtlas.
        initAtlas();

        initComponent();

        initPos();

        addToStage();

        for (int i=0;i<LayoutConfig.frame_layout.length;i++){
            Gdx.app.log(tag, Arrays.toString(LayoutConfig.frame_layout[i]));
        }
    }

    private void initAtlas() {
        eleAtlas        = Loader.loader.getTextureAtlas("image/screen/game/element.pack");
    }

    private void initComponent() {
        bg = new Background();
        topBar = new TopBar();
        bottomBar = new BottomBar();
        propsGroup = new PropsGroup();

        gridFrame = new GridFrame();
        eleView = new EleView();
        // EleView receives the raw touch events and converts the coordinates itself.
        setInputProcessor(eleView);

        perishView = new PerishView();
    }

    private void initPos() {
        // TopBar sizes itself to its background image, so subtracting its height puts its top edge
        // on the top of the screen.
        topBar.setY(GlobalConfig.getScHeight()-topBar.getHeight());
    }

    /**
     * Actors draw in the order they are added, so the background is at the back and perishView is
     * above the elements.
     */
    private void addToStage() {
        getStage().addActor(bg);
        getStage().addActor(topBar);
        getStage().addActor(bottomBar);
        getStage().addActor(propsGroup);

        getStage().addActor(gridFrame);
        getStage().addActor(eleView);

        getStage().addActor(perishView);
    }

    private void addTestFa() {
        final Array<Sprite> spa = Loader.loader.getTextureAtlas("imgs/month_match/cat.pack").createSprites("stay/blink/blink");
        final Animation<TextureRegion> anim = new Animation<TextureRegion>(.2f, spa);
        anim.setPlayMode(Animation.PlayMode.LOOP);
        Image imgCat = new Image() {
            float stateTime;
            int index;

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);

                stateTime += Gdx.graphics.getDeltaTime();
                TextureRegion currFrame = anim.getKeyFrame(stateTime);

                // trUp is always the upper half of the frame, while trDown starts at a random
                // height, so it shows a lower slice of a different size on each draw.
                int height = (int) (Math.random()*currFrame.getRegionHeight());
                TextureRegion trUp = new TextureRegion(currFrame, 0, 0, currFrame.getRegionWidth(), currFrame.getRegionHeight()/2);
                TextureRegion trDown = new TextureRegion(currFrame, 0, height, currFrame.getRegionWidth(), currFrame.getRegionHeight()-height);

                batch.draw(trUp, 50, 100);
                batch.draw(trDown, 200, 100);

                batch.draw(currFrame, 150, 350);

                Sprite sp = spa.get(index);
                sp.setX(240-sp.getWidth()/2);
                sp.setY(425-sp.getHeight()/2);

                // Steps the sprite index on multiples of 10 of Def.Times and wraps it: with 4
                // sprites, index 3 becomes 0.
                if (Def.Times % 10 ==0) {
                    index = ++index % spa.size;
                }
            }
        };
        getStage().addActor(imgCat);
    }

    @Override
    public void onClickKeyBack() {
        MyGame.mg.switchScreen(MyGame.SCREEN_MENU);
    }
}
