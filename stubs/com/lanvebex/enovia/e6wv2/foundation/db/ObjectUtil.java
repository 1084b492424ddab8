// Stand-in for the host platform's foundation API: finds business objects in the in-memory store
// and reads their selectables.
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.QueryData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Store;

public final class ObjectUtil {

    private ObjectUtil() {
    }

    /** @return the objects of the type, name and revision, up to the limit, with the selectables read */
    public static Datacollection query(Context context, QueryData queryData, List<Selectable> selectables)
            throws FoundationException {
        Datacollection result = new Datacollection();
        for (Map<String, String> object : Store.OBJECTS.values()) {
            if (queryData.getLimit() != null && result.getDataobjects().size() >= queryData.getLimit().intValue()) {
                break;
            }
            if (matches(queryData.getTypePattern(), object.get("type"))
                    && matches(queryData.getNamePattern(), object.get("name"))
                    && matches(queryData.getRevPattern(), object.get("revision"))) {
                result.getDataobjects().add(select(object, selectables));
            }
        }
        return result;
    }

    /** @return the same objects with the selectables read */
    public static Datacollection print(Context context, Datacollection objects, List<Selectable> relSelectables,
            List<Selectable> selectables, boolean multiValued) throws FoundationException {
        Datacollection result = new Datacollection();
        for (Dataobject dataobject : objects.getDataobjects()) {
            Map<String, String> object = Store.OBJECTS.get(dataobject.getId());
            if (object == null) {
                throw new FoundationException("Object " + dataobject.getId() + " does not exist");
            }
            result.getDataobjects().add(select(object, selectables));
        }
        return result;
    }

    private static boolean matches(String pattern, String value) {
        return pattern == null || pattern.equals(value);
    }

    private static Dataobject select(Map<String, String> object, List<Selectable> selectables) {
        Dataobject dataobject = new Dataobject(object.get("id"));
        for (Selectable selectable : selectables) {
            dataobject.getDataelements().put(selectable.getName(), object.getOrDefault(selectable.getExpression(), ""));
        }
        return dataobject;
    }
}
