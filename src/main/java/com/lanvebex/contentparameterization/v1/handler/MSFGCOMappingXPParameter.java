/*
 * Holds one custom type mapping as five string arguments in a fixed label order.
 * setArguments(JsonObject) reads each label's value through MSFParamUtil, and the handler later
 * uses the labels as JSON keys. isConflictual always returns false.
 */
package com.lanvebex.contentparameterization.v1.handler;

import com.lanvebex.contentparameterization.v1.util.MSFParamUtil;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;
import com.matrixone.vplm.ParameterizationInfrastructure.XPParameterBase;

import jakarta.json.JsonObject;

public final class MSFGCOMappingXPParameter extends XPParameterBase {

    private String[] userInput = null;

    /**
     * Index i of userInput belongs to label i, so changing this order changes how stored values
     * are read back.
     */
    private final static String argumentLabels[] =
            new String[] { "InternalType", "OfficeType", "Policy", "Format", "Relationship" };

    public final String[] getArguments() {

        return userInput;
    }

    public final String[] getArgumentsLabels() {
        return argumentLabels;
    }

    public final boolean isConflictual( IXPParameter iParamToCheck ) {
        // No parameter is ever reported as conflicting with another.
        return false;
    }

    public final int setArguments( String[] iUserInput ) {

        userInput = iUserInput;

        return 0;
    }

    public final void setArguments( JsonObject iJsonObject ) {

        // Always has five slots, one per label, so getArguments matches getArgumentsLabels in
        // length after this call.
        String lArgumentsArray[] = new String[argumentLabels.length];

        for (int i = 0; i < argumentLabels.length; i++) {

            lArgumentsArray[i] = MSFParamUtil.getJsonStringValueForKey(iJsonObject, argumentLabels[i]);
        }

        setArguments(lArgumentsArray);
    }
}
