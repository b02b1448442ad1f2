// Stands in for FirebaseUI Storage's Glide loader factory (FirebaseImageLoader.Factory, obfuscated g.f.a.a.a.a.a_2).
package g.f.a.a.a.a;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import g.i.d.i0.v;

import java.io.InputStream;

/** Registered for storage references, which nothing creates, so Glide never asks it for a loader. */
public class a_2 implements ModelLoaderFactory<v, InputStream> {
    @Override
    public ModelLoader<v, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return null;
    }

    @Override
    public void teardown() {
    }
}
