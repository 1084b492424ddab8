// Stand-in for the host platform's parameterization infrastructure: the base of the parameters.
package com.matrixone.vplm.ParameterizationInfrastructure;

public abstract class XPParameterBase implements IXPParameter {
}
