/*
 * Holds an ordered list of path points and a loop mode; getPoint indexes the list directly, so
 * out-of-range indices throw.
 */
package app.graphics.mesh;

import java.util.ArrayList;

public class Path {
    
    public enum LoopMode {
        Restart, ReverseAtEnd
    };

    public LoopMode mode = LoopMode.Restart;
    public final ArrayList<PathPoint> points = new ArrayList<PathPoint>();
    
    public PathPoint getPoint(int index) {
        return points.get(index);
    }
}
