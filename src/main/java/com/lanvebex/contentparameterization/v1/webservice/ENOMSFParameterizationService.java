/*
 * Offers three REST endpoints for custom type mappings. The POST endpoint merges the body's
 * ExpressionList with the stored one and builds one parameter per merged entry. It stores and
 * deploys them, which writes the expression, then calls GCOMappingAttributeModification with the
 * full body and commits. The GET endpoints list the parameters with a Deployed flag, or return a
 * type's policies. On failure each endpoint returns HTTP 500 with the exception text, and the
 * first two also abort the transaction. Every context is shut down in finally.
 */
package com.lanvebex.contentparameterization.v1.webservice;

import com.lanvebex.contentparameterization.v1.handler.MSFGCOMappingXPHandler;
import com.lanvebex.contentparameterization.v1.handler.MSFGCOMappingXPParameter;
import com.lanvebex.contentparameterization.v1.impl.ParamGCOConfiguration;
import com.lanvebex.contentparameterization.v1.util.MSFParamUtil;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import matrix.db.Context;

public class ENOMSFParameterizationService extends RestService {

	@POST
	@Path("/setCustomTypeMappings")
	@Produces({ MediaType.APPLICATION_JSON })
	@Consumes({ MediaType.APPLICATION_JSON })
	public final Response setCustomTypeMappings(@jakarta.ws.rs.core.Context HttpServletRequest request, String Body)
			throws Exception {

		String lAction = "Success";
		Context lContext = null;

		try {

			// Each request gets its own context, which is shut down in finally on both success and
			// failure.
			lContext = getAuthenticatedContext(request, false);

			JsonObject ljsonbody = MSFParamUtil.readJsonObjectFromString(Body);

			JsonArray iUserCommands = ljsonbody.getJsonArray("ExpressionList");

			// The merge runs before the parameters are built, so the handler receives the full
			// resulting list and not just the changes.
			JsonArray lFinalExpList = ParamGCOConfiguration.getFinalExpressionListForUpdating(lContext, iUserCommands);

			IXPParameter lParameterArray[] = new IXPParameter[lFinalExpList.size()];

			for (int i = 0; i < lFinalExpList.size(); i++) {

				MSFGCOMappingXPParameter lMSGCOMappingParam = new MSFGCOMappingXPParameter();

				JsonObject lArgObj = lFinalExpList.getJsonObject(i);

				lMSGCOMappingParam.setArguments(lArgObj);

				lParameterArray[i] = lMSGCOMappingParam;
			}

			MSFGCOMappingXPHandler lMSFGCOMappingHandler = new MSFGCOMappingXPHandler(lContext);

			// A non-zero code becomes an exception so the catch block aborts the transaction.
			if (lMSFGCOMappingHandler.storeAndDeploy(lParameterArray) != 0) {
				throw new Exception("Error: the custom type mappings could not be stored and deployed.");
			}

			// Add Office Mapping Attribute in GCO Mapping
			GCOMappingAttributeModification.modifyGCOMappings(lContext, ljsonbody);

			// Commits only after storing, deploying and the attribute change have all finished
			// without error.
			if (lContext.isTransactionActive()) {
				lContext.commit();
			}
		} catch (Exception e) {

			if (lContext != null && lContext.isTransactionActive()) {
				lContext.abort();
			}

			// Returning from catch still runs finally, so the context is shut down.
			return handleExceptionAsResponse(e);

		} finally {

			if (lContext != null) {

				lContext.shutdown();
			}
		}

		// Reached only on success, so Action is always "Success".
		JsonObjectBuilder lRespBuilder = Json.createObjectBuilder();
		lRespBuilder.add("Action", lAction);

		return Response.ok(lRespBuilder.build()).build();
	}

	@GET
	@Path("/getCustomTypeMappings")
	@Produces({ MediaType.APPLICATION_JSON })
	@Consumes({ MediaType.APPLICATION_JSON })
	public final Response getCustomTypeMappings(@jakarta.ws.rs.core.Context HttpServletRequest request)
			throws Exception {

		Context lContext = null;

		try {

			lContext = getAuthenticatedContext(request, false);

			MSFGCOMappingXPHandler iGCOMappingXPHandler = new MSFGCOMappingXPHandler(lContext);

			JsonArray lJsonArray = iGCOMappingXPHandler.getStoredAndDeployedParameters();

			JsonObjectBuilder lJsonBuilder = Json.createObjectBuilder();
			lJsonBuilder.add("ExpressionList", lJsonArray);

			JsonObject ljsonObject = lJsonBuilder.build();

			if (lContext.isTransactionActive()) {
				lContext.commit();
			}

			return Response.ok(ljsonObject).build();

		} catch (Exception e) {

			if (lContext != null && lContext.isTransactionActive()) {
				lContext.abort();
			}

			return handleExceptionAsResponse(e);

		} finally {

			if (lContext != null) {

				lContext.shutdown();
			}
		}
	}

	@GET
	@Path("/getPolicyAssociatedWithType")
	@Produces({ MediaType.APPLICATION_JSON })
	public final Response getPolicyAssociatedWithType(@jakarta.ws.rs.core.Context HttpServletRequest request,
			@QueryParam("TypeName") String TypeName) throws Exception {

		// The context is obtained outside try, so an authentication failure leaves the method as
		// an exception rather than a 500 response.
		Context lContext = getAuthenticatedContext(request, false);

		try {

			// Policy names are joined with "|", so a type with two policies gives "A|B".
			String lPolicy = MqlUtil.mqlCommand(lContext, "print type $1 select policy dump $2",
					new String[] { TypeName, "|" });

			return Response.ok(lPolicy).build();

		} catch (Exception e) {

			return handleExceptionAsResponse(e);

		} finally {

			lContext.shutdown();
		}
	}

	/**
	 * Prints the stack trace and returns HTTP 500 with e.toString() as the body.
	 */
	private Response handleExceptionAsResponse(Exception e) throws Exception {

		e.printStackTrace();
		return Response.serverError().entity(e.toString()).build();
	}
}
