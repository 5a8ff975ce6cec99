/*
 * Defines a Binder contract with a single call that sends a key, a value and an optional Bundle to
 * another process and gets a Bundle back. Callers pass an IBinder to asInterface: it returns the
 * in-process object when there is one, and otherwise a proxy that packs the arguments into a
 * Parcel and runs transaction code 1. On the serving side, a stub subclass implements report, and
 * onTransact unpacks the same layout, calls report and writes the result back. Both sides must
 * keep the same field order: interface token, key, value, a presence int, then the Bundle.
 */
package drabetia;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStatWrapper extends IInterface {
   Bundle report(String key, String value, Bundle extras) throws RemoteException;

   abstract class StatWrapperStub extends Binder implements IStatWrapper {
      private static class StatWrapperProxy implements IStatWrapper {
         /**
          * Fallback used when transact reports the call as unhandled; while it is null the proxy
          * goes on to read the reply as usual.
          */
         public static IStatWrapper sDefaultImpl;
         private IBinder mRemote;

         StatWrapperProxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         @Override
         public Bundle report(String key, String value, Bundle extras) throws RemoteException {
            // Both parcels come from the platform pool and are recycled in the finally block, so
            // neither may be touched after report returns.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            Bundle result;
            try {
               data.writeInterfaceToken("com.qihoo360.appstore.export.IStatWrapper");
               data.writeString(key);
               data.writeString(value);
               // The presence int of 1 or 0 tells the receiver whether a Bundle follows;
               // onTransact reads this int before deciding to unpack one.
               if (extras != null) {
                  data.writeInt(1);
                  extras.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               transaction: {
                  // Fall back to the default implementation when the remote side cannot handle the call
                  if (!this.mRemote.transact(1, data, reply, 0)) {
                     IStatWrapper defaultImpl = StatWrapperStub.getDefaultImpl();
                     if (defaultImpl != null) {
                        result = StatWrapperStub.getDefaultImpl().report(key, value, extras);
                        break transaction;
                     }
                  }

                  // Throws here when the serving side wrote an exception instead of calling
                  // writeNoException.
                  reply.readException();
                  if (reply.readInt() != 0) {
                     result = Bundle.CREATOR.createFromParcel(reply);
                  } else {
                     result = null;
                  }
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }

      public static IStatWrapper asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.qihoo360.appstore.export.IStatWrapper");
            // An in-process binder yields the stub itself, so calls skip marshalling; otherwise
            // each asInterface call wraps the binder in a new proxy.
            return localInterface != null && localInterface instanceof IStatWrapper ? (IStatWrapper)localInterface : new StatWrapperProxy(binder);
         }
      }

      public static IStatWrapper getDefaultImpl() {
         return StatWrapperProxy.sDefaultImpl;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         case 1:
            data.enforceInterface("com.qihoo360.appstore.export.IStatWrapper");
            String key = data.readString();
            String value = data.readString();
            Bundle result;
            if (data.readInt() != 0) {
               result = Bundle.CREATOR.createFromParcel(data);
            } else {
               result = null;
            }

            result = this.report(key, value, result);
            reply.writeNoException();
            if (result != null) {
               reply.writeInt(1);
               result.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         // Answers a descriptor query by writing the interface token into the reply.
         case 1598968902:
            reply.writeString("com.qihoo360.appstore.export.IStatWrapper");
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }
   }
}
