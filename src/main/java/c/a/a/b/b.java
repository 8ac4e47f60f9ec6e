/*
 * Sends a result receiver across processes as a binder. On the writing side, a local stub is
 * created and its incoming onResult calls are forwarded to a(). On the reading side, the binder
 * becomes the in-process IResultReceiver or, failing that, a proxy around it.
 */
package c.a.a.b;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import support.receiver.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class b implements Parcelable {
    public IResultReceiver b;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {

        synchronized(this) {
            // The stub is created on first write under the lock, so every later write sends the
            // same binder.
            if(b == null) b = new b_2();

            out.writeStrongBinder(b.asBinder());
        }
    }

    public b(Parcel in) {
        IBinder binder = in.readStrongBinder();
        if (binder == null) {
            b = null;
        } else {
            IInterface local = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            // queryLocalInterface finds the object only when the binder's stub lives in this
            // process; otherwise a proxy wraps the remote binder.
            b = local instanceof IResultReceiver ? (IResultReceiver) local : new IResultReceiver.Stub.Proxy(binder);
        }
    }

    // receives each result sent through the binder; does nothing by default
    public void a(int code, Bundle data) {

    }

    public class b_2 extends IResultReceiver.Stub {
        public void onResult(int code, Bundle data) {
            b result = b.this;
            // Hands the result to the enclosing instance, so a subclass handles results by
            // overriding a().
            result.a(code, data);
        }
    }

    public static final Parcelable.Creator<b> CREATOR = new Creator<b>() {
        @Override
        public b createFromParcel(Parcel source) {
            return new b(source);
        }

        @Override
        public b[] newArray(int size) {
            return new b[size];
        }
    };
}
