/*
 * Error object of a JSON-RPC 2.0 reply: a numeric code and a message.
 */
package de.mellatec.android.net;

public class JsonRPC2Error {
    public int code;
    public String message;
}
