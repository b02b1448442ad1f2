// Stands in for FirebaseUI Storage's Glide loader factory (FirebaseImageLoader.Factory, obfuscated g.f.a.a.a.a.a_2).
package g.f.a.a.a.a;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import g.i.d.i0.v;

import java.io.InputStream;

/** Loads a storage reference's bytes from its download URL through Glide's own HTTP URL loader. */
public class a_2 implements ModelLoaderFactory<v, InputStream> {
    @Override
    public ModelLoader<v, InputStream> build(MultiModelLoaderFactory multiFactory) {
        ModelLoader<GlideUrl, InputStream> urls = multiFactory.build(GlideUrl.class, InputStream.class);
        return new ModelLoader<v, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(v reference, int width, int height, Options options) {
                return urls.buildLoadData(new GlideUrl(reference.getDownloadUrl()), width, height, options);
            }

            @Override
            public boolean handles(v reference) {
                return true;
            }
        };
    }

    @Override
    public void teardown() {
        // the URL loader it wraps belongs to Glide's registry
    }
}
