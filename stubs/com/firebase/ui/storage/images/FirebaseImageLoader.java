// Stands in for FirebaseUI Storage's Glide loader (com.firebaseui:firebase-ui-storage: served, but its POM imports the Firebase BOM, which is not, so Maven cannot resolve it).
package com.firebase.ui.storage.images;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

public class FirebaseImageLoader {

    /** Registered for storage references, which nothing creates, so Glide never asks it for a loader. */
    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        @Override
        public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return null;
        }

        @Override
        public void teardown() {
        }
    }
}
