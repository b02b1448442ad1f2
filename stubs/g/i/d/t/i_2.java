// Stands in for FirebaseCrashlytics: its core holds the controller that records exceptions.
package g.i.d.t;

import g.i.d.t.j.j.w;

public final class i_2 {
    public final Core a = new Core();

    public static final class Core {
        public final w f = new w();
    }
}
