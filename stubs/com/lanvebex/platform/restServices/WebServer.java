// Stand-in for the host platform's web server: deploys the modeler classes it is given on
// embedded Jetty, each at the path of its @ApplicationPath.
package com.lanvebex.platform.restServices;

import jakarta.ws.rs.ApplicationPath;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

public final class WebServer {

    private WebServer() {
    }

    /** @param port the port, 0 for a free one */
    public static Server start(int port, String... modelerClassNames) throws Exception {
        Server server = new Server(port);
        ServletContextHandler handler = new ServletContextHandler();
        for (String name : modelerClassNames) {
            Class<?> modeler = Class.forName(name);
            ResourceConfig application = (ResourceConfig) modeler.getDeclaredConstructor().newInstance();
            handler.addServlet(new ServletHolder(new ServletContainer(application)),
                    modeler.getAnnotation(ApplicationPath.class).value() + "/*");
        }
        server.setHandler(handler);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("port", 8080), args).join();
    }
}
