/*
 * Builds a fixed 3D scene on top of SceneRenderer. The constructor chooses six skybox faces and
 * turns on the shared vertex cache. initScene then sets the starting camera pose and builds the
 * actors: ground, a post, a smoke particle system, a followed body with a rigid-body skeleton, one
 * overlay, and many textured wall meshes. Config.uuid is filled from shared preferences the first
 * time, while it still holds its marker. onSurfaceCreated loads three shared emoji and cloud
 * textures into SceneRenderer static fields before calling the base implementation.
 */
package app.game;

import android.content.Context;
import android.opengl.GLSurfaceView;

import app.audio.AudioManager;
import app.graphics.scene.AnimatedMesh;
import app.graphics.scene.Body;
import app.graphics.scene.ParticleSystem;
import app.graphics.scene.RigidBody;
import app.graphics.scene.TriangleMesh;
import app.math.Mesh;
import app.math.Vector3;
import app.render.Config;
import app.render.SceneRenderer;
import app.text.render.TextTexture;
import app.util.GlUtil;

import com.calrelio.weebworld.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer extends SceneRenderer {

	public GameRenderer(final Context applicationContext, final GLSurfaceView surfaceView, AudioManager audioManager) {
		super(applicationContext, surfaceView, false,audioManager);
		// Six drawables, listed in left, right, bottom, top, back, front order.
		cubeMapResourceIds=new int[]{
				R.drawable.left,
				R.drawable.right,
				R.drawable.bottom, //bottom
				R.drawable.top, //top
				R.drawable.back,
				R.drawable.front,
		};
		// This is a static field, so it applies to every SceneRenderer instance and not only to
		// this one.
		SceneRenderer.enableVertexCache=true;
	}

	@Override
	public void initScene() {
		// The base setup runs first; everything below adjusts world and adds actors after it.
		super.initScene();
		// Starting pose: world origin at (0, -10, -10), with pitch and yaw both at -50.
		world.position.x=0;
		world.position.y=-10;
		world.position.z=-10;
		world.initMaxZoomOutLimit=0.1f;
		world.pitch=-50;
		world.parallelLock=true;
		world.yaw=-50;
		world.radialLock = true;
		
		// Ground and most wall bodies take Config.defaultValue as their y coordinate. A few are
		// offset from it: +1 for the ramen stand, +4 for sasuke, -2 for kurama and gamabunta.
		// Others use fixed heights such as 80, 85, 10 or 50.
		double defVal=Config.defaultValue;
		// Ground plane textured with tile1, with all three sizes at 500.
		AnimatedMesh mesh=new AnimatedMesh(glView, Mesh.Shape.PLANE_ground,R.drawable.tile1, false, 500, 500, 500);
		Body body=new Body(0, defVal, 0,mesh);
		// Scenery bodies are marked immovable, like the ground here and the post below.
		body.movable=false;

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"post.obj",R.drawable.emoji_heart,false);
		Body treeBody=new Body(0, defVal, 0,mesh);
		treeBody.renderData.useColor=1;
		treeBody.movable=false;

		// Placed at (-120, 0, -190), off to the left and far behind the origin.
		ParticleSystem particleSystem=new ParticleSystem(-120,0,
				-190., ParticleSystem.ParticleKind.Smoke,ParticleSystem.ParticleStyle.Snowflake,200);
		particleSystem.lifetime=-1;
		particleSystem.particleBuffer.decay=1;

		particleSystem.particleBuffer.elapsedTime=0;
		particleSystem.particleBuffer.scale=200;

		// "000" marks an id that has not been read from the preferences yet
		if (Config.uuid.equals("000")) {
			// A missing uuid_pref yields "Unknown", which also replaces the marker.
			Config.uuid=appContext.getSharedPreferences("MyPgf", Context.MODE_PRIVATE).getString("uuid_pref", "Unknown");
		}

		/////follow

		mesh=new AnimatedMesh(glView, Mesh.Shape.PLANE_for2d_centered,R.drawable.shuriken, false, 5, 5, 0.001f);
		// Must come after the uuid lookup above, since this body takes it as its first
		// argument.
		followTarget=new Body(Config.uuid, 0, 20, 10,mesh);
		// Gives the followed body a RigidBody skeleton, which is switched on just below; it then
		// becomes world.model.
		followTarget.skeleton=new RigidBody(
				followTarget, 0.9f, 5, 5, 0.1);

		followTarget.skeleton.enabled=true;
		world.model=followTarget;

		new TextTexture("Helloo");

		// Only bodies passed to addActor join the scene. The overlay triangle goes into overlays
		// instead.
		addActor(body);
		addActor(particleSystem);
		addActor(followTarget);
		addActor(treeBody);

		TriangleMesh shoot=new TriangleMesh();
		// Six values, read as two points (-3, 3, 0) and (3, 3, 0).
		shoot.setVertices(-3,3,0,3,3,0);
		// RGBA from hex bytes: 0x21/255 ≈ 0.129, 0xe6/255 ≈ 0.902, 0xf3/255 ≈ 0.953, and alpha
		// 0xff/255 = 1.0.
		shoot.color[0]=0x21/255f;
		shoot.color[1]=0xe6/255f;
		shoot.color[2]=0xf3/255f;
		shoot.color[3]=0xff/255f;
		overlays.add(shoot);

		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.itachi_post,false);
		// Uses a fixed height of 80 instead of the default y.
		Body itachiPostBody=new Body(0, 80, 0, mesh);



		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"ichiraku_ramen.obj");
		Body ramenBody=new Body(100, defVal+1, -100, mesh);
		// Only the second rotation component is set, to -45.
		ramenBody.rotation=new Vector3(0,-45,0);
		
		mesh=new AnimatedMesh(appContext,glView,"wall.obj",R.drawable.kid_goku_nimbus,false);
		Body gokuBody=new Body(-12, 85, -40, mesh);

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.luffi_crouch,false);
		Body luffyBody=new Body(20, defVal, -10, mesh);

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_biggest.obj",R.drawable.thousand_sunny,false);
		Body boatBody=new Body(-20,defVal,-160,mesh);

		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.deathnote_ryuk,false);
		Body ryukBody=new Body(-40, 10, -35, mesh);



		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_biggest.obj",R.drawable.kurama,false);
		Body kuramaBody=new Body(-120, defVal-2, -160, mesh);

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_big.obj",R.drawable.gamabunta_4,false);
		Body gamabuntaBody=new Body(60, defVal-2, -160, mesh);
		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.gohan1,false);
		Body gohanBody=new Body(40, defVal, -40, mesh);

		mesh=new AnimatedMesh(appContext,glView,"wall_supersize.obj",R.drawable.dbz_shenron,false);
		// Fixed y of 50 and the farthest z (-280) of all the bodies.
		Body shenronBody=new Body(30, 50, -280, mesh);

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_supersize.obj",R.drawable.fairytail_igneel,false);
		Body igneelBody=new Body(180, defVal, -180, mesh);

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.ace,false);
		Body aceBody=new Body(7, defVal, -18, mesh);

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.vegeta2,false);
		Body vegetaBody=new Body(-30, defVal, -29, mesh);

		// Sasuke stands 4 units above the default height.
		double val=Config.defaultValue + 4;
		mesh=new AnimatedMesh(appContext,glView,"wall.obj",R.drawable.kid_sasuke,false);
		Body sasukeBody=new Body(-21, val, -34, mesh);


		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.naruto_ramen,false);
		Body narutoBody=new Body(80, defVal, -95, mesh);

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.jiraiya,false);
		Body jiraiyaBody=new Body(70, defVal, -100, mesh);


		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.fairytail_gray,false);
		Body grayBody=new Body(40, defVal, -10, mesh);

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.fairytail_natsu,false);
		Body natsuBody=new Body(30, defVal, -5, mesh);

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.sao_kirito_asuna,false);
		Body kiritoBody=new Body(-9, defVal, -4, mesh);

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.sevendeadlysins_ban,false);
		Body banBody=new Body(-70, defVal, -30, mesh);

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.sevendeadlysins_liz,false);
		Body lizBody=new Body(-55, defVal, -20, mesh);

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_adult.obj",R.drawable.sevendeadlysins_meliodas,false);
		Body meliodasBody=new Body(-60, defVal, -30, mesh);

		defVal=Config.defaultValue;
		mesh=new AnimatedMesh(appContext,glView,"wall_big.obj",R.drawable.itachi,false);
		// Reassigning body is harmless here because the ground body was already passed to addActor
		// above.
		body=new Body(12, defVal, -29, mesh);
		// This is the only wall body with all three rotation components set.
		body.rotation=new Vector3(-30,30,19);
		addActor(body);

		// Every body built in this method is added somewhere. A new body needs its own addActor
		// call to appear.
		addActor(narutoBody);
		addActor(itachiPostBody);

		addActor(sasukeBody);
		addActor(shenronBody);
		addActor(aceBody);
		addActor(vegetaBody);
		addActor(grayBody);
		addActor(natsuBody);
		addActor(igneelBody);
		addActor(kiritoBody);
		addActor(banBody);
		addActor(lizBody);
		addActor(meliodasBody);
		addActor(gohanBody);
		addActor(kuramaBody);
		addActor(jiraiyaBody);
		addActor(gamabuntaBody);
		addActor(boatBody);
		addActor(luffyBody);
		addActor(ryukBody);
		addActor(ramenBody);
		addActor(gokuBody);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// These static textures are set before super.onSurfaceCreated runs, so they are already
		// loaded by the time the base setup executes.
		SceneRenderer.heartTexture = GlUtil.loadTexture(appContext, R.drawable.emoji_heart, false);
		SceneRenderer.poopTexture = GlUtil.loadTexture(appContext, R.drawable.emoji_poop, false);
		SceneRenderer.smokeTexture = GlUtil.loadTexture(appContext, R.drawable.cloud1, false);

		super.onSurfaceCreated(gl, config);
	}

}
