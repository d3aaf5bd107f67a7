package com.mimeza.mine;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.MyGame;

/**
 * A screen on the shared MyGame.myStage. MyGame.switchScreen clears the stage and sets the input
 * before show, and MyGame.render draws the stage, so a subclass only adds its actors in
 * showMainView. A back key that no actor on the stage takes goes to onClickKeyBack.
 */
public abstract class MyScreen implements Screen {

	public Stage getStage() {
		return MyGame.myStage;
	}

	/**
	 * Processors are asked after the stage, in the order they were added.
	 */
	public void setInputProcessor(InputProcessor processor) {
		MyGame.myInputMultiplexer.addProcessor(processor);
	}

	public abstract void showMainView();

	public abstract void onClickKeyBack();

	@Override
	public void show() {
		showMainView();
		setInputProcessor(new InputAdapter() {
			@Override
			public boolean keyUp(int keycode) {
				if (keycode == Keys.BACK) {
					onClickKeyBack();
					return true;
				}
				return false;
			}
		});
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
