/*
 * Simulates rigid bodies, each tracked by a set of corner points, inside a fixed box, with the
 * device tilt used as gravity. The constructor keeps the enabled skeletons and fills the world
 * corners of buffer 0. A SimThread then repeats one pattern per sub-step. It accumulates force and
 * torque in the current buffer, integrates with explicit Euler into the next buffer, and checks
 * the world corners against six planes with detectCollision. A sub-step that penetrates a plane is
 * retried with half the time, and a corner touching a plane while heading out gets repeated
 * impulses. The static currentBuffer and nextBuffer indices then swap, so the state just computed
 * becomes current.
 */
package app.elnetix.sim;

import app.graphics.mesh.Segment;
import app.graphics.scene.Body;
import app.graphics.scene.RigidBody;
import app.graphics.scene.RigidBody.BodyState;
import app.math.Matrix3;
import app.math.Vector3;
import app.render.SceneRenderer;
import app.sensor.AccelerometerListener;

import java.util.ArrayList;

/**
 * Holds the body list, the collision planes and preallocated working storage. transformBodies and
 * detectCollision write their results into body states and the contact fields, and detectCollision
 * also returns the state it found.
 */
public class ElneTixSim {
   public SimThread auxThread;
   public SimThread auxThreadTwo;
   /**
    * Index of the buffer holding the settled state. It is static, so every instance shares it, and
    * the constructor resets it to 0. run reads it when accumulating forces and swaps it with
    * nextBuffer after each sub-step that is not retried.
    */
   public static int currentBuffer = 0;
   /**
    * Index of the buffer that integration writes into. The constructor and the swap in run keep it
    * as the other value of 0 and 1 from currentBuffer.
    */
   public static int nextBuffer = 1;
   /**
    * Monitor that a SimThread waits on once its idle count reaches 10; stopLoop notifies it.
    */
   public final Object lock;
   /**
    * When true, run applies strong damping (-0.6 times velocity and -4 times angular velocity);
    * when false it applies weak damping (-0.002 and -0.001).
    */
   public boolean dragEnabled;
   /**
    * When true, run adds the accelerometer tilt, scaled by mass, to each body's force on every
    * sub-step.
    */
   public boolean gravityEnabled;
   public boolean constraintsEnabled;
   /**
    * run reads first as the body index, count as the corner index on that body, and point as the
    * world position the corner is pulled toward.
    */
   public final Segment[] pinConstraints;
   /**
    * Holds only the non-null, enabled skeletons of the bodies passed to the constructor, in their
    * original order.
    */
   public final ArrayList<RigidBody> bodies;
   /**
    * Scratch storage shared by run, the constraint code and detectCollision. Each entry holds a
    * value only between its write and its read within one step.
    */
   public final Vector3 scratchVecB;
   public final Vector3 scratchVecC;
   public final Vector3 scratchVecD;
   public final Vector3 scratchVecE;
   public final Vector3 scratchVecF;
   public final Vector3 scratchVecG;
   public final Vector3 scratchVecH;
   public final Vector3 scratchVecI;
   public final Vector3 scratchVecJ;
   public final Vector3 scratchVecK;
   public final Vector3 scratchVecL;
   public final Vector3 scratchVecM;
   public final Vector3 scratchVecN;
   public final Vector3 scratchVecO;
   public final Vector3 scratchVecP;
   public final Vector3 scratchVecQ;
   public final Vector3 scratchVecR;
   public final Vector3 scratchVecS;
   public final Matrix3 matrixT;
   public final Matrix3 matrixU;
   public final Matrix3 matrixV;
   public final Matrix3 matrixW;
   public final Matrix3 matrixX;
   /**
    * detectCollision sets this to the plane's own normal object, not a copy. Together with the two
    * indices below, it describes the last contact found, which the impulse loop in run reads.
    */
   public Vector3 contactNormal;
   public int contactElemIndex;
   public int contactBodyIndex;
   public CollisionPlane[] collisionPlanes;
   /**
    * Result of the latest detectCollision call; run checks it after each integrated sub-step.
    */
   public CollisionState collisionState;
   public final Vector3 collisionTmpK;
   public final Vector3 collisionTmpL;
   public final Vector3 collisionTmpM;
   public final Vector3 collisionTmpN;
   public final Vector3 collisionTmpO;
   public final Vector3 collisionTmpP;
   public final Vector3 collisionTmpQ;
   public final Vector3 collisionTmpR;
   public final Vector3 collisionTmpS;
   /**
    * transformBodies puts the rotated local corner here before adding the body position.
    */
   public final Vector3 workVector;

