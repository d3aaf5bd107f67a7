/*
 * Keeps the board's elements in three layer grids, built from LayoutConfig when the view is
 * constructed. Each frame it updates and then draws them in the order layer 0, 1, 2, row by row.
 * It also records the position of the first pointer in design units. Touches are ignored while any
 * element in layers 1 or 2 has a non-zero state.
 */
package com.mimeza.screen.mygame.component.core;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.mimeza.config.LayoutConfig;
import com.mimeza.mine.MyActor;
import com.mimeza.screen.mygame.element.Element;
import com.telrinia.config.GlobalConfig;

public class EleView extends MyActor {
    private static final int layer0 = 0;
    private static final int layer1 = 1;
    private static final int layer2 = 2;

    /**
     * Grids indexed [row][col] and sized by LayoutConfig's maximum rows and columns. A grid stays
     * null when its layout layer is null, and act, draw and the settle check skip null grids and
     * null cells.
     */
    private Element[][] ele_layer0;
    private Element[][] ele_layer1;
    private Element[][] ele_layer2;

    /**
     * Set by an accepted press and cleared by the first drag after it, so a press lets at most one
     * drag update tx and ty.
     */
    private boolean isTouchDownRight;       // 按下是否有效
    private float tx;                       // 触摸位置
    private float ty;

    public EleView() {
        super();

        // Reads LayoutConfig, so a layout must already be loaded; MyGameScreen calls
        // initLayoutByLid before building this view.
        initElements();
    }

    private void initElements() {
        initEleLayer0(LayoutConfig.layer0);
        initEleLayer1(LayoutConfig.layer1);
        initEleLayer2(LayoutConfig.layer2);
    }

    public float getTx() {
        return tx;
    }

    public float getTy() {
        return ty;
    }

    public void initEleLayer0(int[][] layer0_ele) {
        if (layer0_ele != null) {
            ele_layer0 = new Element[LayoutConfig.getMaxRow()][LayoutConfig.getMaxCol()];
            for (int row=0;row<layer0_ele.length;row++){
                for (int col=0;col<layer0_ele[0].length;col++){
                    int id = layer0_ele[row][col];

                }
            }
        }
    }

    /**
     * A zero id leaves the cell empty; any other id becomes an element from Element.getEle for
     * layer 1, placed at its row and column. The loops use the input's own row count and its first
     * row's length, so every row must be at least that long and the input no larger than
     * LayoutConfig's maximums, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void initEleLayer1(int[][] layer1_ele) {
        if (layer1_ele != null) {
            ele_layer1 = new Element[LayoutConfig.getMaxRow()][LayoutConfig.getMaxCol()];
            for (int row=0;row<layer1_ele.length;row++){
                for (int col=0;col<layer1_ele[0].length;col++){
                    int id = layer1_ele[row][col];

                    if (id!= 0) {
                        Element ele = Element.getEle(layer1, id);
                        ele.updatePos(row, col);
                        ele_layer1[row][col] = ele;
                    }
                }
            }
        }
    }

    public void initEleLayer2(int[][] layer2_ele) {
        if (layer2_ele != null) {
            ele_layer2 = new Element[LayoutConfig.getMaxRow()][LayoutConfig.getMaxCol()];
            for (int row=0;row<layer2_ele.length;row++){
                for (int col=0;col<layer2_ele[0].length;col++){
                    int id = layer2_ele[row][col];

                }
            }
        }
    }

    @Override
    public void act(float delta) {
        if (ele_layer0 != null) {
            for (int row=0;row<ele_layer0.length;row++){
                for (int col=0;col<ele_layer0[row].length;col++){
                    Element ele = ele_layer0[row][col];
                    if (ele != null) {
                        ele.act();
                    }
                }
            }
        }

        if (ele_layer1 != null) {
            for (int row=0;row<ele_layer1.length;row++){
                for (int col=0;col<ele_layer1[row].length;col++){
                    Element ele = ele_layer1[row][col];
                    if (ele != null) {
                        ele.act();
                    }
                }
            }
        }

        if (ele_layer2 != null) {
            for (int row=0;row<ele_layer2.length;row++){
                for (int col=0;col<ele_layer2[row].length;col++){
                    Element ele = ele_layer2[row][col];
                    if (ele != null) {
                        ele.act();
                    }
                }
            }
        }
    }

    /**
     * Drawn layer by layer and row by row, so where sprites overlap, a later row or a higher layer
     * covers the earlier one.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (ele_layer0 != null) {
            for (int row=0;row<ele_layer0.length;row++){
                for (int col=0;col<ele_layer0[row].length;col++){
                    Element ele = ele_layer0[row][col];
                    if (ele != null) {
                        ele.draw(batch);
                    }
                }
            }
        }

        if (ele_layer1 != null) {
            for (int row=0;row<ele_layer1.length;row++){
                for (int col=0;col<ele_layer1[row].length;col++){
                    Element ele = ele_layer1[row][col];
                    if (ele != null) {
                        ele.draw(batch);
                    }
                }
            }
        }

        if (ele_layer2 != null) {
            for (int row=0;row<ele_layer2.length;row++){
                for (int col=0;col<ele_layer2[row].length;col++){
                    Element ele = ele_layer2[row][col];
                    if (ele != null) {
                        ele.draw(batch);
                    }
                }
            }
        }
    }

    private boolean isBanTouch() {
        return !isAllElesSettled();
    }

    /**
     * Only state 0 counts as settled, and layer 0 is not checked; with both grids null, the board
     * counts as settled.
     */
    private boolean isAllElesSettled() {
        if (ele_layer1 != null) {
            for (int row=0;row<ele_layer1.length;row++){
                for (int col=0;col<ele_layer1[row].length;col++){
                    Element ele = ele_layer1[row][col];
                    if (ele != null) {
                        if (ele.getState()!= 0) {
                            return false;
                        }
                    }
                }
            }
        }

        if (ele_layer2 != null) {
            for (int row=0;row<ele_layer2.length;row++){
                for (int col=0;col<ele_layer2[row].length;col++){
                    Element ele = ele_layer2[row][col];
                    if (ele != null) {
                        if (ele.getState()!= 0) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only pointer 0 and below is handled, so extra fingers are ignored; every handler returns
        // false, reporting the event as not handled.
        if (pointer <= 0) {
            if (!isBanTouch()) {
                isTouchDownRight = true;
                updateTouchPos(screenX, screenY);
            }
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer <= 0) {
            if (!isBanTouch()) {
                // Updates the position only while the press is still marked valid, which a drag
                // clears.
                if (isTouchDownRight) {
                    updateTouchPos(screenX, screenY);
                }
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer <= 0) {
            if (!isBanTouch()) {
                if (isTouchDownRight) {
                    isTouchDownRight = false;
                    updateTouchPos(screenX, screenY);
                }
            }
        }
        return false;
    }

    /**
     * Divides by the ratios to get design units and flips y so it grows upward: with ratio 2 and a
     * screen height of 800, screenY 400 gives ty = 800 - 200 = 600.
     */
    private void updateTouchPos(int screenX, int screenY) {
        tx = screenX/GlobalConfig.getRatioX();
        ty = GlobalConfig.getScHeight()-screenY/GlobalConfig.getRatioY();
    }
}
