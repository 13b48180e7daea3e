// Stand-in for the ads SDK's ad listener (no ad service here): every callback does nothing.
package c.b.b.a.a;

public class c_2 {
    public void a() {
    }

    public void b(int errorCode) {
    }

    public void e() {
    }

    /** The ad has loaded. */
    public void f() {
    }

    public void g() {
    }
}
