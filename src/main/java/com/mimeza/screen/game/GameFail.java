/*
 * Failure popup with four buttons: exit returns to the level map, retry restarts the current level
 * for a holy-water cost, and the other two open gift-bag dialogs. Each button animates on press
 * and release and plays sound 15 on release. Retry spends five holy water if available, otherwise
 * one bottle, otherwise opens the Mall, and then writes both counts to preferences. One dim mask
 * is created lazily and reused under the Mall and gift dialogs; each dialog's onCancel removes it.
 * Subclasses supply onCancel, and the static fail field holds the latest instance, set by the
 * constructor after it plays sound 21.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestMap;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.single.MyMissionGroup;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.single.mall.Mall;
import com.mimeza.util.MyAction;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;

/**
 * 功能描述：游戏内容界面失败界面
 */
public abstract class GameFail extends MyGroup
{
    public static GameFail fail;
    public Image imgBg;//界面的背景图片
    public Image btnAgain;//再玩一次按钮
    public Image btnExit;//退出按钮
    public Image btnLucky;//钻石礼包按钮
    public Image btnProp;//人民币礼包按钮
    public Group diamondGroup;//钻石礼包特效Group
    public Group rmbGroup;//金币礼包特效Group
    private Image imgBackpackMask;
    /**
     * Created once with height 850 and then reused, so all dialogs opened from this popup share
     * the same mask actor.
     */
    private Image getImgMask(){
        if(imgBackpackMask==null) {
            imgBackpackMask= Widgets.getImgMask();
            imgBackpackMask.setHeight(850);
        }
        return imgBackpackMask;
    }

    public GameFail(){
        super();

        //播放音效
        MyMusic.getMusic().playSound(21);
        fail=this;
    }

    /**
     * Needs imgBg, so it must be called after initWidget; the group takes the background's size so
     * the scale animation can be applied to the whole popup.
     */
    public void addAction() {
        //设置组合大小
        setSize(imgBg.getWidth(), imgBg.getHeight());
        //加入出现动画
        MyAction.addAppearScaleForMiddleAction(this);
    }

