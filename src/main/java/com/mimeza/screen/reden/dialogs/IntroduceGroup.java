/*
 * Rules dialog that shows five stacked pages inside a clipped viewport and lets one finger drag
 * them up and down. Each drag moves itemsGroup by the finger's movement times a damping factor
 * that shrinks with every drag event. On release the group slides back to its home position (ig_x,
 * ig_y). Closing it by button, back key or onClickBack clears the RedsData pause flag so the game
 * resumes.
 */
package com.mimeza.screen.reden.dialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MySwingGroup;
import com.mimeza.screen.reden.RedsData;
import com.mimeza.utils.Loader;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public class IntroduceGroup extends MySwingGroup implements OnClickBackListener {

	private TextureAtlas atlas;
	private Image imgBg;
	private Image imgCancel;
	private Image[] imgItem;
	private Group itemsGroup;
	
	private float ig_x, ig_y;	//定义itemsGroup的左下角位置
	/**
	 * Holds the most recently created instance.
	 */
	public static IntroduceGroup introduceGroup;
	
	public IntroduceGroup() {
		// The no-argument form always shows the mask background.
		this(true);
	}
	
	public IntroduceGroup(boolean add_mask_bg) {
		super(add_mask_bg);
		introduceGroup = this;
		setScrollListener();
	}

	private void setScrollListener() {
		addListener(new ClickListener() {
			// Last seen touch Y; each drag moves the pages by the difference from it.
			float dynamicY;
			int exponent;				//指数
			float baseNum = 0.95f;		//底数
			float back_duration = 0.1f;	//回位所需时间
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first finger scrolls; returning false leaves other pointers unhandled
				// by this listener.
				if(pointer > 0) return false;
				dynamicY = y;
				exponent = 1;	
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(pointer > 0) return;
				float move_distance = (y - dynamicY)*1.2f;
				// Damping is 0.95 raised to a power that grows by one per drag event since
				// touch-down; for example, a 10 px drag moves 10×1.2×0.95 = 11.4 on the first
				// event and 10×1.2×0.9025 ≈ 10.8 on the second, so long drags slow down.
				move_distance *= Math.pow(baseNum, exponent++);	//惯性减速
				itemsGroup.setY(itemsGroup.getY() + move_distance);
				dynamicY = y;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if(pointer > 0) return;
				System.out.println("itemsGroup的Y值：" + itemsGroup.getY());
				// Both branches slide the group back to (ig_x, ig_y) over back_duration seconds;
				// it stays where it is only when its Y is exactly 0.
				if(itemsGroup.getY() < 0) {
					itemsGroup.addAction(Actions.moveTo(ig_x, ig_y, back_duration));
				}else if(itemsGroup.getY() > 0) {
					itemsGroup.addAction(Actions.moveTo(ig_x, ig_y, back_duration));
				}
			}
		});
	}

	@Override
	public void onClickKeyBack() {
		super.onClickKeyBack();
		RedsData.setStop(false);
	}
	
	@Override
	public void setWidgetListeners() {
		imgCancel.addListener(new MyClickListener(imgCancel) {
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				IntroduceGroup.this.disappear();
				RedsData.setStop(false);
			}
		});
		
	}

	@Override
	public void initWidget() {
		atlas = Loader.loader.getLoad("imgs/screen/reden/dialog/dialog.pack");
		
		imgBg = new Image(atlas.findRegion("introduce/bg"));
		imgCancel = new Image(atlas.findRegion("btn_close"));
		
		imgItem = new Image[5];
		for(int i = 0; i < imgItem.length; i++) {
			imgItem[i] = new Image(atlas.findRegion("introduce/introduce" + i));
			// Page i sits at i times the first page's height, so with 100-high pages the five
			// start at 0, 100, 200, 300 and 400; every page is assumed to be as tall as the first.
			if(i > 0) imgItem[i].setY(imgItem[0].getHeight()*i);;
		}
		
		itemsGroup = new Group() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// The batch is flushed before the scissor is set and again before it is cleared,
				// so only the pages are clipped. The clip rectangle stays at (ig_x, ig_y) with the
				// group's size, which hides pages moved outside it.
				batch.end();
				clipBegin(ig_x, ig_y, getWidth(), getHeight());
				batch.begin();
				super.draw(batch, parentAlpha);
				batch.end();
				clipEnd();
				batch.begin();
			};
		};
		itemsGroup.setWidth(imgItem[0].getWidth());
		// The group spans all five pages, for example 500 for 100-high pages.
		itemsGroup.setHeight(imgItem[0].getHeight()*imgItem.length);
		
		setSize(imgBg.getWidth(), imgBg.getHeight());
	}

	@Override
	public void initPos() {
		// Places the close button flush with the background's top-right corner.
		imgCancel.setPosition(imgBg.getX()+imgBg.getWidth()-imgCancel.getWidth(), imgBg.getY()+imgBg.getHeight()-imgCancel.getHeight());
		
		// The home position is centred horizontally and 60 above the bottom; both the release
		// animation and the clip rectangle use it.
		ig_x = getWidth()/2-itemsGroup.getWidth()/2;
		ig_y = 60;
		itemsGroup.setPosition(ig_x, ig_y);
	}
	
	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(imgCancel);
		
		// The pages go into itemsGroup so that moving that one group scrolls them all.
		for(int i = 0; i < imgItem.length; i++) {
			itemsGroup.addActor(imgItem[i]);
		}
		addActor(itemsGroup);
	}

	@Override
	public String getAtlasPath() {
		// Returns null because initWidget loads the pack itself.
		return null;
	}
	
	@Override
	public boolean onClickBack() {
		disappear();
		RedsData.setStop(false);
		return true;
	}
}
