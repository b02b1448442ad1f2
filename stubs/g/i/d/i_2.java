// Stands in for FirebaseApp: the default app and its components (only crash reporting is registered).
package g.i.d;

public final class i_2 {
    private static i_2 instance;

    /** The app's components, set up by {@link #a()}. */
    public Components g_4;

    private i_2() {
    }

    public static synchronized i_2 c() {
        if (instance == null) {
            instance = new i_2();
        }
        return instance;
    }

    /** Sets up the components on first use. */
    public synchronized void a() {
        if (g_4 == null) {
            g_4 = new Components();
        }
    }

    public static final class Components {
        private g.i.d.t.i_2 crashlytics;

        /** The component of that type, created once; null when no such component is registered. */
        public synchronized <T> T a(Class<T> type) {
            if (type != g.i.d.t.i_2.class) {
                return null;
            }
            if (crashlytics == null) {
                crashlytics = new g.i.d.t.i_2();
            }
            return type.cast(crashlytics);
        }
    }
}
