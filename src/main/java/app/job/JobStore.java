package app.job;

public interface JobStore {
}
