package com.sollavik.focus.common;

import com.sollavik.focus.common.crypto.CryptoUtil;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.common.util.DocumentFileInputStream;
import com.sollavik.focus.common.util.FileUtil;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.tools.common.PrintOptions;
import com.sollavik.focus.tools.common.SortableFields;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

/**
 * The DocumentInfo class holds the data for a document which can be printed:
 * its processing status, passwords, deliver-to information and print options.
 */
public class DocumentInfo extends SortableFields implements Serializable, Cloneable, Comparable {

	public static final long serialVersionUID = 1L;

	/*
	 * Definitions for status of document processing. The codes are those of DocumentHelper;
	 * the names below are the other names callers give them.
	 */
	public static final Short STATUS_NEW = DocumentHelper.STATUS_NEW;
	public static final Short NEW = STATUS_NEW;
	/** A job whose data has been downloaded and waits for release. */
	public static final Short STATUS_DOWNLOADED = STATUS_NEW;
	public static final Short newJobStatus = STATUS_NEW;
	public static final Short availableStatus = STATUS_NEW;
	/** A job whose data came back after DATA_MISSING. */
	public static final Short STATUS_RECOVERED = STATUS_NEW;
	public static final Short STATUS_PENDING_RELEASE = STATUS_NEW;
	/** Shown instead of RESTRICTED_STATUS to sessions that may not see it. */
	public static final Short RESTRICTED_STATUS_DISPLAY = STATUS_NEW;

	public static final Short STATUS_PENDING = DocumentHelper.STATUS_PENDING;

	/** Printed; its print log is pending. */
	public static final Short STATUS_PRINTED = DocumentHelper.STATUS_PRINTED;
	public static final Short PRINTED = STATUS_PRINTED;
	public static final Short d = STATUS_PRINTED;
	public static final Short d_RELEASED_STATUS = STATUS_PRINTED;
	public static final Short RELEASED = STATUS_PRINTED;
	public static final Short STATUS_PRINTED_CLIENT = STATUS_PRINTED;
	public static final Short STATUS_REMOTE_COMPLETED = STATUS_PRINTED;
	public static final Short PRINT_LOG_PENDING = STATUS_PRINTED;
	public static final Short DEVICE_QUEUED_STATUS = STATUS_PRINTED;
	public static final Short DEVICE_SPOOLED_STATUS = STATUS_PRINTED;
	public static final Short PARTIALLY_PRINTED = STATUS_PRINTED;
	public static final Short COMPLETING = STATUS_PRINTED;
	public static final Short COMPLETED = STATUS_PRINTED;

	/** Queued for printing: the document queues take only jobs with this code. */
	public static final Short STATUS_READY = DocumentHelper.STATUS_READY;
	public static final Short READY = STATUS_READY;
	public static final Short STATUS_QUEUED = STATUS_READY;
	public static final Short QUEUED = STATUS_READY;
	public static final Short STATUS_WAITING = STATUS_READY;

	public static final Short STATUS_PRINTING = DocumentHelper.STATUS_PRINTING;
	public static final Short PRINTING = STATUS_PRINTING;
	public static final Short STATUS_ACTIVE = STATUS_PRINTING;
	public static final Short SPOOLED = STATUS_PRINTING;

	public static final Short STATUS_HELD = DocumentHelper.STATUS_HELD;
	public static final Short HELD = STATUS_HELD;
	public static final Short STATUS_HOLD = STATUS_HELD;
	public static final Short STATUS_PAUSED = STATUS_HELD;
	public static final Short PAUSED_STATUS = STATUS_HELD;
	public static final Short RESUMED = STATUS_HELD;

	public static final Short STATUS_DELETE_PENDING = DocumentHelper.STATUS_DELETE_PENDING;
	public static final Short STATUS_PENDING_DELETE = STATUS_DELETE_PENDING;
	public static final Short STATUS_PREPARING_DELETE = STATUS_DELETE_PENDING;
	public static final Short STATUS_DELETE = STATUS_DELETE_PENDING;
	public static final Short h = STATUS_DELETE_PENDING;
	public static final Short ABORTED = STATUS_DELETE_PENDING;

	public static final Short STATUS_REJECT_PENDING = DocumentHelper.STATUS_REJECT_PENDING;
	public static final Short STATUS_PREPARING_REJECT = STATUS_REJECT_PENDING;

	/** Deleted; its cancel log is pending. */
	public static final Short STATUS_DELETED = DocumentHelper.STATUS_DELETED;
	public static final Short DELETED = STATUS_DELETED;
	public static final Short STATUS_DELETING = STATUS_DELETED;
	public static final Short CANCELLED = STATUS_DELETED;
	public static final Short CANCEL_LOG_PENDING = STATUS_DELETED;

	public static final Short STATUS_DATA_MISSING = DocumentHelper.STATUS_DATA_MISSING;
	public static final Short DATA_MISSING = STATUS_DATA_MISSING;

	public static final Short l = DocumentHelper.STATUS_PRINTED_FINISHED;
	public static final Short PRINT_LOG_COMPLETE = l;
	public static final Short STATUS_PRINTED_FINISHED_PLACEHOLDER = l;

	/** Rejected; its error log is pending. */
	public static final Short STATUS_REJECTED = DocumentHelper.STATUS_REJECTED;
	public static final Short ERROR_LOG_PENDING = STATUS_REJECTED;

	public static final Short STATUS_PRINTER_ERROR = DocumentHelper.STATUS_PRINTER_ERROR;
	public static final Short PRINTER_ERROR = STATUS_PRINTER_ERROR;
	public static final Short n = STATUS_PRINTER_ERROR;
	public static final Short STATUS_FAILED = STATUS_PRINTER_ERROR;
	public static final Short STATUS_ERROR = STATUS_PRINTER_ERROR;

	public static final Short o = DocumentHelper.STATUS_PRINTLOG_PRINTED_ERROR;
	public static final Short PRINT_LOG_FAILED = o;
	public static final Short STATUS_LOG_ELIGIBLE = o;

	public static final Short STATUS_PRINT_PENDING = DocumentHelper.STATUS_PRINT_PENDING;
	public static final Short PRINT_PENDING = STATUS_PRINT_PENDING;
	public static final Short STATUS_PENDING_PRINT = STATUS_PRINT_PENDING;
	public static final Short RELEASING = STATUS_PRINT_PENDING;

	public static final Short CANCEL_LOG_FAILED = DocumentHelper.STATUS_PRINTLOG_DELETED_ERROR;
	public static final Short CANCEL_LOG_COMPLETE = DocumentHelper.STATUS_DELETED_FINISHED;
	/** A forwarded job needs no cancel log of its own. */
	public static final Short FORWARDED = CANCEL_LOG_COMPLETE;

	public static final Short STATUS_PURGE_PENDING = DocumentHelper.STATUS_PURGE_PENDING;
	public static final Short STATUS_PREPARING_PURGE = STATUS_PURGE_PENDING;

