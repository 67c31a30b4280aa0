/*
 * Draws the FaceMesh as a translucent, single-colour set of triangles in a GLSurfaceView, with
 * opacity and tilt driven by ValueAnimators. onSurfaceCreated loads the mesh, copies its vertices
 * into a direct buffer and builds the shader program. onSurfaceChanged sets up the projection and
 * the camera. onDrawFrame combines projection, view and rotation and draws all triangles.
 * onDrawFrame relies on onSurfaceCreated having set faceMesh, vertexBuffer and the shader
 * locations. Animator callbacks write alpha and rotationMatrix while the GL thread reads them;
 * startRotation's updates and the draw both lock rotationMatrix.
 */
package com.ralnevio.facesdk.api;

import android.animation.ValueAnimator;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class FaceMeshRenderer implements GLSurfaceView.Renderer {

    public final float[] rotationMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    /**
     * Light grey RGB fed to the vColor uniform. Opacity comes separately from alpha.
     */
    public final float[] color = new float[]{0.92f, 0.92f, 0.92f};

    public ValueAnimator rotationAnimator;
    public ValueAnimator fadeAnimator;

    /**
     * Starts at 0, so the mesh stays invisible until an animation raises alpha.
     */
    public float alpha = 0f;

    public final Context context;

    public FaceMeshRenderer(Context context) {
        this.context = context;
    }

    public int programId;
    public int positionLocation;
    public int mvpMatrixLocation;
    public int colorLocation;
    public FaceMesh faceMesh;
    public int alphaLocation;

    public FloatBuffer vertexBuffer;

    /**
     * Animates a tilt of 20 to 0 degrees when getDown is set, otherwise 0 to 20, over 500 ms,
     * around the axis (axeX, axeY, 0).
     */
    public final void startRotation(float axeX, float axeY, boolean getDown) {
        if (getDown) {
            rotationAnimator = ValueAnimator.ofFloat(20, 0);
        } else {
            rotationAnimator = ValueAnimator.ofFloat(0, 20);
        }
        rotationAnimator.setDuration(500);
        rotationAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            synchronized (rotationMatrix) {
                Matrix.setRotateM(rotationMatrix, 0, value, axeX, axeY, 0f);
            }
        });
        rotationAnimator.start();
    }

    @Override
    public final void onDrawFrame(GL10 gl) {

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Computes projection × view × rotation, so the rotation is applied to each vertex first.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        synchronized (rotationMatrix) {
            Matrix.multiplyMM(mvpMatrix, 0, mvpMatrix, 0, rotationMatrix, 0);
        }

        GLES20.glUseProgram(programId);
        // The buffer position is reset so GL reads vertices from the first float.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);

        GLES20.glUniform3fv(colorLocation, 1, color, 0);
        GLES20.glUniform1f(alphaLocation, alpha);

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);

        // Three floats per vertex, so for example 180 floats draw 60 vertices as 20 triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, faceMesh.vertices.length / 3);

        GLES20.glDisableVertexAttribArray(positionLocation);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glEnable(GLES20.GL_BLEND);
        // Colour is blended by source alpha over what is already drawn. The alpha channel of the
        // result takes the source alpha alone.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ZERO);
        faceMesh = new FaceMesh(context);
        // Four bytes per float, in native byte order, as GL requires for client-side vertex data.
        vertexBuffer = ByteBuffer.allocateDirect(faceMesh.vertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(faceMesh.vertices).position(0);

        String vertexShaderCode = "uniform mat4 uMVPMatrix;" + "attribute vec4 vPosition;" +
                "void main() {" +
                "  gl_Position = uMVPMatrix * vPosition;" +
                "}";

        String fragmentShaderCode = "precision mediump float;" +
                "uniform vec3 vColor;" +
                "uniform float u_alpha;" +
                "void main() {" +
                "gl_FragColor = vec4(vColor,u_alpha);" +
                "}";

        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShader, vertexShaderCode);
        GLES20.glCompileShader(vertexShader);

        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader);

        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShader);
        GLES20.glAttachShader(programId, fragmentShader);
        GLES20.glLinkProgram(programId);

        // These names must match the identifiers in the shader strings above; a mismatch yields
        // location -1.
        positionLocation = GLES20.glGetAttribLocation(programId, "vPosition");
        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        colorLocation = GLES20.glGetUniformLocation(programId, "vColor");
        alphaLocation = GLES20.glGetUniformLocation(programId, "u_alpha");
        GLES20.glEnable(GLES20.GL_BLEND);

    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // For example, a 1080×1920 surface gives a ratio of 0.5625. The frustum spans z 2 to 10 in
        // front of the camera.
        float ratio = (float) width / height;
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 2, 10);
        // The camera sits at z = 3 looking toward negative z, so a mesh at the origin lies 3 units
        // away, inside the frustum.
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, 3, 0, 0, -5, 0f, 1.0f, 0.0f);
    }

    public final void stopAnimations() {
        // end() jumps the animator to its final value and still notifies its listeners.
        if (rotationAnimator != null) rotationAnimator.end();
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.end();
        }
    }

    /**
     * Removing listeners before cancel() keeps the old animators' end callbacks from firing. This
     * drops, for example, a pending fadeOut runnable.
     */
    public final void animateRotation(int step, float angleStep, boolean tilt, int aniDuration) {
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
        // step × angleStep is in degrees. For example, 2 × 45 = 90° gives x ≈ 0, y = -1, a 20°
        // tilt about the axis (-1, 0, 0). Without tilt, the rotation is identity.
        double angle = step * angleStep * Math.PI / 180.0;
        float x = (float) Math.cos(angle);
        float y = (float) -Math.sin(angle);
        if (tilt) {
            Matrix.setRotateM(rotationMatrix, 0, 20, y, x, 0f);
        } else {
            Matrix.setRotateM(rotationMatrix, 0, 0, 1f, 1f, 0f);
        }
        if (rotationAnimator != null) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
        }
        // This animator fades alpha from 0 to 1 over aniDuration. The axis components and tilt
        // flag go to VectorAnimationEndListener.
        rotationAnimator = ValueAnimator.ofFloat(0, 1f);
        rotationAnimator.setDuration(aniDuration);
        rotationAnimator.addUpdateListener(animation -> alpha = (float) animation.getAnimatedValue());
        rotationAnimator.addListener(new VectorAnimationEndListener(this, y, x, tilt));
        rotationAnimator.start();
    }

    public final void resetRotation() {
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
        // A 0° rotation sets rotationMatrix to identity; then alpha fades in over 100 ms.
        Matrix.setRotateM(rotationMatrix, 0, 0, 1f, 1f, 0f);
        if (rotationAnimator != null) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
        }
        rotationAnimator = ValueAnimator.ofFloat(0f, 1f);
        rotationAnimator.setDuration(100);
        rotationAnimator.addUpdateListener(animation -> alpha = (float) animation.getAnimatedValue());
        rotationAnimator.start();
    }

    public final void fadeOut(Runnable runnable) {
        // Fades alpha from 1 to 0 over 200 ms and hands the runnable to
        // RunnableAnimationEndListener.
        fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeAnimator.setDuration(200);
        fadeAnimator.addUpdateListener(animation -> alpha = (float) animation.getAnimatedValue());
        fadeAnimator.addListener(new RunnableAnimationEndListener(runnable));
        fadeAnimator.start();
    }
}
