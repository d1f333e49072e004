/*
 * Callback interface that receives a single value of type T.
 */
package com.tt.hwsdk.view;

public interface ResultConsumer<T> {
	void accept(T t);
}
