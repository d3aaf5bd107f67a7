/*
 * Shows the six prop slots along the bottom of the game screen over a background picked by level,
 * each slot drawing a usage badge on top of its own image every frame. Badges read the static
 * counters in PropClickListener.temp_use_times and Properties.props_use_times directly, so
 * changing those arrays updates the display without any refresh call. initWidget builds the images
 * and one PropClickListener per slot, initPos lays them out in a row, and addToCurrGroup attaches
 * them after the background. The slot at index 2 starts from a lazily cached gray drawable, and
 * its badge appears only while PropClickListener.isRevokeActive is set.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.mimeza.MyGame;
import com.mimeza.listener.PropClickListener;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.Tools;

/**
 * 功能描述：游戏中底部道具的显示
 */
public class GameBottomView extends MyGroup
{
    /**
     * Set by the constructor, so it refers to the most recently created instance.
     */
    public static GameBottomView gbv;
    public Image[] props;//道具图片数组
    public Image imgBg;//道具槽的背景

    public PropClickListener[] pcls;//道具点击监听器

    //使用次数显示所需:背景、超过99次特殊背景
    public TextureRegion trRedBg,trPurpleBg, trRedBeyond99,trPurpleBeyond99;
    //道具增加时的显示所需图片--更多
    public TextureRegion trMore;
    //提示文字 --- 紫色文字，用来显示正在使用的道具
    public TextureRegion trPurpleText;

    /**
     * Builds the drawable from the atlas region "prop2" on first call and caches it in the field,
     * so the atlas must already be loaded.
     */
    public Drawable getDrawableRevokeLight() {
        if (drawableRevokeLight==null) {
            drawableRevokeLight = Tools.ForDrawable(atlas.findRegion("prop2"));
        }
        return drawableRevokeLight;
    }

    /**
     * Cached the same way from region "prop"; slot 2 starts with this drawable in initWidget.
     */
    public Drawable getDrawableRevokeGray() {
        if (drawableRevokeGray==null) {
            drawableRevokeGray = Tools.ForDrawable(atlas.findRegion("prop"));
        }
        return drawableRevokeGray;
    }

    public GameBottomView(){
        super();
        gbv=this;
    }

    @Override
    public void setWidgetListeners() {
    }