	/** Purged; its expiry log is pending. */
	public static final Short STATUS_PURGING = DocumentHelper.STATUS_PURGED;
	public static final Short EXPIRE_LOG_PENDING = STATUS_PURGING;
	public static final Short EXPIRE_LOG_FAILED = DocumentHelper.STATUS_PRINTLOG_PURGED_ERROR;
	public static final Short EXPIRE_LOG_COMPLETE = DocumentHelper.STATUS_PURGED_FINISHED;
	public static final Short ERROR_LOG_FAILED = DocumentHelper.STATUS_PRINTLOG_REJECTED_ERROR;
	public static final Short ERROR_LOG_COMPLETE = DocumentHelper.STATUS_REJECTED_FINISHED;

	public static final Short STATUS_DOWNLOADING = DocumentHelper.STATUS_DOWNLOADING;

	public static final Short STATUS_ABORTING = DocumentHelper.STATUS_ABORTING;
	public static final Short ABORTING = STATUS_ABORTING;

	public static final Short STATUS_PARTIAL = DocumentHelper.STATUS_PARTIALLY_DOWNLOADED;
	public static final Short STATUS_PARTIAL_DOWNLOAD = STATUS_PARTIAL;

	/**
	 * A job whose data stays on the remote listener until it is printed; it may be printed only
	 * when the config flag is not set.
	 */
	public static final Short STATUS_REMOTE = DocumentHelper.STATUS_DOWNLOAD_PENDING;
	public static final Short STATUS_SCHEDULED = STATUS_REMOTE;
	public static final short RESTRICTED_PRINT_STATUS = DocumentHelper.STATUS_DOWNLOAD_PENDING;
	public static final Short RESTRICTED_STATUS = STATUS_REMOTE;

	/** A reprint starts over with no copies completed. */
	public static final Short C = DocumentHelper.STATUS_REPRINTABLE;
	public static final Short STATUS_NOT_READY = C;
	public static final Short RESTARTING = C;
	public static final Short RESTARTED = C;

	/** Not a job status: a job removed from the list, or one that is not known. */
	public static final Short STATUS_REMOVED_FROM_LIST = DocumentHelper.STATUS_REMOVED_FROM_LIST;
	public static final Short REMOVED_FROM_LIST = STATUS_REMOVED_FROM_LIST;
	public static final Short STATUS_REMOVED = STATUS_REMOVED_FROM_LIST;
	public static final Short REMOVED = STATUS_REMOVED_FROM_LIST;
	public static final Short UNKNOWN_STATUS = STATUS_REMOVED_FROM_LIST;

	/*
	 * Status groups, as sorted code arrays (see DocumentHelper).
	 */
	public static final short[] PRINTABLE_STATUSES = DocumentHelper.PENDING_STATUS_CODES;
	public static final short[] REPRINTABLE_STATUSES = DocumentHelper.REPRINTABLE_STATUS_CODES;
	public static final short[] PAUSABLE_STATUSES = DocumentHelper.SUBMITTABLE_STATUS_CODES;
	public static final short[] DELETABLE_STATUSES = DocumentHelper.ACTIVE_STATUS_CODES;

	/*
	 * Data Type Definitions; the codes are DocumentHelper's FORMAT_ codes.
	 */
	public static final Short DATA_TYPE_MINUS_1 = DocumentHelper.FORMAT_NONE;
	/**
	 * Data Type constant for generic binary data (application/octet-stream)
	 */
	public static final Short DATA_TYPE_OCTET_STREAM = DocumentHelper.FORMAT_OCTET_STREAM;
	/** Data already in the printer's own language; it is sent as is. */
	public static final Short DATA_TYPE_PRINT_READY = DATA_TYPE_OCTET_STREAM;
	/** Plain text is sent to the printer as is. */
	public static final Short DATA_TYPE_TEXT = DATA_TYPE_OCTET_STREAM;
	/** The data type of job data sent after decompressing or decrypting it. */
	public static final Short DECOMPRESSED_DATA_TYPE = DATA_TYPE_OCTET_STREAM;
	/** Every destination takes this format. */
	public static final Short DEFAULT_FORMAT = DATA_TYPE_OCTET_STREAM;
	/** A job that is only its attribute (PJA) record. */
	public static final Short DATA_TYPE_PJA = DATA_TYPE_MINUS_1;
	/**
	 * Data Type constant for EMF 1003
	 */
	public static final Short DATA_TYPE_EMF_1003 = DocumentHelper.FORMAT_EMF_1_003;
	/**
	 * Data Type constant for EMF 1006
	 */
	public static final Short DATA_TYPE_EMF_1006 = DocumentHelper.FORMAT_EMF_1_006;
	/**
	 * Data Type constant for EMF 1007
	 */
	public static final Short DATA_TYPE_EMF_1007 = DocumentHelper.FORMAT_EMF_1_007;
	/**
	 * Data Type constant for EMF 1008
	 */
	public static final Short DATA_TYPE_EMF_1008 = DocumentHelper.FORMAT_EMF_1_008;
	public static final Short DATA_TYPE_EMF = DocumentHelper.FORMAT_EMF;
	/**
	 * Data Type constant for BMP
	 */
	public static final Short DATA_TYPE_BMP = DocumentHelper.FORMAT_BMP;
	/**
	 * Data Type constant for GIF
	 */
	public static final Short DATA_TYPE_GIF = DocumentHelper.FORMAT_GIF;
	/**
	 * Data Type constant for JPG
	 */
	public static final Short DATA_TYPE_JPEG = DocumentHelper.FORMAT_JPEG;
	/**
	 * Data Type constant for PNG
	 */
	public static final Short DATA_TYPE_PNG = DocumentHelper.FORMAT_PNG;
	/**
	 * Data Type constant for SWF
	 */
	public static final Short DATA_TYPE_SWF = DocumentHelper.FORMAT_SWF;
	/**
	 * Data Type constant for JBIG
	 */
	public static final Short DATA_TYPE_JBIG = DocumentHelper.FORMAT_JBIG;
	/**
	 * Data Type constant for PDF
	 */
	public static final Short DATA_TYPE_PDF = DocumentHelper.FORMAT_PDF;
	/**
	 * Data Type constant for TIFF
	 */
	public static final Short DATA_TYPE_TIFF = DocumentHelper.FORMAT_TIFF;

	/*
	 * The formats each rendering application (Dr. Print, Dr. TIFF, Dr. EMF, Dr. URF) renders.
	 */
	public static final Short DR_PRINT_FORMAT = DocumentHelper.FORMAT_PON_UNRENDERED;
	public static final Short DR_TIFF_FORMAT = DATA_TYPE_TIFF;
	public static final Short DR_EMF_FORMAT = DATA_TYPE_EMF;
	public static final Short DR_URF_FORMAT = DocumentHelper.FORMAT_URF;

