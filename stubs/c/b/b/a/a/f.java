// Stand-in for the ads SDK's ad size (no ad service here).
package c.b.b.a.a;

public class f {
    public static final f f = new f();
}
