/*
 * Wraps a libGDX ParticleEffect as a scene2d actor: the constructor loads the textures and effect
 * through Loader, sets each emitter's continuous mode and starts the effect, then act stores the
 * frame delta and draw advances the effect by it at the actor's position.
 */
package com.mimeza.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mimeza.utils.Loader;

public class MyParticleEffect extends Actor{
	
	private ParticleEffect effect;
	private float delta;
	
	public MyParticleEffect(String config, String... pic) {
		this(true, config, pic);
	}
	
	public MyParticleEffect(boolean isContinuous, String config, String... pic) {
		for (int i = 0; i < pic.length; i++) {
			Loader.loader.getTexture(pic[i]);
		}
		effect = new ParticleEffect(Loader.loader.getParticleEffect(config, null));
		for (ParticleEmitter emitter : effect.getEmitters()) {
			emitter.setContinuous(isContinuous);
		}
		startEffect();
	}
	
	public void startEffect() {
		effect.start();
	}
	
	public void act(float delta) {
		this.delta = delta;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.setPosition(getX(), getY());
		effect.draw(batch, delta);
		// Resetting delta stops a second draw in the same frame from advancing the effect twice.
		delta = 0;
	}
}
