/*
 * Renders planar YUV frames on a GLSurfaceView. update copies the three planes and the frame size
 * into fields shared with onDrawFrame under the renderer's monitor, then asks the surface to
 * redraw; onDrawFrame uploads those copies as three luminance textures and draws a full-screen
 * quad whose fragment shader turns each pixel into RGB. onSurfaceCreated must run before drawing,
 * since it builds the program and the textures. Setting printOptionEnable makes the next update
 * also convert that frame on the CPU and save it as a JPEG.
 */
package myopengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws I420 frames (Y width*height bytes, U and V width*height/4 each) with a YUV-to-RGB shader
 * over three luminance textures. While printOptionEnable is set, the next frame is saved as a JPEG
 * in /sdcard/QQZM/.
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer {
	/**
	 * Static, so it is shared by every renderer; update clears it, so one set captures one frame.
	 */
	public static boolean printOptionEnable = false;
	private static final String VERTEX_SHADER = "attribute vec4 vPosition;\n"
			+ "attribute vec2 a_texCoord;\n" + "varying vec2 tc;\n"
			+ "void main() {\n" + "  gl_Position = vPosition;\n" + "  tc = a_texCoord;\n" + "}\n";
	/**
	 * Chroma is centred by subtracting 0.5 (128 of 255); the coefficients match those in saveJpeg.
	 */
	private static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "uniform sampler2D tex_y;\n" + "uniform sampler2D tex_u;\n" + "uniform sampler2D tex_v;\n"
			+ "varying vec2 tc;\n" + "void main() {\n"
			+ "  float y = texture2D(tex_y, tc).r;\n"
			+ "  float u = texture2D(tex_u, tc).r - 0.5;\n"
			+ "  float v = texture2D(tex_v, tc).r - 0.5;\n"
			+ "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
			+ "}\n";
	private static final FloatBuffer VERTICES = floats(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
	/**
	 * Paired with VERTICES: t is 1 at the bottom and 0 at the top, so the first plane row,
	 * uploaded at t=0, appears at the top.
	 */
	private static final FloatBuffer COORDS = floats(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f);
	private GLSurfaceView mTargetSurface;
	private int mProgram;
	private int[] mTextures = new int[3];
	private ByteBuffer y, u, v;
	private int mVideoWidth, mVideoHeight;

	public GLFrameRenderer(GLSurfaceView surface) {
		mTargetSurface = surface;
	}

	/**
	 * The planes must hold at least width*height bytes for Y and a quarter of that each for U and
	 * V; for 640x480 that is 307200 and 76800 bytes.
	 */
	public void update(byte[] ydata, byte[] udata, byte[] vdata, int width, int height) {
		int ySize = width * height;
		synchronized (this) {
			// Buffers are reallocated only for the first frame or a new size, so same-sized frames
			// reuse them.
			if (y == null || width != mVideoWidth || height != mVideoHeight) {
				y = ByteBuffer.allocate(ySize);
				u = ByteBuffer.allocate(ySize / 4);
				v = ByteBuffer.allocate(ySize / 4);
				mVideoWidth = width;
				mVideoHeight = height;
			}
			y.clear();
			// Rewinding to 0 after put lets glTexImage2D read the plane from its start.
			y.put(ydata, 0, ySize).position(0);
			u.clear();
			u.put(udata, 0, ySize / 4).position(0);
			v.clear();
			v.put(vdata, 0, ySize / 4).position(0);
		}
		if (printOptionEnable) {
			// Cleared before saving, so only this frame is written; saving reads the caller's
			// arrays, not the copies.
			printOptionEnable = false;
			saveJpeg(ydata, udata, vdata, width, height);
		}
		mTargetSurface.requestRender();
	}

	private void saveJpeg(byte[] ydata, byte[] udata, byte[] vdata, int width, int height) {
		int[] argb = new int[width * height];
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				// Each 2x2 pixel block shares one chroma sample: for width 640, pixel (i=5, j=3)
				// reads index (3/2)*320 + 5/2 = 322.
				int c = (j / 2) * (width / 2) + i / 2;
				int yy = ydata[j * width + i] & 0xff;
				int uu = (udata[c] & 0xff) - 128;
				int vv = (vdata[c] & 0xff) - 128;
				// Example: yy=100 and vv=50 give r = 100 + (int)70.1 = 170; clamp keeps results
				// within 0..255.
				int r = clamp(yy + (int) (1.402f * vv));
				int g = clamp(yy - (int) (0.344f * uu + 0.714f * vv));
				int b = clamp(yy + (int) (1.772f * uu));
				argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		// The name carries the time to the millisecond; if the folder cannot be written, the
		// IOException is only logged.
		String name = "/sdcard/QQZM/" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".jpg";
		try {
			FileOutputStream out = new FileOutputStream(name);
			Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			Log.e("GLFrameRenderer", name, e);
		}
	}

	private static int clamp(int c) {
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(mProgram);
		// Textures 0, 1 and 2 hold Y, U and V, matching names and planes in onDrawFrame.
		GLES20.glGenTextures(3, mTextures, 0);
		for (int texture : mTextures) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			// Clamp-to-edge wrapping is what GLES 2 requires for textures whose sizes are not
			// powers of two.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The frame is stretched to the whole surface, whatever its aspect ratio.
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		synchronized (this) {
			// Before the first update only the black clear is shown.
			if (y == null) {
				return;
			}
			GLES20.glUseProgram(mProgram);
			// Alignment 1 because a plane row need not be a multiple of 4 bytes: width 350 gives
			// chroma rows of 175.
			GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
			String[] names = { "tex_y", "tex_u", "tex_v" };
			ByteBuffer[] planes = { y, u, v };
			for (int i = 0; i < 3; i++) {
				// Plane 0 is full size; U and V are half width and half height.
				int w = i == 0 ? mVideoWidth : mVideoWidth / 2;
				int h = i == 0 ? mVideoHeight : mVideoHeight / 2;
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
				GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
						GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
				// Points each sampler uniform at the texture unit its plane was bound to.
				GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, names[i]), i);
			}
			bindAttribute("vPosition", VERTICES);
			bindAttribute("a_texCoord", COORDS);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}
	}

	/**
	 * Vertex data passed to glVertexAttribPointer must be a direct buffer in native byte order.
	 */
	private static FloatBuffer floats(float... values) {
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		fb.put(values).position(0);
		return fb;
	}

	private void bindAttribute(String attribute, FloatBuffer values) {
		int handle = GLES20.glGetAttribLocation(mProgram, attribute);
		// Two floats per vertex, so the stride is 8 bytes.
		GLES20.glVertexAttribPointer(handle, 2, GLES20.GL_FLOAT, false, 8, values);
		GLES20.glEnableVertexAttribArray(handle);
	}

	/**
	 * Creates, loads and compiles one shader and returns its id for attaching to the program.
	 */
	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}
}
