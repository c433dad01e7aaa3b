/*
 * Reports the device's largest OpenGL texture size, measured once on the first read of
 * glMaxTextureSize and then cached. MaxTextureSizeQuery sets up the default EGL display and picks
 * a config that supports pbuffers. It then makes a throwaway 64x64 pbuffer surface and a GLES 1
 * context current, reads GL_MAX_TEXTURE_SIZE, and unbinds and destroys them again. When no config
 * matches, FALLBACK_TEXTURE_SIZE (4096) is returned instead.
 */
package app.extensions

import android.opengl.EGL14
import android.opengl.GLES10
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import logging.Logger

const val FALLBACK_TEXTURE_SIZE = 4096

/**
 * The lazy delegate uses its default synchronized mode, so the EGL query runs at most once even
 * when several threads read glMaxTextureSize at the same time.
 */
private val maxTextureSize = lazy(MaxTextureSizeQuery())

val glMaxTextureSize: Int get() = maxTextureSize.value

/**
 * Creates a temporary pbuffer surface and context to read GL_MAX_TEXTURE_SIZE.
 */
private class MaxTextureSizeQuery : () -> Int {
    override fun invoke(): Int {
        val egl = EGLContext.getEGL() as EGL10
        val display: EGLDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)

        val version = IntArray(2)
        egl.eglInitialize(display, version)
        val configAttributes = intArrayOf(
            EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, EGL10.EGL_LEVEL, 0,
            EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
            EGL10.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfig = IntArray(1)
        egl.eglChooseConfig(display, configAttributes, configs, 1, numConfig)
        // numConfig[0] holds the number of matching configs. Zero means configs[0] stayed null, so
        // no surface or context is attempted.
        val maxTextureSize: Int = if (numConfig[0] == 0) {
            // No config found
            Logger.warn("No GL configurations available. Assuming safe limit of $FALLBACK_TEXTURE_SIZE max texture size.")
            FALLBACK_TEXTURE_SIZE
        } else {
            val config = configs[0]
            val surfaceAttributes = intArrayOf(
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE
            )
            val surface = egl.eglCreatePbufferSurface(display, config, surfaceAttributes)
            val contextAttributes = intArrayOf(
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
                EGL10.EGL_NONE
            )
            val context = egl.eglCreateContext(
                display, config,
                EGL10.EGL_NO_CONTEXT, contextAttributes
            )
            // glGetIntegerv only returns a value while a context is current on the calling thread.
            // The context must be bound before the query and released before the surface and
            // context are destroyed.
            egl.eglMakeCurrent(display, surface, surface, context)
            val textureSize = IntArray(1)
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, textureSize, 0)
            egl.eglMakeCurrent(
                display, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT
            )
            egl.eglDestroySurface(display, surface)
            egl.eglDestroyContext(display, context)
            egl.eglTerminate(display)
            val out = textureSize[0]
            Logger.debug("GL_MAX_TEXTURE_SIZE: $out")
            out
        }
        return maxTextureSize
    }
}
