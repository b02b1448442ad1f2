package dev.galrolor.miband5_watchface;

import android.content.Context;

import g.d.a.c;
import g.d.a.g_2;
import g.d.a.o.a;
import g.f.a.a.a.a.a_2;
import g.i.d.i0.v;

import java.io.InputStream;

public class MyAppGlideModule extends a {
    @Override
        public void registerComponents(Context context, c glide, g_2 registry) {
            // A new a_2 is created each time this method is called.
            registry.c(v.class,
                    InputStream.class,
                    new a_2());

    }
}
