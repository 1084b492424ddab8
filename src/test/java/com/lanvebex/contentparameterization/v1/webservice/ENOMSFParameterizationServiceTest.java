/*
 * Starts one embedded server for the whole class on a free port, serving
 * ENOMSFParameterizationModeler, and drives its msfParameterization endpoints over HTTP as seeded
 * users. Each test checks the HTTP replies and also reads the GCO business object's mapping
 * attributes straight from the in-memory store. The server and base URL are static, set once in
 * start and shared by every test. The store is shared too, so a mapping that one test adds stays
 * visible to later tests unless that test removes it. Expected replies are built as JSON text and
 * compared by substring, so they depend on exact key order and spacing.
 */
package com.lanvebex.contentparameterization.v1.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.QueryData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;
import com.lanvebex.platform.restServices.WebServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import matrix.db.Context;

/** Runs the modeler on the stand-in web server and calls it over HTTP, as the seeded users. */
class ENOMSFParameterizationServiceTest {

    /**
     * Tests read these by position, so the order matters: index 0 is the bus type mapping, 2 the
     * format mapping, 4 the enforced default policy setting.
     */
    private static final String[] ATTRIBUTES = { "MCADInteg-BusTypeMapping", "MCADInteg-TypePolicyMapping",
            "MCADInteg-TypeFormatMapping", "MSOITypeRelationshipMappings", "IEF-Pref-MCADInteg-DefaultTypePolicySettings" };

    private static Server server;
    private static String base;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets Jetty pick a free port, so the real port must be read back from getURI.
        server = WebServer.start(0, ENOMSFParameterizationModeler.class.getName());
        // The trailing slash lets each call append a service path, such as getCustomTypeMappings,
        // directly.
        base = "http://localhost:" + server.getURI().getPort() + "/resources/v1/msfParameterization/";
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void listsThePoliciesOfAType() throws Exception {
        // With a null body this is a GET, and the policies are expected as one plain string joined
        // by |, not as JSON.
        HttpResponse<String> response = call("admin", "getPolicyAssociatedWithType?TypeName=Document", null);
        assertEquals(200, response.statusCode());
        assertEquals("Document Release|Version", response.body());
    }

    @Test
    void addedMappingsAreDeployedAndWrittenToTheGCOUntilRemoved() throws Exception {
        // Both Add items go in one request, and the reply must match this exact JSON text.
        assertEquals("{\"Action\":\"Success\"}", call("admin", "setCustomTypeMappings",
                body(item("Add", "msword", "generic"), item("Add", "msexcel", "generic"))).body());

        // listed includes Deployed True, so an added mapping is expected to be deployed by the
        // same request.
        String mappings = call("admin", "getCustomTypeMappings", null).body();
        assertTrue(mappings.contains(listed("msword", "generic")), mappings);
        assertTrue(mappings.contains(listed("msexcel", "generic")), mappings);
        Map<String, String> gco = gcoAttributes();
        assertTrue(gco.get(ATTRIBUTES[0]).contains("msword|Document,Drawing\nmsexcel|Document,Drawing\n"));
        assertTrue(gco.get(ATTRIBUTES[1]).contains("Drawing|Drawing Release"));
        assertTrue(gco.get(ATTRIBUTES[2]).contains("msexcel|Drawing,generic\nmsword|Drawing,generic"));
        assertTrue(gco.get(ATTRIBUTES[3]).contains("type_Drawing|relationship_ReferenceDocument"));
        assertTrue(gco.get(ATTRIBUTES[4]).contains("(ENFORCED)Drawing|Drawing Release,Version"));

        // Only msexcel is removed; the reply is not checked here, only the state that follows.
        call("admin", "setCustomTypeMappings", body(item("Remove", "msexcel", "generic")));

        mappings = call("admin", "getCustomTypeMappings", null).body();
        assertTrue(mappings.contains(listed("msword", "generic")), mappings);
        assertFalse(mappings.contains("\"msexcel\""), mappings);
        gco = gcoAttributes();
        // The msexcel line must remain with Drawing dropped, leaving only Document. The
        // surrounding newlines make it match the whole line, not the msexcel|Document,Drawing line
        // seen before.
        assertTrue(gco.get(ATTRIBUTES[0]).contains("\nmsexcel|Document\n"));
        assertFalse(gco.get(ATTRIBUTES[2]).contains("msexcel|Drawing,generic"));
    }

