// Stand-in for xUtils 2's ResponseInfo: the answer's body, as the app reads it.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
