/*
 * A plain MutableLiveData subclass that adds no behavior of its own.
 */
package com.tt.hwsdk.utils.google;

import androidx.lifecycle.MutableLiveData;

public class LiveDataHolder<T> extends MutableLiveData<T> {
}
