/*
 * Service-side base for the bitmap descriptor factory delegate, with its asInterface converter.
 */
package map.delegate;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BitmapDescriptorFactoryDelegateStub extends BinderStub implements BitmapDescriptorFactoryDelegate {

    /**
     * Returns null for a null binder, the local object itself when the binder lives in this
     * process, and otherwise a new proxy.
     */
    public static BitmapDescriptorFactoryDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        return localInterface instanceof BitmapDescriptorFactoryDelegate ? (BitmapDescriptorFactoryDelegate) localInterface : new BitmapDescriptorFactoryDelegateProxy(binder);
    }

    protected BitmapDescriptorFactoryDelegateStub() {
        super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }
}
