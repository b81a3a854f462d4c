/*
 * Client proxy for tile provider delegates that sets only the interface descriptor and adds no
 * calls.
 */
package map.delegate;

import android.os.IBinder;

public final class TileProviderDelegateProxy extends BinderProxy implements TileProviderDelegate {

    TileProviderDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }
}
