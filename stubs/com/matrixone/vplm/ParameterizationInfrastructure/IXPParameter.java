// Stand-in for the host platform's parameterization infrastructure: one parameter, its labels and values.
package com.matrixone.vplm.ParameterizationInfrastructure;

public interface IXPParameter {

    String[] getArguments();

    String[] getArgumentsLabels();

    boolean isConflictual(IXPParameter iParamToCheck);

    int setArguments(String[] iUserInput);
}
