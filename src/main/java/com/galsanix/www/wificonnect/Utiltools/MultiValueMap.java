/*
 * Keeps several values per key in a HashMap of lists, each list created on the first addValue for
 * its key; reads never return null.
 */
package com.galsanix.www.wificonnect.Utiltools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class MultiValueMap<K, V> {
    private HashMap<K, List<V>> values = new HashMap<K, List<V>>();

    public List<V> getValues(final K key) {
        List<V> listValue = values.get(key);
        // For a key that has values this is the live stored list, so changing it changes the map.
        return listValue == null ? Collections.<V>emptyList() : listValue;
    }

    public void addValue(final K key, final V value) {
        List<V> list = values.get(key);
        if (list == null) {
            list = new ArrayList<V>(3);
            values.put(key, list);
        }
        list.add(value);
    }
}
