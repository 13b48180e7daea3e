/*
 * Plain holder of a vector plus a first/count pair; the constructor stores its index argument as
 * first.
 */
package app.graphics.mesh;

import app.math.Vector3;

public class Segment {

    public Vector3 point;
    public int first, count;

    public Segment( int index, int count, Vector3 point ) {
        super();
        this.first = index;
        this.count = count;
        this.point = point;
    }

}
