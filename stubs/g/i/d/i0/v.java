// Stands in for Firebase Storage's StorageReference (obfuscated g.i.d.i0.v); nothing creates one, the Glide module only registers its type.
package g.i.d.i0;

public final class v {
}
