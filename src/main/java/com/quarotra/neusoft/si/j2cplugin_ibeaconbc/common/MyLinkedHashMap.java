/*
 * LinkedHashMap that adds reads by insertion position.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 可按插入顺序下标取值的LinkedHashMap
 */
public class MyLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

    /**
     * Copies every value into a list on each call, so the cost grows with the map size. With
     * Integer keys, get(3) binds here and not to get(Object).
     */
    public V get(int index) {
        return new ArrayList<V>(values()).get(index);
    }
}
