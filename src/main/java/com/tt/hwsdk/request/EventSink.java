/*
 * Accepts values of any type by key, through either put or putPersistent.
 */
package com.tt.hwsdk.request;


public interface EventSink {
    public <T> void put(String key,T value);
    public <T> void putPersistent(String key,T value);
}
