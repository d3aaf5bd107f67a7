package com.telrinia.util.loader;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;

/**
 * Holds no decoder: registered only when enc_img is on, it loads atlases exactly as libGDX's
 * TextureAtlasLoader does and exists so the code compiles.
 */
public class TexureAtlasLoader extends TextureAtlasLoader {

	public TexureAtlasLoader(FileHandleResolver resolver) {
		super(resolver);
	}
}
