// Stand-in for Google Play services' PendingResult: the in-process data layer finishes each call
// before it returns, so await() hands back the result at once.
package com.google.android.gms.common.api;

public interface PendingResult<R> {
    R await();
}
