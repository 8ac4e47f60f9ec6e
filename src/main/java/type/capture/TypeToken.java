/*
 * Captures a generic type, either from an anonymous subclass's type argument or from a given Type.
 * The type is canonicalized with Gson's internal utilities. Equality compares the canonical types,
 * and the hash code is computed once, at construction.
 */
package type.capture;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    // cached hash code of type
    public final int c;
    public final Type type;
    public final Class<? super T> rawType;

    public TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        // A subclass without a type argument has a plain Class as its superclass and is rejected.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            // For new TypeToken<List<String>>(){}, this yields List<String> with raw type List.
            this.type = $Gson$Types.canonicalize(((ParameterizedType)superclass).getActualTypeArguments()[0]);
            this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
            this.c = this.type.hashCode();
        }
    }

    public TypeToken(Type type) {
        // A null type is rejected with NullPointerException.
        if (type != null) {
            this.type = $Gson$Types.canonicalize(type);
            this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
            this.c = this.type.hashCode();
        } else throw new NullPointerException();
    }

    public final boolean equals(Object o) {
        return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken<?>) o).type);
    }

    public final int hashCode() {
        return this.c;
    }

    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
