// Stand-in for Google Play services' ConnectionResult: the in-process data layer never fails to
// connect, so it is only a type.
package com.google.android.gms.common;

public class ConnectionResult {
}
