/*
 * Defines a one-method binder interface for handing a Bundle to a notification service, in the
 * usual Binder stub and proxy form. A caller wraps a received IBinder with asInterface, which
 * gives the local object in the same process or a proxy otherwise, and calls pushNotification. The
 * proxy writes the interface token and the bundle into a Parcel and sends transaction 1; the
 * stub's onTransact reads them back and calls the concrete pushNotification. Both sides must use
 * the same descriptor string and transaction code.
 */
package drabetia;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationBinder extends IInterface {
    
    void pushNotification(Bundle bundle) throws RemoteException;
    
    
    abstract class NotificationBinderStub extends Binder implements NotificationBinder {
        
        public static NotificationBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to
            // the object without marshalling.
            IInterface iin = obj.queryLocalInterface("com.qihoo360.crazyidiom.notification.export.INotificationBinder");
            if (iin != null && iin instanceof NotificationBinder) {
                return (NotificationBinder) iin;
            }
            return new NotificationBinderProxy(obj);
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.qihoo360.crazyidiom.notification.export.INotificationBinder");
                    return true;
                case 1:
                    data.enforceInterface("com.qihoo360.crazyidiom.notification.export.INotificationBinder");
                    Bundle _arg0;
                    // Reads the presence flag the proxy wrote: 0 means a null bundle, anything
                    // else means a marshalled Bundle follows.
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    pushNotification(_arg0);
                    // Writes the no-exception header that the proxy's readException expects in the
                    // reply.
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
        
        public static NotificationBinder getDefaultImpl() {
            return NotificationBinderProxy.DEFAULT_IMPL;
        }
        
        @Override
        public IBinder asBinder() {
            return this;
        }
        
        private static class NotificationBinderProxy implements NotificationBinder {
            
            public static NotificationBinder DEFAULT_IMPL;
            
            private IBinder remote;
            
            NotificationBinderProxy(IBinder remote) {
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder() {
                return remote;
            }
            
            
            @Override
            public void pushNotification(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.qihoo360.crazyidiom.notification.export.INotificationBinder");
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A false status means the remote end did not handle the call; then the
                    // default implementation, if one is set, gets the same bundle instead of the
                    // reply being read.
                    boolean _status = remote.transact(1, _data, _reply, 0);
                    if (!_status) {
                        if (NotificationBinderStub.getDefaultImpl() != null) {
                            NotificationBinderStub.getDefaultImpl().pushNotification(bundle);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    // Both pooled parcels are returned on every path, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
        }
        
        
    }
}