    //初始化游戏中底部道具的Image组
    @Override
    public void initWidget() {
        // Properties.gid%4 cycles through four backgrounds, e.g. gid 6 gives "bj2_1.png".
        imgBg=new Image(Tools.getTexture("imgs/screen/game/bg/bj"+ Properties.gid%4+"_1.png"));
        // Must run before any slot is drawn, since every badge in the draw overrides uses these
        // regions.
        initTextureRegions();
        props=new Image[6];
        // Sized from props so listener i always matches slot i.
        pcls=new PropClickListener[props.length];

        for(int i=0;i<props.length;i++ ){
            pcls[i]=new PropClickListener(i,MyGame.myStage);
            // Final copy of i so the anonymous draw override can index the counter arrays.
            final int index=i;
            if(i==2){
                props[i]=new Image(getDrawableRevokeGray()){
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        super.draw(batch, parentAlpha);
                        if(PropClickListener.isRevokeActive){//撤销按钮使用次数的显示
                            // Badge priority: a pending count draws purple with the hint text,
                            // otherwise a stored count draws red, otherwise the "more" badge.
                            if(PropClickListener.temp_use_times[index]>0){//使用道具时显示
                                // Counts from 1 to 99 are printed as digits; above 99 a fixed
                                // badge is drawn instead, so 100 shows purple_beyond99 with no
                                // number.
                                if(PropClickListener.temp_use_times[index]<=99) {
                                    batch.draw(trPurpleBg,getX()+42,getY()+62);
                                    // The digits sit at (53,72), which is 11 and 10 pixels inside
                                    // the badge drawn at (42,62).
                                    drawPropNumber(PropClickListener.temp_use_times[index],getX()+53,getY()+72,batch);
                                }else {
                                    batch.draw(trPurpleBeyond99,getX()+42,getY()+62);
                                }
                                //显示提示文字
                                batch.draw(trPurpleText,getX()+getWidth()/2-trPurpleText.getRegionWidth()/2,getY() );
                            }
                            else if(Properties.props_use_times[index]>0){//正常显示
                                if(Properties.props_use_times[index]<=99) {
                                    batch.draw(trRedBg,getX()+42,getY()+62);
                                    drawPropNumber(Properties.props_use_times[index],getX()+53,getY()+72,batch);
                                }else{
                                    batch.draw(trRedBeyond99,getX()+42,getY()+62);
                                }

                            } else{
                                batch.draw(trMore,getX()+42,getY()+62);
                            }
                        }
                    }
                };
                props[i].addListener(pcls[i]);
            }else if(i==5&&MyMap.condition[0]==-1){
                props[i]=new Image(atlas.findRegion("prop5_gray"));
            }else {
                props[i]=new Image(atlas.findRegion("prop"+i)){
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        super.draw(batch, parentAlpha);
                        if(PropClickListener.temp_use_times[index]>0){//使用道具时显示
                            if(PropClickListener.temp_use_times[index]<=99) {
                                batch.draw(trPurpleBg,getX()+42,getY()+62);
                                drawPropNumber(PropClickListener.temp_use_times[index],getX()+53,getY()+72,batch);
                            }else {
                                batch.draw(trPurpleBeyond99,getX()+42,getY()+62);
                            }
                            //显示提示文字
                            batch.draw(trPurpleText,getX()+getWidth()/2-trPurpleText.getRegionWidth()/2,getY());
                        }
                        else if(Properties.props_use_times[index]>0){//正常显示
                            if(Properties.props_use_times[index]<=99) {
                                batch.draw(trRedBg,getX()+42,getY()+62);
                                drawPropNumber(Properties.props_use_times[index],getX()+53,getY()+72,batch);
                            }else{
                                batch.draw(trRedBeyond99,getX()+42,getY()+62);
                            }

                        } else{
                            batch.draw(trMore,getX()+42,getY()+62);
                        }
                    }
                };
                props[i].addListener(pcls[i]);
            }
            // Bottom-centre origin keeps the icon's base fixed while it squashes and stretches.
            props[i].setOrigin(props[i].getWidth()/2,0);
            Action action1 = Actions.scaleTo(1.04f,0.96f,1.3f, Interpolation.linear);
            Action action2 = Actions.scaleTo(0.96f,1.04f,1.3f,Interpolation.linear);
            Action actionSequence = Actions.sequence(action1, action2);
            // Alternates 1.04×0.96 and 0.96×1.04 scale over 1.3 s each, a 2.6 s cycle repeating
            // until the action is removed.
            props[i].addAction(Actions.forever(actionSequence));

        }
    }
    //给底部道具的Image组进行定位
    @Override
    public void initPos() {
        for(int i=0;i<props.length;i++ ){
            // x = 5 + 79·i (76 px icon step plus a 3 px gap), so slot 0 sits at 5 and slot 5 at
            // 400.
            props[i].setPosition(5+i*3+i*76,23);
        }
    }

    @Override
    public void addToCurrGroup() {
        // Added first so the background draws beneath every slot.
        addActor(imgBg);
        for(int i=0;i<props.length;i++ ) {
            addActor(props[i]);
        }
    }

    @Override
    public String getAtlasPath() {
        return "imgs/others/prop/prop.pack";
    }


    //撤销按钮亮色的图片
    public Drawable drawableRevokeLight;
    //撤销按钮灰色的图片
    public Drawable drawableRevokeGray;

    /**
     * Turns the count into a string and draws it centred at (x,y) with the white_11_width7 digit
     * set.
     */
    public void drawPropNumber(int number,float x, float y, Batch batch){
        MyNumber.draw(number+"", x, y,
                MyNumber.Origin.center,
                (float)-1, 3,true,
                MyNumber.white_11_width7,null,batch);

    }

    private void initTextureRegions() {
        trRedBg=atlas.findRegion("red_bg");
        trPurpleBg=atlas.findRegion("purple_bg");
        trRedBeyond99=atlas.findRegion("red_beyond99");
        trPurpleBeyond99=atlas.findRegion("purple_beyond99");
        trMore=atlas.findRegion("more");
        trPurpleText=atlas.findRegion("purple_text");
    }
}
