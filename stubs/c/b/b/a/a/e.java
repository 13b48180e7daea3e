// Stand-in for the ads SDK's ad request (no ad service here).
package c.b.b.a.a;

public class e {

    public static class a {
        public e a() {
            return new e();
        }
    }
}
