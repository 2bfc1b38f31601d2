/*
 * Sends bulk status updates to a monitor service as CBOR PUT requests through the RestClient base
 * class, authenticating by serial number when one is given.
 */
package com.sollavik.ponmon.client;

import com.sollavik.ponmon.rest.pojo.BulkUpdateStatusPojo;
import com.sollavik.ponmon.rest.pojo.SystemStatusPojo;
import com.sollavik.rest.auth.bo.PdsSerialNumberAuth;
import com.sollavik.rest.client.HttpMethod;
import com.sollavik.rest.client.ProxyServer;
import com.sollavik.rest.client.RestClient;
import com.sollavik.rest.client.RestClientException;
import com.sollavik.rest.client.RestfulRequest;
import com.sollavik.rest.common.SupportedClientMediaType;
import com.sollavik.rest.common.pojo.RestStatus;

import java.util.List;

public class PonmonClient extends RestClient
{
	public PonmonClient(String baseUrl, String serialNumber, boolean relaxsslcheck, ProxyServer proxyServer)
	{
		// A null serial number gives the base class no authentication object rather than failing.
		super(baseUrl, (serialNumber != null ? new PdsSerialNumberAuth(serialNumber) : null), relaxsslcheck, proxyServer);
		setClientMediaType(SupportedClientMediaType.CBOR);
	}
	
	public RestStatus bulkUpdateStatus(BulkUpdateStatusPojo input) throws RestClientException
	{
		RestfulRequest request = new RestfulRequest();
		request.setMethod(HttpMethod.PUT);
		request.setPayload(input);
		
		List<SystemStatusPojo> systemList = input.getSystems();
		if (systemList != null)
		{
			// Every system in the payload is flagged to update its child printers before the
			// request is sent; this changes the caller's objects, and a null list is skipped.
			for (SystemStatusPojo system : systemList)
			{
				system.setUpdateChildPrinters(true);
			}
		}
		
		return sendRequest(request, RestStatus.class);
	}
}
