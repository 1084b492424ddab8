// Stand-in for the host platform's context switching.
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public final class ContextUtil {

    /** The seeded admin acts as the super user that pushContext switches to. */
    private static final String SUPER_USER = "admin";

    private ContextUtil() {
    }

    public interface Callable {
        Object call(Context context) throws Exception;
    }

    public static void pushContext(Context context) {
        context.pushUser(SUPER_USER);
    }

    public static void popContext(Context context) {
        context.popUser();
    }

    /** Runs the callable in a context with no user and no transaction. */
    public static Object runInAnonymousContext(Callable callable) throws Exception {
        return callable.call(new Context("", false));
    }
}
