/*
 * Stand-in for the vendor's monitoring (PonMon/QoS) server, which can't be had. It takes the
 * Director's QoS report (PUT application/cbor BulkUpdateStatusPojo, "Authorization: pdsSNAuth
 * <serial>"), checks each status with the project's StatusValidator, keeps the last status per
 * system with that system's printers, and answers with a CBOR RestStatus built from what it got.
 * The same server runs the OAuth stand-in (OAuthServerStub). Plain HTTP only. Usage:
 * java -cp 'target/classes:target/lib/*' PonmonServerStub [port]   (default 8085);
 * QoSURL is then http://127.0.0.1:<port>/ponmon-server/rest/v1/bulkupdate
 */
import com.fasterxml.jackson.jaxrs.cbor.JacksonCBORProvider;
import com.sollavik.ponmon.common.MonitorStatusCodes;
import com.sollavik.ponmon.common.RestStatusCodes;
import com.sollavik.ponmon.rest.pojo.BulkUpdateStatusPojo;
import com.sollavik.ponmon.rest.pojo.PrinterStatusPojo;
import com.sollavik.ponmon.rest.pojo.StatusPojo;
import com.sollavik.ponmon.rest.pojo.SystemStatusPojo;
import com.sollavik.ponmon.rest.validators.StatusValidator;
import com.sollavik.rest.auth.bo.PdsSerialNumberAuth;
import com.sollavik.rest.auth.util.AuthLineUtils;
import com.sollavik.rest.common.CommonStatusCodes;
import com.sollavik.rest.common.pojo.RestStatus;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

@Path("/ponmon-server/rest/v1/bulkupdate")
public class PonmonServerStub
{
	/** Last status per system id, and the printers last sent with that system. */
	static final Map<String, SystemStatusPojo> SYSTEMS = new ConcurrentHashMap<>();
	static final Map<String, List<PrinterStatusPojo>> PRINTERS = new ConcurrentHashMap<>();

	@PUT
	@Consumes("application/cbor")
	@Produces("application/cbor")
	public Response bulkUpdate(@HeaderParam("Authorization") String authLine, BulkUpdateStatusPojo input)
	{
		if (!(AuthLineUtils.getInstance().retrieveAuthLine(authLine) instanceof PdsSerialNumberAuth))
		{
			return reply(Response.Status.UNAUTHORIZED, CommonStatusCodes.PERMISSION_ERROR, "pdsSNAuth required, got: " + authLine);
		}
		List<StatusPojo> all = new ArrayList<>(input.getSystems());
		all.addAll(input.getPrinters());
		all.addAll(input.getScanners());
		StatusValidator validator = new StatusValidator();
		for (StatusPojo status : all)
		{
			if (!validator.isValid(status, null))
			{
				return reply(Response.Status.BAD_REQUEST, MonitorStatusCodes.REST_STATUS_POJO_VALIDATOR_ERROR, null);
			}
		}
		StringBuilder got = new StringBuilder();
		for (SystemStatusPojo system : input.getSystems())
		{
			SYSTEMS.put(system.getSystemId(), system);
			if (system.isUpdateChildPrinters())
			{
				PRINTERS.put(system.getSystemId(), input.getPrinters());
			}
			got.append("system ").append(system.getSystemId()).append(" state ").append(system.getState()).append("; ");
		}
		got.append(input.getPrinters().size()).append(" printer(s), ").append(input.getScanners().size()).append(" scanner(s)");
		System.out.println(authLine + ": " + got);
		return reply(Response.Status.OK, CommonStatusCodes.OK, "Stored " + got);
	}

	private static Response reply(Response.Status httpStatus, CommonStatusCodes code, String message)
	{
		RestStatus status = RestStatusCodes.convertToRestStatus(code, null, message);
		if (httpStatus != Response.Status.OK)
		{
			status.asException();
		}
		return Response.status(httpStatus).entity(status).build();
	}

	public static void main(String[] args)
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
		JdkHttpServerFactory.createHttpServer(URI.create("http://127.0.0.1:" + port + "/"),
				new ResourceConfig(PonmonServerStub.class, OAuthServerStub.class, JacksonCBORProvider.class));
		System.out.println("PonMon stand-in listening on http://127.0.0.1:" + port + "/ponmon-server/rest/v1/bulkupdate");
	}
}
