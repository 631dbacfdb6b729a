package me.onemobile.json;

import org.json.JSONArray;

/**
 * Stand-in for the maker's JSON library (me.onemobile): a JSON array over org.json.
 */
public class JsonList {
    final JSONArray json = new JSONArray();

    public JsonList add(Object value) {
        json.put(unwrap(value));
        return this;
    }

    static Object unwrap(Object value) {
        if (value instanceof JsonMap) {
            return ((JsonMap) value).json;
        }
        return value instanceof JsonList ? ((JsonList) value).json : value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
