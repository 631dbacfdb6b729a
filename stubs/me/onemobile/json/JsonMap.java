package me.onemobile.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's JSON library (me.onemobile): a JSON object over org.json.
 */
public class JsonMap {
    final JSONObject json = new JSONObject();

    public JsonMap put(String key, Object value) throws JsonError {
        try {
            json.put(key, JsonList.unwrap(value));
        } catch (JSONException e) {
            throw new JsonError(e.getMessage());
        }
        return this;
    }

    public Object remove(String key) {
        return json.remove(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
