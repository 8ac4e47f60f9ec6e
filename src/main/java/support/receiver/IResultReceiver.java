/*
 * Defines a binder interface under the descriptor "android.support.v4.os.IResultReceiver". Stub
 * registers itself under that descriptor, decodes the first call transaction into an int code and
 * an optional Bundle, and delivers them to onResult. Proxy only holds a remote binder.
 */
package support.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;


public interface IResultReceiver extends IInterface {
    abstract class Stub extends Binder implements IResultReceiver {
        public static final int b = 0;

        @Override
        public boolean onTransact(int transactionId,
                                  Parcel data,
                                  Parcel reply,
                                  int flag) throws RemoteException {

            // Descriptor queries are answered by writing the descriptor string into the reply.
            if(transactionId == INTERFACE_TRANSACTION) {
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }

            // Any code other than the first call transaction falls back to Binder's default
            // handling.
            if(transactionId != IBinder.FIRST_CALL_TRANSACTION) {
                return super.onTransact(transactionId, data, reply, flag);
            }

            // enforceInterface checks that the caller wrote this descriptor first, before any
            // arguments are read.
            data.enforceInterface("android.support.v4.os.IResultReceiver");
            int integer = data.readInt();

            // A flag int tells whether a Bundle follows: nonzero reads one, zero gives null.
            Bundle bundle = data.readInt() != 0? Bundle.CREATOR.createFromParcel(data) : null;

            // the only local implementation is the receiver's inner stub
            ((c.a.a.b.b.b_2) this).onResult(integer, bundle);

            return true;
        }

        public Stub() {
            // Registering this object makes queryLocalInterface return it to in-process callers,
            // which lets a reader skip the proxy.
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Holds a remote binder and returns it from asBinder; it declares no methods that send
         * transactions.
         */
        public static class Proxy implements IResultReceiver {
            public IBinder b;

            public Proxy(IBinder remote) {
                this.b = remote;
            }

            @Override
            public IBinder asBinder() {
                return b;
            }
        }
    }
}
