/*
 * Loading screen that adds a LoadingView to the stage, starts loading every texture atlas, and on
 * each render passes the loader's progress to the view. Once progress reaches 1, it queues a
 * switch to the start screen once, 0.3 seconds later.
 */
package com.mimeza.screen.load;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.mimeza.MyGame;
import com.mimeza.screen.start.StartNew;
import com.mimeza.utils.Loader;

public class ScrLoading implements Screen{

	private Stage stage;
	private LoadingView lv;
	/**
	 * Stops render from queuing another switch on every frame while the delayed action is still
	 * waiting.
	 */
	private boolean switchQueued;

	public ScrLoading(Stage my_stage) {
		this.stage = my_stage;
	}

	@Override
	public void show() {
		lv = new LoadingView();
		switchQueued = false;
		stage.addActor(lv);
		// Starts loading after the view is on the stage, so the bar is shown from the first frame.
		Loader.loader.loadAllTextureAtlas();
	}

	@Override
	public void render(float delta) {
		float progress = Loader.loader.getLoadProgress();
		lv.setProgressValue(progress);
		if (progress == 1 && !switchQueued) {
			switchQueued = true;
			Action run = Actions.run(new Runnable() {
				
				@Override
				public void run() {
					MyGame.mg.switchScreen(MyGame.SCREEN_START);
					MyGame.mg.setLoaded();
					StartNew.loadOrRest = true;
				}
			});
			
			// The delay runs as an action on lv, so the switch only happens while lv is being
			// acted by its stage.
			lv.addAction(Actions.delay(0.3f, run));
		}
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
