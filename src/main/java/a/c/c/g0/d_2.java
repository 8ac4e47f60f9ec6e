/*
 * An IOException subtype that carries a message and no cause.
 */
package a.c.c.g0;

import java.io.IOException;

public final class d_2 extends IOException {
    public d_2(String message) {
        super(message);
    }
}
