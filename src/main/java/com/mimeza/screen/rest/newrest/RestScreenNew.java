package com.mimeza.screen.rest.newrest;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.MyGame;

/**
 * The rest (map) screen. A new RestView is built on each show, since it reads
 * RestView.isOpenLibao and the guide state when it is built. Its loading ends once the view is built.
 */
public class RestScreenNew implements Screen {

	private Stage stage;

	public RestScreenNew(Stage stage) {
		this.stage = stage;
	}

	@Override
	public void show() {
		stage.addActor(new RestView());
		MyGame.setLoading(false);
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
