package map.delegate;

import android.os.IInterface;

public interface TileProviderDelegate extends IInterface {
}
