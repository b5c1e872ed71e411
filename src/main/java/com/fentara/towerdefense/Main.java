/*
 * libGDX application listener that creates the Game in create() and forwards render, resize,
 * resume, pause, dispose and back presses to it. game is null until create runs: render and
 * onBackPressed check for that, while the other forwards rely on libGDX calling create first.
 */
package com.fentara.towerdefense;

import com.badlogic.gdx.ApplicationAdapter;

import priveno.AndroidInterface;
import priveno.Game;
import priveno.util.Config;

public class Main extends ApplicationAdapter {
	public Game game;
	private Config config;
	private AndroidInterface androidInterface;

	public Main(Config config, AndroidInterface androidInterface) {
		this.config = config;
		this.androidInterface = androidInterface;
	}
	
	@Override
	public void create () {
		game = new Game(config, androidInterface);
	}

	@Override
	public void render () {
		if (game != null) {
			game.render();
		}
	}

	@Override
	public void resize(int width, int height) {
		game.resize(width, height);
	}

	@Override
	public void resume() {
		game.resume();
	}

	@Override
	public void pause() {
		game.pause();
	}

	@Override
	public void dispose () {
		game.dispose();
	}

	public void onBackPressed () {
		if (game != null) {
			game.onBackPressed();
		}
	}
}
