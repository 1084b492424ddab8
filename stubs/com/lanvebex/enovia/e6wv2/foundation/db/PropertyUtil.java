// Stand-in for the host platform's foundation API: admin names from the seeded symbolic names.
package com.lanvebex.enovia.e6wv2.foundation.db;

import matrix.db.Context;
import matrix.db.Store;

public final class PropertyUtil {

    private PropertyUtil() {
    }

    /** @return the admin name registered under the symbolic name, such as type_Document, or null */
    public static String getSchemaName(Context context, String symbolicName) {
        return Store.SEED.getJsonObject("aliases").getString(symbolicName, null);
    }
}
