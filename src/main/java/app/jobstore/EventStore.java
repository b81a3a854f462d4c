/*
 * A closeable store of persisted events grouped by transport context. Callers insert events under
 * a context, then read, update, count or delete them, and can also set or read a long timestamp
 * kept for each context.
 */
package app.jobstore;

import java.io.Closeable;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

public interface EventStore extends Closeable {
    void delete(Iterable<PersistedEvent> jobRecords);

    boolean exists(TransportContext key);

    Iterable<TransportContext> getKeys();

    PersistedEvent insert(TransportContext ctx, EventInternal opts);

    Iterable<PersistedEvent> getRecords(TransportContext key);

    int count();

    void update(Iterable<PersistedEvent> jobs);

    void setTimestamp(TransportContext key, long time);

    long getTimestamp(TransportContext key);
}
