// Stand-in for the host platform's database: the one in-memory store behind all the platform
// stand-ins, seeded from seed.json. Every change goes through put, so that an abort undoes it.
package matrix.db;

import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Store {

    /** users, admin objects by symbolic name ("aliases"), types with their policies, and objects */
    public static final JsonObject SEED;

    public static final Map<String, String> EXPRESSIONS = new HashMap<>();

    /** business objects by id, each a map from selectable (id, type, name, revision, attribute[X]) to value */
    public static final Map<String, Map<String, String>> OBJECTS = new LinkedHashMap<>();

    /** XP parameters by handler class name */
    public static final Map<String, IXPParameter[]> DEPLOYED = new HashMap<>();
    public static final Map<String, IXPParameter[]> NOT_DEPLOYED = new HashMap<>();

    static {
        try (JsonReader reader = Json.createReader(Store.class.getResourceAsStream("/seed.json"))) {
            SEED = reader.readObject();
        }
        for (JsonValue seeded : SEED.getJsonArray("objects")) {
            Map<String, String> object = new HashMap<>();
            seeded.asJsonObject().forEach((key, value) -> object.put(key, ((JsonString) value).getString()));
            String id = String.valueOf(OBJECTS.size() + 1);
            object.put("id", id);
            OBJECTS.put(id, object);
        }
    }

    private Store() {
    }

    /** Sets, or with a null value removes, the key, and logs the undo on the context's transaction. */
    public static synchronized <K, V> void put(Context context, Map<K, V> map, K key, V value) {
        boolean had = map.containsKey(key);
        V old = value == null ? map.remove(key) : map.put(key, value);
        context.logUndo(() -> {
            if (had) {
                map.put(key, old);
            } else {
                map.remove(key);
            }
        });
    }
}
