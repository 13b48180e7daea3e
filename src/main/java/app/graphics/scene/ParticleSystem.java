/*
 * Scene body that writes one new particle into a ring buffer on each non-shadow render and draws
 * every stored particle as textured, additively blended GL points. The constructor picks point
 * size and texture by particle kind and builds an app.particle.ParticleSystem that holds the
 * emission parameters. render reads that emitter's direction, spread and speed range and packs 13
 * floats per particle into ParticleData's array and its VertexBuffer. It then binds seven
 * attributes over that interleaved layout. The combined matrix goes into the shared static
 * SceneController.modelMatrix, and blending and the attribute arrays are switched on and off
 * within the same call.
 */
package app.graphics.scene;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.graphics.mesh.VertexBuffer;
import app.math.Point3;
import app.math.Vector3;
import app.particle.ParticleData;
import app.render.SceneController;
import app.render.SceneRenderer;
import app.shader.ParticleProgram;

import java.nio.Buffer;

public class ParticleSystem
    extends Body {

    public static enum ParticleKind {
        Heart, Poop, Smoke
    };
    public static enum ParticleStyle {
        Snowflake, Hair, Sketch
    };

    @Override
    public void render( boolean shadowPass ) {
        // The base body is drawn in both passes; particles are added and drawn only in the colour
        // pass.
        super.render( shadowPass );
        if ( !shadowPass ) {
            long curTime = System.nanoTime();
            // Nanoseconds to seconds since this instance was built, e.g. 1,500,000,000 ns gives
            // 1.5.
            float deltaTime = ( curTime - lastTime ) / 1000000000f;

            Matrix.setIdentityM( modelMatrix, 0 );
            // Reset each frame to a fixed translation of (0, 1, 5), regardless of the body's
            // position.
            Matrix.translateM( modelMatrix, 0, 0, 1, 5 );
            
            // New particles start at the body's current position: it is copied into position2,
            // which replaces the Point3 given to the emitter at construction.
            position2.x = position.x;
            position2.y = position.y;
            position2.z = position.z;
            emitter.emitter = position2;

            // emit one particle per frame, its direction randomly rotated around the base direction
            for ( int i = 0; i < 1; i++ ) {
                // Android's Euler rotation takes degrees, and each angle falls in [-spread/2,
                // spread/2); a spread of 20 gives up to ±10 degrees per axis.
                Matrix.setRotateEulerM( emitter.rotationMatrix, 0,
                        ( emitter.random.nextFloat() - 0.5f ) * emitter.spread,
                        ( emitter.random.nextFloat() - 0.5f ) * emitter.spread,
                        ( emitter.random.nextFloat() - 0.5f ) * emitter.spread );
                // multiplyMV works on 4-element vectors, so direction and rotatedDirection need at
                // least 4 floats.
                Matrix.multiplyMV( emitter.rotatedDirection, 0, emitter.rotationMatrix, 0, emitter.direction, 0 );
                // Speed lies in [1, 1 + speedRange), so no particle is slower than the unit-length
                // rotated direction.
                float speed = emitter.random.nextFloat() * emitter.speedRange + 1;
                float[] dir = emitter.rotatedDirection;
                emitter.velocity.set( dir[0] * speed, dir[1] * speed, dir[2] * speed );

                // ring buffer of 13 floats per particle
                int offset = particleBuffer.nextIndex * 13;
                // The offset is taken before the increment. With capacity 3 and nextIndex 2, the
                // write goes to offset 26, nextIndex wraps to 0, and count stays at 3, so the
                // oldest slot is overwritten next.
                particleBuffer.nextIndex++;
                if ( particleBuffer.count < particleBuffer.capacity ) {
                    particleBuffer.count++;
                }
                if ( particleBuffer.nextIndex == particleBuffer.capacity ) {
                    particleBuffer.nextIndex = 0;
                }

                float[] data = particleBuffer.data;
                data[offset] = (float) emitter.emitter.x;
                data[offset + 1] = (float) emitter.emitter.y;
                data[offset + 2] = (float) emitter.emitter.z;
                // Colour channels 0–255 are scaled to 0–1; rgb(255, 50, 5) becomes 1.0, about
                // 0.196 and about 0.0196.
                data[offset + 3] = Color.red( emitter.color ) / 255f;
                data[offset + 4] = Color.green( emitter.color ) / 255f;
                data[offset + 5] = Color.blue( emitter.color ) / 255f;
                data[offset + 6] = (float) emitter.velocity.x;
                data[offset + 7] = (float) emitter.velocity.y;
                data[offset + 8] = (float) emitter.velocity.z;
                // This slot is bound as startTime, so each particle keeps the clock value of the
                // frame it was written in, while the time uniform gets the current value.
                data[offset + 9] = deltaTime;
                data[offset + 10] = particleBuffer.elapsedTime;
                data[offset + 11] = particleBuffer.decay;
                data[offset + 12] = particleBuffer.scale;

                VertexBuffer vertices = particleBuffer.vertexBuffer;
                ( (Buffer) vertices.buffer ).position( offset );
                // Only the 13 new floats are copied into the direct buffer, at the same offset as
                // in the array, rather than re-uploading every particle.
                vertices.buffer.put( data, offset, 13 );
                ( (Buffer) vertices.buffer ).position( 0 );
            }

            Matrix.multiplyMM( SceneRenderer.tempMatrix, 0, SceneController.viewMatrix, 0, modelMatrix, 0 );
            // tempMatrix holds view × model and the result is projection × view × model; the
            // shared modelMatrix is overwritten, so anything reading it later sees this body's
            // matrix.
            Matrix.multiplyMM( SceneController.modelMatrix, 0, SceneController.projectionMatrix, 0, SceneRenderer.tempMatrix, 0 );

            GLES20.glEnable( GLES20.GL_BLEND );
            // Additive blending: overlapping particles brighten instead of covering each other,
            // and alpha plays no part.
            GLES20.glBlendFunc( GLES20.GL_ONE, GLES20.GL_ONE );
            GLES20.glUseProgram( SceneRenderer.particleProgram.programId );

            ParticleProgram rp = SceneRenderer.particleProgram;

            GLES20.glUniformMatrix4fv( rp.matrixLocation, 1, false, SceneController.modelMatrix, 0 );
            GLES20.glUniform1f( rp.timeLocation, deltaTime );
            GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
            GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, texture );
            // The sampler gets unit 0 to match the texture unit activated above.
            GLES20.glUniform1i( rp.textureLocation, 0 );

            // stride of 13 floats = 52 bytes
            VertexBuffer vertices = particleBuffer.vertexBuffer;
            // The float offsets 0, 3, 6, 9, 10, 11 and 12 must match the write layout used for
            // data[offset..offset+12].
            vertices.bindAttribute( 0, rp.positionLocation, 3, 52 );
            vertices.bindAttribute( 3, rp.colorLocation, 3, 52 );
            vertices.bindAttribute( 6, rp.velocityLocation, 3, 52 );
            vertices.bindAttribute( 9, rp.startTimeLocation, 1, 52 );
            vertices.bindAttribute( 10, rp.elapsedTimeLocation, 1, 52 );
            vertices.bindAttribute( 11, rp.decayLocation, 1, 52 );
            vertices.bindAttribute( 12, rp.scaleLocation, 1, 52 );

            // Draws count points from slot 0; once the ring is full, count equals capacity and
            // every slot is drawn.
            GLES20.glDrawArrays( GLES20.GL_POINTS, 0, particleBuffer.count );

            // Each array enabled by bindAttribute is disabled again so later draws with other
            // programs do not read these locations.
            GLES20.glDisableVertexAttribArray( rp.positionLocation );
            GLES20.glDisableVertexAttribArray( rp.colorLocation );
            GLES20.glDisableVertexAttribArray( rp.velocityLocation );
            GLES20.glDisableVertexAttribArray( rp.startTimeLocation );
            GLES20.glDisableVertexAttribArray( rp.elapsedTimeLocation );
            GLES20.glDisableVertexAttribArray( rp.decayLocation );
            GLES20.glDisableVertexAttribArray( rp.scaleLocation );

            // Blending is switched off so other bodies are not drawn additively.
            GLES20.glDisable( GLES20.GL_BLEND );
        }
    }

    public final float[] modelMatrix = new float[16];
    public app.particle.ParticleSystem emitter;
    public Point3 position2 = new Point3( 0, 0, 0 );
    public ParticleData particleBuffer;
    /**
     * Set only in the constructor, so the render clock measures time since this instance was
     * built.
     */
    public long lastTime;
    /**
     * GL texture id taken from SceneRenderer according to the particle kind.
     */
    public int texture;

    public ParticleSystem( double px, double py, double pz, ParticleKind particleKind, ParticleStyle particleStyle, int particleCount ) {
        super( "normal", px, py, pz, null );
        
        selected = false;
        lifetime = 10;

        particleBuffer = new ParticleData( particleCount );
        // Start of this instance's particle clock; other instances keep their own.
        lastTime = System.nanoTime();

        // These defaults remain for Poop and the default case; Heart keeps this velocity, and
        // Smoke raises it to 1.
        Vector3 velocity = new Vector3( 0, 0.5, 0 );
        float pointSize = 5;

        switch ( particleKind ) {
            case Heart:
                pointSize = 180;
                texture = SceneRenderer.heartTexture;
                break;
            case Poop:
                pointSize = 5;
                texture = SceneRenderer.poopTexture;
                break;
            case Smoke:
                pointSize = 45;
                texture = SceneRenderer.smokeTexture;
                particleBuffer.elapsedTime = 0;
                velocity.set( 0, 1, 0 );
                break;
            default:
        }
        // Every kind gets the same colour; only point size, texture, velocity and, for Smoke,
        // elapsedTime differ.
        emitter = new app.particle.ParticleSystem( new Point3( px, py, pz ), velocity, Color.rgb( 255, 50, 5 ), pointSize, 10 );
    }

}
