/*
 * Generic JSON-RPC 2.0 reply envelope. The result is typed as T and error holds any failure.
 */
package de.mellatec.android.net;

public class JsonRPC2Response<T> {
    public String jsonrpc;
    public JsonRPC2Error error;
    public int id;
    public T result;
}
