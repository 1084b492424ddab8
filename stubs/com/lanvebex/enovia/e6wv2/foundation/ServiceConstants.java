// Stand-in for the host platform's foundation API: the constants of its services.
package com.lanvebex.enovia.e6wv2.foundation;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;

public interface ServiceConstants {

    Selectable SELECTABLE_ID = new Select("id", "id", ExpressionType.BUS, null, false);
}
