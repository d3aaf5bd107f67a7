/*
 * Draws the board's cell backgrounds: for each entry of LayoutConfig.frame_layout above 0, it
 * moves the one shared grid_bg sprite, sized getGs() square, to that cell and draws it.
 * Construction needs MyGameScreen.mgs.eleAtlas to be loaded, and it logs the grid size and
 * offsets.
 */
package com.mimeza.screen.mygame.component.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mimeza.config.LayoutConfig;
import com.mimeza.screen.mygame.MyGameScreen;

public class GridFrame extends Actor {
    private static final String tag = GridFrame.class.getSimpleName();

    private Sprite grid_bg;

    public GridFrame() {
        Gdx.app.log(tag, "-----------------");
        Gdx.app.log(tag, LayoutConfig.getGs()+"");
        Gdx.app.log(tag, LayoutConfig.getOffsetFromBottom()+"");
        Gdx.app.log(tag,LayoutConfig.getOffsetFromLeft()+"");
        Gdx.app.log(tag, "-----------------");

        grid_bg = new Sprite(MyGameScreen.mgs.eleAtlas.findRegion("grid_bg"));
        grid_bg.setSize(LayoutConfig.getGs(), LayoutConfig.getGs());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float ofx = LayoutConfig.getOffsetFromLeft();
        float ofy = LayoutConfig.getOffsetFromBottom();
        float grid_size = LayoutConfig.getGs();

        int max_row = LayoutConfig.frame_layout.length;
        for (int row=0;row<max_row;row++){
            for (int col=0;col<LayoutConfig.frame_layout[0].length;col++){
                int type = LayoutConfig.frame_layout[row][col];
                if (type > 0) {
                    grid_bg.setX(col*grid_size+ofx);
                    // Row 0 of the layout is drawn at the top: with 9 rows, row 0 sits at y = 8*gs
                    // + ofy and row 8 at ofy.
                    grid_bg.setY((max_row-row-1)*grid_size+ofy);
                    grid_bg.draw(batch);
                }
            }
        }
    }
}
