package com.telrinia.util.loader;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;

/**
 * Holds no decoder: registered only when enc_img is on, it loads textures exactly as libGDX's
 * TextureLoader does and exists so the code compiles.
 */
public class TexureLoader extends TextureLoader {

	public TexureLoader(FileHandleResolver resolver) {
		super(resolver);
	}
}
