/*
 * An empty interface extending Android's IInterface that adds no methods.
 */
package c.a.a.a.a;

import android.os.IInterface;

public interface a_2 extends IInterface {
}
