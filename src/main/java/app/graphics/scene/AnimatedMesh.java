package app.graphics.scene;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;

import app.render.Config;
import app.math.Mesh;
import app.math.Mesh.Shape;
import collada.mesh.Geometry;
import app.viewer.core.graphics.mesh.collada.data.SkinData;
import collada.mesh.data.SourceList;
import collada.mesh.inputs.InputSet;
import collada.source.MatrixSource;
import app.math.matrix.Matrix4;
import app.math.matrix.Vec3;
import app.model.Joint;
import app.model.ModelData;
import app.model.PoseBuilder;
import app.model.Quaternion;
import app.model.Skin;
import app.util.GlUtil;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mesh with optional skinning. Positions are kept as a base copy and a working copy, and the GL
 * texture is set on the GLSurfaceView thread.
 */
public class AnimatedMesh {
    
    public float[] transform = new float[16];
    /**
     * A 4x4 identity, which reads the same in row-major and column-major order.
     */
    public float[] identity = new float[] {1,0,0,0,
                                            0,1,0,0,
                                            0,0,1,0,
                                            0,0,0,1};
    
    // animation control
    public Body source;
    public PoseBuilder animator;
    public ArrayList<Geometry> joints;
    public SkinData skeleton;
    public SourceList skinWeights;
    
    // animation details
    public ArrayList<Float> basePositions;
    public ArrayList<Float> positions;
    
    // temporary reusable matrices
    public final float[] tempMatrixA = new float[16];
    public final float[] tempMatrixB = new float[16];
    
    // animation time and pose control
    public int useColor = 0;
    /**
     * Holds the mesh index count from getIndexCount(), not the number of vertices.
     */
    public final int indexCount;
    public int bufferStride;
    public int texCoordHandle;
    public double animationTime;
    
    public HashMap<String, InputSet> animationChannels;
    public HashMap<String, Geometry> jointsByName;
    
    /**
     * Stays 0 until the queued GL event runs, and stays 0 if no bitmap could be decoded.
     */
    public int textureId;
    public String textureName = "";
    
    public final HashMap<String, int[]> textureGroups = new HashMap<>();
    public FloatBuffer normalBuffer;
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public ShortBuffer indexBuffer;
    
    public int vertexCount = 0;
    public int[] indices = null;
    public int textureIndex = 0;
    public int useColorHandle;
    public float framesPerTexture = 20;
    
    
    // load object from file
    public AnimatedMesh(final Context context, GLSurfaceView surface, final String modelName) {
        
        // create a mesh data from file
        Mesh mesh = new Mesh(context, modelName);
        
        this.indexBuffer = mesh.indexBuffer;
        this.normalBuffer = mesh.normalBuffer;
        this.texCoordBuffer = mesh.texCoordBuffer;
        this.indexCount = mesh.getIndexCount();
        this.vertexCount = mesh.getVertexCount();
        
        // prepare vertex and skinning data
        this.basePositions = mesh.vertices;
        // positions is a separate list so skinning writes never alter basePositions. The Float
        // elements are immutable, so sharing them is harmless.
        this.positions = (ArrayList<Float>)basePositions.clone();
        
        this.animationChannels = mesh.animations;
        this.jointsByName = mesh.nodes;
        
        // skeleton controls and buffer
        this.skeleton = (mesh.controller != null ? mesh.controller.skin : null);
        if (mesh.controller != null) {
            this.skinWeights = mesh.controller.vertexWeights;
            
            // buildAnimation fills joints, which applySkinning reads, so this order must stay.
            buildAnimation();
            applySkinning();
        }
        
        // Runs after skinning so the buffer holds skinned positions when skin data exists, and
        // base positions otherwise.
        uploadVertices();
        
        // Use the GLSurfaceView thread, load the texture when the OpenGL context is valid
        surface.queueEvent(new Runnable(){ public void run(){

            // Strips only the last extension: "robot.dae" becomes "robot", and a name without a
            // dot is unchanged.
            String fn = modelName.replaceFirst("[.][^.]+$", "");
            
            String imgFn = fn + ".png";
            AssetManager assetManager = context.getAssets();
            
            InputStream istr = null;
            Bitmap bitmap = null;
            try {
                istr = assetManager.open(imgFn);
            } catch (Exception ignored) {
                ignored.getMessage();
                if (Config.enabled) {
                    
                }
            }
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into options, and that size is used to pick
            // inSampleSize.
            options.inJustDecodeBounds = true; //Decode image size only
            BitmapFactory.decodeStream(istr, null, options);
            options.inSampleSize = GlUtil.calculateInSampleSize(options, 200, 200);

            options.inJustDecodeBounds = false;
            try {
                // The asset is opened again because the bounds pass has consumed the first stream.
                istr.close();
                istr = assetManager.open(imgFn);
                bitmap = BitmapFactory.decodeStream(istr, null, options);
                istr.close();
            } catch (Exception e) {
                e.getMessage();
                if (Config.enabled) {
                    
                }
            }

            // flip the texture vertically because texture coordinates are reversed in OpenGL
            Matrix matrix = new Matrix();
            // Scaling Y by -1 mirrors the rows, and createBitmap with filtering applies it to a
            // new bitmap.
            matrix.postScale(1f, -1f);
            if (bitmap != null) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            
            // load the texture using bitmap data
            textureId = bitmap == null 
                        ? 0 
                        : GlUtil.loadTexture(bitmap);
        }});
        
        // clear unused mesh data
        mesh.clear();
    }


