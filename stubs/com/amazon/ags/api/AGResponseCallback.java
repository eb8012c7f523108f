// Stand-in for Amazon GameCircle: gets a request's result.
package com.amazon.ags.api;

public interface AGResponseCallback<T> {
    void onComplete(T result);
}
