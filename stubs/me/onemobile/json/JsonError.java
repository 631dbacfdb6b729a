package me.onemobile.json;

/**
 * Stand-in for the maker's JSON library (me.onemobile): a value JSON cannot hold.
 */
public class JsonError extends Exception {
    public JsonError(String message) {
        super(message);
    }
}