    // load object from file
    public AnimatedMesh(final Context context, GLSurfaceView surface, final String modelName, final int texture, final boolean preLoaded) {
        
        // create a mesh data from file
        Mesh mesh = new Mesh(context, modelName);
        
        this.indexBuffer = mesh.indexBuffer;
        this.normalBuffer = mesh.normalBuffer;
        this.texCoordBuffer = mesh.texCoordBuffer;
        this.indexCount = mesh.getIndexCount();
        this.vertexCount = mesh.getVertexCount();
        
        // prepare vertex and skinning data
        this.basePositions = mesh.vertices;
        this.positions = (ArrayList<Float>)basePositions.clone();
        
        this.animationChannels = mesh.animations;
        this.jointsByName = mesh.nodes;
        
        // skeleton controls and buffer
        this.skeleton = (mesh.controller != null ? mesh.controller.skin : null);
        if (mesh.controller != null) {
            this.skinWeights = mesh.controller.vertexWeights;
            
            buildAnimation();
            applySkinning();
        }
        
        uploadVertices();
        
        // When preLoaded, texture is already the id to use. Otherwise it is handed to the GL
        // thread for loading.
        if (preLoaded) {
            // this is a preloaded texture, use loaded texture
            textureId = texture;
        } else {

            // Use the GLSurfaceView thread, load the texture when the OpenGL context is valid
            surface.queueEvent(new Runnable(){public void run() {
                
                // load the texture using bitmap data
                textureId = GlUtil.loadTexture(context, texture, true);
                
            }});
        }
        
        // clear unused mesh data
        mesh.clear();
    }


    /**
     * Programmatically create new instance of AnimatedMesh from android.opengl.GLSurfaceView
     * using basic shape.
     */
    public AnimatedMesh(final GLSurfaceView surfaceView, Shape shape, final int texture, final boolean preLoaded, 
            float width, float height, float length) {

        // create mesh data from the shape
        Mesh mesh = new Mesh(shape, width, height, length);
        
        this.indexBuffer = mesh.indexBuffer;
        this.normalBuffer = mesh.normalBuffer;
        this.texCoordBuffer = mesh.texCoordBuffer;
        this.indexCount = mesh.getIndexCount();
        this.vertexCount = mesh.getVertexCount();
        
        // prepare vertex and skinning data
        this.basePositions = mesh.vertices;
        this.positions = (ArrayList<Float>)basePositions.clone();
        
        uploadVertices();
        
        if (preLoaded) {
            // this is a preloaded texture, use loaded texture
            textureId = texture;
        } else {
            
            // Use the GLSurfaceView thread, load the texture when the OpenGL context is valid
            surfaceView.queueEvent(new Runnable(){public void run() {
                
                // load the texture using bitmap data
                textureId = GlUtil.loadTexture(surfaceView.getContext(), texture, true);
                
            }});
        }

        // clear unused mesh data
        mesh.clear();
    }


