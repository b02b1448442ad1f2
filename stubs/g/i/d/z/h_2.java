// Stands in for Firestore's @DocumentId: marks the bean field toObject fills with the document id.
package g.i.d.z;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface h_2 {
}
