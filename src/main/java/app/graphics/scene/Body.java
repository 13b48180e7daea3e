package app.graphics.scene;

import static android.opengl.GLES20.*;

import android.opengl.Matrix;

import app.graphics.mesh.Path;
import app.math.Point3;
import app.math.Vector3;
import app.render.LightModel;
import app.render.SceneController;
import app.render.SceneRenderer;
import app.shadow.DepthMapRenderer;
import app.elnetix.sim.ElneTixSim;

import java.nio.Buffer;

/**
 * A game object: its mesh, movement along a path and lifetime.
 * @see SceneRenderer
 */
public class Body {

    public enum ShapeType { Box, Sphere }

    public AnimatedMesh renderData;
    public RigidBody skeleton;

    // Members.
    
    /** Graphics and in-game action are only running if this is enabled. */
    public boolean active = true;
    /** How long to leave this onscreen for in runtime, in seconds. */
    public double lifetime = -1.0;
    /** Time this was spawned, in epoch. */
    public long spawnTime = 0;
    /** Not moving along the path? */
    public boolean stopped = false;
    public boolean selected = false;
    /** Has this expired? Will be false if lifetime is -1. */
    public boolean expired = false;
    public boolean movable = true;

    /** Position in 3-D space. */
    public Vector3 position = new Vector3(0, 0, 0);
    public Vector3 velocity = new Vector3(0, 0, 0);
    /** Written by TouchHandler while this is grabbed. */
    public Vector3 direction = new Vector3();
    /** Local scale. */
    public final Vector3 scale = new Vector3(2, 2, 2);

    public ShapeType shape = ShapeType.Box;
    /** Rotation in degrees around each axis. */
    public Vector3 rotation = new Vector3(0, 0, 0);
    /** Speed at which this moves. */
    public double speed = 0.6f;
    /** Index in the path to which this is moving. */
    public int pathIndex = 0;
    public final Vector3 offset = new Vector3();
    /** Path this object moves along. */
    public Path path;

    public final Point3 minBounds = new Point3(0, 0, 0);
    public final Point3 maxBounds = new Point3(0, 0, 0);

    public Body()
    {
        // No mesh, so render draws nothing and only moves the body and checks its lifetime.
        this(0d, 0d, 0d, null);
    }

    public Body(double x, double y, double z, AnimatedMesh renderData)
    {
        this("normal", x, y, z, renderData);
    }

    public Body(String type, double x, double y, double z, AnimatedMesh renderData)
    {
        this.renderData = renderData;
        position.x = x;
        position.y = y;
        position.z = z;

        // Register self with associated buffer as the source.
        if (this.renderData != null)
        {
            // render reads position, rotation and skeleton through renderData.source, not this; if
            // two bodies share one mesh, the later one becomes the source.
            this.renderData.source = this;
        }

        // Reset path buffers.
        path = new Path();
        // Wall-clock start of the lifetime countdown checked at the end of render.
        spawnTime = System.currentTimeMillis();
    }