    @Test
    void refusedCallsChangeNothing() throws Exception {
        // Snapshots are taken first, so the final asserts can compare the whole reply and all five
        // attributes.
        String mappings = call("admin", "getCustomTypeMappings", null).body();
        Map<String, String> gco = gcoAttributes();

        // viewer signs in with a valid password, so the refusal is expected as 500 with a
        // permission message rather than 401.
        HttpResponse<String> response = call("viewer", "setCustomTypeMappings", body(item("Add", "mswin", "generic")));
        assertEquals(500, response.statusCode());
        assertTrue(response.body().contains("you do not have proper permissions"), response.body());
        // With no Authorization header, getAuthenticatedContext throws NotAuthorizedException,
        // which gives 401.
        assertEquals(401, call(null, "getPolicyAssociatedWithType?TypeName=Document", null).statusCode());
        response = call("admin", "getPolicyAssociatedWithType?TypeName=Unknown", null);
        assertEquals(500, response.statusCode());
        assertTrue(response.body().contains("Type 'Unknown' does not exist"), response.body());

        assertEquals(mappings, call("admin", "getCustomTypeMappings", null).body());
        assertEquals(gco, gcoAttributes());
    }

    @Test
    void removeDropsOnlyTheMappingThatMatchesEveryKey() throws Exception {
        call("admin", "setCustomTypeMappings", body(item("Add", "mspowerpoint", "pptx")));
        call("admin", "setCustomTypeMappings", body(item("Remove", "mspowerpoint", "other")));
        assertTrue(call("admin", "getCustomTypeMappings", null).body().contains(listed("mspowerpoint", "pptx")));

        call("admin", "setCustomTypeMappings", body(item("Remove", "mspowerpoint", "pptx")));
        assertFalse(call("admin", "getCustomTypeMappings", null).body().contains("\"mspowerpoint\""));
    }

    /**
     * OfficeType, Policy and Relationship are fixed, so only the operation, internal type and
     * format vary. Arguments are inserted without escaping, so they must not contain quotes.
     */
    private static String item(String operation, String internalType, String format) {
        return "{\"UserOperation\":\"" + operation + "\",\"InternalType\":\"" + internalType
                + "\",\"OfficeType\":\"Drawing\",\"Policy\":\"Drawing Release\",\"Format\":\"" + format
                + "\",\"Relationship\":\"Reference Document\"}";
    }

    private static String body(String... items) {
        return "{\"ExpressionList\":[" + String.join(",", items) + "]}";
    }

    /**
     * This is the entry text that getCustomTypeMappings is expected to return: the item's keys
     * without UserOperation, plus Deployed True, in this exact order.
     */
    private static String listed(String internalType, String format) {
        return "{\"InternalType\":\"" + internalType + "\",\"OfficeType\":\"Drawing\",\"Policy\":\"Drawing Release\""
                + ",\"Format\":\"" + format + "\",\"Relationship\":\"Reference Document\",\"Deployed\":\"True\"}";
    }

    /** POSTs the body, or GETs when it is null, signed in as the user unless it is null. */
    private static HttpResponse<String> call(String user, String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
        if (user != null) {
            // The seeded users are expected to have their name as their password. For example,
            // admin sends admin:admin, Base64-encoded.
            String credentials = user + ":" + user;
            request.header("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        // Without this branch the builder defaults to GET.
        if (body != null) {
            request.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body));
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Reads the GCO object's mapping attributes by query and print, as GCOMappingAttributeModification does. */
    private static Map<String, String> gcoAttributes() throws Exception {
        // No transaction is started, so this read logs no undo.
        Context context = new Context("admin", false);
        QueryData queryData = new QueryData();
        queryData.setTypePattern("MSOffice-GlobalConfig");
        queryData.setNamePattern("MSOfficeNewArch");
        queryData.setRevPattern("TEAM");
        List<Selectable> selectables = new ArrayList<>();
        for (String attribute : ATTRIBUTES) {
            selectables.add(new Select(attribute, "attribute[" + attribute + "]", ExpressionType.BUS, null, false));
        }
        // The query itself selects nothing; print then reads each attribute under its name. get(0)
        // assumes exactly one GCO object matches, and it throws if none does.
        Datacollection gco = ObjectUtil.print(context, ObjectUtil.query(context, queryData, List.of()), null, selectables, false);
        // Map.copyOf gives an immutable snapshot detached from the store, so two snapshots can be
        // compared with assertEquals.
        return Map.copyOf(gco.getDataobjects().get(0).getDataelements());
    }
}
