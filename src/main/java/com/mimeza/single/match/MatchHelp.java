/*
 * Shows a help panel of eight rows, each an icon beside a text image, inside a clipped window over
 * a background. A vertical drag scrolls the row group with damping, and on release the group snaps
 * back into the range from 0 to `scroll_distance`. The constructor builds, positions, wires and
 * adds the actors in that order.
 */
package com.mimeza.single.match;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * 月月大战帮助界面
 */
public class MatchHelp extends Group {

	private Image imgBg;
	private Image[] txtExplain;
	private Image[] imgExplain;
	private TextureAtlas atlas;

	private Group itemsGroup;
	/**
	 * Sums icon height plus 32 for rows 3 to 7. With icons 45 high, that gives 5 × 77 = 385.
	 */
	int scroll_distance;
	public MatchHelp(TextureAtlas atlas){
		this.atlas = atlas;

		initWidgets();
		initPos();
		setScrollListener();
		addToGroup();
	}

	private void setScrollListener(){
		this.addListener(new ClickListener(){

			int exponent;
			float dynamicY;
			float baseNum = 0.95f;
			float back_duration = 0.1f;
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
									 int pointer, int button) {
				// Only the first pointer scrolls; other touches are rejected so they get no drag
				// or up events.
				if(pointer > 0){
					return false;
				}else{
					dynamicY = y;
					exponent = 1;
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(pointer <= 0){
					// The factor 0.95^exponent shrinks with each drag event, so a long drag moves
					// less and less. A 10-unit move gives 10 × 1.2 × 0.95 = 11.4 on the first
					// event and about 10.83 on the second. `touchDown` resets `exponent` to 1.
					float move_distance = (y - dynamicY)*1.2f;
					move_distance *= Math.pow(baseNum, exponent++);
					itemsGroup.setY(itemsGroup.getY() + move_distance);
					dynamicY = y;
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				if(pointer <= 0){
					System.out.println("itemsGroup的Y值：" + itemsGroup.getY());
					// Snaps back over 0.1 s when the group is below its start or above
					// `scroll_distance`. Positions in between are left as they are.
					if (itemsGroup.getY() < 0) {
						itemsGroup.addAction(Actions.moveTo(0, 0,
								back_duration));
					} else if (itemsGroup.getY() > scroll_distance) {
						itemsGroup.addAction(Actions.moveTo(0, scroll_distance,
								back_duration));
					}
				}
			}

		});
	}

	private void initWidgets(){
		imgBg = new Image(atlas.findRegion("help/bg"));
		setSize(imgBg.getWidth(), imgBg.getHeight());

		imgExplain = new Image[8];
		txtExplain = new Image[8];
		for(int i=0; i<imgExplain.length; i++){
			imgExplain[i] = new Image(atlas.findRegion("help/icon_bag"));
			txtExplain[i] = new Image(atlas.findRegion("help/help"+i));
			// Counts only rows past the third, because the first three fit in the clip window
			// without scrolling.
			if (i > 2) {//第三项之后的每一项都增加可滚动的距离
				scroll_distance += imgExplain[i].getHeight() + 32;
			}
		}

		itemsGroup = new Group(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// The batch is ended before clipping and before `clipEnd`, so sprites queued so
				// far are flushed and only this group's draws fall inside the scissor. The clip
				// window is two rows high, 10 units above the bottom.
				batch.end();
				clipBegin(0, 10, MatchHelp.this.getWidth(),
						(txtExplain[1].getHeight()+35) * 2);
				batch.begin();
				super.draw(batch, parentAlpha);
				batch.end();
				clipEnd();
				batch.begin();
			}
		};
	}

	private void initPos(){
		for(int i=0; i<txtExplain.length; i++){
			// Rows step down by 77 units from y = 98, so row 2 starts below zero and appears only
			// when the group is scrolled up. Each text image is vertically centred on its icon.
			imgExplain[i].setPosition(28, 98 - i * (35+42));
			txtExplain[i].setPosition(103, imgExplain[i].getY()
					+ (imgExplain[i].getHeight() / 2 - txtExplain[i]
					.getHeight() / 2));
		}
	}

	private void addToGroup(){
		// The background is added first so it draws beneath `itemsGroup`, which is added last.
		addActor(imgBg);
		for(int i=0; i<txtExplain.length; i++){
			itemsGroup.addActor(imgExplain[i]);
			itemsGroup.addActor(txtExplain[i]);
		}
		addActor(itemsGroup);
	}
}
