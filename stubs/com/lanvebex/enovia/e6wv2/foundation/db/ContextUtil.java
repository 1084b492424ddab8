// Stand-in for the host platform's foundation API: facts about the context's user, from the seed.
package com.lanvebex.enovia.e6wv2.foundation.db;

import jakarta.json.JsonObject;

import matrix.db.Context;
import matrix.db.Store;

public final class ContextUtil {

    private ContextUtil() {
    }

    public static boolean isAdminUser(Context context) {
        JsonObject user = Store.SEED.getJsonObject("users").getJsonObject(context.getUser());
        return user != null && user.getBoolean("admin");
    }
}
