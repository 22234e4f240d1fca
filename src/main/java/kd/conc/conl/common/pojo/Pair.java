/*
 * Holds one key and one value, and either can be replaced after construction through its setter.
 */
package kd.conc.conl.common.pojo;

/**
 * 键值对，键和值都可修改
 */
public class Pair<K, V> {
    private K key;
    private V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
}
