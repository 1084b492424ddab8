/*
 * Rewrites the office type mapping attributes held on one global configuration business object. A
 * static initializer resolves schema names and prepares a one-result query before any call is
 * made. For an admin user, modifyGCOMappings loads five newline-separated attributes into lists
 * and applies each Add or Remove expression from the request body to all five lists in turn. It
 * then writes the joined strings back in one modify call. The set* helpers change the lists they
 * are given in place, so each expression sees earlier changes, and the type-policy step must run
 * before the default-policy step that reads its list.
 */
package com.lanvebex.contentparameterization.v1.webservice;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUserException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectEditUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.QueryData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;
import com.lanvebex.enovia.e6wv2.foundation.util.StringUtil;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import matrix.db.Context;

/**
 * Has no instance state; every field is static and is set once when the class loads.
 */
public class GCOMappingAttributeModification implements ServiceConstants {

    /**
     * Schema names resolved in init. They stay null if the anonymous-context call fails, because
     * that failure is only printed.
     */
    private static String ATTRIBUTE_MCADInteg_BusTypeMapping = null;
    private static String ATTRIBUTE_MCADInteg_TypePolicyMapping = null;
    private static String ATTRIBUTE_MCADInteg_TypeFormatMapping = null;
    private static String ATTRIBUTE_MSOITypeRelationshipMappings = null;
    private static String ATTRIBUTE_IEF_Pref_MCADInteg_DefaultTypePolicySettings = null;
    /**
     * Bus selects built from those names. Their getName() is the key used to read each value back
     * from the print result.
     */
    private static Select SELECT_ATTRIBUTE_MCADInteg_BusTypeMapping = null;
    private static Select SELECT_ATTRIBUTE_MCADInteg_TypePolicyMapping = null;
    private static Select SELECT_ATTRIBUTE_MCADInteg_TypeFormatMapping = null;
    private static Select SELECT_ATTRIBUTE_MSOITypeRelationshipMappings = null;
    private static Select SELECT_ATTRIBUTE_IEF_Pref_MCADInteg_DefaultTypePolicySettings = null;
    /**
     * Accepted values of UserOperation. Any other value leaves every list unchanged, but the
     * attributes are still rewritten.
     */
    private static final String RemoveAction = "Remove";
    private static final String AddAction    = "Add";

    // Rest Properties
    private static final String UserOperation     = "UserOperation";
    /**
     * JSON keys read from each ExpressionList element. jakarta.json's getString throws when a key
     * is absent or is not a string, so each expression must carry all six keys.
     */
    private static final String InternalType      = "InternalType";
    private static final String OfficeType        = "OfficeType";
    private static final String Policy            = "Policy";
    private static final String Format            = "Format";
    private static final String Relationship      = "Relationship";

    private static String TYPE_MSF_GLOBAL_CONFIG = null;
    /**
     * Shared query: the type from init, a fixed name and revision, and a limit of one, so at most
     * one object is returned.
     */
    private static final QueryData _queryData = new QueryData();

