/*
 * Service-side base for tile provider delegates, keyed on the same descriptor as its proxy.
 */
package map.delegate;

import android.os.IBinder;
import android.os.IInterface;

public abstract class TileProviderDelegateStub extends BinderStub implements TileProviderDelegate {

    /**
     * Returns null for null, the local object when the binder is in-process, and otherwise a
     * TileProviderDelegateProxy.
     */
    public static TileProviderDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
        return localInterface instanceof TileProviderDelegate ? (TileProviderDelegate) localInterface : new TileProviderDelegateProxy(binder);
    }

    protected TileProviderDelegateStub() {
        super("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }
}
