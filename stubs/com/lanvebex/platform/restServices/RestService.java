// Stand-in for the host platform's REST base and its sign-in: HTTP Basic, checked against the
// seeded users.
package com.lanvebex.platform.restServices;

import jakarta.json.JsonObject;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.NotAuthorizedException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import matrix.db.Context;
import matrix.db.Store;

public class RestService {

    /**
     * @param iOption its meaning lies in the platform; the stand-in does not use it
     * @return a context for the signed-in user, with a transaction started
     */
    protected Context getAuthenticatedContext(HttpServletRequest request, boolean iOption) {
        String header = request.getHeader("Authorization");
        if (header != null && header.startsWith("Basic ")) {
            String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8)
                    .split(":", 2);
            JsonObject user = Store.SEED.getJsonObject("users").getJsonObject(credentials[0]);
            if (user != null && credentials.length == 2 && user.getString("password").equals(credentials[1])) {
                return new Context(credentials[0], true);
            }
        }
        throw new NotAuthorizedException("Basic realm=\"platform\"");
    }
}
