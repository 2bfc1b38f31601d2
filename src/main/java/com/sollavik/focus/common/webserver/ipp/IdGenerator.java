/*
 * Static helpers that turn a request into a destination. extractPrinterUri reads the printer-uri
 * attribute, and resolvePrinterName takes the name from the HTTP path or falls back to that URI's
 * path. extractPrinterNumber and findDestination look the name up in DestinationList.
 * getOperationName turns an operation code into its name.
 */
package com.sollavik.focus.common.webserver.ipp;

import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.pii.AttributeGroupException;
import com.sollavik.focus.common.pii.IPPTransport;
import com.sollavik.focus.common.pii.PIIException;
import com.sollavik.focus.common.pii.PIIItem;
import com.sollavik.focus.common.util.HostResolver;

/**
 * Works out which destination an IPP request is for, and names IPP operations.
 */
public final class IdGenerator {

	private IdGenerator() {
	}

	/**
	 * The printer-uri operation attribute of the request, or null when it has none.
	 */
	public static String extractPrinterUri(IPPTransport request) throws AttributeGroupException {
		// Group 1 is the operation attributes group, and only its first printer-uri value is used.
		PIIItem[] items = request.getAttributeValue((byte) 1, "printer-uri");
		if (items == null || items.length == 0) {
			return null;
		}
		// Decoded with the platform's default charset.
		return new String((byte[]) items[0].getData());
	}

	/**
	 * The printer name is the path of the HTTP request, for example "office" for POST /office.
	 * When the request was posted to "/", the path of the printer-uri attribute is used.
	 */
	public static String resolvePrinterName(IPPTransport request, HostResolver hostResolver, String printerUri) {
		// A null resolver counts as an empty path.
		String path = (hostResolver == null) ? "" : hostResolver.getPath();
		if ((path == null || path.length() <= 1) && printerUri != null) {
			try {
				path = new HostResolver(printerUri.replaceFirst("^ipps?://", "http://")).getPath();
			} catch (IllegalArgumentException e) {
				path = "";
			}
		}
		if (path == null) {
			return "";
		}
		// Only one leading slash is removed, so "/a/b" gives "a/b".
		return path.startsWith("/") ? path.substring(1) : path;
	}

	/**
	 * The identifier of the named destination: its printer number when it has one, else its
	 * name. A name that is itself a printer number is returned as is.
	 *
	 * @throws PIIException when no destination has that name
	 */
	public static String extractPrinterNumber(String printerName) throws PIIException {
		// Checked before the lookup, so a printer number is returned even when no destination has
		// it.
		if (Destination.isPrinterNumber(printerName)) {
			return printerName;
		}
		Destination destination = findDestination(printerName);
		if (destination == null) {
			throw new PIIException("No destination is named: " + printerName);
		}
		return destination.getPrinterIdentifier();
	}

	/**
	 * The destination with the given name or printer number, or null.
	 */
	public static Destination findDestination(String printerId) {
		// Returns null for a null or empty name without asking DestinationList.
		if (printerId == null || printerId.length() == 0) {
			return null;
		}
		return DestinationList.getInstance().getDestination(printerId);
	}

	public static String getOperationName(short operationId) {
		switch (operationId) {
			case 2: return "Print-Job";
			case 3: return "Print-URI";
			case 4: return "Validate-Job";
			case 8: return "Cancel-Job";
			case 9: return "Get-Job-Attributes";
			case 10: return "Get-Jobs";
			case 11: return "Get-Printer-Attributes";
			case 12: return "Hold-Job";
			case 13: return "Release-Job";
			// Unknown codes are shown as four upper-case hex digits, so 5 gives "0x0005".
			default: return String.format("0x%1$04X", operationId);
		}
	}
}
