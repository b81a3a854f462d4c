/*
 * Service-side base for circle delegates, with an asInterface converter.
 */
package map.delegate;

import android.os.IBinder;
import android.os.IInterface;

public abstract class CircleDelegateStub extends BinderStub implements CircleDelegate {

    /**
     * A null binder gives null; an in-process object is returned as is, and any other binder is
     * wrapped in a CircleDelegateProxy.
     */
    public static CircleDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ICircleDelegate");
        return localInterface instanceof CircleDelegate ? (CircleDelegate) localInterface : new CircleDelegateProxy(binder);
    }

    protected CircleDelegateStub() {
        super("com.google.android.gms.maps.model.internal.ICircleDelegate");
    }
}
