/*
 * Pairs a string key with an int value; outside its package it is read-only through the getters.
 */
package tube.india.video.chat.status.items;

public class KeyValue {

    String key;
    int value;

    public KeyValue(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
