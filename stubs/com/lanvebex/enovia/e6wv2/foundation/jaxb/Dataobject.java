// Stand-in for the host platform's foundation API: one object read, with its selected values by name.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.util.HashMap;
import java.util.Map;

public class Dataobject {

    private final String id;
    private final Map<String, String> dataelements = new HashMap<>();

    public Dataobject(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Map<String, String> getDataelements() {
        return dataelements;
    }
}
