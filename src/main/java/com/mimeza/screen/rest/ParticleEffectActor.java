package com.mimeza.screen.rest;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

/**
 * Draws a particle effect at the actor's position; start() resets and starts the effect. The work
 * is done by libGDX's own ParticleEffectActor.
 */
public class ParticleEffectActor extends com.badlogic.gdx.scenes.scene2d.ui.ParticleEffectActor {

	public ParticleEffectActor(ParticleEffect effect) {
		super(effect, true);
	}
}
