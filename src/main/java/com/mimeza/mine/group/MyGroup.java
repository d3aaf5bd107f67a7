/*
 * Base scene2d group that loads a texture atlas when the subclass names one, then builds itself by
 * running four subclass hooks in a fixed order.
 */
package com.mimeza.mine.group;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.mimeza.utils.Loader;

/*
 *不同界面应该有自己的画布，知道自己的状态
 * 自己处理不同事件（按键），体现单一职责
 * 
 */
public abstract class MyGroup extends Group{

	public TextureAtlas atlas;

	public MyGroup( ) {
		if(getAtlasPath() != null)
			atlas = Loader.loader.getTextureAtlas(getAtlasPath());

		// Hooks run inside this constructor, before subclass field initializers have run.
		initWidget( );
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