	/**
	 * Mapping table for data type number to mime type string
	 */
	public static final Map<Short, String> MIME_TYPES = DocumentHelper.FORMAT_MIME_TYPES;
	public static final Map<Short, String> mimeTypes = MIME_TYPES;
	public static final Map<Short, String> DATA_TYPE_NAMES = MIME_TYPES;

	/*
	 * DocumentInfo data
	 */
	/**
	 * Document Info object payload version
	 */
	public short version;

	/**
	 * ID of the job.
	 */
	public int jobId;

	/**
	 * Processing status of the job; see the STATUS_* constants.
	 */
	public short status;

	/**
	 * Time stamp of when the document was received.
	 */
	public long timeReceived;

	/**
	 * Time stamp of when the document was processed.
	 */
	public long timeProcessed;

	/**
	 * Time stamp of when the notification for the document was sent.
	 */
	public long timeNotified;

	/**
	 * Name of the file where the document is stored.
	 */
	public String fileName;

	/**
	 * Name of the document received as a job.
	 */
	public String documentName;

	/**
	 * ID of the destination processing the document
	 */
	public String sollavikID;

	/**
	 * URL associated with the user of the job
	 */
	public String userUrl;

	/**
	 * Indicator of the type of data compression used for the document data
	 */
	public short compressionType;

	/**
	 * Indicator of the type of data encryption used for the document data
	 */
	public short encryptionType;

	/**
	 * Encryption key to be used to decrypt the document data
	 */
	private byte[] encryptionPassword;

	/**
	 * The size of the document file
	 */
	public double fileSize;

	/**
	 * The size of the document data transmitted
	 */
	public double transmittedSize;

	/**
	 * Transmission ID string.
	 */
	public String PTID;

	/**
	 * Email address of the user who submitted the print job.
	 */
	public String userEmail;

	/**
	 * Password of the user for this document.
	 */
	public String userPassword;

	/**
	 * Flag indicating whether privacy printing is required
	 */
	public boolean privacyPrintingRequired;

	/**
	 * The privacy printing mode
	 */
	public Destination.PRIVACY_LEVEL privacyPrintingMode;

	/**
	 * Reference used for privacy printing.
	 */
	public String privacyPrintingReference;

	/**
	 * ID eligible to claim the document.
	 */
	public String deliverToID;

	/**
	 * Password eligible to claim the document.
	 */
	private byte[] deliverToPassword;

	/**
	 * Degree to which the identity of the user who submitted the job should be
	 * kept private.
	 *
	 * @see Destination.ANONYMITY_LEVEL
	 */
	public Destination.ANONYMITY_LEVEL anonymityLevel;

	/**
	 * The number of pages in the document.
	 */
	public short pages;

	/**
	 * Ranges of pages to be printed.
	 */
	public String pageRanges;

	/**
	 * URL to relay the job to for further processing.
	 */
	public String relayURL;

	/**
	 * Number of copies of the document that should be printed.
	 */
	public short copiesRequested;

	/**
	 * Number of copies of the document that have already been printed
	 */
	public short copiesCompleted;

	/**
	 * Encoded job information
	 */
	public String encodedJobInfo;

	/**
	 * Data string exchanged with a PMS system
	 */
	public String pmsData;

	/**
	 * Identifier for the client system provided by a PMS system
	 */
	public String pmsClientUID;

	/**
	 * Status reported by a PMS system.
	 */
	public short pmsStatus;

	/**
	 * Data type of the document; see the DATA_TYPE_* constants and MIME_TYPES.
	 */
	public short dataType;

	/**
	 * Private extension data related to the document.
	 */
	private Map<String, String> extensionData;

	public short printCount;
	public long firstPrintTime;
	public boolean isURI;
	/** Not sent over RMI: PrintOptions is not serializable. */
	public transient PrintOptions documentPrintOptions;

	/*
	 * Print options the job carries from the server (IPP attribute values); null or 0 when unset.
	 */
	public String media;
	public int orientation;
	public String sides;
	public String outputBin;
	public int printQuality;
	public String printerResolution;
	public String colourMode;
	public int finishing;

	/** The Destination info for the document. */
	protected Destination destinationInfo;

	/**
	 * Count of number of times sending the job for printing was retried.
	 */
	public short printRetryCount;

	/**
	 * Count of number of times logging the printing of the job was retried.
	 */
	public short printLogRetryCount;

	/**
	 * The previous status value of this job.
	 */
	private short oldStatus = (short) -99;

	private boolean completed = false;

	/**
	 * Constructor to build a blank instance.
	 */
	public DocumentInfo() {
		// Every String field starts as "" rather than null, so compareBy can call length() and
		// compareTo on a fresh instance.
		super();
		sollavikID = new String("");
		fileName = new String("");
		documentName = new String("");
		userUrl = new String("");
		PTID = new String("");
		userEmail = new String("");
		userPassword = new String("");
		version = 0;
		jobId = 0;
		status = 0;
		timeReceived = 0;
		timeProcessed = 0;
		timeNotified = 0;
		fileSize = 0;
		compressionType = 0;
		encryptionType = 0;
		encryptionPassword = new byte[0];
		printRetryCount = 0;
		copiesRequested = 0;
		copiesCompleted = 0;
		printLogRetryCount = 0;
		privacyPrintingRequired = false;
		privacyPrintingReference = new String("");
		privacyPrintingMode = Destination.PRIVACY_LEVEL.AUTO;
		deliverToID = new String("");
		deliverToPassword = new byte[0];
		anonymityLevel = Destination.ANONYMITY_LEVEL.NONE;
		pages = 0;
		pageRanges = new String("");
		relayURL = new String("");
		encodedJobInfo = new String("");
		pmsData = new String("");
		pmsClientUID = new String("");
		pmsStatus = 0;
		// Unboxes to 0; see MIME_TYPES for its string form.
		dataType = DATA_TYPE_OCTET_STREAM;
		// Stays null until the first setExtension, so a document without extensions carries no
		// map.
		extensionData = null;
		printCount = 0;
		firstPrintTime = 0;
		isURI = false;
		documentPrintOptions = new PrintOptions();
	}

