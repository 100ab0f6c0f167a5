// Stand-in for Google Play services' Api: the name of an API that a client asks for.
package com.google.android.gms.common.api;

public class Api {
}
