/*
 * Registers ENOMSFParameterizationService as the only REST service under the msfParameterization
 * application path.
 */
package com.lanvebex.contentparameterization.v1.webservice;

import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/v1/msfParameterization")
public class ENOMSFParameterizationModeler extends ModelerBase {

	@Override
	public Class<?>[] getServices() {

		return new Class[] { ENOMSFParameterizationService.class };
	}
}
