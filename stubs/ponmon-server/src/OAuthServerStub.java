/*
 * Stand-in for an OAuth2 token endpoint and a resource guarded by its tokens, for trying the
 * project's OAuth client (OAuthRestClient, OAuthPasswordTokenAuthenticationProvider). It is not a
 * sign-in service: any user name with any password gets a token. Served by PonmonServerStub's
 * main at /oauth/token (form POST: password, authorization_code or refresh_token grant) and
 * /oauth/resource (GET, needs "Authorization: Bearer <access token>").
 */
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("/oauth")
public class OAuthServerStub
{
	/** Issued access and refresh tokens, each mapped to the user it was issued for. */
	static final Map<String, String> ACCESS = new ConcurrentHashMap<>();
	static final Map<String, String> REFRESH = new ConcurrentHashMap<>();

	@POST
	@Path("token")
	@Consumes("application/x-www-form-urlencoded")
	@Produces("application/json")
	public Response token(@FormParam("grant_type") String grantType, @FormParam("username") String username,
			@FormParam("code") String code, @FormParam("refresh_token") String refreshToken)
	{
		// An authorization_code grant takes the code itself as the user name, whereas an OAuth2
		// token endpoint accepts only codes it has issued.
		String user = "password".equals(grantType) ? username
				: "authorization_code".equals(grantType) ? code
				: "refresh_token".equals(grantType) ? REFRESH.remove(String.valueOf(refreshToken)) : null;
		if (user == null)
		{
			return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\":\"invalid_grant\"}").build();
		}
		String access = UUID.randomUUID().toString();
		String refresh = UUID.randomUUID().toString();
		ACCESS.put(access, user);
		REFRESH.put(refresh, user);
		System.out.println("token for " + user + " (" + grantType + ")");
		return Response.ok("{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh
				+ "\",\"token_type\":\"Bearer\"}").build();
	}

	@GET
	@Path("resource")
	@Produces("application/json")
	public Response resource(@HeaderParam("Authorization") String authLine)
	{
		String user = authLine != null && authLine.startsWith("Bearer ") ? ACCESS.get(authLine.substring(7)) : null;
		if (user == null)
		{
			// This 401 carries no WWW-Authenticate header, unlike an OAuth2 bearer-token resource,
			// which sends one.
			return Response.status(Response.Status.UNAUTHORIZED).build();
		}
		return Response.ok("{\"statusCode\":0,\"statusMessage\":\"OK\",\"userMessage\":\"Hello " + user + "\"}").build();
	}
}
