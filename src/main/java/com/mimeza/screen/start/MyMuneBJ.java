/*
 * Draws the start menu's animated backdrop: this actor paints a background image, and init adds
 * two images that show frames from the atlas's ele0 and ele1 sprite sets. A shared switches array
 * decides which element is animating, and an element whose switch is off holds its first frame.
 * When a run finishes, the element turns its own switch off and calls resetSwitches, which rerolls
 * the off switches and keeps at least one on. init must run before the first draw, because it sets
 * the background and sprites.
 */
package com.mimeza.screen.start;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

import java.util.Random;

public class MyMuneBJ extends Actor {
    private Image imgBackground;
    private TextureAtlas atlas;

    private Array<Sprite> []eleSprite;
    private Image []imgEles;

    private int[][] XY = {
            {386, 0},
            {218, 102}
    };

    private boolean[] switches = new boolean[2];

    private Random random = new Random();

    public MyMuneBJ() {
        super();
    }

    public void init(Stage stage, InputMultiplexer input) {
    	atlas = Loader.loader.getLoad("imgs/screen/start/start.pack");
        imgBackground = new Image(Tools.getTexture("imgs/screen/start/back0.jpg"));
        // This actor is added before the element images, so the background is drawn beneath them.
        stage.addActor(this);
        // Only the boolean flags are touched here, so it can run before the sprite arrays exist.
        resetSwitches();

        eleSprite = new Array[2];

        imgEles = new Image[2];
        for (int i = 0; i < imgEles.length; i++) {
            // The final copy of i lets each anonymous image capture its own element index. The
            // index field below holds each image's own current frame.
            final int eleIndex = i;
            eleSprite[eleIndex] = atlas.createSprites("ele"+eleIndex);//获取两个组图
            imgEles[eleIndex] = new Image() {
                int index = 0;

                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    if (switches[eleIndex]) {
                        // get(index) needs this element's sprite set to hold at least one frame.
                        Sprite sprite = eleSprite[eleIndex].get(index);
                        sprite.setPosition(getX(), getY());
                        sprite.draw(batch);
                        // Frames advance only on ticks where Def.Times is a multiple of 15. On
                        // the tick after the last frame was shown, this run ends;
                        // resetSwitches may restart it at once, from frame 0.
                        if (Def.Times % 15 == 0) {
                            if (index == eleSprite[eleIndex].size - 1) {
                                index = 0;
                                switches[eleIndex] = false;
                                resetSwitches();
                            } else {
                                index++;
                            }
                        }
                    } else {
                        // While switched off, the element shows its first frame, and index is
                        // reset so the next run starts from frame 0.
                        index = 0;
                        Sprite sprite = eleSprite[eleIndex].get(index);
                        sprite.setPosition(getX(), getY());
                        sprite.draw(batch);
                    }
                }
            };
            //下面定义组件的坐标点
            imgEles[eleIndex].setPosition(XY[i][0], XY[i][1]);
            stage.addActor(imgEles[eleIndex]);
		}
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        imgBackground.draw(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }

    /**
     * Returns true when no switch is on; resetSwitches uses this to force one on.
     */
    private boolean isAllTurnOff() {
        boolean isAllOff = true;
        for(boolean onOff : switches) {
            if(onOff == true) {
                isAllOff = false;
                break;
            }
        }
        return isAllOff;
    }

    private void resetSwitches() {
        for(int i=0; i<switches.length; i++) {
            if(!switches[i]) {
                // Each switch that is off gets an even chance of turning on. Switches that are
                // already on keep running.
                switches[i] = random.nextInt(2) == 0;
            }
        }
        if(isAllTurnOff()) {
            // If both rolls left every switch off, one element picked at random is turned on, so
            // at least one is animating after this call.
            switches[random.nextInt(2)] = true;
        }
    }
}
