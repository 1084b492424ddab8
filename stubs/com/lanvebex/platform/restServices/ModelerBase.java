// Stand-in for the host platform's REST base: the application that publishes a modeler's services.
package com.lanvebex.platform.restServices;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.model.Resource;

public abstract class ModelerBase extends ResourceConfig {

    /** Registers each service at the application root, since the services carry no class-level path. */
    protected ModelerBase() {
        for (Class<?> service : getServices()) {
            registerResources(Resource.builder(service).path("/").build());
        }
    }

    public abstract Class<?>[] getServices();
}
