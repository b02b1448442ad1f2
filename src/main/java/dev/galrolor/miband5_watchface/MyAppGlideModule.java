package dev.galrolor.miband5_watchface;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import g.f.a.a.a.a.a_2;
import g.i.d.i0.v;

import java.io.InputStream;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
    @Override
        public void registerComponents(Context context, Glide glide, Registry registry) {
            // A new a_2 is created each time this method is called.
            registry.append(v.class,
                    InputStream.class,
                    new a_2());

    }
}
