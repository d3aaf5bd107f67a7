/*
 * Animated coloured element. It builds a looping animation from atlas sprites named by its id and
 * plays it once. It then rests on the last frame for a random 5 to 15 seconds before replaying
 * from the start. It also stores a drop direction and a drop rate that grows in steps of one tenth
 * of DROP_RATE.
 */
package com.mimeza.screen.mygame.element.layer1;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.mimeza.screen.mygame.MyGameScreen;
import com.mimeza.screen.mygame.element.Element;
import com.mimeza.screen.mygame.element.feature.Dropable;
import com.mimeza.screen.mygame.element.feature.Innocence;
import com.mimeza.screen.mygame.element.feature.Perishable;
import com.mimeza.screen.mygame.element.feature.Touchable;

/**缓存colour类型的消除元素*/
public class EMain extends Element implements Dropable,Touchable,Perishable,Innocence{
	private static final float frame_duration=0.15f;

	private Animation<TextureRegion> anim_ele;
	
	private DropDirection drop_dir;
	private float drop_rate=8f;

	float halt_duration;
	private float delay;

	public EMain(){}
	public EMain(int id){
		super(id);
		delay=(float) (Math.random()*10+5);
		// MyGameScreen.mgs and its eleAtlas must exist before construction. The region prefix uses
		// the zero-based id that getEle passes in.
		Array<Sprite> sprites=MyGameScreen.mgs.eleAtlas.createSprites("cqy/g"+id);
		anim_ele=new Animation<TextureRegion>(frame_duration,sprites);
		anim_ele.setPlayMode(Animation.PlayMode.LOOP);
	}
	
	boolean halt;
	float state_time;
	
	@Override
	public void draw(Batch batch) {
		if(!halt){
			state_time+=Gdx.graphics.getDeltaTime();
		}else{
			halt_duration+=Gdx.graphics.getDeltaTime();
			if(halt_duration>=delay){
				halt_duration=0;
				halt=false;
				state_time=0;
			}
		}
		TextureRegion tr_ele=anim_ele.getKeyFrame(state_time);
		batch.draw(tr_ele,x-tr_ele.getRegionWidth()/2,y-tr_ele.getRegionHeight()/2);
		// Halt begins once state_time falls within the last frame. With 4 frames (0.6 s), that is
		// past 0.45 s, so the last frame stays on screen while halt_duration counts up to delay.
		if(!halt&&state_time>anim_ele.getAnimationDuration()-anim_ele.getFrameDuration()){
			halt=true;
		}
	}

	@Override
	public void act() {
		
	}

	public DropDirection getDropDir() {
		return drop_dir;
	}

	public void setDropDir(DropDirection dropDir) {
		drop_dir = dropDir;
	}
	
	public float getDropRate() {
		return drop_rate;
	}
	public void resetDropRate() {
		drop_rate=Dropable.DROP_RATE;
	}
	public void increaseDropRate() {
		// Each call adds 0.8, so three calls raise the rate from 8 to 10.4 until resetDropRate
		// runs.
		drop_rate+=Dropable.DROP_RATE/10;
	}
	@Override
	public void drop() {
	}

	@Override
	public void displayPerishAnim() {
		
	}

	@Override
	public int getScore() {
		return 0;
	}

}
