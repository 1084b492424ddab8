/*
 * Stores and deploys custom type mapping parameters through the parameterization framework, and
 * reads them back as JSON. read, getData, reset and store hand off to the XPHandlerBase overloads,
 * passing this handler. deploy then turns the deployed parameters into an {"ExpressionList":[...]}
 * object and hands it to ParamGCOConfiguration.performUserAction, which writes it into the stored
 * expression. storeAndDeploy runs reset, store and deploy in that order. All int results use 0 for
 * success and 1 for failure.
 */
package com.lanvebex.contentparameterization.v1.handler;

import com.lanvebex.contentparameterization.v1.impl.ParamGCOConfiguration;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;
import com.matrixone.vplm.ParameterizationInfrastructure.XPHandlerBase;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import matrix.db.Context;

public class MSFGCOMappingXPHandler extends XPHandlerBase {

	public MSFGCOMappingXPHandler() {

		super();
	}

	public MSFGCOMappingXPHandler(Context iContext) {

		super(iContext);
	}

	/**
	 * @see ParameterizationInfrastructure.XPHandlerBase#read()
	 */
	@Override
	public IXPParameter[] read() {
		return super.read(this);
	}

	@Override
	public final int getData() {
		return super.getData(this);
	}

	@Override
	public final int reset() {
		return super.reset(this);
	}

	/**
	 * @see ParameterizationInfrastructure.XPHandlerBase#store(IXPParameter[])
	 */
	@Override
	public int store(IXPParameter[] iXPParameter) {

		int liRes = 0;

		try {
			// Any exception from the base store is printed and turned into 1, so callers only ever
			// see a return code.
			liRes = super.store(this, iXPParameter);

		} catch (Exception e) {

			e.printStackTrace();

			liRes = 1;
		}

		return liRes;
	}

	@Override
	public int deploy() {

		try {
			super.deploy(this);

			// Read after super.deploy so the list holds the parameters that were just deployed.
			IXPParameter lXPParameterArray[] = getDeployedParameters();

			JsonArrayBuilder lParamArrayBuilder = Json.createArrayBuilder();

			for (int i = 0; i < lXPParameterArray.length; i++) {

				IXPParameter lParam = lXPParameterArray[i];

				String lArgLabelArray[] = lParam.getArgumentsLabels();
				String lArgValArray[] = lParam.getArguments();

				JsonObjectBuilder lParamJsonBuilder = Json.createObjectBuilder();

				for (int j = 0; j < lArgLabelArray.length; j++) {

					// When a parameter has fewer values than labels, the extra labels get an empty
					// string. For example, five labels and three values give "" for the fourth and
					// fifth keys.
					String lArgVal = "";

					if (j < lArgValArray.length) {

						lArgVal = lArgValArray[j];
					}

					lParamJsonBuilder.add(lArgLabelArray[j], lArgVal);
				}

				lParamArrayBuilder.add(lParamJsonBuilder.build());
			}

			JsonObjectBuilder lExpressionJsonBuilder = Json.createObjectBuilder();

			lExpressionJsonBuilder.add("ExpressionList", lParamArrayBuilder.build());

			// The built object has a single key, ExpressionList, holding one JSON object per
			// deployed parameter, keyed by its argument labels.
			ParamGCOConfiguration.performUserAction(getContext(), lExpressionJsonBuilder.build());

		} catch (Exception e) {

			e.printStackTrace();

			// Any failure while deploying, building the JSON or writing the expression gives 1.
			return 1;
		}

		return 0;
	}

	public final int storeAndDeploy(IXPParameter[] iXPParameter) {

		// The && short-circuits: if reset fails, store and deploy never run, and if store fails,
		// deploy never runs.
		if (reset() == 0 && store(iXPParameter) == 0 && deploy() == 0) {
			return 0;
		}

		return 1;
	}

	public final JsonArray getStoredAndDeployedParameters() {

		// Either array may be null, and each is checked before its loop. Deployed entries are
		// listed first, then the ones not yet deployed.
		IXPParameter lXPParameterArrayNonDeployed[] = this.getNotDeployedParameters();
		IXPParameter lXPParameterArrayDeployed[] = this.getDeployedParameters();

		JsonArrayBuilder lJsonArrayBuilder = Json.createArrayBuilder();

		if (lXPParameterArrayDeployed != null) {

			for (int i = 0; i < lXPParameterArrayDeployed.length; i++) {

				JsonObjectBuilder lParamJsonBuilder = this.getJsonObject(lXPParameterArrayDeployed[i]);

				lParamJsonBuilder.add("Deployed", "True");

				lJsonArrayBuilder.add(lParamJsonBuilder.build());
			}
		}

		if (lXPParameterArrayNonDeployed != null) {

			for (int i = 0; i < lXPParameterArrayNonDeployed.length; i++) {

				JsonObjectBuilder lParamJsonBuilder = this.getJsonObject(lXPParameterArrayNonDeployed[i]);

				lParamJsonBuilder.add("Deployed", "False");

				lJsonArrayBuilder.add(lParamJsonBuilder.build());
			}
		}

		return lJsonArrayBuilder.build();
	}

	/**
	 * Uses the same label-to-value mapping as deploy, with "" for missing values. It returns the
	 * builder rather than a built object so the caller can still add the Deployed flag.
	 */
	private JsonObjectBuilder getJsonObject(IXPParameter iParam) {

		String lArgumentLabels[] = iParam.getArgumentsLabels();
		String lUserInputs[] = iParam.getArguments();

		JsonObjectBuilder lparamJsonBuilder = Json.createObjectBuilder();

		for (int i = 0; i < lArgumentLabels.length; i++) {

			String lValue = "";

			if (i < lUserInputs.length) {
				lValue = lUserInputs[i];
			}

			lparamJsonBuilder.add(lArgumentLabels[i], lValue);
		}

		return lparamJsonBuilder;
	}
}
