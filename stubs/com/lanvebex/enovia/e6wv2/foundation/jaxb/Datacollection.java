// Stand-in for the host platform's foundation API: the objects that a query or print returns.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.util.ArrayList;
import java.util.List;

public class Datacollection {

    private final List<Dataobject> dataobjects = new ArrayList<>();

    public List<Dataobject> getDataobjects() {
        return dataobjects;
    }
}