    static {
        ContextUtil.Callable callable = new ContextUtil.Callable() {
            @Override
            public Object call(Context context) throws FoundationException {
                GCOMappingAttributeModification.init(context);
                return null;
            }
        };
        try {
            // Runs init in an anonymous context, so no user session is needed when the class
            // loads.
            ContextUtil.runInAnonymousContext(callable);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private static void init(Context context) {
        TYPE_MSF_GLOBAL_CONFIG = PropertyUtil.getSchemaName(context, "type_MSOffice-GlobalConfig");
        ATTRIBUTE_MCADInteg_BusTypeMapping = PropertyUtil.getSchemaName(context, "attribute_MCADInteg-BusTypeMapping");
        ATTRIBUTE_MCADInteg_TypePolicyMapping = PropertyUtil.getSchemaName(context, "attribute_MCADInteg-TypePolicyMapping");
        ATTRIBUTE_MCADInteg_TypeFormatMapping = PropertyUtil.getSchemaName(context, "attribute_MCADInteg-TypeFormatMapping");
        ATTRIBUTE_MSOITypeRelationshipMappings = PropertyUtil.getSchemaName(context, "attribute_MSOITypeRelationshipMappings");
        ATTRIBUTE_IEF_Pref_MCADInteg_DefaultTypePolicySettings = PropertyUtil.getSchemaName(context, "attribute_IEF-Pref-MCADInteg-DefaultTypePolicySettings");

        SELECT_ATTRIBUTE_MCADInteg_BusTypeMapping = new Select(null, "attribute[" + ATTRIBUTE_MCADInteg_BusTypeMapping + "]", ExpressionType.BUS, null, false);
        SELECT_ATTRIBUTE_MCADInteg_TypePolicyMapping = new Select(null, "attribute[" + ATTRIBUTE_MCADInteg_TypePolicyMapping + "]", ExpressionType.BUS, null, false);
        SELECT_ATTRIBUTE_MCADInteg_TypeFormatMapping = new Select(null, "attribute[" + ATTRIBUTE_MCADInteg_TypeFormatMapping + "]", ExpressionType.BUS, null, false);
        SELECT_ATTRIBUTE_MSOITypeRelationshipMappings = new Select(null, "attribute[" + ATTRIBUTE_MSOITypeRelationshipMappings + "]", ExpressionType.BUS, null, false);
        SELECT_ATTRIBUTE_IEF_Pref_MCADInteg_DefaultTypePolicySettings = new Select(null,
            "attribute[" + ATTRIBUTE_IEF_Pref_MCADInteg_DefaultTypePolicySettings + "]", ExpressionType.BUS, null, false);

        // The query is set up once here and reused by every getGCOObject call.
        _queryData.setTypePattern(TYPE_MSF_GLOBAL_CONFIG);
        _queryData.setNamePattern("MSOfficeNewArch");
        _queryData.setRevPattern("TEAM");
        _queryData.setLimit(BigInteger.ONE);
    }

    private static Datacollection getGCOObject(Context context, List<Selectable> selectables) throws FoundationException {
        return ObjectUtil.query(context, _queryData, selectables);
    }

    @SuppressWarnings("unchecked")
    public static void modifyGCOMappings(Context context, JsonObject body) throws FoundationException, FrameworkException {
        // Non-admin callers are rejected before anything is read or written.
        if (!com.lanvebex.enovia.e6wv2.foundation.db.ContextUtil.isAdminUser(context)) {
            throw new FoundationUserException("Error: you do not have proper permissions to modify GCO values.");
        }

        // Holds the object ID plus the five attribute values.
        Datacollection mappings = getDBAttributeMappings(context);
        String typeRelationshipMappings = "";
        String policySettings = "";
        String formatMappings = "";
        String mappedPolicies = "";
        String mappedTypes = "";
        // These lists stay null unless ExpressionList is non-empty and the query returned an
        // object.
        List<String> policySettingsList = null;
        List<String> typeRelationshipMappingsList = null;
        List<String> formatMappingsList = null;
        List<String> mappedPoliciesList = null;
        List<String> mappedTypesList = null;
        Map<String, String> attributeMap = new HashMap<>();

        JsonArray expressionList = body.getJsonArray("ExpressionList");

        //verify that ExpressionList is not empty
        if (expressionList.size() > 0) {

            // The query limit is one, so this loop runs at most once.
            for (Dataobject mapping : mappings.getDataobjects()) {

                //Initialize Map values
                mappedTypesList = StringUtil.splitString(DataelementMapAdapter.getDataelementValue(mapping, SELECT_ATTRIBUTE_MCADInteg_BusTypeMapping.getName()), "\n");
                // Splitting on "\n" can yield empty strings, for example after a trailing newline.
                // Dropping them keeps blank lines out of the rewritten values and out of the
                // contains checks.
                mappedTypesList.removeAll(Arrays.asList("",null));
                mappedPoliciesList = StringUtil.splitString(DataelementMapAdapter.getDataelementValue(mapping, SELECT_ATTRIBUTE_MCADInteg_TypePolicyMapping.getName()), "\n");
                mappedPoliciesList.removeAll(Arrays.asList("",null));
                formatMappingsList = StringUtil.splitString(DataelementMapAdapter.getDataelementValue(mapping, SELECT_ATTRIBUTE_MCADInteg_TypeFormatMapping.getName()), "\n");
                formatMappingsList.removeAll(Arrays.asList("",null));
                typeRelationshipMappingsList = StringUtil.splitString(DataelementMapAdapter.getDataelementValue(mapping, SELECT_ATTRIBUTE_MSOITypeRelationshipMappings.getName()), "\n");
                typeRelationshipMappingsList.removeAll(Arrays.asList("",null));
                policySettingsList = StringUtil.splitString(DataelementMapAdapter.getDataelementValue(mapping,
                        SELECT_ATTRIBUTE_IEF_Pref_MCADInteg_DefaultTypePolicySettings.getName()), "\n");
                policySettingsList.removeAll(Arrays.asList("",null));
            }

            // Every expression updates the same five lists. After the loop, each string is the one
            // built for the last expression, and it already includes all earlier changes.
            for (int i = 0; i < expressionList.size(); i++) {
                JsonObject expression = expressionList.getJsonObject(i);

                String userAction        = expression.getString(UserOperation);
                String internalType      = expression.getString(InternalType);
                String officeExternalType= expression.getString(OfficeType);
                String officePolicy      = expression.getString(Policy);
                String officeFormat      = expression.getString(Format);
                String typeRelationship  = expression.getString(Relationship);

                // setBusTypeMapping also writes its change back into mappedTypesList through
                // iterator.set.
                mappedTypes = setBusTypeMapping(mappedTypesList, internalType, officeExternalType, userAction);
                // mappedTypes is the bus type string just rebuilt for this expression. On Remove,
                // the policy line is kept while the office type is still mapped in that string.
                mappedPolicies = setTypePolicyMapping(mappedPoliciesList, officeExternalType, officePolicy, userAction, mappedTypes);
                formatMappings = setTypeFormatMapping(formatMappingsList, internalType, officeExternalType, officeFormat, userAction);
                // Receives mappedPoliciesList after setTypePolicyMapping has changed it, so a
                // default setting is removed only once its policy line is gone.
                policySettings = setDefaultTypePolicyMapping(policySettingsList, officeExternalType, officePolicy, userAction, mappedPoliciesList);
                // Only the last expression's result decides whether this value is null at the
                // write check.
                typeRelationshipMappings = setTypeRelationshipMappings(context, typeRelationshipMappingsList, officeExternalType, typeRelationship, userAction);
            }
        }

        // An empty ExpressionList leaves mappedTypes as "", so nothing is modified. A relationship
        // alias that cannot be resolved leaves typeRelationshipMappings null and blocks the whole
        // write. The other values may be "" once a Remove has emptied their list.
        if(!mappedTypes.isEmpty() && typeRelationshipMappings != null) {
            // All five attributes are written together, so they stay consistent with one another.
            attributeMap.put(ATTRIBUTE_MCADInteg_BusTypeMapping, mappedTypes);
            attributeMap.put(ATTRIBUTE_MCADInteg_TypePolicyMapping, mappedPolicies);
            attributeMap.put(ATTRIBUTE_MCADInteg_TypeFormatMapping, formatMappings);
            attributeMap.put(ATTRIBUTE_IEF_Pref_MCADInteg_DefaultTypePolicySettings, policySettings);
            attributeMap.put(ATTRIBUTE_MSOITypeRelationshipMappings, typeRelationshipMappings);

            // Writes to the first, and only, object returned by the query.
            ObjectEditUtil.modify(context, mappings.getDataobjects().get(0).getId(), attributeMap, true);
        }
    }

    /**
     * Works in two steps: the query fetches only the ID, then print reads the five attribute
     * selects for the objects found.
     */
    private static Datacollection getDBAttributeMappings(Context context) throws FoundationException {
        List<Selectable> selectables = new ArrayList<>();
        selectables.add(SELECTABLE_ID);
        Datacollection result = getGCOObject(context, selectables);
        selectables = new ArrayList<>();
        selectables.add(SELECT_ATTRIBUTE_MCADInteg_BusTypeMapping);
        selectables.add(SELECT_ATTRIBUTE_MCADInteg_TypePolicyMapping);
        selectables.add(SELECT_ATTRIBUTE_MCADInteg_TypeFormatMapping);
        selectables.add(SELECT_ATTRIBUTE_MSOITypeRelationshipMappings);
        selectables.add(SELECT_ATTRIBUTE_IEF_Pref_MCADInteg_DefaultTypePolicySettings);
        return ObjectUtil.print(context, result, null, selectables, false);
    }

    /**
     * Rebuilds lines of the form "internalType|officeType,officeType". The office type is added or
     * removed only on lines whose internal type matches, and Add never creates a new line.
     * Example: "Part|DocA" with Add DocB gives "Part|DocA,DocB\n". Removing DocA from "Part|DocA"
     * leaves the line "Part|".
     */
    private static String setBusTypeMapping(List<String> busType, String internalType, String busTypeValue, String userAction) {

        // Each record, changed or not, ends with "\n", unlike the other values. The result is ""
        // only when the list is empty, and that blocks the write in modifyGCOMappings.
        String busTypeMapping = "";
        List<String> additionalTypes = null;

        ListIterator<String> iterator = busType.listIterator();
        while (iterator.hasNext()) {
            String record = iterator.next();

            // The text before the pipe is the internal type, and it is trimmed. The text after the
            // pipe is the comma list of office types, which is not trimmed, so contains matches
            // exact text only.
            List<String> line = StringUtil.splitString(record, "\\|");
            String eType = line.get(0).trim();
            additionalTypes = StringUtil.splitString(line.get(1), ",");

            if (internalType.equals(eType)) {

                if (AddAction.equals(userAction)) {
                    // The contains check means a repeated Add leaves a single entry.
                    if (!additionalTypes.contains(busTypeValue)) {
                        additionalTypes.add(busTypeValue);
                    }
                }else if (RemoveAction.equals(userAction)) {
                    if (additionalTypes.contains(busTypeValue)) {
                        // remove(Object) drops only the first equal entry.
                        additionalTypes.remove(busTypeValue);
                    }
                }

                String joiningTypes = String.join(",", additionalTypes);
                String modifiedValue = eType.concat("|").concat(joiningTypes);

                // Replaces the current element so that the caller's list matches the returned
                // string.
                iterator.set(modifiedValue);
                busTypeMapping = busTypeMapping.concat(modifiedValue).concat("\n");
            } else {
                busTypeMapping = busTypeMapping.concat(record).concat("\n");
            }

        }
        return busTypeMapping;
    }

    /**
     * Entries have the form "officeType|policy". Add puts an entry first unless it is already
     * there, so repeated adds never create duplicates.
     */
    private static String setTypePolicyMapping(List<String> typePolicy, String busTypeValue, String busPolicyValue,
        String userAction, String mappedTypes) {

        // Example: office type DocA with policy PolicyX gives "DocA|PolicyX".
        String typePolicyValue = busTypeValue + "|" + busPolicyValue;

        if (AddAction.equals(userAction)) {
            if (!typePolicy.contains(typePolicyValue)) {
                // New entries go to the front of the list.
                typePolicy.add(0, typePolicyValue);
            }
        }else if (RemoveAction.equals(userAction)) {
            // mappedTypes is split on pipes, commas and newlines, giving both internal and office
            // type tokens, and the policy line stays while busTypeValue is still any token.
            // Example: after "Part|DocA,DocB" loses DocA, the tokens are Part and DocB, so
            // "DocA|PolicyX" is removed. If another line still lists DocA, the policy line is
            // kept.
            if(!StringUtil.splitString(mappedTypes, "[|,\n]").contains(busTypeValue)) {
                if (typePolicy.contains(typePolicyValue)) {
                    typePolicy.remove(typePolicyValue);
                }
            }
        }
        // Joined without a trailing newline; this is "" once the list is empty.
        return String.join("\n", typePolicy);
    }

    private static String setTypeFormatMapping(List<String> typeFormat, String internalType, String busTypeValue, String busFormatValue,
        String userAction) {
        // Example: "Part|DocA,FmtX". Remove only matches when internal type, office type and
        // format are all identical.
        String typeFormatValue = internalType + "|" + busTypeValue + "," + busFormatValue;

        if (AddAction.equals(userAction)) {
            if (!typeFormat.contains(typeFormatValue)) {
                typeFormat.add(0, typeFormatValue);
            }
        }else if (RemoveAction.equals(userAction)) {
            if (typeFormat.contains(typeFormatValue)) {
                typeFormat.remove(typeFormatValue);
            }
        }

        return String.join("\n", typeFormat);
    }

    private static String setDefaultTypePolicyMapping(List<String> defTypePolicySettings, String busTypeValue, String busPolicyValue,
        String userAction, List<String> mappedPoliciesList) {

        // Example: "(ENFORCED)DocA|PolicyX,Version". Both Add and Remove compare against this
        // whole string.
        String defaultTypePolicyValue = "(ENFORCED)" + busTypeValue + "|" + busPolicyValue + "," + "Version";

        if (AddAction.equals(userAction)) {
            if (!defTypePolicySettings.contains(defaultTypePolicyValue)) {
                defTypePolicySettings.add(0, defaultTypePolicyValue);
            }
        }else if (RemoveAction.equals(userAction)) {
            // While "DocA|PolicyX" remains in the already-updated policy list, the matching
            // default setting is kept.
            if(!mappedPoliciesList.contains(busTypeValue + "|" + busPolicyValue)) {
                if (defTypePolicySettings.contains(defaultTypePolicyValue)) {
                    defTypePolicySettings.remove(defaultTypePolicyValue);
                }
            }
        }

        return String.join("\n", defTypePolicySettings);
    }

    /**
     * Type and relationship are stored as admin aliases, not raw names. If either alias lookup
     * returns null, the list is left untouched and null is returned.
     */
    private static String setTypeRelationshipMappings(Context context, List<String> typeRelationshipMappingsList, String busTypeValue, String relationship, String userAction)
        throws FrameworkException {
        String typeRelationshipMappings = null;
        // With an empty relationship the alias lookups are skipped and the list is returned as is,
        // so the write is not blocked.
        if(!relationship.isEmpty()) {
            String typeAdmin = FrameworkUtil.getAliasForAdmin(context, "type", busTypeValue, true);
            String relationshipAdmin = FrameworkUtil.getAliasForAdmin(context, "relationship", relationship, true);

            if(null != typeAdmin && null != relationshipAdmin) {
                // Aliases are joined as "typeAlias|relationshipAlias", and that is the form stored
                // and compared.
                String typeRelationshipValue = typeAdmin + "|" + relationshipAdmin;
                if (AddAction.equals(userAction)) {
                    if (!typeRelationshipMappingsList.contains(typeRelationshipValue)) {
                        typeRelationshipMappingsList.add(0, typeRelationshipValue);
                    }
                }else if (RemoveAction.equals(userAction)) {
                    if (typeRelationshipMappingsList.contains(typeRelationshipValue)) {
                        typeRelationshipMappingsList.remove(typeRelationshipValue);
                    }
                }
                // Joined only after both aliases resolved; otherwise the value stays null.
                typeRelationshipMappings = String.join("\n", typeRelationshipMappingsList);
            }
        } else {
            typeRelationshipMappings = String.join("\n", typeRelationshipMappingsList);
        }

        // Null here stops modifyGCOMappings from writing any attribute.
        return typeRelationshipMappings;
    }
}