   public ElneTixSim(ArrayList<Body> bodies) {
      this.lock = new Object();
      this.dragEnabled = true;
      this.gravityEnabled = true;
      this.constraintsEnabled = true;
      this.pinConstraints = new Segment[]{new Segment(0, 2, new Vector3(0.0D, 80.0D, 0.0D))};
      this.bodies = new ArrayList<>();
      this.scratchVecB = new Vector3();
      this.scratchVecC = new Vector3();
      this.scratchVecD = new Vector3();
      this.scratchVecE = new Vector3();
      this.scratchVecF = new Vector3();
      this.scratchVecG = new Vector3();
      this.scratchVecH = new Vector3();
      this.scratchVecI = new Vector3();
      this.scratchVecJ = new Vector3();
      this.scratchVecK = new Vector3();
      this.scratchVecL = new Vector3();
      this.scratchVecM = new Vector3();
      this.scratchVecN = new Vector3();
      this.scratchVecO = new Vector3();
      this.scratchVecP = new Vector3();
      this.scratchVecQ = new Vector3();
      this.scratchVecR = new Vector3();
      this.scratchVecS = new Vector3();
      this.matrixT = new Matrix3();
      this.matrixU = new Matrix3();
      this.matrixV = new Matrix3();
      this.matrixW = new Matrix3();
      this.matrixX = new Matrix3();
      this.workVector = new Vector3();
      this.collisionState = ElneTixSim.CollisionState.Clear;
      this.collisionTmpK = new Vector3();
      this.collisionTmpL = new Vector3();
      this.collisionTmpM = new Vector3();
      this.collisionTmpN = new Vector3();
      this.collisionTmpO = new Vector3();
      this.collisionTmpP = new Vector3();
      this.collisionTmpQ = new Vector3();
      this.collisionTmpR = new Vector3();
      this.collisionTmpS = new Vector3();
      this.collisionPlanes = new CollisionPlane[6];
      this.bodies.clear();

      for(int i = 0; i < bodies.size(); ++i) {
         RigidBody skel = bodies.get(i).skeleton;
         if(skel != null && skel.enabled) {
            this.bodies.add(skel);
         }
      }

      // Resetting the static indices makes buffer 0 current for this instance, even if an earlier
      // instance left them swapped.
      currentBuffer = 0;
      nextBuffer = 1;
      // Together the six planes bound the box x in [-4000, 4000], y in [0, 1000] and z in [-4000,
      // 4000]. For plane 0, dot(p, (0,-1,0)) + 1000 >= 0 gives y <= 1000, and plane 1 gives y >=
      // 0.
      this.collisionPlanes[0] = new CollisionPlane();
      (this.collisionPlanes[0]).normal = new Vector3(0.0D, -1.0D, 0.0D);
      (this.collisionPlanes[0]).offset = 1000.0F;
      this.collisionPlanes[1] = new CollisionPlane();
      (this.collisionPlanes[1]).normal = new Vector3(0.0D, 1.0D, 0.0D);
      (this.collisionPlanes[1]).offset = 0.0F;
      this.collisionPlanes[2] = new CollisionPlane();
      (this.collisionPlanes[2]).normal = new Vector3(-1.0D, 0.0D, 0.0D);
      (this.collisionPlanes[2]).offset = 4000.0F;
      this.collisionPlanes[3] = new CollisionPlane();
      (this.collisionPlanes[3]).normal = new Vector3(1.0D, 0.0D, 0.0D);
      (this.collisionPlanes[3]).offset = 4000.0F;
      this.collisionPlanes[4] = new CollisionPlane();
      (this.collisionPlanes[4]).normal = new Vector3(0.0D, 0.0D, -1.0D);
      (this.collisionPlanes[4]).offset = 4000.0F;
      this.collisionPlanes[5] = new CollisionPlane();
      (this.collisionPlanes[5]).normal = new Vector3(0.0D, 0.0D, 1.0D);
      (this.collisionPlanes[5]).offset = 4000.0F;
      // Fills states[0].corners, so the first constraint pass in run has world corner positions to
      // read.
      this.transformBodies(0);
   }

