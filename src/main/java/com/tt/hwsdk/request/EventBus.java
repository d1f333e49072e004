/*
 * Routes results to one listener bound at run time: bind wraps the listener in an EventDispatcher
 * proxy kept in a static field, and post forwards each call through it. Posts made before bind are
 * dropped, and a later bind replaces the earlier listener for every caller.
 */
package com.tt.hwsdk.request;

import com.tt.hwsdk.net.task.ResultProvider;
import com.tt.hwsdk.utils.LogUtil;

import java.lang.reflect.Proxy;


public class EventBus {
    private static EventBus instance;
    private static EventDispatcher dispatcher ;

    public static EventBus getInstance(){
        if (instance == null){
            instance = new EventBus();
        }
        return instance;
    }

    // Wraps the listener in a dynamic proxy that implements EventDispatcher.
    public static void bind(Object listener){
        dispatcher = (EventDispatcher) Proxy.newProxyInstance(EventDispatcher.class.getClassLoader(), new Class<?>[]{EventDispatcher.class}, new ProxyHandler(listener));
    }

    public void post(ResultProvider provider, EventSink eventSink, Class clazz) {
        LogUtil.i("post1");
        if(dispatcher != null){
            dispatcher.dispatch(provider,eventSink,clazz);
        }
    }
}
