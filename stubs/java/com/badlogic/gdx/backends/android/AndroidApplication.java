/*
 * Stand-in for libGDX's Android backend (gdx-backend-android needs a device's EGL/GLES, which a
 * Robolectric run has not). It is an Activity that runs the game on libGDX's headless parts: files,
 * audio (which opens each sound file, as a device does) and input mocks, a 480x850 screen with a
 * fixed 1/60 s frame, and a GL20 that draws nothing.
 * Frames run on the main Looper every 16 ms.
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class AndroidApplication extends Activity implements Application {
	public static final float FRAME = 1 / 60f;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ObjectMap<String, Preferences> preferences = new ObjectMap<String, Preferences>();
	private ApplicationListener listener;
	private ApplicationLogger logger = new HeadlessApplicationLogger();
	private int logLevel = LOG_INFO;
	private boolean created;
	private boolean running;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!running)
				return;
			if (!created) {
				created = true;
				listener.create();
				listener.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			}
			listener.render();
			handler.postDelayed(this, 16);
		}
	};

	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		GdxNativesLoader.load();
		this.listener = listener;
		Gdx.app = this;
		Gdx.files = new HeadlessFiles();
		// plays nothing, but as a device's audio it fails on a sound or music file it cannot open
		Gdx.audio = new MockAudio() {
			@Override
			public Sound newSound(FileHandle file) {
				StreamUtils.closeQuietly(file.read());
				return super.newSound(file);
			}

			@Override
			public Music newMusic(FileHandle file) {
				StreamUtils.closeQuietly(file.read());
				return super.newMusic(file);
			}
		};
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() {
				// Fixed at 480x850 in this stub, whereas libGDX's Android backend reports the size
				// of its surface view.
				return 480;
			}

			@Override
			public int getHeight() {
				return 850;
			}

			@Override
			public int getBackBufferWidth() {
				return 480;
			}

			@Override
			public int getBackBufferHeight() {
				return 850;
			}

			@Override
			public float getDeltaTime() {
				// Always 1/60 s here however long a frame really took, whereas the Android backend
				// measures the time between frames.
				return FRAME;
			}

			@Override
			public GL20 getGL20() {
				return Gdx.gl20;
			}
		};
		Gdx.input = new MockInput() {
			private InputProcessor processor;

			@Override
			public void setInputProcessor(InputProcessor processor) {
				this.processor = processor;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return processor;
			}
		};
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
				new Class<?>[] { GL20.class }, new NullGL());
		running = true;
		handler.post(frame);
	}

	public Context getContext() {
		return this;
	}

	@Override
	protected void onPause() {
		if (created)
			listener.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (created)
			listener.resume();
	}

	@Override
	protected void onDestroy() {
		// This only stops the frames. libGDX's Android backend disposes the listener when the
		// Activity finishes, which this stub never does.
		running = false;
		super.onDestroy();
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return listener;
	}

	@Override
	public Graphics getGraphics() {
		return Gdx.graphics;
	}

	@Override
	public Audio getAudio() {
		return Gdx.audio;
	}

	@Override
	public Input getInput() {
		return Gdx.input;
	}

	@Override
	public Files getFiles() {
		return Gdx.files;
	}

	@Override
	public Net getNet() {
		// Null in this stub, unlike libGDX's Android backend, which returns its own Net.
		return null;
	}

	@Override
	public void log(String tag, String message) {
		if (logLevel >= LOG_INFO)
			logger.log(tag, message);
	}

	@Override
	public void log(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_INFO)
			logger.log(tag, message, exception);
	}

	@Override
	public void error(String tag, String message) {
		if (logLevel >= LOG_ERROR)
			logger.error(tag, message);
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_ERROR)
			logger.error(tag, message, exception);
	}

	@Override
	public void debug(String tag, String message) {
		if (logLevel >= LOG_DEBUG)
			logger.debug(tag, message);
	}

	@Override
	public void debug(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_DEBUG)
			logger.debug(tag, message, exception);
	}

	@Override
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public int getLogLevel() {
		return logLevel;
	}

	@Override
	public void setApplicationLogger(ApplicationLogger applicationLogger) {
		logger = applicationLogger;
	}

	@Override
	public ApplicationLogger getApplicationLogger() {
		return logger;
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	@Override
	public int getVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	@Override
	public long getJavaHeap() {
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	@Override
	public long getNativeHeap() {
		return Debug.getNativeHeapAllocatedSize();
	}

	@Override
	public Preferences getPreferences(String name) {
		Preferences prefs = preferences.get(name);
		if (prefs == null) {
			// Kept in a file under getFilesDir through headless preferences, whereas the Android
			// backend wraps SharedPreferences.
			prefs = new HeadlessPreferences(new HeadlessFileHandle(new File(getFilesDir(), name),
					com.badlogic.gdx.Files.FileType.Absolute));
			preferences.put(name, prefs);
		}
		return prefs;
	}

	@Override
	public Clipboard getClipboard() {
		// Null here, whereas the Android backend returns a working clipboard.
		return null;
	}

	@Override
	public void postRunnable(Runnable runnable) {
		handler.post(runnable);
	}

	@Override
	public void exit() {
		running = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	/**
	 * Lifecycle listeners are dropped here, whereas libGDX's Android backend keeps them and calls
	 * their pause, resume and dispose.
	 */
	@Override
	public void addLifecycleListener(LifecycleListener listener) {
	}

	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
	}

	/** A GL20 that draws nothing: shaders compile and link, framebuffers are complete, ids are fresh. */
	private static class NullGL implements InvocationHandler {
		private int ids;

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			String name = method.getName();
			Class<?> type = method.getReturnType();
			if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
					&& ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS)) {
				((IntBuffer) args[2]).put(0, 1);
				return null;
			}
			if (name.equals("glCheckFramebufferStatus"))
				return GL20.GL_FRAMEBUFFER_COMPLETE;
			if (name.startsWith("glGen") || name.startsWith("glCreate")) {
				if (type == int.class)
					return ++ids;
				IntBuffer buffer = (IntBuffer) args[args.length - 1];
				for (int i = buffer.position(); i < buffer.limit(); i++)
					buffer.put(i, ++ids);
				return null;
			}
			if (type == String.class)
				return "";
			if (type == boolean.class)
				return false;
			if (type == int.class)
				return 0;
			if (type == float.class)
				return 0f;
			return null;
		}
	}
}
