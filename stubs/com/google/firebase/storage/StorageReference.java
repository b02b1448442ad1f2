// Stands in for Firebase Storage's StorageReference (com.google.firebase:firebase-storage, not served here); nothing creates one, the Glide module only registers its type.
package com.google.firebase.storage;

public final class StorageReference {
}
