// Stand-in for the B4A JSON library's JSONParser, parsing with org.json.
package anywheresoftware.b4a.objects.collections;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class JSONParser {
    private String text;

    public void Initialize(String text) {
        this.text = text;
    }

    /** Parses the text as one JSON object; its keys and top-level values go into a Map. */
    public Map NextObject() throws JSONException {
        JSONObject json = new JSONObject(text);
        Map map = new Map();
        map.Initialize();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Nested values stay org.json objects here, whereas B4A's parser gives Map and List.
            map.Put(key, json.get(key));
        }
        return map;
    }
}
