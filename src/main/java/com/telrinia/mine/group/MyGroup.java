/*
 * Base for scene2d groups whose constructor loads the atlas when getAtlasPath is non-null, then
 * builds widgets, positions them, attaches listeners and adds them as children, in that order.
 */
package com.telrinia.mine.group;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.telrinia.util.loader.MyLoader;

public abstract class MyGroup extends Group {

	public TextureAtlas atlas;

	public MyGroup() {

		if (getAtlasPath() != null) {
			atlas = MyLoader.getInstance().getTextureAtlas(getAtlasPath());
		}
		initWidget();
		initPos();
		setWidgetListeners();
		addToCurrGroup();

	}

	public abstract String getAtlasPath();

	public abstract void initWidget();

	public abstract void initPos();

	public abstract void setWidgetListeners();

	public abstract void addToCurrGroup();

}