    // build animation and get joints for vertex blending
    public final void buildAnimation() {
        // Returns without building anything for meshes without skin data.
        if (skeleton == null) return;
        
        // looks up the specified joints. no actual animation yet
        joints = new ArrayList<>();
        
        // joints follows the order of the JOINT source, so index i matches the joint indices stored
        // in the skin weights. A name missing from jointsByName adds null, which fails at the copy
        // below.
        for (int i = 0; i < skeleton.getJointCount(); i++) {
            // join order list
            joints.add(
                jointsByName.get(
                    skeleton.sources.get(
                        skeleton.inputs.get(
                                "JOINT"
                        )
                    ).source.values[i])
            );
        }
        
        // update joint bind poses with inverse bind matrices
        for (int i = 0; i < skeleton.getJointCount(); i++) {
            
            Matrix4 invBindMat = (Matrix4)skeleton.sources.get(
                                           skeleton.inputs.get("INV_BIND_MATRIX")
                                               ).source.values[i];
            
            // The copy keeps each joint from sharing the matrix held by the skeleton source.
            joints.get(i).inverseBindMatrix = invBindMat.copy();
        }
        
        // Create Animation for this skeleton using this poses
        animator = new PoseBuilder(this);
        
        // select the initial set of inputs to use by default (last animation list found)
        String inputName = "default";
        ArrayList<String> inputNames = new ArrayList<>();
        
        if (animationChannels != null && !animationChannels.isEmpty()) {
            
            // inputName ends as the last key in HashMap iteration order, which is unspecified.
            for (String v : animationChannels.keySet()) {
                inputName = v;
                if (v != null) inputNames.add(v);
            }

            // select a default animation set
            final InputSet timeInput = animationChannels.get(inputName);
            
            // get timestamp for each pose morph
            Float[] sources = 
                   (Float[]) timeInput.sources.get(
                                               timeInput.attributes.get("INPUT")
                                          ).source.values;
            
            // build skeleton transforms for each morph, use this
            // skeleton semantic to build this morph
            int keyCount = sources.length;
            // There is one keyframe per timestamp, and each holds a transform for every animation
            // input.
            Joint[] animationKeys = new Joint[ keyCount ];
            
            for (int f=0; f < keyCount; f++) {
                
                // resolve transforms for each inputs, append to this input set
                HashMap<String, ModelData> joints = new HashMap<>();
                
                for (String name : inputNames) {
                    
                    final InputSet input = animationChannels.get(name);
                    Matrix4 mat = ((MatrixSource)input.sources.get(
                                                        input.attributes.get("OUTPUT")
                                                  ).source).values[f];
                    
                    // Translation is read from elements 3, 7 and 11, the last column of a
                    // row-major 4x4.
                    Vec3 pos = new Vec3(mat.values[3], 
                                        mat.values[7], 
                                        mat.values[11]);

                    // build local node transform: rotation matrix to quaternion
                    float x, y, z, w;
                    // Rotation-to-quaternion by trace, reading the upper 3x3 row-major. For the
                    // identity, t = 3, s = sqrt(4) * 2 = 4, giving w = 1 and x = y = z = 0.
                    float t = mat.values[0] + mat.values[5] + mat.values[10];
                    float s;

                    if (t > 0) {
                        s = (float)(Math.sqrt(t + 1) * 2); // s = 4*qw
                        w = s / 4;
                        x = (mat.values[9] - mat.values[6]) / s;
                        y = (mat.values[2] - mat.values[8]) / s;
                        z = (mat.values[4] - mat.values[1]) / s;
                    } else if ((mat.values[0] > mat.values[5]) && (mat.values[0] > mat.values[10])) {
                        s = (float)(Math.sqrt(1f + mat.values[0] - mat.values[5] - mat.values[10]) * 2); // S=4*qx 
                        w = (mat.values[9] - mat.values[6]) / s;
                        x = s / 4;
                        y = (mat.values[1] + mat.values[4]) / s; 
                        z = (mat.values[2] + mat.values[8]) / s; 
                    } else if (mat.values[5] > mat.values[10]) { 
                        s = (float)(Math.sqrt(1f + mat.values[5] - mat.values[0] - mat.values[10]) * 2); // S=4*qy
                        w = (mat.values[2] - mat.values[8]) / s;
                        x = (mat.values[1] + mat.values[4]) / s; 
                        y = s / 4;
                        z = (mat.values[6] + mat.values[9]) / s; 
                    } else {
                        s = (float)(Math.sqrt(1f + mat.values[10] - mat.values[0] - mat.values[5]) * 2); // S=4*qz
                        w = (mat.values[4] - mat.values[1]) / s;
                        x = (mat.values[2] + mat.values[8]) / s;
                        y = (mat.values[6] + mat.values[9]) / s;
                        z = s / 4;
                    }
                    
                    Quaternion quat = new Quaternion(x, y, z, w);

                    ModelData modelData = new ModelData(pos, quat);
                    
                    // Only the part before the first slash is kept as the joint key, so
                    // "Hip/transform" becomes "Hip".
                    String id = input.id.split("/")[0];
                    joints.put(id, modelData);
                }
                
                // put as animation keyframe in this pose
                animationKeys[f] = new Joint(sources[f], joints);
            }
            
            // the last timestamp is the duration
            final float duration = sources[sources.length - 1];
            final Skin animation = new Skin(duration, animationKeys);
            
            // Add animation to the array of poses
            animator.poses.add(animation);
        }
    }
    


