package map.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import map.descriptor.BitmapDescriptor;

public interface BitmapDescriptorFactoryDelegate extends IInterface {

    /**
     * Remote call that can fail with RemoteException when the binder transaction fails.
     */
    BitmapDescriptor fromResourceId(int i) throws RemoteException;
}
