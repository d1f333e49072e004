/*
 * The single callback through which EventBus.post hands a result provider, sink and class to the
 * bound listener.
 */
package com.tt.hwsdk.request;

import com.tt.hwsdk.net.task.ResultProvider;


public interface EventDispatcher {
    public void dispatch(ResultProvider provider, EventSink eventSink, Class clazz);
}
