package com.telrinia.util.loader;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Holds no decoder: registered only when enc_img is on, it loads particle effects exactly as
 * libGDX's ParticleEffectLoader does and exists so the code compiles.
 */
public class ParticleEffectLoader extends com.badlogic.gdx.assets.loaders.ParticleEffectLoader {

	public ParticleEffectLoader(FileHandleResolver resolver) {
		super(resolver);
	}
}
