/*
 * Box-shaped rigid body attached to a scene Body. The constructor derives the inverse mass and a
 * diagonal inverse inertia from the half-extents and density, and lists the box's eight corner
 * offsets. Two BodyState objects each hold position, rotation, velocities, force, torque and
 * transformed corners, and both start at the owner's position.
 */
package app.graphics.scene;

import app.math.Matrix3;
import app.math.Vector3;

public class RigidBody {
	public final Body owner;

	public boolean enabled = false;

	public float invMass;
	public Matrix3 inverseInertia = new Matrix3();
	public float damping;

	public int cornerCount;

	/**
	 * This default is replaced by the constructor's half-extents.
	 */
	public Vector3 halfSize = new Vector3( 4, 4, .123 );
	public BodyState[] states = new BodyState[] { new BodyState(), new BodyState() };
	public final Vector3 corners[] = new Vector3[8];
	
	public class BodyState {
		public RigidBody body;

		public Vector3 position = new Vector3();
		public Matrix3 rotation = new Matrix3();

		public Vector3 velocity = new Vector3();
		public Vector3 angularMomentum = new Vector3();
		public Vector3 torque = new Vector3();

		public Vector3 force = new Vector3();
		public Matrix3 worldInverseInertia = new Matrix3();

		public Vector3 angularVelocity = new Vector3( 0, 0, 0 );

		public Vector3 corners[] = new Vector3[] { new Vector3(), new Vector3(), new Vector3(), new Vector3(), new Vector3(), new Vector3(), new Vector3(), new Vector3() };
	}

	public RigidBody( Body owner, float density, double hx, double hy, double hz ) {
		super();
		this.owner = owner;

		states[0].body = this;
		states[1].body = this;
		// Each state gets its own Vector3, so neither shares an object with owner.position or with
		// the other state.
		states[0].position = new Vector3( owner.position.x, owner.position.y, owner.position.z );
		states[1].position = new Vector3( owner.position.x, owner.position.y, owner.position.z );
		states[0].angularVelocity = new Vector3();
		states[1].angularVelocity = new Vector3();
		
		halfSize.x = hx;
		halfSize.y = hy;
		halfSize.z = hz;
		
		// Half-extents give one eighth of the full box volume: hx = hy = hz = 1 with density 2
		// gives mass 2 and invMass 0.5. A zero extent or density gives an infinite invMass.
		float mass = (float)( hx * hy * hz * density );
		invMass = 1f / mass;
		
		// The box inertia m(4hy² + 4hz²)/12 simplifies to m(hy² + hz²)/3 for half-extents, hence
		// the 3 in the numerator; mass 2 with hy = hz = 1 gives 0.75.
		inverseInertia.elements[0][0] = 3 / (mass * ( hy*hy + hz*hz ) );
		inverseInertia.elements[1][1] = 3 / (mass * ( hx*hx + hz*hz ) );
		inverseInertia.elements[2][2] = 3 / (mass * ( hx*hx + hy*hy ) );
		
		damping = 1;
		cornerCount = 8;

		// Index bits pick the signs: bit 2 negates x, bit 1 negates y and bit 0 negates z.
		corners[0] = new Vector3( hx, hy, hz );
		corners[1] = new Vector3( halfSize.x, halfSize.y, -halfSize.z );
		corners[2] = new Vector3( halfSize.x, -halfSize.y, halfSize.z );
		corners[3] = new Vector3( halfSize.x, -halfSize.y, -halfSize.z );
		corners[4] = new Vector3( -halfSize.x, halfSize.y, halfSize.z );
		corners[5] = new Vector3( -halfSize.x, halfSize.y, -halfSize.z );
		corners[6] = new Vector3( -halfSize.x, -halfSize.y, halfSize.z );
		corners[7] = new Vector3( -halfSize.x, -halfSize.y, -halfSize.z );
	}
}
