// Stand-in for Amazon GameCircle: base of responses; the local client never fails.
package com.amazon.ags.api;

public class RequestResponse {
    public boolean isError() {
        return false;
    }
}