    /**
     * Draw this object, then update its movement along the path and its lifetime.
     * @param shadowPass Whether this is a shadow mapping (depth) pass.
     */
    public void render(boolean shadowPass)
    {
        // Inactive bodies neither draw, move nor age toward expiry.
        if (!active) return;
        int positionHandle;
        int program;

        // Call the animate method.
        if (renderData != null && renderData.indexBuffer != null)
        {
            renderData.applySkinning();

            // The pass picks the program and position attribute; the shadow pass uses the depth
            // program.
            if (!shadowPass)
            {
                glUseProgram(SceneRenderer.mainProgram);
                program = SceneRenderer.mainProgram;
                positionHandle = SceneRenderer.positionAttrLoc;
            }
            else
            {
                glUseProgram(DepthMapRenderer.shadowProgram);
                program = DepthMapRenderer.shadowProgram;
                positionHandle = DepthMapRenderer.shadowPositionHandle;
            }

            // Apply physics transforms.
            Matrix.setIdentityM(renderData.transform, 0);
            // Apply global transformation.
            Matrix.translateM(renderData.transform, 0, (float) renderData.source.position.x,
                    (float) renderData.source.position.y, (float) renderData.source.position.z);
            // Apply local skeleton transformation.
            if (renderData.source.skeleton != null)
            {
                // Snapshot of the translated matrix, because transform is overwritten element by
                // element below while the loop still needs the old values.
                System.arraycopy(renderData.transform, 0, renderData.identity,
                        0, renderData.identity.length);

                // Pull out skeleton rotation and re-apply it to the matrix.
                for (short k = 0; k < 3; k++)
                {
                    // The snapshot's 3x3 is the identity after a pure translation, so
                    // orientation[a][b] lands at transform[b + a*4].
                    for (short x = 0; x < 3; x++)
                    {
                        float res = 0f;
                        for (short i = 0; i < 3; i++)
                        {
                            float first = renderData.identity[k + i * 4];
                            double second = renderData.source.skeleton.states[ElneTixSim.currentBuffer].rotation.elements[i][x];
                            res += (first * second);
                        }
                        renderData.transform[x + k * 4] = res;
                    }
                }

                // Copy over the translation.
                renderData.transform[12] = renderData.identity[12];
                renderData.transform[13] = renderData.identity[13];
                renderData.transform[14] = renderData.identity[14];
                renderData.transform[15] = renderData.identity[15];
            }

            // Rotate the whole rendered object by intended rotation.
            Matrix.rotateM(renderData.transform, 0, (float) renderData.source.rotation.x, 1, 0, 0);
            // rotateM multiplies on the right, so vertices turn about z first, then y, then x.
            Matrix.rotateM(renderData.transform, 0, (float) renderData.source.rotation.y, 0, 1, 0);
            Matrix.rotateM(renderData.transform, 0, (float) renderData.source.rotation.z, 0, 0, 1);

            // Vertex array.
            ((Buffer) renderData.vertexBuffer).position(0);
            // Stride 12 is three 4-byte floats: tightly packed x, y, z.
            glVertexAttribPointer(
                    positionHandle, 3, GL_FLOAT, false, 12, renderData.vertexBuffer);
            glEnableVertexAttribArray(positionHandle);

            // Texture coords.
            if (!shadowPass)
            {
                renderData.texCoordHandle = glGetAttribLocation(SceneRenderer.mainProgram, "a_TexCoordinate");
                ((Buffer) renderData.texCoordBuffer).position(0);
                // Stride 8 is two 4-byte floats per texture coordinate.
                glVertexAttribPointer(renderData.texCoordHandle, 2, GL_FLOAT, false, 8,
                        renderData.texCoordBuffer);
                glEnableVertexAttribArray(renderData.texCoordHandle);

                // Unit 1 holds the mesh texture; unit 0 is left for the shadow map bound below.
                glActiveTexture(GL_TEXTURE1);
                // Skipped entirely when the animation group is missing.
                bindTextures:
                {
                    int textureId;
                    if (renderData.indices == null) {
                        textureId = renderData.textureId;
                    } else {
                        // Frames stop advancing at game over. animationTime counts 0 to
                        // framesPerTexture-1 and wraps, so with framesPerTexture 5 the texture
                        // changes once every 5 frames.
                        advanceFrame:
                        if (SceneRenderer.state != SceneRenderer.GameState.GameOver) {
                            // Go to the next group if ready.
                            if (renderData.animationTime == renderData.framesPerTexture - 1) {
                                // On the last tick of a cycle, step to the next texture in the
                                // group, wrapping; with 4 entries, index 3 goes to 0.
                                int[] groups = renderData.textureGroups.get(renderData.textureName);
                                // Leaves the whole if, so the time counter does not advance
                                // either.
                                if (groups == null) break advanceFrame;
                                renderData.textureIndex = (renderData.textureIndex + 1) % groups.length;
                            }
                            // Advance the time counter.
                            renderData.animationTime = (int) ((renderData.animationTime + 1.0) % renderData.framesPerTexture);
                        }
                        // Get the appropriate texture from the animation group.
                        int[] groups = renderData.textureGroups.get(renderData.textureName);
                        // Without the group, no texture, sampler or shadow map is bound, yet the
                        // draw below still runs.
                        if (groups == null) break bindTextures;
                        textureId = groups[renderData.textureIndex];
                    }
                    glBindTexture(GL_TEXTURE_2D, textureId);

                    // Render texture.
                    glUniform1i(glGetUniformLocation(SceneRenderer.mainProgram, "u_Texture"), 1);
                    ((Buffer) renderData.texCoordBuffer).position(0);
                    glVertexAttribPointer(renderData.texCoordHandle, 2, GL_FLOAT, false, 8,
                            renderData.texCoordBuffer);

                    // Render shadow texture.
                    glActiveTexture(GL_TEXTURE0);
                    // The shadow map goes on unit 0, matching the sampler value set next.
                    glBindTexture(GL_TEXTURE_2D, DepthMapRenderer.shadowTextures[0]);
                    glUniform1i(SceneRenderer.shadowSamplerLoc, 0);
                }

                // Vertex normals.
                ((Buffer) renderData.normalBuffer).position(0);
                glVertexAttribPointer(SceneRenderer.normalAttrLoc, 3, GL_FLOAT, false, 12,
                        renderData.normalBuffer);
                glEnableVertexAttribArray(SceneRenderer.normalAttrLoc);

                // Tell the shader map is included.
                renderData.useColorHandle = glGetUniformLocation(SceneRenderer.mainProgram, "u_UseColor");
                glUniform1i(renderData.useColorHandle, renderData.useColor);

                // Set view matrix from the camera.
                Matrix.multiplyMM(renderData.tempMatrixB, 0, SceneController.viewMatrix, 0, renderData.transform, 0);
                // Model-view is the camera view times the model transform.
                glUniformMatrix4fv(SceneRenderer.mvMatrixLoc, 1, false, renderData.tempMatrixB, 0);
                // Set model-view-projection matrix.
                Matrix.multiplyMM(SceneRenderer.tempMatrix, 0, SceneController.projectionMatrix, 0, renderData.tempMatrixB, 0);

                // Set shadow model-view matrix.
                Matrix.multiplyMM(LightModel.modelViewMatrix, 0, LightModel.viewMatrix, 0,
                        renderData.transform, 0);
                // Shadow matrix is LightModel.tempMatrix times light view times model, used to
                // look up the shadow map.
                Matrix.multiplyMM(renderData.tempMatrixA, 0, LightModel.tempMatrix, 0,
                        LightModel.modelViewMatrix, 0);
                // Set shadow projection matrix.
                glUniformMatrix4fv(SceneRenderer.shadowProjLoc, 1, false, renderData.tempMatrixA, 0);
            }
            else
            {
                // Set shadow model-view matrix.
                Matrix.multiplyMM(LightModel.modelViewMatrix, 0, LightModel.viewMatrix, 0,
                        renderData.transform, 0);
                // In the depth pass the MVP is the light's matrix, so depth is rendered from the
                // light's viewpoint.
                Matrix.multiplyMM(SceneRenderer.tempMatrix, 0, LightModel.tempMatrix, 0,
                        LightModel.modelViewMatrix, 0);
            }
            // Both branches leave the MVP in SceneRenderer.tempMatrix; it is copied into the
            // mesh's own array before upload.
            System.arraycopy(SceneRenderer.tempMatrix, 0, renderData.tempMatrixB, 0, 16);

            // Set model-view-projection matrix (depending on the pass: either textured or depth).
            SceneRenderer.mvpMatrixLoc = glGetUniformLocation(program, "u_MVPMatrix");
            glUniformMatrix4fv(SceneRenderer.mvpMatrixLoc, 1, false, renderData.tempMatrixB, 0);
            
            // Send in light model-view position, relative to transformed world space.
            if (!shadowPass)
                glUniform3f(SceneRenderer.lightPosLoc,
                        LightModel.transformedLight[0], LightModel.transformedLight[1],
                        LightModel.transformedLight[2]);

            // Finally, draw.
            ((Buffer) renderData.indexBuffer).position(0);
            // Indices are 16-bit, so no vertex index can exceed 65535.
            glDrawElements(
                    GL_TRIANGLES, renderData.indexCount, GL_UNSIGNED_SHORT, renderData.indexBuffer);

            // Disable the shader attributes and such.
            glDisableVertexAttribArray(positionHandle);
            if (!shadowPass) {
                glDisableVertexAttribArray(SceneRenderer.normalAttrLoc);
                glDisableVertexAttribArray(renderData.texCoordHandle);
                // Disable transparency.
                glDisable(GL_BLEND);
            }
        }
        // Skip movement and timer logic when rendering a shadow pass.
        if (shadowPass) return;

        // Move towards the current path point unless stopped.
        if (!stopped) {
            // Only move along a non-empty path.
            if (path.points.size() > 0) {
                // Direction to the current path point.
                double
                        diffX = ((double) path.getPoint(pathIndex).x) - position.x,
                        diffY = ((double) path.getPoint(pathIndex).y) - position.y,
                        diffZ = ((double) path.getPoint(pathIndex).z) - position.z,
                        currentSpeed = speed;

                // Each frame moves exactly speed units toward the point, regardless of frame time.
                double len = Math.sqrt(
                        diffX * diffX + diffY * diffY + diffZ * diffZ);
                if (len == 0) len = 1e-6f;

                // Within 0.4 counts as arrival; a point 0.5 away at speed 0.6 is overshot to 0.1
                // away, which then counts as reached.
                if (len < 0.4) {
                    // Point reached: in the path's first mode, go on to the next point, wrapping around.
                    if (path.mode.ordinal() == 0) {
                        // In any other mode the index stays, so the body holds at the point it
                        // reached.
                        pathIndex = (pathIndex < path.points.size() - 1) ? pathIndex + 1 : 0;
                    }
                } else {
                    // Increment position if there is still path left.
                    position.x += currentSpeed * diffX / len;
                    position.y += currentSpeed * diffY / len;
                    position.z += currentSpeed * diffZ / len;
                }
            }
        }
        // Expire object lifetime
        if (lifetime != -1) {
            long currTime = System.currentTimeMillis();
            // lifetime is in seconds and spawnTime in milliseconds; a lifetime of 2.5 expires 2500
            // ms after spawn. expired is only ever set here, never cleared.
            if (currTime >= spawnTime + (lifetime * 1000)) expired = true;
        }
    }
}
