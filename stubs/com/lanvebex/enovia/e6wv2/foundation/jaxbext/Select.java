// Stand-in for the host platform's foundation API: a selectable on business objects.
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;

public class Select extends Selectable {

    /** A null name makes the expression the name, since callers read values by getName(). */
    public Select(String name, String expression, ExpressionType type, String format, boolean multiValued) {
        super(name == null ? expression : name, expression);
    }
}
