/*
 * Builds an abstract, scrollable backpack panel that shows eight item icons with count badges and
 * opens a gift-bag or mall panel when certain icons are tapped. The constructor fills counts from
 * Properties, loads atlas regions, lays icons out in a 3-3-2 grid and wires listeners, then plays
 * a scale-in action. Dragging inside the grid moves the icon group with damped steps, and
 * releasing snaps it back to its origin. Closing goes through exit, which calls the subclass hook
 * onClose and then a scale-out action.
 */
package com.mimeza.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.Rest;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.single.mall.Mall;
import com.mimeza.util.MyAction;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.SdkProxy;

public abstract class MyBackPack extends BaseGroup implements OnClickBackListener {

	/**
	 * Set to whichever instance was built last, and the callbacks below call exit on it rather
	 * than on this, so building a second backpack redirects them.
	 */
	public static MyBackPack myBackpack;
	private Image imgBg;
	private Image imgClose;
	private Group propsGroup;
	private TextureRegion trRedPointBg;
	private TextureRegion trMoreThan99;
	private Image imgProps[] = new Image[8];
	/**
	 * Slots 0 to 5 come from props_use_times, slot 6 holds the mushroom count and slot 7 the holy
	 * water bottle count, unless the loop in initData reaches those indices.
	 */
	private int[] prop_quantity = new int[8];
	private TextureRegion[] numbers = new TextureRegion[10];
	private TextureAtlas atlas;
	private static final float duration = 0.3f;
	private Rectangle rect;
	/**
	 * Order matters: initImages must run before initPosition and addToGroup, because the layout
	 * reads image sizes and the group adds the images it created.
	 */
	public MyBackPack() {
		myBackpack = this;
		initData();
		initImages();
		initPosition();
		addToGroup();
		addClickListener();

		// Sizing the group to the background lets the scale action and hit tests cover the whole
		// panel.
		this.setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(MyBackPack.this);
		
		this.addListener(new ClickListener() {
			boolean touchDownRight;
			/**
			 * 可以了解一下等比数收敛问题
			 */
			float dynamicY;
			int exponent;
			float baseNum = 0.95f;
			float back_duration = 0.1f;
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return false;
				// Only a press that starts inside the icon grid rectangle may scroll; x and y are
				// in this panel's local coordinates.
				touchDownRight = rect.contains(x, y);
				dynamicY = y;
				exponent = 1;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (pointer > 0 || !touchDownRight)
					return;
				float move_distance = (y - dynamicY) * 1.2f;
				// Each step is scaled by 0.95 to the power of the step count, so a steady 10-pixel
				// drag moves 12 × 0.95 = 11.4, then 10.83, and so on, never more than 228 pixels
				// in total however long the drag lasts.
				move_distance *= Math.pow(baseNum, exponent++);
				propsGroup.setY(propsGroup.getY() + move_distance);
				dynamicY = y;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (pointer > 0)
					return;
				// Every release eases the group back to (0, 0) over 0.1 s, so scrolling only
				// previews and never stays.
				propsGroup.addAction(Actions.moveTo(0, 0, back_duration, Interpolation.linear));
			}
		});
	}

	/**
	 * The loop runs after slots 6 and 7 are set, so if props_use_times has more than six entries
	 * it overrides them, and more than eight would run past the array.
	 */
	private void initData() {
	    this.prop_quantity[6] = Properties.myMushroom;
	    this.prop_quantity[7] = Properties.myHolyWaterBottle;
	    for(int i=0;i<Properties.props_use_times.length;i++){
	        this.prop_quantity[i] = Properties.props_use_times[i];
        }
    }

	private void addClickListener() {
		imgClose.addListener(new MyClickListener(imgClose, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return false;
				MyAction.addDownAction(imgClose);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				MyAction.addUpAction(imgClose);
				MyAction.addRestWidgetsInAction();
				myBackpack.exit();
			}
		});

		// Only the exact string "false" skips the gift-bag listeners; null or any other value
		// keeps them.
		String isBackPush = SdkProxy.getAppInfo(".","isBackPush");

		for (int i = 0; i < prop_quantity.length; i++) {
		    // Slot 6 gets no click listener, so tapping the mushroom does nothing.
		    if(i==6){
                continue;
            }else if (i == 7) {
                final int index = i;
				imgProps[index].addListener(new MyClickListener(imgProps[index], false) {

					@Override
					public void onTouchUp() {
					    // Inside a Mall, the backpack closes and the mall switches to its gift
					    // page; elsewhere a new Mall is opened on top.
					    if(MyBackPack.this.getParent() instanceof Mall){
					        myBackpack.exit();
					        Mall.mall.goToLibao();
                        }else{
                            MyBackPack.this.goToLibao();
                        }
					}
				});
			}else{
                if(!("false".equals(isBackPush))){
                    final int index = i;
                    imgProps[index].addListener(new MyClickListener(imgProps[index], false) {
                        @Override
                        public void onTouchUp() {
                            // The gift bag's buy or close slides the bars back in.
                            final Stage stage = getStage();
                            // The stage is read before exit so the delayed runnable still has it
                            // once the backpack has shrunk away.
                            myBackpack.exit();
                            RunnableAction goToLibao = Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    final Image imgMask = Widgets.getImgMask();
                                    final GiftBagOfAll libao = new GiftBagOfAll(false, imgMask, 0,"72") {
                                        @Override
                                        public void onCancel() {
                                            imgMask.remove();
                                        }
                                    };
                                    stage.addActor(imgMask);
                                    libao.addAction();
                                    // The gift bag is recorded on Rest's group as baseGroup3 when
                                    // opened from a Mall, otherwise as baseGroup, and only if
                                    // Rest.rest exists.
                                    if(Rest.rest != null && MyBackPack.this.getParent() instanceof Mall){
                                        Rest.rest.restGroup.baseGroup3 = libao;
                                    }else if(Rest.rest != null){
                                        Rest.rest.restGroup.baseGroup = libao;
                                    }
                                    stage.addActor(libao);
                                }
                            });
                            // The gift bag is built only after the 0.3 s delay, on the stage,
                            // since the backpack is removed by then.
                            stage.addAction(Actions.delay(duration,goToLibao));
                        }
                    });
                }
            }
        }
    }

    /**
     * Opens a Mall on its GIFT panel over a fresh mask; the mask is kept in a field so the mall's
     * cancel can remove it.
     */
    private void goToLibao() {
        myBackpack.exit();
        imgMallMask = Widgets.getImgMask();
        getStage().addActor(imgMallMask);
        Mall mall = new Mall(Mall.CurrentPanel.GIFT) {
            @Override
            public void onCancel() {
                imgMallMask.remove();
            }
        };
        getStage().addActor(mall);
    }

    private Image imgMallMask;

    /**
     * onClose runs before the disappear action starts, so subclasses react while the panel is
     * still fully shown.
     */
    @Override
	public void exit() {
		onClose();
		MyAction.addDisappearScaleAction(this);
	}

	public abstract void onClose();

	private void addToGroup() {
		addActor(imgBg);
		addActor(imgClose);
		propsGroup = new Group() {

			@Override
			public void draw(Batch batch, float parentAlpha) {
				// Ending the batch flushes what was already drawn, so the clip set next affects
				// only the icons.
				batch.end();
				// The extra third of a badge height keeps badges on the top row from being cut
				// off, while icons dragged past the grid are hidden.
				clipBegin(rect.getX(), rect.getY(), 480, rect.getHeight()
						+ trRedPointBg.getRegionHeight() / 3);
				batch.begin();
				super.draw(batch, parentAlpha);
				batch.end();
				clipEnd();
				batch.begin();
			}
		};

		for (int i = 0; i < imgProps.length; i++) {
			propsGroup.addActor(imgProps[i]);
		}

		addActor(propsGroup);
	}

	private void initPosition() {
		// The y value centres the panel vertically on y = 425.
		this.setPosition(25, 425 - imgBg.getHeight() / 2);
		imgClose.setX(394);
		imgClose.setY(389);
		float first_prop_x = 60; 
		float first_prop_y = 282;
		// Rows hold 3, 3 and 2 icons, so slot i*3+k fills 0-2, 3-5 and 6-7; for icon width w, slot
		// 4 sits at x = 60 + (w + 39), y = 282 - (h + 29).
		for (int i = 0,k; i < 3; i++) {
			for (k = 0; k < (i < 2 ? 3 : 2); k++) {
				imgProps[i * 3 + k]
						.setPosition(first_prop_x + (imgProps[0].getWidth() + 39)
								* k, first_prop_y - (imgProps[0].getHeight() + 29)* i);
			}
		}
		// The rectangle starts at slot 6, the bottom-left icon, and spans three icons plus two
		// 39-pixel gaps wide and three icons plus two 29-pixel gaps high, which covers the whole
		// grid.
		rect = new Rectangle(imgProps[6].getX(),imgProps[6].getY(),imgProps[6].getWidth()*3+78,imgProps[6].getHeight()*3+58);
	}

	private void initImages() {
		atlas = Loader.loader.getLoad("imgs/others/backpack.pack");
		imgBg = new Image(atlas.findRegion("backpack_bg"));
		imgClose = new Image(atlas.findRegion("btn_close"));

		Array<Sprite> props = atlas.createSprites("props_prop");
		trRedPointBg = atlas.findRegion("red_point");
		trMoreThan99 = atlas.findRegion("plenty");
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = atlas.findRegion("numbers" + i);
		}

		for (int i = 0; i < imgProps.length; i++) {
			final int index = i;
			imgProps[i] = new Image(props.get(i)) {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					// A zero count draws no badge; counts below 100 get a red dot with the digits
					// centred on it, placed so 0.8 of the dot overlaps the icon's top-right
					// corner.
					if (prop_quantity[index] == 0)
						return;
					if (prop_quantity[index] < 100) {
						batch.draw(trRedPointBg,
								imgProps[index].getX() + imgProps[0].getWidth()
										- trRedPointBg.getRegionWidth() * 0.8f,
								imgProps[index].getY() + imgProps[0].getHeight()
										- trRedPointBg.getRegionHeight()
										* 0.8f);
						DrawNum.drawIntegerNumberFromCenter(prop_quantity[index],
								imgProps[index].getX() + imgProps[0].getWidth()
								- trRedPointBg.getRegionWidth() * 0.8f + trRedPointBg.getRegionWidth() / 2,
								imgProps[index].getY() + imgProps[0].getHeight()
								- trRedPointBg.getRegionHeight()* 0.8f + trRedPointBg.getRegionHeight() / 2, -1,
										numbers, batch);
					} else {
						// Counts of 100 or more show the "plenty" region in the dot's place
						// instead of digits.
						batch.draw(trMoreThan99,
								imgProps[index].getX() + imgProps[0].getWidth()
								- trRedPointBg.getRegionWidth() * 0.8f,
								imgProps[index].getY() + imgProps[0].getHeight()
								- trRedPointBg.getRegionHeight()* 0.8f);
					}
				}
			};
		}
	}

	@Override
	public boolean onClickBack() {
		// Closes the panel, brings back the rest-screen widgets as the close button does, and
		// returns true.
		myBackpack.exit();
		MyAction.addRestWidgetsInAction();
		return true;
	}
}
