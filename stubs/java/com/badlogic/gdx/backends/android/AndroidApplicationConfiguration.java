/*
 * Stand-in for libGDX's Android backend configuration (gdx-backend-android needs a device's EGL/GLES).
 * The project only constructs it; the stand-in backend reads nothing from it.
 */
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
}
