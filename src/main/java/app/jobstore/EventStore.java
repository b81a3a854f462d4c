package app.jobstore;

import java.io.Closeable;

import app.store.InsertOptions;
import app.store.ItemKey;

/**
 * Closeable, so holders should close it when done, for example with try-with-resources.
 */
public interface EventStore extends Closeable {
    void delete(Iterable<JobRecord> jobRecords);

    boolean exists(ItemKey key);

    Iterable<ItemKey> getKeys();

    JobRecord insert(ItemKey ctx, InsertOptions opts);

    Iterable<JobRecord> getRecords(ItemKey key);

    int count();

    void update(Iterable<JobRecord> jobs);

    void setTimestamp(ItemKey key, long time);

    long getTimestamp(ItemKey key);
}
