package com.mimeza.screen.rest;

import com.badlogic.gdx.Screen;
import com.mimeza.MyGame;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;
import com.mimeza.utils.Loader;

/**
 * The old rest (map) screen. show builds a RestGroup on the shared MyGame.myStage; RestGroup.init
 * adds itself and its buttons to the stage.
 */
public class Rest implements Screen {

	public static Rest rest;

	public GameBeforeGkTarget target;

	public RestGroup restGroup;

	@Override
	public void show() {
		// Set first: RestGroup and its parts reach this screen through Rest.rest.
		rest = this;
		restGroup = new RestGroup();
		restGroup.init(MyGame.myStage, MyGame.myInputMultiplexer);
	}

	/**
	 * Counterpart of the atlas RestGroup loads for this screen.
	 */
	public static void unLoad() {
		Loader.loader.unload("imgs/screen/rest/rest.pack");
	}

	@Override
	public void render(float delta) {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}
}