	/**
	 * Builds a copy of the given document, with its own extension map.
	 */
	public DocumentInfo(DocumentInfo other) {
		this();
		version = other.version;
		jobId = other.jobId;
		status = other.status;
		timeReceived = other.timeReceived;
		timeProcessed = other.timeProcessed;
		timeNotified = other.timeNotified;
		fileName = other.fileName;
		documentName = other.documentName;
		sollavikID = other.sollavikID;
		userUrl = other.userUrl;
		compressionType = other.compressionType;
		encryptionType = other.encryptionType;
		encryptionPassword = other.encryptionPassword;
		fileSize = other.fileSize;
		transmittedSize = other.transmittedSize;
		PTID = other.PTID;
		userEmail = other.userEmail;
		userPassword = other.userPassword;
		privacyPrintingRequired = other.privacyPrintingRequired;
		privacyPrintingMode = other.privacyPrintingMode;
		privacyPrintingReference = other.privacyPrintingReference;
		deliverToID = other.deliverToID;
		deliverToPassword = other.deliverToPassword;
		anonymityLevel = other.anonymityLevel;
		pages = other.pages;
		pageRanges = other.pageRanges;
		relayURL = other.relayURL;
		copiesRequested = other.copiesRequested;
		copiesCompleted = other.copiesCompleted;
		encodedJobInfo = other.encodedJobInfo;
		pmsData = other.pmsData;
		pmsClientUID = other.pmsClientUID;
		pmsStatus = other.pmsStatus;
		dataType = other.dataType;
		if (other.extensionData != null) {
			extensionData = newExtensionMap();
			extensionData.putAll(other.extensionData);
		}
		printCount = other.printCount;
		firstPrintTime = other.firstPrintTime;
		isURI = other.isURI;
		media = other.media;
		orientation = other.orientation;
		sides = other.sides;
		outputBin = other.outputBin;
		printQuality = other.printQuality;
		printerResolution = other.printerResolution;
		colourMode = other.colourMode;
		finishing = other.finishing;
		destinationInfo = other.destinationInfo;
		printRetryCount = other.printRetryCount;
		printLogRetryCount = other.printLogRetryCount;
		oldStatus = other.oldStatus;
	}

