// Stand-in for the host platform's foundation API: edits business objects in the in-memory store.
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.util.Map;

import matrix.db.Context;
import matrix.db.Store;

public final class ObjectEditUtil {

    private ObjectEditUtil() {
    }

    /** Sets the attributes, by name, of the object. */
    public static void modify(Context context, String id, Map<String, String> attributes, boolean runTriggers)
            throws FoundationException {
        Map<String, String> object = Store.OBJECTS.get(id);
        if (object == null) {
            throw new FoundationException("Object " + id + " does not exist");
        }
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            Store.put(context, object, "attribute[" + attribute.getKey() + "]", attribute.getValue());
        }
    }
}
