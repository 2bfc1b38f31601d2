/*
 * Runs PonmonClient.bulkUpdateStatus against a real HttpServer that decodes the CBOR body as a
 * BulkUpdateStatusPojo, records it with its method and headers, and answers with a CBOR
 * RestStatus. A first system with a state of 0 or more gets a 200 whose message names the system.
 * A negative state gets a 422 carrying the validator-error status. The test then checks what
 * arrived at the server and that the 422 surfaces as a RestClientException holding the decoded
 * RestStatus.
 */
package com.sollavik.ponmon.client;

import static org.junit.jupiter.api.Assertions.*;

import com.sollavik.ponmon.common.MonitorStatusCodes;
import com.sollavik.ponmon.rest.pojo.BulkUpdateStatusPojo;
import com.sollavik.ponmon.rest.pojo.PrinterStatusPojo;
import com.sollavik.ponmon.rest.pojo.SystemStatusPojo;
import com.sollavik.rest.client.RestClientException;
import com.sollavik.rest.common.pojo.RestStatus;
import com.sollavik.rest.common.util.JacksonCBORUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PonmonClientTest {

	@Test
	void bulkUpdateRoundTripsAsCbor() throws Exception {
		// These lists are filled on the server's thread and read by the test only after the
		// blocking call has returned.
		List<BulkUpdateStatusPojo> received = new ArrayList<>();
		List<String> headers = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/bulkupdate", ex -> {
			BulkUpdateStatusPojo in = JacksonCBORUtil.readInputStream(ex.getRequestBody(), BulkUpdateStatusPojo.class);
			received.add(in);
			// Method, Authorization and Content-Type are joined into one string, so a single
			// assertEquals checks all three.
			headers.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Authorization") + " " + ex.getRequestHeaders().getFirst("Content-Type"));
			// Only the first system decides the reply, so the request must carry at least one
			// system or this line throws.
			boolean ok = in.getSystems().get(0).getState() >= 0;
			RestStatus status = ok ? new RestStatus(0, "OK", "stored " + in.getSystems().get(0).getSystemId())
					: new RestStatus(MonitorStatusCodes.REST_STATUS_POJO_VALIDATOR_ERROR);
			// All the CBOR bytes are read first so the exact length can be given to
			// sendResponseHeaders.
			byte[] body = JacksonCBORUtil.writeInputStream(status).readAllBytes();
			ex.sendResponseHeaders(ok ? 200 : 422, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			PonmonClient client = new PonmonClient("http://127.0.0.1:" + server.getAddress().getPort() + "/bulkupdate", "SN1", false, null);
			BulkUpdateStatusPojo request = new BulkUpdateStatusPojo();
			SystemStatusPojo system = new SystemStatusPojo();
			system.setSystemId("SN1");
			system.setState((short) 4);
			request.getSystems().add(system);
			PrinterStatusPojo printer = new PrinterStatusPojo();
			printer.setPrinterId(1001);
			request.getPrinters().add(printer);

			RestStatus reply = client.bulkUpdateStatus(request);
			assertEquals(0, reply.getStatusCode());
			assertEquals("stored SN1", reply.getUserMessage());
			// The header must be "pdsSNAuth" followed by the serial passed to the constructor, and
			// the client must send a PUT.
			assertEquals("PUT pdsSNAuth SN1 application/cbor;charset=utf-8", headers.get(0));
			SystemStatusPojo got = received.get(0).getSystems().get(0);
			assertEquals(4, got.getState());
			// The test never sets updateChildPrinters, so it is expected to arrive true, set
			// either by the client or by the pojo's default.
			assertTrue(got.isUpdateChildPrinters());
			assertEquals(1001, received.get(0).getPrinters().get(0).getPrinterId());

			// an error reply with a code JAX-RS does not list still hands back the RestStatus
			system.setState((short) -1);
			RestClientException e = assertThrows(RestClientException.class, () -> client.bulkUpdateStatus(request));
			// The test expects 1001, the code the server built from
			// REST_STATUS_POJO_VALIDATOR_ERROR, which proves the error body was decoded and not
			// only the HTTP status read.
			assertEquals(1001, e.getRestStatus().getStatusCode());
		} finally {
			server.stop(0);
		}
	}
}
