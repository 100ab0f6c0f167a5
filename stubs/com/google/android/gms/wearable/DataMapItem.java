// Stand-in for Google Play services' DataMapItem: a data item read as a map. The project reads
// nothing from it.
package com.google.android.gms.wearable;

public class DataMapItem {

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem();
    }
}
