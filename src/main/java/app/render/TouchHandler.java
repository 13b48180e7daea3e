/*
 * Tracks touches on a TouchGLSurfaceView and, in Grab mode, moves every selected body to where the
 * touch ray meets a horizontal plane. Down events store the start point. Lift events clear the
 * view's touch flag and re-base the stored point on a pointer that stays down. Moves measure
 * deltas, set the flag on a large downward drag, and switch to the second pointer's deltas when
 * two pointers are down. Body updates are queued with queueEvent so they run on the GL thread that
 * renders the bodies.
 */
package app.render;

import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import app.graphics.scene.Body;
import app.math.Vector3;

public class TouchHandler implements View.OnTouchListener {
    public final TouchGLSurfaceView view;
    public float lastX, lastY;
    public float pointer2X, pointer2Y;
    public final SceneRenderer controller;

    public TouchHandler(final TouchGLSurfaceView view, SceneRenderer controller) {
        this.view = view;
        this.controller = controller;
        // NaN means no second-pointer position has been recorded; a move only uses deltas from it
        // once it is set.
        pointer2X = Float.NaN;
        pointer2Y = Float.NaN;
    }

    @Override
    public boolean onTouch(View v, MotionEvent touchEvent) {
        // ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP match their cases.
        int action = touchEvent.getAction() & MotionEvent.ACTION_MASK;

        //触摸的点坐标，标准化
        final float normX = touchEvent.getX() / (float) v.getWidth() * 2f - 1f;
        // With normX, this maps the touch to normalized device coordinates, y flipped so the top
        // edge is 1; for example, x 540 on a 1080-wide view gives 0.
        final float normY = -(touchEvent.getY() / (float) v.getHeight() * 2f - 1f);

        switch (action) {
            // Returning true consumes the down event, so later events of the same gesture keep
            // arriving here.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                {	//记录当前开始触摸点的坐标
                    lastX = touchEvent.getX();
                    lastY = touchEvent.getY();
                    return true;
                }

            case MotionEvent.ACTION_UP:
                //释放
            case MotionEvent.ACTION_POINTER_UP:
                view.touchState[0] = false;
                // Deltas go on from the pointer that is first once this one has lifted.
                int first = touchEvent.getActionIndex() == 0 && touchEvent.getPointerCount() > 1 ? 1 : 0;
                // If pointer 0 lifts while two are down, index 1 is used, so the next delta does
                // not jump.
                lastX = touchEvent.getX(first);
                lastY = touchEvent.getY(first);
                return true;

            case MotionEvent.ACTION_MOVE:
				// While the flag is set, moves are ignored until a pointer lifts and clears it.
				if (view.touchState[0]) {
                    return true;
                }

                int pointer = 0;

				// Deltas use pointer 0, measured against the position stored at the last down, lift
				// or move.
				float deltaX = touchEvent.getX(pointer) - lastX;
				float deltaY = touchEvent.getY(pointer) - lastY;
				lastX = touchEvent.getX();
				lastY = touchEvent.getY();
				// This fires when the pointer moved more than 20 pixels downward since the last
				// stored point; a tap listener must be set then, or a NullPointerException is
				// thrown.
				if (deltaY / 2f > 10f) {
                    if (view.tapListener == null) {
                        throw new NullPointerException();
                    }
                    view.touchState[0] = true;
                }

				// With two pointers, deltas come from pointer 1 measured against its last move;
				// the first such move only records its position.
				if (touchEvent.getPointerCount() == 2) {
                    // NaN 表示尚未记录第二个触点
                    if (pointer2X == pointer2X && pointer2Y == pointer2Y) {
                        deltaX = touchEvent.getX(1) - pointer2X;
                        deltaY = touchEvent.getY(1) - pointer2Y;
                    }

                    pointer2X = touchEvent.getX(1);
                    pointer2Y = touchEvent.getY(1);
                }

                if(SceneRenderer.state == SceneRenderer.Mode.Grab) {
                    view.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            for (Body body : controller.bodies) {
                                if (body.selected) {
                                    // 将触摸点反投影为世界空间中的射线
                                    float[] nearClip = {normX, normY, -1f, 1f};
                                    float[] farClip = {normX, normY, 1f, 1f};
                                    float[] nearWorld = new float[4];
                                    float[] farWorld = new float[4];
                                    // Clip-space points at depth -1 and 1 are mapped back through
                                    // unprojectMatrix to give the near and far ends of the touch
                                    // ray.
                                    Matrix.multiplyMV(nearWorld, 0, SceneRenderer.unprojectMatrix, 0, nearClip, 0);
                                    Matrix.multiplyMV(farWorld, 0, SceneRenderer.unprojectMatrix, 0, farClip, 0);
                                    controller.divideByW(nearWorld);
                                    controller.divideByW(farWorld);
                                    double nearX = nearWorld[0];
                                    double nearY = nearWorld[1];
                                    double nearZ = nearWorld[2];
                                    double farX = farWorld[0];
                                    double farY = farWorld[1];
                                    double farZ = farWorld[2];
                                    double rayX = farX - nearX;
                                    double rayY = farY - nearY;
                                    double rayZ = farZ - nearZ;
                                    // 射线与平面 y = Config.defaultValue 求交
                                    double planeY = Config.defaultValue;
                                    // The products with the plane normal (0,1,0) reduce t to
                                    // (planeY - nearY) / rayY; for example, nearY 5, planeY -1 and
                                    // rayY -12 give t 0.5, halfway along the ray.
                                    double t = ((0.0 - nearZ) * 0.0 + ((planeY - nearY) * 1.0 + (0.0 - nearX) * 0.0))
                                            / (0.0 * rayZ + (rayY * 1.0 + rayX * 0.0));
                                    Vector3 position = body.position;
                                    position.x = nearX + rayX * t;
                                    position.y = 1.0;
                                    position.z = nearZ + rayZ * t;
                                    float[] matrix = SceneController.modelMatrix;
                                    float forwardX = matrix[2];
                                    float forwardY = matrix[6];
                                    float forwardZ = matrix[10];
                                    // Entries 2, 6 and 10 of SceneController.modelMatrix are
                                    // normalized into a unit vector; direction gets 0.7 of it,
                                    // with 0.5 added to y.
                                    float length = (float) Math.sqrt(forwardZ * forwardZ + (forwardY * forwardY + forwardX * forwardX));
                                    double dirX = forwardX / length;
                                    double dirY = forwardY / length;
                                    double dirZ = forwardZ / length;
                                    Vector3 direction = body.direction;
                                    direction.x = dirX * 0.7f;
                                    direction.y = dirY * 0.7f + 0.5;
                                    direction.z = dirZ * 0.7f;
                                }
                            }
                        }
                    });
                }

                return true;
            default:
                return true;
        }

    }

}