   /**
    * World corner k = rotation * local corner k + position, for k below the body's cornerCount.
    * Results go into states[bufferIndex].
    */
   public void transformBodies(int bufferIndex) {
      // Reads rotation and position from the same buffer it writes to, so it must run after that
      // buffer has been integrated. run calls it on nextBuffer right after integration.
      int numBodies = this.bodies.size();

      for(int i = 0; i < numBodies; ++i) {
         Matrix3 orientation = ((this.bodies.get(i)).states[bufferIndex]).rotation;
         Vector3 position = ((this.bodies.get(i)).states[bufferIndex]).position;

         for(int k = 0; k < (this.bodies.get(i)).cornerCount; ++k) {
            Matrix3.multiplyVector(this.workVector, orientation, (this.bodies.get(i)).corners[k]);
            Vector3.add(((this.bodies.get(i)).states[bufferIndex]).corners[k], position, this.workVector);
         }
      }

   }

   /**
    * Point velocity is velocity + angularVelocity x r, where r is the corner offset. Any corner
    * more than 0.001 outside a plane returns Penetrating and ends every loop. A corner within 0.001
    * that moves inward gives Colliding, and the last such contact found is the one recorded.
    */
   public final CollisionState detectCollision(int bufferIndex) {
      // Reset first, so a call with no bodies, or with no corner near any plane, returns Clear.
      this.collisionState = CollisionState.Clear;
      int numBodies = this.bodies.size();

      for(int bodyIndex = 0; (bodyIndex < numBodies) && (this.collisionState != CollisionState.Penetrating); ++bodyIndex) {
         RigidBody body = this.bodies.get(bodyIndex);
         BodyState state = body.states[bufferIndex];

         for(int elemIndex = 0; (elemIndex < body.cornerCount) && (this.collisionState != CollisionState.Penetrating); ++elemIndex) {
            Vector3 corner = state.corners[elemIndex];
            // scratchVecE is the corner's offset r from the body centre and scratchVecB is the
            // corner's velocity. That velocity is used only when the corner lies within 0.001 of a
            // plane.
            Vector3.subtract(this.scratchVecE, corner, state.position);
            Vector3.cross(this.scratchVecN, state.angularVelocity, this.scratchVecE);
            Vector3.add(this.scratchVecB, state.velocity, this.scratchVecN);

            for(int planeIndex = 0; planeIndex < 6 && (this.collisionState != CollisionState.Penetrating); ++planeIndex) {
               CollisionPlane plane = this.collisionPlanes[planeIndex];
               // With a unit normal, dist is the signed distance, positive inside the box.
               // Example: a corner at y = -0.01 tested against plane 1 gives dist = -0.01, which
               // is below -0.001, so the result is Penetrating.
               double dist = Vector3.dot(corner, plane.normal) + plane.offset;
               if(dist < -0.001F) {
                  this.collisionState = CollisionState.Penetrating;
               } else if(dist < 0.001F) {
                  double projectedVelocity = Vector3.dot(plane.normal, this.scratchVecB);
                  // The normal points into the box, so a negative component means the corner is
                  // heading out. A corner that sits on the wall but slides along it or moves away
                  // stays Clear.
                  if(projectedVelocity < 0.0D) {
                     // A later contact can overwrite this Colliding record, and a Penetrating
                     // result found later overrides it.
                     this.collisionState = CollisionState.Colliding;
                     this.contactNormal = plane.normal;
                     this.contactElemIndex = elemIndex;
                     this.contactBodyIndex = bodyIndex;
                  }
               }
            }
         }
      }

      return this.collisionState;
   }

