/*
 * A libGDX Screen that first shows a loading helper and, once its progress reaches 200, builds the
 * game subsystems on the shared stage. show stops music, makes a fresh input multiplexer and adds
 * the LoadHelp actor; render clears the screen and polls the loader's progress; open then runs
 * once per show, guarded by isDisplay. The static fields expose the current screen, stage and
 * multiplexer.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.MyMap;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.game.pe.MyEff;
import com.mimeza.screen.game.pe.ScoreRecorder;
import com.mimeza.screen.game.pe.Zhuan;
import com.mimeza.screen.load.LoadHelp;
import com.mimeza.utils.Def;

/**
 * 功能描述：游戏内容主界面
 */
public class GameScreen implements Screen
{
    public static GameScreen gs;
    public static Stage      stage;
    public static InputMultiplexer mulitiplexerGame;
    //载入辅助
    public LoadHelp help;
    //是否显示其内容
    public boolean isDisplay;
    //游戏内容 主界面
    public MyGameViewNew mgvn;

    //图标超管
    public IconM          iconM;
    //地图超管
    public MyMap          myMap;
    //用于监听游戏画面随机转动的类
    public Zhuan          zhuan;
    //显示陨石散开动画的容器
    public MyEff          myEff;
    public ScoreRecorder scoreRecorder;
    @Override
    public void show(){
        MyMusic.getMusic().disposeMusic();
        gs = this;
        stage = MyGame.myStage;

        // A new multiplexer on each show, so processors from a previous session are not carried
        // over.
        mulitiplexerGame= new InputMultiplexer();

        isDisplay = false;
        help =new LoadHelp();
        stage.addActor(help);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(0, 0, 0, 0);

        //游戏内容界面显示出来
        if(help.progress_num>= 200&&!isDisplay){
            open();
            isDisplay=true;
        }
    }

    private void open(){

        // Pause and overlay state is reset before the subsystems are created.
        Def.temp_switch = true;
        MyGame.isPause = false;
        MyGamePause.isOpen = false;

        myMap=new MyMap();
        iconM=new IconM();
        zhuan=new Zhuan();
        myEff=new MyEff();
        scoreRecorder = new ScoreRecorder();

        // Zhuan is initialised with the stage only, while the others also receive the multiplexer;
        // the score recorder is set up only after the main view is added to the stage.
        myMap.init(stage,mulitiplexerGame);
        iconM.init(stage,mulitiplexerGame);
        zhuan.init(stage);
        myEff.init(stage,mulitiplexerGame);

        mgvn=new MyGameViewNew();
        stage.addActor(mgvn);
        scoreRecorder.init(stage, mulitiplexerGame);

        // The stage is added last, so any processors the init calls registered receive input
        // before the stage does.
        mulitiplexerGame.addProcessor(stage);

        Gdx.input.setInputProcessor(mulitiplexerGame);

        //播放游戏开始音乐
        MyMusic.getMusic().PlayMusicForID(MyMusic.MUSIC_2);
    }

    @Override
    public void resize(int width, int height) {
        // The true argument recentres the camera on the new viewport size.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }
}
