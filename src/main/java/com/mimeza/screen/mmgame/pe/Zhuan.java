/*
 * Plays short frame-by-frame animations over board cells. init loads one sprite sequence per
 * effect id from an atlas into the static myList, stores this instance in myZhuan, creates the
 * pending list and adds the actor to the stage, so it must run before addEFF or draw. addEFF
 * queues an effect for a cell. Each draw renders every open effect at its cell and removes the
 * finished ones.
 */
package com.mimeza.screen.mmgame.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.mimeza.screen.mmgame.MMMap;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;

import java.util.ArrayList;

public class Zhuan extends Actor {
    /**
     * Effect ids; each value is also the index of its sprite sequence in myList, so a new id needs
     * a new slot and a load in init.
     */
    public static final int ZhuanIce = 0;
    public static final int ZhuanVine = 1;
    public static final int ZhuanSnowBlue = 2;
    public static final int ZhuanSnowPurple = 3;
    public static final int ZhuanSnow = 4;
    public static final int ZhuanWood = 5;
    public static final int ZhuanCottonThree = 6;
    public static final int ZhuanCottonTwo_diamond = 7;
    public static final int ZhuanCottonTwo_envelope = 8;
    public static final int ZhuanCottonOne = 9;
    public static final int ZhuanCloverBlue = 10;
    public static final int ZhuanCloverYellow = 11;
    public static final int ZhuanCloverGreen = 12;
    public static final int ZhuanCloverRed = 13;
    public static final int ZhuanCloverPurple = 14;

    public static final int boss1 = 15;
    public static final int boss_transform = 16;


    public static Zhuan myZhuan;
    public static Array<Sprite>[] myList;
    /**
     * Effects waiting to play or playing; null until init, so addEFF called earlier throws a
     * NullPointerException.
     */
    ArrayList<effect> palyList;

    /**
     * Queues an effect with direction -1, which falls to the switch's default and draws it on the
     * cell itself.
     */
    public void addEFF(int row, int col, int id) {
        palyList.add(new effect(row, col, id));
    }

    public void addEFF(int row, int col, int id, int direction) {
        palyList.add(new effect(row, col, id, direction));
    }

    public void init(Stage stage) {
        myZhuan = this;
        TextureAtlas atlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_eliminate.pack");
        // One slot per id constant; slot 8 loads "cotton4" and slot 9 loads "cotton1", so the
        // mapping follows the constants, not the order of the load calls.
        myList = new Array[17];
        myList[0] = atlas.createSprites("ice");
        myList[1] = atlas.createSprites("vine");
        myList[2] = atlas.createSprites("snowBlue");
        myList[3] = atlas.createSprites("snowPurple");
        myList[4] = atlas.createSprites("snow");
        myList[5] = atlas.createSprites("lv");

        myList[6] = atlas.createSprites("cotton3");
        myList[7] = atlas.createSprites("cotton2");
        myList[9] = atlas.createSprites("cotton1");
        myList[8] = atlas.createSprites("cotton4");

        myList[10] = atlas.createSprites("clover_blue");
        myList[11] = atlas.createSprites("clover_yellow");
        myList[12] = atlas.createSprites("clover_green");
        myList[13] = atlas.createSprites("clover_red");
        myList[14] = atlas.createSprites("clover_purple");

        //boss效果
        myList[15] = atlas.createSprites("boss/vanish/boss1/kill");
        myList[16] = atlas.createSprites("boss/transform/transform");

        palyList = new ArrayList<Zhuan.effect>();
        stage.addActor(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // remove(i--) steps back so the effect that shifts into slot i is checked on the next pass
        // instead of being skipped.
        for (int i = 0; i < palyList.size(); i++) {
            if (palyList.get(i).isOpen) {
                palyList.get(i).draw(batch, parentAlpha);
            } else {
                palyList.remove(i--);
            }
        }
    }


    class effect {
        private int row;
        private int col;
        private int id;
        private int direction;
        private int index;

        boolean isOpen;
        Array<Sprite> thisList;

        public effect(int row, int col, int id) {
            this(row, col, id, -1);
        }

        public effect(int row, int col, int id, int direction) {
            this.id = id;
            isOpen = true;
            // The Array is copied, but its Sprite objects are the ones shared in myList, so draw
            // sets each sprite's position just before drawing it.
            thisList = new Array<Sprite>(myList[id]);
            this.row = row;
            this.col = col;
            this.direction = direction;
        }

        public void draw(Batch batch, float parentAlpha) {
            if (isOpen) {
                // Centres the frame on the cell: with 60-pixel cells, column 2 gives 2*60+30+30 =
                // 180, so a sprite 80 wide starts at 140.
                float thisX = col * 60 + 30 + 30 - thisList.get(index).getWidth() / 2;
                // Rows count downward from 850 - MMMap.OFFSET_Y: row 0's centre is 30 below that
                // value, and each later row is 60 lower.
                float thisY = 850 - MMMap.OFFSET_Y - 60 - row * 60 + 30 - thisList.get(index).getHeight() / 2;
                // shift by one cell in the given direction (0 up, 1 down, 2 left, 3 right)
                switch (direction) {
                    case 0:
                        thisY = thisY + 60;
                        break;
                    case 1:
                        thisY = thisY - 60;
                        break;
                    case 2:
                        thisX = thisX - 60;
                        break;
                    case 3:
                        thisX = thisX + 60;
                        break;
                    default:
                        break;
                }
                thisList.get(index).setPosition(thisX, thisY);
                thisList.get(index).draw(batch, parentAlpha);
                // The frame advances only on draws where Def.Times is a multiple of 2, or of 4 for
                // the envelope id. isOpen is tested before the next frame is read, so the last
                // frame is shown and no out-of-range index is read, and the closed effect is
                // removed on Zhuan's next draw.
                if (Def.Times % (id==Zhuan.ZhuanCottonTwo_envelope?4:2) == 0) {
                    index++;
                    if (index >= thisList.size) {
                        isOpen = false;
                    }
                }
            }
        }
    }
}
