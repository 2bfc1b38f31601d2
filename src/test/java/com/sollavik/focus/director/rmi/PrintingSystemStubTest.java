/*
 * Exports a proxy PrintingSystem and builds PrintingSystemImpl_Stub on its live remote reference.
 * It then calls each method whose signature names a project type. The server dispatches by method
 * hash, so a call whose hash it cannot match would throw. Returning normally shows the hashes
 * agree.
 */
package com.sollavik.focus.director.rmi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;

/** The generated stub reaches every PrintingSystem method whose signature names a project type. */
class PrintingSystemStubTest {

	@Test
	void stubCallsAreAcceptedByTheServer() throws Exception {
		// a server that answers false or null; the server dispatches by the interface's method hashes
		PrintingSystem server = (PrintingSystem) Proxy.newProxyInstance(PrintingSystem.class.getClassLoader(),
				new Class<?>[] { PrintingSystem.class }, (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);
		Remote exported = UnicastRemoteObject.exportObject(server, 0);
		// Exporting a dynamic proxy returns another proxy whose invocation handler is a
		// RemoteObject. Its getRef() gives the live reference the stub needs.
		PrintingSystemImpl_Stub stub = new PrintingSystemImpl_Stub(((RemoteObject) Proxy.getInvocationHandler(exported)).getRef());

		// each of these used to be refused with "unrecognized method hash"
		assertNull(stub.getDestination("none"));
		assertNull(stub.getJob(10));
		assertFalse(stub.insertPrintJob(null));
		assertFalse(stub.updateDocumentInfo(null));
		assertFalse(stub.registerPrintEventListener(null));
		stub.unregisterPrintEventListener(null);
		stub.updateDestination(null);
		stub.updateDestination("none", null);
		// Forced unexport releases the export even if a call is still in progress.
		UnicastRemoteObject.unexportObject(server, true);
	}
}
