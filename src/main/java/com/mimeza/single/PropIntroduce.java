/*
 * Shows a prop help panel with six entry images that scroll vertically inside a clipped area.
 * Construction sets Def.isGameStop and Def.isGameTouch, builds the background and close button,
 * and wires the listeners. The entries are added last, so they follow imgBg and imgCancel in child
 * order, and the drag code relies on that. The close button, a tap on the translucent backdrop, or
 * the back key all call close. close slides the panel back to y 850, removes it, clears
 * MyGameViewNew.isClick and calls onCancel.
 */
package com.mimeza.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyMusic;
import com.mimeza.screen.game.MyGameViewNew;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

/**
 * 道具介绍 */
public abstract class PropIntroduce extends Group implements OnClickBackListener
{
	private Image imgCancel;
	private Image imgBg;
	
	private TextureAtlas atlas;
	private float OFFy;
	
	public PropIntroduce(Image translucent)
	{
		Def.isGameStop =  true;
		Def.isGameTouch = true;
		
		initTexture();
		
		setPosition();
		
		addToGroup();
		
		addListener(translucent);
		
		for (int i = 0; i < 6; i++) 
		{
			addActor(new OneIntroduce(i));
		}
	}
	
	/**
	 * The constructor does not call this. From y 850 with a background 500 high, the move is -675,
	 * ending at y 175.
	 */
	public void addAction()
	{
		Action action = Actions.moveBy(0, -425 - imgBg.getHeight()/2, 0.3f, Interpolation.swingOut);
		addAction(action);
	}

	private void initTexture()
	{
		atlas = Loader.loader.getLoad("imgs/others/prop/prop_help.pack");
		imgBg = new Image(atlas.findRegion("propssaid_back"));
		imgCancel = new Image(atlas.findRegion("propssaid_close"));
	}
	
	private void setPosition()
	{
		// Calls Actor's two-argument setPosition, not this method, and uses the same spot close
		// moves back to.
		setPosition(240 - imgBg.getWidth()/2, 850);
		imgCancel.setPosition(409, 546);
	}

	private void addToGroup()
	{
		addActor(imgBg);
		addActor(imgCancel);
	}
	
	private void addListener(Image translucent)
	{
		imgCancel.addListener(new MyClickListener(imgCancel, false)
		{
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				// Only the first pointer is handled; returning false ignores any extra fingers.
				if(pointer > 0)
				{
					return false;
				}
				
				MyAction.addDownAction(imgCancel);
				
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void onTouchUp()
			{
				MyMusic.getMusic().playSound(3);
				MyAction.addUpAction(imgCancel);
				close();
			}
		});
		
		translucent.addListener(new MyClickListener(translucent, false)
		{
			@Override
			public void onTouchUp()
			{
				close() ;
			}
		});
		
		addListener(new  ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, final float x,final float y, int pointer, int button) {
				// OFFy holds the last touch y, so each drag event moves entries only by the change
				// since the previous event.
				OFFy = y;
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) 
			{
				float offy = y - OFFy;
				for(int i=0;i<getChildren().size;i++){
					Actor actor = getChildren().get(i);
					if(actor instanceof OneIntroduce){
						float yy = getChildren().get(i).getY() + offy;
						// Moving down is allowed while the last entry is above 0, and moving up
						// while it is below 480; the limit can be overshot by one delta. The last
						// child is moved last, so the check sees the same y for every entry in one
						// event.
						if(y<OFFy){
							if(!(getChildren().get(getChildren().size-1).getY() <= 0)){
								getChildren().get(i).setY(yy);
							}
						}else{
							if(!(getChildren().get(getChildren().size-1).getY() >= 480)){
								getChildren().get(i).setY(yy);
							}
						}
					}
				}
				OFFy = y;
				super.touchDragged(event, x, y, pointer);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
				System.out.println("getChildren().get(0).getY():"+getChildren().get(0).getY());
				System.out.println("getChildren().get(5).getY():"+getChildren().get(5).getY());
				
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}
	
	public void close()
	{
		// onCancel runs only after the slide back finishes and the panel has been removed.
		MoveToAction toAction = Actions.moveTo(240 - imgBg.getWidth()/2, 850, 0.3f, Interpolation.swingIn);
		
		Action sAction = Actions.run(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				remove();		
				
				MyGameViewNew.isClick = false;
				
				onCancel();
			}
		});
		
		addAction(Actions.sequence(toAction, sAction, Actions.delay(0.5f)));
	}
	
	@Override
	public boolean onClickBack()
	{
		// Closes like the close button, but without its sound or press action.
		close();
		return true;
	}
	
	public abstract void onCancel();
	
	public class OneIntroduce extends Group{
		private TextureAtlas atlas = Loader.loader.getLoad("imgs/others/prop/prop_help.pack");
		private Image imgOneIntroduce;
		public OneIntroduce(int id){
			imgOneIntroduce = new Image(atlas.findRegion("propssaid"+id));
			// Entries stack downward from y 372 with a 19-pixel gap; with images 100 high, id 1
			// sits at 253 and id 2 at 134.
			imgOneIntroduce.setPosition(48, 372 - (19 + imgOneIntroduce.getHeight())*id);
			
			addActor(imgOneIntroduce);
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) 
		{
			// The batch is ended first so that earlier draws are flushed before clipping starts.
			// The clip is set in the entry's coordinates: width is the image width plus 10, and
			// height is three image heights plus 66.
			batch.end();
			clipBegin(43, 40, imgOneIntroduce.getWidth()+10, imgOneIntroduce.getHeight()*3+76-10);
			batch.begin();
			
			super.draw(batch, parentAlpha);
			
			batch.end();
			clipEnd();
			
			batch.begin();
			
		}
	}
}
