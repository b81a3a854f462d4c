/*
 * Receives the outcome of one data connection request, with its response bytes and any exception.
 */
package com.dalrovio.mdm.Services;

public interface DataConnectionCallback {
    public abstract void onConnectionResult(int retState, int id, String url, int paramsCode, int resCode, byte[] stream, Exception ex);
}
