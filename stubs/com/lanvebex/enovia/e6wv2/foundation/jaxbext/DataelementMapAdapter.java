// Stand-in for the host platform's foundation API: reads a selected value of an object by name.
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;

public final class DataelementMapAdapter {

    private DataelementMapAdapter() {
    }

    public static String getDataelementValue(Dataobject dataobject, String name) {
        return dataobject.getDataelements().get(name);
    }
}
