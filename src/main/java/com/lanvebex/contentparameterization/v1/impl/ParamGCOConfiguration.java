/*
 * Keeps the list of custom type mappings as JSON text in one database expression and merges user
 * Add and Remove commands into that list. getFinalExpressionListForUpdating reads the stored JSON
 * and passes it to mergeExpressions. performUserAction later writes a finished ExpressionList
 * back, creating the expression first if needed. mergeExpressions sorts entries into static
 * per-InternalType lists that are shared across calls. It is synchronized and clears those lists
 * on entry.
 */
package com.lanvebex.contentparameterization.v1.impl;

import com.lanvebex.contentparameterization.v1.util.MSFParamUtil;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class ParamGCOConfiguration {

    // Expression which has json data
    private static final String ExpressionName = "MSFCustomTypeMappingExpr";

    /**
     * The only InternalType values that fillListOfInternalType files into buckets, matched exactly
     * and case-sensitively.
     */
    private static final String MSWord = "msword";
    private static final String MSExcel = "msexcel";
    private static final String MSPowerpoint = "mspowerpoint";
    private static final String MSOutlook = "msoutlook";
    private static final String MSWin = "mswin";

    private static final String RemoveAction = "Remove";
    private static final String AddAction = "Add";

    private static final String InternalType = "InternalType";

    /**
     * Buckets shared by every call. Only mergeExpressions clears them, under the class lock.
     */
    private final static List<JsonObject> mswordList = new ArrayList<>();
    private final static List<JsonObject> msexcelList = new ArrayList<>();
    private final static List<JsonObject> mspowerpointList = new ArrayList<>();
    private final static List<JsonObject> msoutlookList = new ArrayList<>();
    private final static List<JsonObject> mswinList = new ArrayList<>();

    /**
     * Maps each of the five type names to its bucket list. Because it holds the same list objects,
     * removing from a map value also changes the bucket.
     */
    private final static Map<String, List<JsonObject>> modifiedJsonData = new HashMap<>();

    public static void performUserAction( final Context iContext, JsonObject iInputJson )
            throws Exception {

        // Only ExpressionList is copied into the object that gets stored, so any other keys in the
        // input are dropped.
        JsonArray lexpressionList = iInputJson.getJsonArray("ExpressionList");

        JsonObjectBuilder lJSONBuilder = Json.createObjectBuilder();
        lJSONBuilder.add("ExpressionList", lexpressionList);

        updateConfigurations(iContext, lJSONBuilder.build());
    }

    /**
     *
     * @param context
     * @param iInputJson : Json Expression which user gives. Creates the "ExpressionName" expression if missing and
     *            sets the user given json data into it
     * @throws MatrixException
     */
    private static void updateConfigurations( final Context context, JsonObject iInputJson ) throws MatrixException {

        // Commands run under the context set by pushContext. popContext is in finally so the
        // context is restored even if an MQL command throws.
        ContextUtil.pushContext(context);

        try {
            // The expression must exist before the modify command can set its value.
            createExpression(context);

            // Replaces the whole stored value with the JSON text. $1 and $2 bind the name and the
            // text.
            MqlUtil.mqlCommand(context, "modify expression $1 value $2",
                    new String[] { ExpressionName, iInputJson.toString() });
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * This method gets the existing json Expression
     *
     * @param context : Context
     * @return Json : if "ExpressionName" is present else empty
     */
    private static JsonObject getExistingExpr( final Context context ) throws Exception {

        // An empty result means the expression does not exist yet, so its value is not printed.
        String lresults = MqlUtil.mqlCommand(context, "list expression $1 ", new String[] { ExpressionName });

        String lExpJsonDataStr = "";

        if (!lresults.isEmpty()) {

            lExpJsonDataStr = MqlUtil.mqlCommand(context, "print expression $1 select value dump",
                    new String[] { ExpressionName });
        }

        // A missing or empty value gives an empty object, which has no ExpressionList key.
        return MSFParamUtil.isNotNullAndNotEmpty(lExpJsonDataStr)
                ? MSFParamUtil.readJsonObjectFromString(lExpJsonDataStr)
                : Json.createObjectBuilder().build();
    }

    /*
     * This method will add expression only if already not present
     */
    private static boolean createExpression( Context iContext ) throws MatrixException {

        String lresults = MqlUtil.mqlCommand(iContext, "list expression $1", new String[] { ExpressionName });

        // Adds the expression only when the list result is empty. Returns true only when it was
        // created.
        if ("".equals(lresults)) {

            MqlUtil.mqlCommand(iContext, "add expression $1", new String[] { ExpressionName });
            return true;
        }

        return false;
    }

    public static JsonArray getFinalExpressionListForUpdating( final Context iContext, JsonArray iUserCommands )
            throws Exception {

        // get Existing json data from expression
        JsonObject lExistingExpression = getExistingExpr(iContext);

        // A missing key gives null, which mergeExpressions treats as nothing stored.
        JsonArray lExistingExpList =
                lExistingExpression.containsKey("ExpressionList")
                        ? lExistingExpression.getJsonArray("ExpressionList")
                        : null;

        return mergeExpressions(iContext, lExistingExpList, iUserCommands);
    }

    /*
     * Main Logic by which it is decide whether we have to update existing list of custom type mappings or need to add
     * new one
     */
    private static synchronized JsonArray mergeExpressions( final Context iContext, JsonArray iExistingExpList, JsonArray iUserData )
            throws Exception {

        // Clearing first keeps entries from an earlier call out of this result.
        mswordList.clear();
        msexcelList.clear();
        mspowerpointList.clear();
        msoutlookList.clear();
        mswinList.clear();

        // With neither a stored list nor commands, the result is an empty array.
        if (iExistingExpList == null && iUserData == null) {

            return Json.createArrayBuilder().build();
        }

        else if (iExistingExpList == null || iExistingExpList.size() == 0) {

            // nothing is stored yet, so there is nothing to remove: only the Add items are kept
            JsonArrayBuilder lAddedArrayBuilder = Json.createArrayBuilder();

            // Input order is kept, and items whose UserOperation is neither Add nor Remove are
            // skipped as well.
            for (int i = 0; i < iUserData.size(); i++) {

                if (AddAction.equalsIgnoreCase(iUserData.getJsonObject(i).getString("UserOperation").trim())) {
                    lAddedArrayBuilder.add(iUserData.getJsonObject(i));
                }
            }

            return lAddedArrayBuilder.build();
        }

        else if (iUserData == null || iUserData.size() == 0) {

            // With no commands, the stored list is returned unchanged.
            return iExistingExpList;
        }

        // Stored entries are sorted into buckets by InternalType. An entry whose type is not one
        // of the five goes into no bucket, so it does not appear in the merged result.
        for (int i = 0; i < iExistingExpList.size(); i++) {

            JsonObject lJsonObject = iExistingExpList.getJsonObject(i);

            fillListOfInternalType(lJsonObject);
        }

        List<JsonObject> listToBeDeletedJsonData = new ArrayList<>();

        // modified json data
        for (int i = 0; i < iUserData.size(); i++) {

            JsonObject lJsonObject = iUserData.getJsonObject(i);
            String userOperation = lJsonObject.getString("UserOperation").trim();

            // Removes each entry in the command's InternalType bucket whose values all equal the
            // command's values for the same keys. For example, a stored msword entry with the same
            // OfficeType, Policy, Format and Relationship is deleted. The command must have every
            // key that the stored entry has, or getString throws.
            if (RemoveAction.equalsIgnoreCase(userOperation)) {

                String internalType = lJsonObject.getString(InternalType).trim();
                List<JsonObject> listInternalType = modifiedJsonData.get(internalType);

                for (JsonObject internalTypeJsonObj : listInternalType) {

                    // check whether json exists or not in above looped listInternalType
                    boolean isMatch = true;

                    // check whether all key value pair are same then only delete
                    Set<String> keys = internalTypeJsonObj.keySet();

                    for (String key : keys) {

                        // UserOperation is left out of the match, so a stored entry marked Add can
                        // still match a Remove command.
                        if ("UserOperation".equals(key)) {
                            continue;
                        }

                        String internalTypeValue = internalTypeJsonObj.getString(key);
                        String userValue = lJsonObject.getString(key);

                        if (!internalTypeValue.equals(userValue)) {

                            isMatch = false;
                            break;
                        }
                    }

                    if (isMatch) {

                        listToBeDeletedJsonData.add(internalTypeJsonObj);
                    }
                }

                // removeAll works on the list held in the map, so the bucket itself loses the
                // matched entries.
                listInternalType.removeAll(listToBeDeletedJsonData);
            }

            else if (AddAction.equalsIgnoreCase(userOperation)) {

                // Adds to the bucket without checking for duplicates, so adding the same mapping
                // twice leaves two copies.
                fillListOfInternalType(lJsonObject);
            }
        }

        JsonArrayBuilder lArrayBuilder = Json.createArrayBuilder();

        // Output is grouped by type in HashMap key order, not in input order. Within each type,
        // stored entries come first, then entries added in command order.
        Set<String> listOfInternalTypes = modifiedJsonData.keySet();

        for (String internalType : listOfInternalTypes) {

            List<JsonObject> listInternalType = modifiedJsonData.get(internalType);

            for (JsonObject internalJson : listInternalType) {

                lArrayBuilder.add(internalJson);
            }
        }

        return lArrayBuilder.build();
    }

    /**
     * Each call puts all five lists back into the map, so after the first call every type has a
     * key, even if its list is empty.
     */
    private static void fillListOfInternalType( JsonObject iJsonObject ) {

        if (iJsonObject.getString(InternalType).equals(MSWord)) {

            mswordList.add(iJsonObject);
        }

        else if (iJsonObject.getString(InternalType).equals(MSExcel)) {

            msexcelList.add(iJsonObject);
        }

        else if (iJsonObject.getString(InternalType).equals(MSPowerpoint)) {

            mspowerpointList.add(iJsonObject);
        }

        else if (iJsonObject.getString(InternalType).equals(MSOutlook)) {

            msoutlookList.add(iJsonObject);
        }

        else if (iJsonObject.getString(InternalType).equals(MSWin)) {

            mswinList.add(iJsonObject);
        }

        modifiedJsonData.put(MSWord, mswordList);
        modifiedJsonData.put(MSExcel, msexcelList);
        modifiedJsonData.put(MSPowerpoint, mspowerpointList);
        modifiedJsonData.put(MSOutlook, msoutlookList);
        modifiedJsonData.put(MSWin, mswinList);
    }
}
