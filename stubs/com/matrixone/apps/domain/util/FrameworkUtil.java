// Stand-in for the host platform's admin object look-ups, on the seeded symbolic names.
package com.matrixone.apps.domain.util;

import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.util.Map;

import matrix.db.Context;
import matrix.db.Store;

public final class FrameworkUtil {

    private FrameworkUtil() {
    }

    /** @return the symbolic name, such as type_Document, registered for the admin object of that kind, or null */
    public static String getAliasForAdmin(Context context, String kind, String name, boolean cached) {
        for (Map.Entry<String, JsonValue> alias : Store.SEED.getJsonObject("aliases").entrySet()) {
            if (alias.getKey().startsWith(kind + "_") && ((JsonString) alias.getValue()).getString().equals(name)) {
                return alias.getKey();
            }
        }
        return null;
    }
}
