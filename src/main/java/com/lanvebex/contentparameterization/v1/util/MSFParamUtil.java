package com.lanvebex.contentparameterization.v1.util;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;

public final class MSFParamUtil {

    private MSFParamUtil() {
    }

    public static JsonObject readJsonObjectFromString( String iJsonString ) {

        // A null string fails in StringReader, and text that is not a JSON object makes readObject
        // throw rather than return null.
        try (JsonReader lReader = Json.createReader(new StringReader(iJsonString))) {

            return lReader.readObject();
        }
    }

    public static boolean isNotNullAndNotEmpty( String iValue ) {

        return iValue != null && !iValue.isEmpty();
    }

    /**
     * @return the string value of the key, or "" when the key is absent, since JsonObjectBuilder refuses null
     */
    public static String getJsonStringValueForKey( JsonObject iJsonObject, String iKey ) {

        // The default is also returned when the value is present but is not a JSON string.
        return iJsonObject.getString(iKey, "");
    }
}