    // apply skinning on boundary mesh
    public final void applySkinning() {
        // Returns for meshes without skin data, and positions keep their base values.
        if (skeleton == null) return;
        
        // sample animation on the base mesh 0
        int pointCount = vertexCount / 3;
        for (int i=0; i < pointCount; i++) {
            
            // vertex info
            final float x = basePositions.get(i*3), 
                        y = basePositions.get(i*3+1), 
                        z = basePositions.get(i*3+2);

            // apply bind shape matrix
            final Matrix4 bindShape = skeleton.bindShape;

            float 
                   totalP = 0, // sum of skin weight
                   outX = 0, 
                   outY = 0, 
                   outZ = 0;
            
            // attached joints for this vertex
            for (int j=0, k=skinWeights.getEntry(i).indices.length; j < k; j++) {

                int index = skinWeights.getEntry(i).indices[j];
                
                final Matrix4 jointTransform = joints.get(index).bindMatrix.copy();
                final Matrix4 inverseBindPose = joints.get(index).inverseBindMatrix.copy();

                // poseJoint = jointTransform * inverseBindPose
                final Matrix4 poseJoint = new Matrix4();
                // Row-major product: element (row, col) is the dot product of a row of
                // jointTransform and a column of inverseBindPose.
                for (int row = 0; row < 4; row++) {
                    for (int col = 0; col < 4; col++) {
                        poseJoint.values[row*4+col] = jointTransform.values[row*4] * inverseBindPose.values[col]
                                + jointTransform.values[row*4+1] * inverseBindPose.values[4+col]
                                + jointTransform.values[row*4+2] * inverseBindPose.values[8+col]
                                + jointTransform.values[row*4+3] * inverseBindPose.values[12+col];
                    }
                }
                
                // combine with the static bind shape matrix, applied to the vertex first:
                // poseJoint * bindShape
                final Matrix4 skinMatrix = bindShape.copy();
                skinMatrix.multiply(poseJoint);
                
                // get weight for this joint
                totalP += skinWeights.getEntry(i).values[j];
                
                final float weightFactor = skinWeights.getEntry(i).values[j];

                // transform the vertex with the joint matrix
                final float[] jointSpaceMat = skinMatrix.values.clone();
                // The vertex is taken as a point with w = 1.
                final double[] vertexPosition = new double[] { x, y, z, 1 };
                final double[] out = new double[] { 0, 0, 0, 1 };
        
                // Each output is a row of the row-major matrix times (x, y, z, 1) (0..3 for x). With
                // w fixed at 1, the translation terms at 3, 7 and 11 apply in full.
                out[0] = jointSpaceMat[0]  * x + jointSpaceMat[1]  * y + jointSpaceMat[2]  * z + jointSpaceMat[3]  * vertexPosition[3];
                out[1] = jointSpaceMat[4]  * x + jointSpaceMat[5]  * y + jointSpaceMat[6]  * z + jointSpaceMat[7]  * vertexPosition[3];
                out[2] = jointSpaceMat[8]  * x + jointSpaceMat[9]  * y + jointSpaceMat[10] * z + jointSpaceMat[11] * vertexPosition[3];
                out[3] = jointSpaceMat[12] * x + jointSpaceMat[13] * y + jointSpaceMat[14] * z + jointSpaceMat[15] * vertexPosition[3];
                
                // interpolate this vertex influence
                outX += (float) out[0] * weightFactor;
                outY += (float) out[1] * weightFactor;
                outZ += (float) out[2] * weightFactor;
            }
            
            // normalize by the total summed skin weight factor
            if (totalP != 1 && totalP != 0) {
                final float invTotal = 1f / totalP;
                outX *= invTotal;
                outY *= invTotal;
                outZ *= invTotal;
            }

            // refresh vertex data
            positions.set(i*3+0, outX);
            positions.set(i*3+1, outY);
            positions.set(i*3+2, outZ);
        }
        
        uploadVertices();


    }

    /**
     * Allocates a new direct buffer on every call at 4 bytes per float in native byte order, so
     * 300 floats need 1200 bytes.
     */
    public void uploadVertices(){
        // rebuild vertex data to 1-dimensional array buffer
        vertexBuffer = 
                ByteBuffer.allocateDirect(positions.size() * 4)
                          .order(ByteOrder.nativeOrder())
                              .asFloatBuffer();

        for (float pos : positions) {
            vertexBuffer.put(pos);
        }

    }
}
