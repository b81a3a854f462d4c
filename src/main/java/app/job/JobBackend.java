package app.job;

public interface JobBackend {
    interface JobCallback {
    }
}