	/**
	 * Builds a document from attributes named as in toXML(), e.g. the parameters of a NotifyPeer
	 * or ReplicateJob request; other names are ignored.
	 */
	public DocumentInfo(Map<String, String> attributes) {
		this();
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			setAttribute(e.getKey(), e.getValue());
		}
	}

	private Map<String, String> newExtensionMap() {
		// Each single call on the returned map is synchronized on the wrapper.
		return Collections.synchronizedMap(new HashMap<String, String>());
	}

	public void setExtension(String key, String value) {
		if (extensionData == null) {
			extensionData = newExtensionMap();
		}
		extensionData.put(key, value);
	}

	/**
	 * Returns null when the key is null, no extension has been set yet, or the key is absent.
	 */
	public String getExtension(String key) {
		String value = null;
		if (extensionData != null && key != null) {
			value = extensionData.get(key);
		}
		return value;
	}

	/**
	 * Returns a key composed of sollavikID and the job ID (or the original
	 * job ID extension, if set) to identify this job.
	 *
	 * @return key to identify this document
	 */
	public String getJobKey() {
		// For example, sollavikID "P1" and jobId 42 give "P1/job-42". With
		// pon-ext-original-job-id set to "7", the key is "P1/job-7" whatever jobId is.
		String ojid;
		if ((ojid = getExtension("pon-ext-original-job-id")) == null) {
			return sollavikID + "/job-" + jobId;
		}
		return sollavikID + "/job-" + ojid;
	}

	/**
	 * Stores its own copy, so later changes to the caller's array do not reach this object. Null
	 * leaves the current value. Input longer than 128 bytes is cut to its first 128, so 200 bytes
	 * keep bytes 0 to 127.
	 */
	public void setEncryptionPassword(byte[] epw) {
		if (epw == null) {
			return;
		}
		int l = epw.length>128?128:epw.length;
		encryptionPassword = new byte[l];
		System.arraycopy(epw, 0, encryptionPassword, 0, l );
	}

	/**
	 * Same rules as setEncryptionPassword: null is ignored and at most 128 bytes are copied.
	 */
	public void setDeliverToPassword(byte[] epw) {
		if (epw == null) {
			return;
		}
		int l = epw.length>128?128:epw.length;
		deliverToPassword = new byte[  l];
		System.arraycopy(epw, 0, deliverToPassword, 0, l );
	}
	
	/**
	 * Creates a copy of this DocumentInfo instance.
	 *
	 * @return instance displaying document information
	 */
	public synchronized DocumentInfo copy() {
		// CloneNotSupportedException is checked, so it must be caught here; it is rethrown as
		// InternalError.
		try {
			DocumentInfo c = (DocumentInfo) super.clone();
			if (extensionData != null) {
				c.extensionData = newExtensionMap();
				c.extensionData.putAll(extensionData);
			}
			return c;
		} catch (CloneNotSupportedException e) {
			//This should never happen since we are Cloneable
			throw new InternalError();
		}
	}

	/**
	 * Determines whether the document should be subject to processing.
	 *
	 * @return always false
	 */
	public boolean isEligible() {
		// checkEligible always returns false, so no document is ever eligible.
		return checkEligible(this);
	}

	public static boolean checkEligible(DocumentInfo d) {
		return false;
	}

	/**
	 * Compares this document to another by PTID.
	 *
	 * @param d DocumentInfo instance to compare documents with
	 * @return negative number, zero or positive number if this document is less
	 * than, equal to or greater than passed object
	 */
	public int compareByKey(DocumentInfo d) {
		return compareBy(this, d, "ptid");
	}

	/**
	 * Reverses compareBy when ascendingOrder is false; equal documents stay at 0.
	 */
	public static int compareOrdered(DocumentInfo d1, DocumentInfo d2, String field, boolean ascendingOrder) {
		int cmp = compareBy(d1, d2, field);
		return ascendingOrder ? cmp : -cmp;
	}

	/**
	 * Field names are trimmed and matched ignoring case, and null means "ptid". An unknown name
	 * returns 0, treating all documents as equal. Numeric fields return only -1, 0 or 1, while
	 * name fields return String.compareTo, which is case-sensitive and may be any int.
	 */
	public static int compareBy(DocumentInfo d1, DocumentInfo d2, String field) {
		String cmpField;
		if (field != null) {
			cmpField = field.trim();
		} else {
			cmpField = "ptid";
		}

		if (cmpField.equalsIgnoreCase("requestid")) {
			if (d1.jobId > d2.jobId) {
				return 1;
			}
			if (d1.jobId < d2.jobId) {
				return -1;
			}
			return 0;
		}

		if (cmpField.equalsIgnoreCase("pages")) {
			if (d1.pages > d2.pages) {
				return 1;
			}
			if (d1.pages < d2.pages) {
				return -1;
			}
			return 0;
		}

		if (cmpField.equalsIgnoreCase("size")) {
			if (d1.fileSize > d2.fileSize) {
				return 1;
			}
			if (d1.fileSize < d2.fileSize) {
				return -1;
			}
			return 0;
		}

		// "time" and "date" both order by timeReceived.
		if (cmpField.equalsIgnoreCase("time") || cmpField.equalsIgnoreCase("date")) {
			if (d1.timeReceived > d2.timeReceived) {
				return 1;
			}
			if (d1.timeReceived < d2.timeReceived) {
				return -1;
			}
			return 0;
		}

		if (cmpField.equalsIgnoreCase("ptid")) {
			// PTID is read as a long, and an empty or non-numeric PTID falls back to jobId. For
			// example, PTID "" with jobId 5 and PTID "5" compare equal.
			long ptid1 = 0;
			long ptid2 = 0;
			try {
				if (d1.PTID.length() > 0) {
					ptid1 = Long.parseLong(d1.PTID);
				} else {
					ptid1 = d1.jobId;
				}
			} catch (NumberFormatException nfe) {
				ptid1 = d1.jobId;
			}
			try {
				if (d2.PTID.length() > 0) {
					ptid2 = Long.parseLong(d2.PTID);
				} else {
					ptid2 = d2.jobId;
				}
			} catch (NumberFormatException nfe) {
				ptid2 = d2.jobId;
			}
			if (ptid1 > ptid2) {
				return 1;
			}
			if (ptid1 < ptid2) {
				return -1;
			}
			return 0;
		}

		if (cmpField.equalsIgnoreCase("requestname") || cmpField.equalsIgnoreCase("docname")) {
			return d1.documentName.compareTo(d2.documentName);
		}

		if (cmpField.equalsIgnoreCase("owner")) {
			return d1.userEmail.compareTo(d2.userEmail);
		}

		if (cmpField.equalsIgnoreCase("status")) {
			if (d1.status > d2.status) {
				return 1;
			}
			if (d1.status < d2.status) {
				return -1;
			}
			return 0;
		}

		return 0;
	}

	/**
	 * Creates a copy of this document instance.
	 *
	 * @return instance displaying document information
	 */
	@Override
	public Object clone() {
		// Delegates to copy(), so clone also synchronizes on this instance.
		return copy();
	}

	@Override
	public int compareTo(Object jj) {
		// Throws ClassCastException for anything that is not a DocumentInfo, and orders by PTID as
		// compareByKey does.
		return compareByKey((DocumentInfo) jj);
	}

	/*
	 * Status rules; the status groups are DocumentHelper's.
	 */

	/**
	 * A job waiting for release, paused, failed or marked for deletion may be sent to print;
	 * STATUS_REMOTE only when the config flag is not set.
	 */
	public boolean isPrintable() {
		return DocumentHelper.isPendingStatus(status);
	}

	public boolean isReprintable() {
		return DocumentHelper.isReprintableStatus(status);
	}

	/**
	 * A job not yet finished may be deleted (a downloading one by aborting the download).
	 */
	public boolean isDeletable() {
		return DocumentHelper.isActiveStatus(status);
	}

	/**
	 * A job not yet sent to the printer (NEW or READY) may be paused or held.
	 */
	public boolean isPausable() {
		return DocumentHelper.isSubmittableStatus(status);
	}

	/**
	 * Printed, deleted, rejected or purged, with its print log still to be sent; the job no
	 * longer has a data file.
	 */
	public boolean isCompleted() {
		return DocumentHelper.isPurgeableStatus(status);
	}

	/**
	 * Done with: completed, logged, or its log failed.
	 */
	public boolean isFinished() {
		return DocumentHelper.isTerminalStatus(status);
	}

	/**
	 * Printing failed; the job may be retried or purged.
	 */
	public boolean isFailed() {
		return DocumentHelper.isPrinterErrorStatus(status);
	}

	/**
	 * On its way from one state to the next (printing, pending print, delete, reject or purge,
	 * aborting).
	 */
	public boolean isTransitionalStatus() {
		return DocumentHelper.isTransitionalStatus(status);
	}

	public boolean isHeld() {
		return status == STATUS_HELD;
	}

	public boolean isPrinting() {
		return status == STATUS_PRINTING;
	}

	public boolean isDeleted() {
		return status == STATUS_DELETED;
	}

	public boolean isDeletePending() {
		return status == STATUS_DELETE_PENDING;
	}

	public boolean isDownloading() {
		return DocumentHelper.isDownloading(status);
	}

	/**
	 * Waiting for its data: partly downloaded, or still on the remote listener.
	 */
	public boolean isDownloadQueued() {
		return DocumentHelper.isDownloadStatus(status);
	}

	/**
	 * Printed without a release: neither a command job, nor a privacy job, nor one with a
	 * release code.
	 */
	public boolean isAutoPrint() {
		return !isCommandJob() && !privacyPrintingRequired && deliverToPassword.length == 0;
	}

	/**
	 * An auto-print job that may be printed now.
	 */
	public boolean isReadyToPrint() {
		return isAutoPrint() && isPrintable();
	}

	public boolean isResumable() {
		return status == STATUS_PARTIAL;
	}

	/**
	 * A job in one of these states must have its data file: downloaded and waiting, queued,
	 * held, failed or reprintable.
	 */
	public boolean requiresData() {
		return status == STATUS_NEW || status == STATUS_READY || status == STATUS_HELD || status == STATUS_PRINTER_ERROR
				|| status == C;
	}

	/**
	 * Already downloaded: in a state that needs its data, and the data file is there.
	 */
	public boolean isRetrieved() {
		return requiresData() && dataFileExists();
	}

	/**
	 * At least one copy went out to the printer.
	 */
	public boolean isPrintDispatched() {
		return copiesCompleted > 0;
	}

	/**
	 * Prints left before the job is used up: the destination's reprint limit when it allows
	 * reprints, else one, less the prints made so far.
	 */
	public int getRemainingPrints() {
		Destination destination = getDestination();
		int allowed = (destination != null && destination.enableReprints) ? destination.maxReprints : 1;
		return allowed - printCount;
	}

	public boolean isFullyPrinted() {
		return getRemainingPrints() <= 0;
	}

	/**
	 * The IPP job-state for the status: 3 pending, 4 pending-held, 5 processing, 6
	 * processing-stopped, 7 canceled, 8 aborted, 9 completed.
	 */
	public String getJobState() {
		short s = status;
		if (s == STATUS_HELD) {
			return "4";
		}
		if (s == STATUS_PRINTED || s == l || s == o) {
			return "9";
		}
		if (s == STATUS_REJECT_PENDING || s == STATUS_REJECTED || s == ERROR_LOG_FAILED || s == ERROR_LOG_COMPLETE) {
			return "8";
		}
		if (DocumentHelper.isTerminalStatus(s) || s == STATUS_DELETE_PENDING || s == STATUS_PURGE_PENDING) {
			return "7";
		}
		if (s == STATUS_PRINTER_ERROR || s == STATUS_DATA_MISSING) {
			return "6";
		}
		if (DocumentHelper.isTransitionalStatus(s) || s == STATUS_DOWNLOADING || s == STATUS_PARTIAL) {
			return "5";
		}
		return "3";
	}

	/*
	 * Other properties of the job.
	 */

	/**
	 * The command of a command job (a document named "PDE Command: ..."), else null.
	 */
	public String getCommand() {
		return (documentName != null && documentName.startsWith("PDE Command:")) ? documentName : null;
	}

	public boolean isCommandJob() {
		return getCommand() != null;
	}

	/**
	 * Command jobs are not shown to clients.
	 */
	public boolean isVisible() {
		return !isCommandJob() && status >= 0;
	}

	/**
	 * The job came from a remote listener (CollectorThread notes the listener on it); the
	 * listener holds the job until it is deleted there.
	 */
	public boolean isRemote() {
		return getExtension("pon-ext-listener-info") != null;
	}

	/**
	 * The remote listener the job came from, or null for a job that did not come from one.
	 */
	public RemoteListenerSettings getListenerSettings() {
		String info = getExtension("pon-ext-listener-info");
		if (info == null) {
			return null;
		}
		RemoteListenerSettings settings = new RemoteListenerSettings();
		try {
			XmlUtil.parse(Base64Codec.decode(info), new RemoteListenerSettingsHandler(settings));
		} catch (Exception e) {
			Logger.log(Level.FINE, "Unable to read the listener of job " + jobId + ": " + e.getMessage());
			return null;
		}
		return settings;
	}

	/**
	 * The job was relayed on to another server.
	 */
	public boolean isForwarded() {
		return relayURL != null && relayURL.length() > 0;
	}

	public boolean isPrivacyJob() {
		return privacyPrintingRequired;
	}

	/**
	 * May be printed without a privacy release: it needs none, or a session released it.
	 */
	public boolean isAuthorized() {
		return !privacyPrintingRequired || (privacyPrintingReference != null && privacyPrintingReference.length() > 0);
	}

	/**
	 * Only jobs known to the print tracking server (with a PTID) get a print log.
	 */
	public boolean isPrintLogRequired() {
		return PTID != null && PTID.length() > 0;
	}

	/**
	 * The status differs from the one the job was read with.
	 */
	public boolean isStatusChange() {
		return oldStatus != (short) -99 && oldStatus != status;
	}

	/**
	 * The same job as one reported again by the hub, not a new job under the same ID.
	 */
	public boolean isSameJob(DocumentInfo other) {
		return other != null && PTID.equals(other.PTID) && documentName.equals(other.documentName)
				&& timeReceived == other.timeReceived;
	}

	public boolean isCompressed() {
		return compressionType != 0;
	}

	/**
	 * The size of the job data in bytes (fileSize is in KB).
	 */
	public long getJobSize() {
		return Math.round(fileSize * 1024.0);
	}

	/**
	 * Seconds since the job was received.
	 */
	public long getAge() {
		return System.currentTimeMillis() / 1000 - timeReceived;
	}

	/**
	 * Seconds since the job was last processed (its last status change).
	 */
	public long getSecondsSinceEvent() {
		return System.currentTimeMillis() / 1000 - timeProcessed;
	}

	/**
	 * Resets the transfer count before the job data is sent or received.
	 */
	public void prepareForTransfer() {
		transmittedSize = 0;
	}

	public String getDisplayName() {
		return jobId + " (" + documentName + ")";
	}

	public byte[] getEncryptionPassword() {
		return encryptionPassword;
	}

	/**
	 * The deliver-to password, which is the job's release code.
	 */
	public byte[] getDeliverToPassword() {
		return deliverToPassword;
	}

	/**
	 * True when the job has a release code and the given code is that code.
	 */
	public boolean matchesReleaseCode(String releaseCode) {
		String jobReleaseCode = new String(deliverToPassword, StandardCharsets.UTF_8);
		return jobReleaseCode.length() > 0 && jobReleaseCode.equals(releaseCode);
	}

	/**
	 * "Operator" jobs are released by an operator, the others with a general delivery release
	 * code.
	 */
	public boolean hasReleaseMethod(String method) {
		if ("Operator".equalsIgnoreCase(method)) {
			return privacyPrintingMode == Destination.PRIVACY_LEVEL.OPERATOR;
		}
		return privacyPrintingMode == Destination.PRIVACY_LEVEL.GENERAL_DELIVERY;
	}

	/**
	 * The names of the job's extension attributes.
	 */
	public Iterator<String> attributeNames() {
		List<String> names = new ArrayList<String>();
		if (extensionData != null) {
			synchronized (extensionData) {
				names.addAll(extensionData.keySet());
			}
		}
		return names.iterator();
	}

	/**
	 * Extensions whose values are encrypted wherever the job is written out.
	 */
	public static boolean isEncryptedExtension(String name) {
		return name.startsWith("pon-ext-") && (name.equals("pon-ext-listener-info") || name.toLowerCase().contains("password"));
	}

	/**
	 * Attributes whose values are already URL-safe text (Base64 or hex) and are sent without URL
	 * encoding.
	 */
	public static boolean isRawValueAttribute(String name) {
		return name.startsWith("job") && name.endsWith("Password") || isEncryptedExtension(name);
	}

	/*
	 * The job's destination.
	 */

	/**
	 * The destination set on the job, else the one named by sollavikID.
	 */
	public Destination getDestination() {
		if (destinationInfo == null) {
			updateDestination();
		}
		return destinationInfo;
	}

	/**
	 * The destination set on the job, or null.
	 */
	public Destination getAssignedDestination() {
		return destinationInfo;
	}

	public void setDestination(Destination destination) {
		destinationInfo = destination;
	}

	/**
	 * Takes the destination named by sollavikID from the current destination list.
	 */
	public void updateDestination() {
		if (sollavikID != null && sollavikID.length() > 0) {
			destinationInfo = DestinationList.getInstance().getDestination(sollavikID);
		}
	}

	/*
	 * Files: in the print job directory, job 123 has its attributes in 123.PJA and its data in
	 * 123.PJ; downloads go to TMP123.PJ.tmp.
	 */

	/**
	 * The path of the job's files without extension, in the given directory or, for null, in the
	 * print job directory.
	 */
	public static String buildBaseName(String directory, int jobId) {
		return new File(directory == null ? ServerSettings.getPrintJobDirectory() : directory, Integer.toString(jobId)).getPath();
	}

	public String getBaseFileName() {
		return Integer.toString(jobId);
	}

	public File getPjaFile() {
		return new File(buildBaseName(null, jobId) + ".PJA");
	}

	public boolean deletePjaFile() {
		return FileUtil.deleteFile(getPjaFile());
	}

	public String getDataFileName() {
		return (fileName != null && fileName.length() > 0) ? fileName : getBaseFileName() + ".PJ";
	}

	public File getDataFile() {
		return new File(ServerSettings.getPrintJobDirectory(), getDataFileName());
	}

	public boolean dataFileExists() {
		return getDataFile().exists();
	}

	public boolean deleteDataFile() {
		return FileUtil.deleteFile(getDataFile());
	}

	/**
	 * Takes fileSize (in KB) from the data file.
	 */
	public void refreshDataFileInfo() {
		File dataFile = getDataFile();
		if (dataFile.exists()) {
			fileSize = dataFile.length() / 1024.0;
		}
	}

	/**
	 * The name of the file a download goes to, before its ".tmp" extension.
	 */
	public String getTempBaseName() {
		return "TMP" + getDataFileName();
	}

	/**
	 * The job data, decrypted and decompressed.
	 */
	public InputStream getDataStream() throws IOException {
		try {
			return new DocumentFileInputStream(this);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * Rewrites the data file with the given compression (0 none, 2 gzip), keeping its encryption.
	 *
	 * @return false if the file could not be rewritten; it is then left as it was
	 */
	public boolean compressDataFile(short type) {
		if (type == compressionType) {
			return true;
		}
		File dataFile = getDataFile();
		File tempFile = new File(dataFile.getPath() + ".TMP");
		try {
			if (!DocumentFileInputStream.isSupportedCompression(type)) {
				throw new IOException("unsupported compression type " + type);
			}
			try (InputStream in = getDataStream();
					OutputStream out = (type == 2) ? new GZIPOutputStream(new FileOutputStream(tempFile))
							: new BufferedOutputStream(new FileOutputStream(tempFile))) {
				in.transferTo(out);
			}
			if (encryptionType != 0 && !new FileEncryptor(tempFile, encryptionPassword, true, encryptionType).run()) {
				throw new IOException("unable to encrypt " + tempFile);
			}
			if (!FileUtil.moveFile(tempFile, dataFile)) {
				throw new IOException("unable to replace " + dataFile);
			}
			compressionType = type;
			return true;
		} catch (Exception e) {
			Logger.log(Level.FINE, "Unable to change the compression of the data of job " + jobId + ": " + e.getMessage());
			FileUtil.deleteFile(tempFile);
			return false;
		}
	}

	public boolean decompressDataFile() {
		return compressDataFile((short) 0);
	}

	/**
	 * The job's PJA file as a stream; an empty stream if the job has none yet.
	 */
	public DataInputStream getPdaStream() throws IOException {
		File pjaFile = getPjaFile();
		InputStream in = pjaFile.exists() ? new BufferedInputStream(new FileInputStream(pjaFile))
				: new ByteArrayInputStream(new byte[0]);
		return new DataInputStream(in);
	}

	/**
	 * Reads the job's attributes from its PJA data (see getPdaStream) and closes the stream.
	 */
	public void readPJAData(DataInputStream in) throws IOException {
		Properties attributes = loadProperties(in);
		for (String name : attributes.stringPropertyNames()) {
			setAttribute(name, attributes.getProperty(name));
		}
		oldStatus = status;
	}

	/**
	 * Writes the job's attributes to its PJA file, over the ones read from the given PJA data
	 * (see getPdaStream). The old file is kept as .BAK until the new one is written, so that
	 * loading restores it after a failed write.
	 */
	public void writePJAData(DataInputStream in) throws IOException {
		Properties attributes = loadProperties(in);
		attributes.putAll(getAttributes());
		File pjaFile = getPjaFile();
		File bakFile = new File(buildBaseName(null, jobId) + ".BAK");
		if (pjaFile.exists() && !FileUtil.moveFile(pjaFile, bakFile)) {
			throw new IOException("Unable to back up " + pjaFile);
		}
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(pjaFile))) {
			attributes.store(new OutputStreamWriter(out, StandardCharsets.UTF_8), null);
		}
		FileUtil.deleteFile(bakFile);
	}

	private static Properties loadProperties(InputStream in) throws IOException {
		Properties properties = new Properties();
		try {
			properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		return properties;
	}

	/*
	 * The job's attributes, by the element names of its XML form. The same names serve the
	 * request parameters, the plain responses and the PJA file.
	 */

	private static void put(Map<String, String> attributes, String name, Object value) {
		if (value != null) {
			attributes.put(name, value.toString());
		}
	}

	/**
	 * Passwords are encoded: the owner's with CryptoUtil, the byte arrays in Base64, and the
	 * extensions isEncryptedExtension names with CryptoUtil.
	 */
	private Map<String, String> getAttributes() {
		Map<String, String> a = new LinkedHashMap<String, String>();
		put(a, "jobID", jobId);
		put(a, "jobState", status);
		put(a, "printAlias", sollavikID);
		put(a, "PTID", PTID);
		put(a, "jobName", documentName);
		put(a, "jobSize", fileSize);
		put(a, "jobTransmittedSize", transmittedSize);
		put(a, "jobPgCount", pages);
		put(a, "pageRanges", pageRanges);
		put(a, "jobOwner", userEmail);
		put(a, "jobOwnerPassword", userPassword == null ? null : CryptoUtil.encrypt(userPassword));
		put(a, "jobOwnerURL", userUrl);
		put(a, "jobRecipient", deliverToID);
		put(a, "jobRecipientPassword", Base64.getEncoder().encodeToString(deliverToPassword));
		put(a, "jobCopiesRequested", copiesRequested);
		put(a, "jobCopiesCompleted", copiesCompleted);
		put(a, "jobCompressionType", compressionType);
		put(a, "jobEncryptionType", encryptionType);
		put(a, "jobEncryptionPassword", Base64.getEncoder().encodeToString(encryptionPassword));
		put(a, "jobPrivacy", privacyPrintingMode == null ? null : privacyPrintingMode.name());
		put(a, "jobPrivacyRequired", privacyPrintingRequired);
		put(a, "jobPrivacyReference", privacyPrintingReference);
		put(a, "jobAnonymityLevel", anonymityLevel == null ? null : anonymityLevel.getValue());
		put(a, "timeAtCreation", timeReceived);
		put(a, "timeAtProcessing", timeProcessed);
		put(a, "timeAtNotifying", timeNotified);
		put(a, "encodedJobInfo", encodedJobInfo);
		put(a, "pmsData", pmsData);
		put(a, "pmsClientUID", pmsClientUID);
		put(a, "pmsStatus", pmsStatus);
		put(a, "dataType", dataType);
		put(a, "dataVersion", version);
		put(a, "printCount", printCount);
		put(a, "firstPrintTime", firstPrintTime);
		put(a, "printRetryCount", printRetryCount);
		put(a, "printLogRetryCount", printLogRetryCount);
		put(a, "isURI", isURI);
		put(a, "relayURL", relayURL);
		put(a, "media", media);
		put(a, "orientation", orientation == 0 ? null : orientation);
		put(a, "sides", sides);
		put(a, "outputBin", outputBin);
		put(a, "printQuality", printQuality == 0 ? null : printQuality);
		put(a, "printerResolution", printerResolution);
		put(a, "colourMode", colourMode);
		put(a, "finishing", finishing == 0 ? null : finishing);
		if (extensionData != null) {
			synchronized (extensionData) {
				for (Map.Entry<String, String> e : extensionData.entrySet()) {
					put(a, e.getKey(), (e.getValue() != null && isEncryptedExtension(e.getKey())) ? CryptoUtil.encrypt(e.getValue()) : e.getValue());
				}
			}
		}
		return a;
	}

	/**
	 * Sets the attribute of the given name from its text form (see getAttributes); other names
	 * are ignored, and so is a value that is not a number where one is expected.
	 */
	private void setAttribute(String name, String value) {
		if (name == null || value == null) {
			return;
		}
		try {
			switch (name) {
			case "jobID": jobId = Integer.parseInt(value); break;
			case "jobState": status = Short.parseShort(value); break;
			case "printAlias": sollavikID = value; break;
			case "PTID": PTID = value; break;
			case "jobName": documentName = value; break;
			case "jobSize": fileSize = Double.parseDouble(value); break;
			case "jobTransmittedSize": transmittedSize = Double.parseDouble(value); break;
			case "jobPgCount": pages = Short.parseShort(value); break;
			case "pageRanges": pageRanges = value; break;
			case "jobOwner": userEmail = value; break;
			case "jobOwnerPassword": userPassword = CryptoUtil.decrypt(value); break;
			case "jobOwnerURL": userUrl = value; break;
			case "jobRecipient": deliverToID = value; break;
			case "jobRecipientPassword": setDeliverToPassword(Base64Codec.decode(value.getBytes(StandardCharsets.US_ASCII))); break;
			case "jobCopiesRequested": copiesRequested = Short.parseShort(value); break;
			case "jobCopiesCompleted": copiesCompleted = Short.parseShort(value); break;
			case "jobCompressionType": compressionType = Short.parseShort(value); break;
			case "jobEncryptionType": encryptionType = Short.parseShort(value); break;
			case "jobEncryptionPassword": setEncryptionPassword(Base64Codec.decode(value.getBytes(StandardCharsets.US_ASCII))); break;
			case "jobPrivacy": privacyPrintingMode = Destination.PRIVACY_LEVEL.fromString(value); break;
			case "jobPrivacyRequired": privacyPrintingRequired = Boolean.parseBoolean(value); break;
			case "jobPrivacyReference": privacyPrintingReference = value; break;
			case "jobAnonymityLevel":
				Destination.ANONYMITY_LEVEL level = Destination.ANONYMITY_LEVEL.fromValue(Integer.parseInt(value));
				if (level != null) {
					anonymityLevel = level;
				}
				break;
			case "timeAtCreation": timeReceived = Long.parseLong(value); break;
			case "timeAtProcessing": timeProcessed = Long.parseLong(value); break;
			case "timeAtNotifying": timeNotified = Long.parseLong(value); break;
			case "encodedJobInfo": encodedJobInfo = value; break;
			case "pmsData": pmsData = value; break;
			case "pmsClientUID": pmsClientUID = value; break;
			case "pmsStatus": pmsStatus = Short.parseShort(value); break;
			case "dataType": dataType = Short.parseShort(value); break;
			case "dataVersion": version = Short.parseShort(value); break;
			case "printCount": printCount = Short.parseShort(value); break;
			case "firstPrintTime": firstPrintTime = Long.parseLong(value); break;
			case "printRetryCount": printRetryCount = Short.parseShort(value); break;
			case "printLogRetryCount": printLogRetryCount = Short.parseShort(value); break;
			case "isURI": isURI = Boolean.parseBoolean(value); break;
			case "relayURL": relayURL = value; break;
			case "media": media = value; break;
			case "orientation": orientation = Integer.parseInt(value); break;
			case "sides": sides = value; break;
			case "outputBin": outputBin = value; break;
			case "printQuality": printQuality = Integer.parseInt(value); break;
			case "printerResolution": printerResolution = value; break;
			case "colourMode": colourMode = value; break;
			case "finishing": finishing = Integer.parseInt(value); break;
			default:
				if (name.startsWith("pon-ext-")) {
					setExtension(name, isEncryptedExtension(name) ? CryptoUtil.decrypt(value) : value);
				}
			}
		} catch (NumberFormatException e) {
			Logger.log(Level.FINER, "Ignoring job attribute " + name + " with value: " + value);
		}
	}

	private static String formatParameters(Map<String, String> attributes, String suffix) {
		StringBuilder sb = new StringBuilder(1024);
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			sb.append('&').append(e.getKey()).append(suffix).append('=');
			sb.append(isRawValueAttribute(e.getKey()) ? e.getValue() : URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	/**
	 * All attributes as request parameters ("&jobID=...&jobState=..."), as the DocumentInfo(Map)
	 * constructor reads them.
	 */
	public String getFullRequestParameters() {
		return formatParameters(getAttributes(), "");
	}

	/**
	 * The parameters that identify the job, for a request to remove it.
	 */
	public String getRemovalRequestParameters() {
		Map<String, String> a = new LinkedHashMap<String, String>();
		put(a, "jobID", jobId);
		put(a, "jobState", status);
		put(a, "printAlias", sollavikID);
		put(a, "PTID", PTID);
		return formatParameters(a, "");
	}

	/**
	 * The attributes as parameters whose names end in the given index, for a list of jobs.
	 */
	public String toPlainString(short index) {
		return formatParameters(getAttributes(), Short.toString(index));
	}

	private String formatXML(boolean encrypt) {
		StringBuilder sb = new StringBuilder(2048);
		for (Map.Entry<String, String> e : getAttributes().entrySet()) {
			sb.append(XmlUtil.toElement(e.getKey(), encrypt ? CryptoUtil.encrypt(e.getValue()) : e.getValue()));
		}
		return sb.toString();
	}

	/**
	 * The attributes as XML elements, as ResponseParser and ReplicateJobsCommand read them.
	 */
	public String toXML() {
		return formatXML(false);
	}

	/**
	 * The XML elements with every value encrypted by CryptoUtil (dataEncryption "AES").
	 */
	public String formatEncryptedAttributesXML() {
		return formatXML(true);
	}

	/**
	 * Logs the attributes, less the passwords and encrypted extensions.
	 */
	public void logDetails(Level level) {
		StringBuilder sb = new StringBuilder(1024);
		sb.append("Job ").append(getJobKey()).append(':');
		for (Map.Entry<String, String> e : getAttributes().entrySet()) {
			if (!isRawValueAttribute(e.getKey())) {
				sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
			}
		}
		Logger.log(level, sb.toString());
	}

	/**
	 * Sorts the jobs from index first to index last (inclusive) by the given field (see
	 * compareBy).
	 */
	public static void sortJobs(List<DocumentInfo> jobs, int first, int last, final String field, final boolean ascending) {
		if (first < last) {
			Collections.sort(jobs.subList(first, last + 1), new Comparator<DocumentInfo>() {
				@Override
				public int compare(DocumentInfo d1, DocumentInfo d2) {
					return compareOrdered(d1, d2, field, ascending);
				}
			});
		}
	}

}