    @Override
    public void setWidgetListeners() {
        //退出
        btnExit.addListener(new MyClickListener(btnExit,false){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first touch pointer is handled; a second finger returning false is not
                // tracked for touch-up.
                if( pointer > 0 ) return false;
                //触摸时效果
                MyAction.addDownAction(btnExit);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                //还原按钮
                MyAction.addUpAction(btnExit);
                //音效
                MyMusic.getMusic().playSound(15);
                //界面重置
                MyGamePause.isOpen=false;
                // These flags are cleared before the switch so the map screen starts without its
                // target or gift panels open.
                RestMap.isOpenTarget=false;
                RestView.isOpenLibao=false;
                //切换到游戏地图
                MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
            }
        });
        //消耗圣水重新开始本关
        btnAgain.addListener(new MyClickListener(btnAgain,false){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if( pointer > 0 ) return false;
                //触摸时效果
                MyAction.addDownAction(btnAgain);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {

                //还原按钮
                MyAction.addUpAction(btnAgain);
                //音效
                MyMusic.getMusic().playSound(15);
                // Cleared on every retry path, including the one that only opens the Mall.
                MyGamePause.isOpen=false;
                // Example: 7 holy water becomes 2 and the bottles are untouched; with 3 water and
                // 1 bottle the bottle count drops to 0; with 3 water and 0 bottles nothing is
                // spent and the Mall opens.
                if(HolySource.myHolyWater>=5){
                    HolySource.myHolyWater-= 5;
                    // Mission progress is recorded only when water is spent, not when a bottle is
                    // used.
                    MyMissionGroup.setMission(5,5);
                    OpenGame(Properties.gid);
                }
                else if(Properties.myHolyWaterBottle>0) {
                    Properties.myHolyWaterBottle--;
                    OpenGame(Properties.gid);
                }
                else{
                    // The mask is added to the stage before the Mall so it draws underneath it.
                    imgBackpackMask=getImgMask();
                    getStage().addActor(imgBackpackMask);
                    getStage().addActor(new Mall(){
                        @Override
                        public void onCancel() {
                            imgBackpackMask.remove();
                        }
                    });
                }

                //存储圣水数量
                MyPreferences.putInt("圣水瓶", Properties.myHolyWaterBottle);
                MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
                //关闭文件
                MyPreferences.Finish();
            }
        });
        //钻石礼包
        btnLucky.addListener(new MyClickListener(btnLucky,false){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if( pointer > 0 ) return false;
                //触摸时效果
                MyAction.addDownAction(btnLucky);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                //还原按钮
                MyAction.addUpAction(btnLucky);
                //音效
                MyMusic.getMusic().playSound(15);
                //进入新的界面
                imgBackpackMask=getImgMask();
                // Differs from the other gift button only in the arguments 1 and "74" versus 0 and
                // "73".
                GiftBagOfAll diamond = new GiftBagOfAll(false,imgBackpackMask, 1,"74") {
                    @Override
                    public void onCancel() {
                        imgBackpackMask.remove();
                    }
                };
                // Animation is set up before the dialog joins the stage, and the mask is added
                // first so it lies beneath the dialog.
                diamond.addAction();
                getStage().addActor(imgBackpackMask);
                getStage().addActor(diamond);

            }
        });
        //人民币礼包
        btnProp.addListener(new MyClickListener(btnProp,false){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if( pointer > 0 ) return false;
                //触摸时效果
                MyAction.addDownAction(btnProp);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                //还原按钮
                MyAction.addUpAction(btnProp);
                //音效
                MyMusic.getMusic().playSound(15);
                //进入新的界面
                imgBackpackMask=getImgMask();
                GiftBagOfAll gold=new GiftBagOfAll(false,imgBackpackMask,0,"73") {
                    @Override
                    public void onCancel() {
                        imgBackpackMask.remove();
                    }
                };
                gold.addAction();
                getStage().addActor(imgBackpackMask);
                getStage().addActor(gold);

            }
        });
    }

    @Override
    public void initWidget() {
        imgBg = new Image(atlas.findRegion("bg"));
        btnAgain = new Image(atlas.findRegion("again"));
        btnExit = new Image(atlas.findRegion("exit"));
        btnProp = new Image(atlas.findRegion("prop"));
        btnLucky = new Image(atlas.findRegion("lucky"));

        //钻石礼包
        diamondGroup =Tools.createEffectGroup("imgs/screen/game/pe/pe_resurrection_libao",
                new String[]{"imgs/screen/game/pe/pe_resurrection_libao0.jpg"});
        //金币礼包
        rmbGroup =Tools.createEffectGroup("imgs/screen/game/pe/pe_resurrection_libao",
                new String[]{"imgs/screen/game/pe/pe_resurrection_libao0.jpg"});

    }

    @Override
    public void initPos() {
        // Centres the popup on the point (240,425); a 400 px wide background, for example, gives x
        // = 40.
        setPosition(240-imgBg.getWidth()/2, 425-imgBg.getHeight()/2);
        btnAgain.setPosition(172, 20);
        btnExit.setPosition(54, 20);
        btnLucky.setPosition(121, 146);
        btnProp.setPosition(250, 146);

        //钻石礼包特效定位
        diamondGroup.setPosition(btnLucky.getX()+btnLucky.getWidth()/2,btnLucky.getY()+btnLucky.getHeight()/2);
        //金币礼包特效定位
        rmbGroup.setPosition(btnProp.getX()+btnProp.getWidth()/2,btnProp.getY()+btnProp.getHeight()/2);
    }

    @Override
    public void addToCurrGroup() {
        // Add order sets drawing order: background first, and both effect groups last, so they
        // draw over the buttons.
        addActor(imgBg);
        addActor(btnAgain);
        addActor(btnExit);
        addActor(btnProp);
        addActor(btnLucky);
        addActor(diamondGroup);
        addActor(rmbGroup);
    }

    @Override
    public String getAtlasPath() {
        return "imgs/screen/game/single/myFail.pack";
    }

    //打开该界面使用参数
    private void OpenGame(int id){
        Properties.gid=id;
        MyGame.mg.switchScreen(MyGame.SCREEN_GAME);
    }

    //取消时调用此方法
    public abstract void onCancel();
}
