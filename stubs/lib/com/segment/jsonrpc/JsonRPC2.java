// Stand-in for the JSON-RPC 2.0 Retrofit library's method annotation, which no package registry serves.
package com.segment.jsonrpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the JSON-RPC 2.0 method that a Retrofit call invokes. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonRPC2 {
    String value();
}
