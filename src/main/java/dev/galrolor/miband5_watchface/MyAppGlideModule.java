/*
 * Lets Glide load images straight from Firebase Storage references. It registers a loader that
 * turns each StorageReference model into an InputStream. append adds this loader after any
 * existing ones for the same types rather than replacing them.
 */
package dev.galrolor.miband5_watchface;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
    @Override
        public void registerComponents(Context context, Glide glide, Registry registry) {
            // A new factory is created each time this method is called.
            registry.append(StorageReference.class,
                    InputStream.class,
                    new FirebaseImageLoader.Factory());

    }
}