   /**
    * Each pass advances the simulation by SceneRenderer.timeStep in one or more sub-steps.
    */
   public class SimThread extends Thread {
      /**
       * stopLoop clears this. It is checked only at the top of each pass, so a pass already in
       * progress runs to its end.
       */
      public boolean running = true;
      /**
       * Counts passes since the last wait. On the pass where it equals 10, it resets and the
       * thread blocks on lock, so the thread waits once every 11 passes.
       */
      public int idleCounter = 0;

      public SimThread() {
         this.setName("fiizzybubbla");
      }

      /**
       * Notifies one thread waiting on lock and clears running, both while holding the lock. A
       * thread blocked in wait resumes once this block releases the lock, then finds running false
       * and leaves run.
       */
      public void stopLoop() {
         synchronized(ElneTixSim.this.lock) {
            ElneTixSim.this.lock.notify();
            this.running = false;
         }
      }

      public void run() {
         while(this.running) {
            // Each pass covers step time units, and t is the time already simulated within the
            // pass.
            double step = SceneRenderer.timeStep;
            double t = 0.0D;
            // This does not describe the current pass. It is a fixed Colliding value that the
            // impulse check compares detectCollision results against.
            ElneTixSim.CollisionState collisionState = ElneTixSim.CollisionState.Colliding;
            // With no bodies, the pass does only the idle bookkeeping below.
            if(ElneTixSim.this.bodies.size() != 0) {
               // end time of the current sub-step; halved while a body penetrates a plane
               double target = step;
               while(t < step) {
                  // Uses the buffer that is current when the sub-step starts. A retried sub-step
                  // reads the same buffer again, because no swap happened.
                  int currentBuffer = ElneTixSim.currentBuffer;
                  int numBodies = ElneTixSim.this.bodies.size();

                  int i;
                  Vector3 tmpVecT;
                  // The accumulators are cleared on every sub-step, including a retried one.
                  // force feeds velocity and torque feeds angularMomentum at the integration step.
                  for(i = 0; i < numBodies; ++i) {
                     if(ElneTixSim.this.bodies.get(i) != null) {
                        tmpVecT = ((ElneTixSim.this.bodies.get(i)).states[currentBuffer]).torque;
                        tmpVecT.x = 0.0D;
                        tmpVecT.y = 0.0D;
                        tmpVecT.z = 0.0D;
                        tmpVecT = ((ElneTixSim.this.bodies.get(i)).states[currentBuffer]).force;
                        tmpVecT.x = 0.0D;
                        tmpVecT.y = 0.0D;
                        tmpVecT.z = 0.0D;
                        if(ElneTixSim.this.gravityEnabled) {
                           // This adds the device's tilt scaled by mass (1 / invMass).
                           Vector3.scale(ElneTixSim.this.scratchVecO, AccelerometerListener.tiltVector, 1.0F / (ElneTixSim.this.bodies.get(i)).invMass);
                           ElneTixSim.this.scratchVecO.scale(1.0D);
                           ((ElneTixSim.this.bodies.get(i)).states[currentBuffer]).force.add(ElneTixSim.this.scratchVecO);
                        }

                        Vector3 tmpT;
                        if(ElneTixSim.this.dragEnabled) {
                           // The damping terms are read from the current state's velocity and
                           // angular velocity, so they oppose the motion at the start of the
                           // sub-step.
                           Vector3.scale(ElneTixSim.this.scratchVecP, ((ElneTixSim.this.bodies.get(i)).states[currentBuffer]).velocity, -0.6F);
                           ((ElneTixSim.this.bodies.get(i)).states[currentBuffer]).force.add(ElneTixSim.this.scratchVecP);
                           tmpT = ((ElneTixSim.this.bodies.get(i)).states[currentBuffer]).torque;
                           Vector3.scale(ElneTixSim.this.scratchVecR, ((ElneTixSim.this.bodies.get(i)).states[currentBuffer]).angularVelocity, -4.0D);
                           tmpT.add(ElneTixSim.this.scratchVecR);
                        } else {
                           Vector3.scale(ElneTixSim.this.scratchVecQ, ((ElneTixSim.this.bodies.get(i)).states[currentBuffer]).velocity, -0.002F);
                           ((ElneTixSim.this.bodies.get(i)).states[currentBuffer]).force.add(ElneTixSim.this.scratchVecQ);
                           tmpT = ((ElneTixSim.this.bodies.get(i)).states[currentBuffer]).torque;
                           Vector3.scale(ElneTixSim.this.scratchVecS, ((ElneTixSim.this.bodies.get(i)).states[currentBuffer]).angularVelocity, -0.001F);
                           tmpT.add(ElneTixSim.this.scratchVecS);
                        }
                     }
                  }

                  if(ElneTixSim.this.constraintsEnabled) {
                     for(i = 0; i < ElneTixSim.this.pinConstraints.length; ++i) {
                        Segment constraint = ElneTixSim.this.pinConstraints[i];
                        // The first pin whose body index is out of range, or whose anchor corner
                        // is null, ends the loop for every later pin as well.
                        if(constraint.first >= ElneTixSim.this.bodies.size()) {
                           break;
                        }

                        BodyState ownerState = (ElneTixSim.this.bodies.get(constraint.first)).states[currentBuffer];
                        Vector3 ownerAnchor = ownerState.corners[constraint.count];
                        if(ownerAnchor != null) {
                           Vector3.subtract(ElneTixSim.this.scratchVecF, ownerAnchor, ownerState.position);
                           Vector3.cross(ElneTixSim.this.scratchVecG, ownerState.angularVelocity, ElneTixSim.this.scratchVecF);
                           Vector3.add(ElneTixSim.this.scratchVecI, ownerState.velocity, ElneTixSim.this.scratchVecG);
                           Vector3.subtract(ElneTixSim.this.scratchVecJ, ownerAnchor, constraint.point);
                           Vector3.scale(ElneTixSim.this.scratchVecC, ElneTixSim.this.scratchVecJ, -0.7F);
                           double relaxation = 0.8F;
                           Vector3 worldAnchor = ElneTixSim.this.scratchVecC;
                           // D cancels 0.8 of the anchor velocity along C: D = -0.8 (I·C / C·C) C.
                           // Example: anchor (0,90,0) with pin (0,80,0) gives C = (0,-7,0). A
                           // velocity of (0,5,0) gives I·C = -35 and C·C = 49, so D = (0,-4,0) and
                           // the force becomes (0,-11,0).
                           double denom = Vector3.dot(worldAnchor, worldAnchor);
                           double vNumer = Vector3.dot(ElneTixSim.this.scratchVecI, ElneTixSim.this.scratchVecC);
                           Vector3.scale(ElneTixSim.this.scratchVecD, ElneTixSim.this.scratchVecC, vNumer / denom * -relaxation);
                           ElneTixSim.this.scratchVecC.add(ElneTixSim.this.scratchVecD);
                           double fixedTimeStep = 1.0D;
                           ElneTixSim.this.scratchVecC.scale(fixedTimeStep);
                           // Applying the force at the anchor rather than the centre also adds
                           // torque r x C, with r taken from scratchVecF.
                           ownerState.force.add(ElneTixSim.this.scratchVecC);
                           Vector3.cross(ElneTixSim.this.scratchVecH, ElneTixSim.this.scratchVecF, ElneTixSim.this.scratchVecC);
                           ownerState.torque.add(ElneTixSim.this.scratchVecH);
                        } else {
                           break;
                        }
                     }
                  }

                  // dt is the full step on a fresh sub-step, or the halved interval after a retry.
                  // Example: with step 0.02, a sub-step from t = 0 that penetrates twice is tried
                  // with dt 0.02, then 0.01, then 0.005.
                  double dt = target - t;

                  for(i = 0; i < ElneTixSim.this.bodies.size(); ++i) {
                     if(ElneTixSim.this.bodies.get(i) != null) {
                        // Reads the settled buffer and writes only the other one, so a rejected
                        // sub-step can be retried from unchanged data.
                        BodyState previousState = (ElneTixSim.this.bodies.get(i)).states[ElneTixSim.currentBuffer];
                        BodyState workingState = (ElneTixSim.this.bodies.get(i)).states[ElneTixSim.nextBuffer];
                        Vector3.scale(ElneTixSim.this.scratchVecK, previousState.velocity, dt);
                        // Position moves with the old velocity, so force gathered in this sub-step
                        // first affects position one sub-step later.
                        Vector3.add(workingState.position, previousState.position, ElneTixSim.this.scratchVecK);
                        // skew-symmetric (cross product) matrix of angularVelocity
                        tmpVecT = previousState.angularVelocity;
                        ElneTixSim.this.matrixV.elements[0][0] = 0.0D;
                        ElneTixSim.this.matrixV.elements[0][1] = -tmpVecT.z;
                        ElneTixSim.this.matrixV.elements[0][2] = tmpVecT.y;
                        ElneTixSim.this.matrixV.elements[1][0] = tmpVecT.z;
                        ElneTixSim.this.matrixV.elements[1][1] = 0.0D;
                        ElneTixSim.this.matrixV.elements[1][2] = -tmpVecT.x;
                        ElneTixSim.this.matrixV.elements[2][0] = -tmpVecT.y;
                        ElneTixSim.this.matrixV.elements[2][1] = tmpVecT.x;
                        ElneTixSim.this.matrixV.elements[2][2] = 0.0D;

                        for(int j = 0; j < ElneTixSim.this.matrixV.elements[0].length; ++j) {
                           for(int k = 0; k < ElneTixSim.this.matrixV.elements[1].length; ++k) {
                              ElneTixSim.this.matrixX.elements[j][k] = ElneTixSim.this.matrixV.elements[j][k] * dt;
                           }
                        }

                        // matrixW = (dt * skew(angularVelocity)) * R, which is the increment added
                        // to the rotation below.
                        Matrix3.multiplyMatrix(ElneTixSim.this.matrixW, ElneTixSim.this.matrixX, previousState.rotation);

                        // The next rotation is R + dt * skew(angularVelocity) * R. This first-order
                        // update drifts from orthonormal, which is why the correction below
                        // follows.
                        for(int jml = 0; jml < previousState.rotation.elements[0].length; ++jml) {
                           for(int kml = 0; kml < previousState.rotation.elements[1].length; ++kml) {
                              workingState.rotation.elements[jml][kml] = previousState.rotation.elements[jml][kml] + ElneTixSim.this.matrixW.elements[jml][kml];
                           }
                        }

                        // velocity gains force * invMass * dt, and angularMomentum gains torque *
                        // dt.
                        double invMass = (ElneTixSim.this.bodies.get(i)).invMass;
                        Vector3.scale(ElneTixSim.this.scratchVecL, previousState.force, invMass * dt);
                        Vector3.add(workingState.velocity, previousState.velocity, ElneTixSim.this.scratchVecL);
                        Vector3.scale(ElneTixSim.this.scratchVecM, previousState.torque, dt);
                        Vector3.add(workingState.angularMomentum, previousState.angularMomentum, ElneTixSim.this.scratchVecM);
                        // re-orthonormalize the rotation matrix
                        Matrix3 workingMatrix = workingState.rotation;
                        workingMatrix.xAxis.set(workingMatrix.elements[0][0], workingMatrix.elements[1][0], workingMatrix.elements[2][0]);
                        workingMatrix.yAxis.set(workingMatrix.elements[0][1], workingMatrix.elements[1][1], workingMatrix.elements[2][1]);
                        // x keeps its direction, z = x × y is perpendicular to both, and then y =
                        // z × x. The result is right-handed and orthonormal even when the Euler
                        // step has skewed the columns.
                        workingMatrix.xAxis.normalize();
                        Vector3.cross(workingMatrix.zAxis, workingMatrix.xAxis, workingMatrix.yAxis);
                        workingMatrix.zAxis.normalize();
                        Vector3.cross(workingMatrix.yAxis, workingMatrix.zAxis, workingMatrix.xAxis);
                        workingMatrix.yAxis.normalize();
                        // The axes are written back as columns, matching how they were read.
                        workingMatrix.elements[0][0] = workingMatrix.xAxis.x;
                        workingMatrix.elements[0][1] = workingMatrix.yAxis.x;
                        workingMatrix.elements[0][2] = workingMatrix.zAxis.x;
                        workingMatrix.elements[1][0] = workingMatrix.xAxis.y;
                        workingMatrix.elements[1][1] = workingMatrix.yAxis.y;
                        workingMatrix.elements[1][2] = workingMatrix.zAxis.y;
                        workingMatrix.elements[2][0] = workingMatrix.xAxis.z;
                        workingMatrix.elements[2][1] = workingMatrix.yAxis.z;
                        workingMatrix.elements[2][2] = workingMatrix.zAxis.z;
                        // transpose of the new rotation
                        Matrix3 previousMatrix = ElneTixSim.this.matrixT;
                        Matrix3 workingInverseMatrix = workingState.rotation;

                        for(int k = 0; k < 3; ++k) {
                           previousMatrix.elements[0][k] = workingInverseMatrix.elements[k][0];
                           previousMatrix.elements[1][k] = workingInverseMatrix.elements[k][1];
                           previousMatrix.elements[2][k] = workingInverseMatrix.elements[k][2];
                        }

                        // worldInverseInertia = R * inverseInertia * R^T. Multiplying it by
                        // angularMomentum gives angularVelocity, the vector crossed with corner
                        // offsets to get point velocity.
                        Matrix3.multiplyMatrix(ElneTixSim.this.matrixU, (ElneTixSim.this.bodies.get(i)).inverseInertia, ElneTixSim.this.matrixT);
                        Matrix3.multiplyMatrix(workingState.worldInverseInertia, workingState.rotation, ElneTixSim.this.matrixU);
                        Matrix3.multiplyVector(workingState.angularVelocity, workingState.worldInverseInertia, workingState.angularMomentum);
                        // The scene owner's position comes from previousState, the state this
                        // sub-step started from, not the newly integrated one.
                        previousState.body.owner.position.set(previousState.position.x, previousState.position.y, previousState.position.z);
                     }
                  }

                  // Saved before any halving, so a retry halves the interval between t and the
                  // time just tried.
                  double reached = target;
                  // The trial state needs world corners before detectCollision can read them.
                  ElneTixSim.this.transformBodies(ElneTixSim.nextBuffer);
                  ElneTixSim.this.detectCollision(ElneTixSim.nextBuffer);
                  if(ElneTixSim.this.collisionState == ElneTixSim.CollisionState.Penetrating) {
                     // retry the sub-step with half the time
                     target = (t + reached) / 2.0D;
                     continue;
                  }

                  // Only a corner touching a plane and heading out gets impulses; a Clear result
                  // goes straight to the swap.
                  if(ElneTixSim.this.collisionState == collisionState) {
                     int iter = 0;

                     // apply contact impulses until the body no longer moves into the plane
                     do {
                        RigidBody contactBody = ElneTixSim.this.bodies.get(ElneTixSim.this.contactBodyIndex);
                        BodyState contactState = contactBody.states[ElneTixSim.nextBuffer];
                        Vector3 contactPoint = contactState.corners[ElneTixSim.this.contactElemIndex];
                        // P is the contact offset r and K is the contact point's velocity. L = r ×
                        // n and S = (worldInverseInertia L) × r, so angularTerm = n·S is the
                        // rotational part of the inverse effective mass along n.
                        Vector3.subtract(ElneTixSim.this.collisionTmpP, contactPoint, contactState.position);
                        Vector3.cross(ElneTixSim.this.collisionTmpQ, contactState.angularVelocity, ElneTixSim.this.collisionTmpP);
                        Vector3.add(ElneTixSim.this.collisionTmpK, contactState.velocity, ElneTixSim.this.collisionTmpQ);
                        // The factor -(1 + damping) leaves the normal speed after the impulse at
                        // -damping times the speed before it.
                        double restitution = -(contactBody.damping + 1.0F);
                        double approachSpeed = Vector3.dot(ElneTixSim.this.collisionTmpK, ElneTixSim.this.contactNormal);
                        Vector3.cross(ElneTixSim.this.collisionTmpL, ElneTixSim.this.collisionTmpP, ElneTixSim.this.contactNormal);
                        Matrix3.multiplyVector(ElneTixSim.this.collisionTmpR, contactState.worldInverseInertia, ElneTixSim.this.collisionTmpL);
                        Vector3.cross(ElneTixSim.this.collisionTmpS, ElneTixSim.this.collisionTmpR, ElneTixSim.this.collisionTmpP);
                        double invMass = contactBody.invMass;
                        double angularTerm = Vector3.dot(ElneTixSim.this.collisionTmpS, ElneTixSim.this.contactNormal);
                        // Example: damping 0.5, approachSpeed -2, invMass 1 and angularTerm 0 give
                        // an impulse of size -2 × -1.5 / 1 = 3 along n, so the normal velocity
                        // goes from -2 to +1.
                        Vector3.scale(ElneTixSim.this.collisionTmpM, ElneTixSim.this.contactNormal, approachSpeed * restitution / (angularTerm + invMass));
                        Vector3.scale(ElneTixSim.this.collisionTmpO, ElneTixSim.this.collisionTmpM, contactBody.invMass);
                        // The velocity change is M × invMass and the angular momentum change is r
                        // × M. angularVelocity is rebuilt from the new momentum so that the next
                        // detectCollision sees it.
                        contactState.velocity.add(ElneTixSim.this.collisionTmpO);
                        Vector3.cross(ElneTixSim.this.collisionTmpN, ElneTixSim.this.collisionTmpP, ElneTixSim.this.collisionTmpM);
                        contactState.angularMomentum.add(ElneTixSim.this.collisionTmpN);
                        Matrix3.multiplyVector(contactState.angularVelocity, contactState.worldInverseInertia, contactState.angularMomentum);
                        ++iter;
                     } while(ElneTixSim.this.detectCollision(ElneTixSim.nextBuffer) == collisionState && iter < 100);
                  }

                  // The swap makes the integrated and impulse-corrected state current;
                  // transformBodies has already filled its corners.
                  if(ElneTixSim.currentBuffer == 1) {
                     ElneTixSim.currentBuffer = 0;
                     ElneTixSim.nextBuffer = 1;
                  } else {
                     ElneTixSim.currentBuffer = 1;
                     ElneTixSim.nextBuffer = 0;
                  }

                  // The next sub-step aims for the end of the pass again and covers whatever time
                  // remains after t.
                  target = step;
                  t = reached;
               }
            }

            if(this.idleCounter >= 10) {
               this.idleCounter = 0;
               synchronized(ElneTixSim.this.lock) {
                  try {
                     // Blocks until something calls notify on lock, as stopLoop does. An interrupt
                     // prints its stack trace and the loop goes on.
                     ElneTixSim.this.lock.wait();
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }
               }
            } else {
               ++this.idleCounter;
            }
         }

      }
   }

   /**
    * Clear means no corner touches a plane while heading out. Colliding means at least one does.
    * Penetrating means a corner lies more than 0.001 outside a plane.
    */
   public static enum CollisionState {
      Clear,
      Colliding,
      Penetrating;
   }
}
