package myopengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The video view: an OpenGL ES 2 surface drawn by render when a frame comes.
 */
public class HisGLSurfaceView extends GLSurfaceView {
	public GLFrameRenderer render;

	public HisGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
		render = new GLFrameRenderer(this);
		setRenderer(render);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}
}
