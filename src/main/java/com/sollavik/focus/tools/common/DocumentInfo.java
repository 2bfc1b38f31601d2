package com.sollavik.focus.tools.common;

import com.sollavik.focus.tools.common.destination.Destination;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The DocumentInfo class holds the data for a document which can be printed:
 * its processing status, passwords, deliver-to information and print options.
 */
public class DocumentInfo extends SortableFields implements Serializable, Cloneable, Comparable {

	public static final long serialVersionUID = 1L;

	/*
	 * Definitions for status of document processing
	 */
	public static final Short STATUS_0 = new Short("0");
	public static final Short STATUS_1 = new Short("1");
	public static final Short STATUS_2 = new Short("2");
	public static final Short STATUS_3 = new Short("3");
	public static final Short STATUS_4 = new Short("4");
	public static final Short STATUS_5 = new Short("5");
	public static final Short STATUS_6 = new Short("6");
	public static final Short STATUS_7 = new Short("7");
	public static final Short STATUS_8 = new Short("8");
	public static final Short STATUS_9 = new Short("9");
	public static final Short STATUS_10 = new Short("10");
	public static final Short STATUS_11 = new Short("11");
	public static final Short STATUS_12 = new Short("12");
	public static final Short STATUS_13 = new Short("13");
	public static final Short STATUS_14 = new Short("14");
	public static final Short STATUS_15 = new Short("15");
	public static final Short STATUS_16 = new Short("16");
	public static final Short STATUS_17 = new Short("17");
	public static final Short STATUS_18 = new Short("18");
	public static final Short STATUS_19 = new Short("19");
	public static final Short STATUS_20 = new Short("20");
	public static final Short STATUS_21 = new Short("21");
	public static final Short STATUS_22 = new Short("22");
	public static final Short STATUS_23 = new Short("23");
	public static final Short STATUS_24 = new Short("24");
	public static final Short STATUS_25 = new Short("25");
	public static final Short STATUS_26 = new Short("26");
	public static final Short STATUS_27 = new Short("27");
	/**
	 * Each STATUS_ and DATA_TYPE_ constant is a distinct Short object, so compare with equals or
	 * shortValue(), never ==. STATUS_MINUS_1 lies outside 0 to 27 and has no column in
	 * STATUS_GROUP_MATRIX.
	 */
	public static final Short STATUS_MINUS_1 = new Short("-1");

	private static final Set<Short> STATUS_GROUP_1;
	public static final short[] STATUS_GROUP_1_VALUES;

	static {
		// Each group is built as a set and then copied into a sorted short array. The set's
		// iteration order is arbitrary, so the copy must be sorted before binarySearch can use it.
		// The capacity argument is only a sizing hint.
		STATUS_GROUP_1 = new HashSet<Short>(8);
		STATUS_GROUP_1.add(STATUS_0);
		STATUS_GROUP_1.add(STATUS_1);
		STATUS_GROUP_1.add(STATUS_5);
		STATUS_GROUP_1.add(STATUS_6);
		STATUS_GROUP_1.add(STATUS_12);

		// The array length is the number of distinct members, so a status added twice is counted
		// once.
		STATUS_GROUP_1_VALUES = new short[STATUS_GROUP_1.size()];
		int i = 0;
		for (Iterator<Short> iterator = STATUS_GROUP_1.iterator(); iterator.hasNext();) {
			STATUS_GROUP_1_VALUES[i++] = iterator.next();
		}
		// Required: the STATUS_GROUP_MATRIX block binary-searches every group array.
		Arrays.sort(STATUS_GROUP_1_VALUES);

	}

	private static final Set<Short> STATUS_GROUP_2;
	public static final short[] STATUS_GROUP_2_VALUES;

	static {
		STATUS_GROUP_2 = new HashSet<Short>(2);
		STATUS_GROUP_2.add(STATUS_27);

		STATUS_GROUP_2_VALUES = new short[STATUS_GROUP_2.size()];
		int i = 0;
		for (Iterator<Short> iterator = STATUS_GROUP_2.iterator(); iterator.hasNext();) {
			STATUS_GROUP_2_VALUES[i++] = iterator.next();
		}
		Arrays.sort(STATUS_GROUP_2_VALUES);

	}

	private static final Set<Short> STATUS_GROUP_3;
	public static final short[] STATUS_GROUP_3_VALUES;

	static {
		STATUS_GROUP_3 = new HashSet<Short>(3);
		STATUS_GROUP_3.add(STATUS_0);
		STATUS_GROUP_3.add(STATUS_3);

		STATUS_GROUP_3_VALUES = new short[STATUS_GROUP_3.size()];
		int i = 0;
		for (Iterator<Short> iterator = STATUS_GROUP_3.iterator(); iterator.hasNext();) {
			STATUS_GROUP_3_VALUES[i++] = iterator.next();
		}
		Arrays.sort(STATUS_GROUP_3_VALUES);

	}

	private static final Set<Short> STATUS_GROUP_4;
	public static final short[] STATUS_GROUP_4_VALUES;

	static {
		STATUS_GROUP_4 = new HashSet<Short>();
		STATUS_GROUP_4.add(STATUS_0);
		STATUS_GROUP_4.add(STATUS_3);
		STATUS_GROUP_4.add(STATUS_1);
		STATUS_GROUP_4.add(STATUS_5);
		STATUS_GROUP_4.add(STATUS_9);
		STATUS_GROUP_4.add(STATUS_12);
		STATUS_GROUP_4.add(STATUS_23);
		STATUS_GROUP_4.add(STATUS_25);
		STATUS_GROUP_4.add(STATUS_26);
		STATUS_GROUP_4.add(STATUS_27);

		STATUS_GROUP_4_VALUES = new short[STATUS_GROUP_4.size()];
		int i = 0;
		for (Iterator<Short> iterator = STATUS_GROUP_4.iterator(); iterator.hasNext();) {
			STATUS_GROUP_4_VALUES[i++] = iterator.next();
		}
		Arrays.sort(STATUS_GROUP_4_VALUES);

	}

	private static final Set<Short> STATUS_GROUP_5;
	public static final short[] STATUS_GROUP_5_VALUES;

	static {
		STATUS_GROUP_5 = new HashSet<Short>();

		STATUS_GROUP_5.add(STATUS_11);
		STATUS_GROUP_5.add(STATUS_21);
		STATUS_GROUP_5.add(STATUS_22);
		STATUS_GROUP_5.add(STATUS_8);
		STATUS_GROUP_5.add(STATUS_15);
		STATUS_GROUP_5.add(STATUS_16);
		STATUS_GROUP_5.add(STATUS_18);
		STATUS_GROUP_5.add(STATUS_19);
		STATUS_GROUP_5.add(STATUS_20);
		STATUS_GROUP_5.add(STATUS_2);
		STATUS_GROUP_5.add(STATUS_13);
		STATUS_GROUP_5.add(STATUS_10);

		STATUS_GROUP_5_VALUES = new short[STATUS_GROUP_5.size()];
		int i = 0;
		for (Iterator<Short> iterator = STATUS_GROUP_5.iterator(); iterator.hasNext();) {
			STATUS_GROUP_5_VALUES[i++] = iterator.next();
		}
		Arrays.sort(STATUS_GROUP_5_VALUES);

	}

	private static final Set<Short> STATUS_GROUP_6;
	public static final short[] STATUS_GROUP_6_VALUES;

	static {
		STATUS_GROUP_6 = new HashSet<Short>(6);
		STATUS_GROUP_6.add(STATUS_22);
		STATUS_GROUP_6.add(STATUS_16);
		STATUS_GROUP_6.add(STATUS_20);
		STATUS_GROUP_6.add(STATUS_10);

		STATUS_GROUP_6_VALUES = new short[STATUS_GROUP_6.size()];
		int i = 0;
		for (Iterator<Short> iterator = STATUS_GROUP_6.iterator(); iterator.hasNext();) {
			STATUS_GROUP_6_VALUES[i++] = iterator.next();
		}
		Arrays.sort(STATUS_GROUP_6_VALUES);

	}
	private static Set<Short> STATUS_GROUP_7;
	private static final short[] STATUS_GROUP_7_VALUES;

	static {
		STATUS_GROUP_7 = new HashSet<Short>(3);
		STATUS_GROUP_7.add(STATUS_26);
		STATUS_GROUP_7.add(STATUS_25);

		STATUS_GROUP_7_VALUES = new short[STATUS_GROUP_7.size()];
		int i = 0;
		for (Iterator<Short> iterator = STATUS_GROUP_7.iterator(); iterator.hasNext();) {
			STATUS_GROUP_7_VALUES[i++] = iterator.next();
		}
		Arrays.sort(STATUS_GROUP_7_VALUES);

	}
	private static final Set<Short> STATUS_GROUP_8;
	private static final short[] STATUS_GROUP_8_VALUES;

	static {
		STATUS_GROUP_8 = new HashSet<Short>(6);
		STATUS_GROUP_8.add(STATUS_2);
		STATUS_GROUP_8.add(STATUS_8);
		STATUS_GROUP_8.add(STATUS_18);
		STATUS_GROUP_8.add(STATUS_11);

		STATUS_GROUP_8_VALUES = new short[STATUS_GROUP_8.size()];
		int i = 0;
		for (Iterator<Short> iterator = STATUS_GROUP_8.iterator(); iterator.hasNext();) {
			STATUS_GROUP_8_VALUES[i++] = iterator.next();
		}
		Arrays.sort(STATUS_GROUP_8_VALUES);

	}

	private static final Set<Short> STATUS_GROUP_9;
	private static final short[] STATUS_GROUP_9_VALUES;

	static {
		STATUS_GROUP_9 = new HashSet<Short>(6);
		STATUS_GROUP_9.add(STATUS_13);
		STATUS_GROUP_9.add(STATUS_15);
		STATUS_GROUP_9.add(STATUS_19);
		STATUS_GROUP_9.add(STATUS_21);

		STATUS_GROUP_9_VALUES = new short[STATUS_GROUP_9.size()];
		int i = 0;
		for (Iterator<Short> iterator = STATUS_GROUP_9.iterator(); iterator.hasNext();) {
			STATUS_GROUP_9_VALUES[i++] = iterator.next();
		}
		Arrays.sort(STATUS_GROUP_9_VALUES);

	}
	private static final Set<Short> STATUS_GROUP_10;
	private static final short[] STATUS_GROUP_10_VALUES;

	static {
		STATUS_GROUP_10 = new HashSet<Short>(2);
		// Groups 10 and 11 hold the same single status, so matrix rows 9 and 10 are identical.
		STATUS_GROUP_10.add(STATUS_12);

		STATUS_GROUP_10_VALUES = new short[STATUS_GROUP_10.size()];
		int i = 0;
		for (Iterator<Short> iterator = STATUS_GROUP_10.iterator(); iterator.hasNext();) {
			STATUS_GROUP_10_VALUES[i++] = iterator.next();
		}
		Arrays.sort(STATUS_GROUP_10_VALUES);

	}
	private static final Set<Short> STATUS_GROUP_11;
	private static final short[] STATUS_GROUP_11_VALUES;

	static {
		STATUS_GROUP_11 = new HashSet<Short>(2);
		STATUS_GROUP_11.add(STATUS_12);

		STATUS_GROUP_11_VALUES = new short[STATUS_GROUP_11.size()];
		int i = 0;
		for (Iterator<Short> iterator = STATUS_GROUP_11.iterator(); iterator.hasNext();) {
			STATUS_GROUP_11_VALUES[i++] = iterator.next();
		}
		Arrays.sort(STATUS_GROUP_11_VALUES);
	}
	private static final Set<Short> STATUS_GROUP_12;
	private static final short[] STATUS_GROUP_12_VALUES;

	static {
		STATUS_GROUP_12 = new HashSet<Short>(6);
		STATUS_GROUP_12.add(STATUS_0);
		STATUS_GROUP_12.add(STATUS_1);
		STATUS_GROUP_12.add(STATUS_5);
		STATUS_GROUP_12.add(STATUS_26);
		STATUS_GROUP_12.add(STATUS_12);

		STATUS_GROUP_12_VALUES = new short[STATUS_GROUP_12.size()];
		int i = 0;
		for (Iterator<Short> iterator = STATUS_GROUP_12.iterator(); iterator.hasNext();) {
			STATUS_GROUP_12_VALUES[i++] = iterator.next();
		}
		Arrays.sort(STATUS_GROUP_12_VALUES);

	}
	/**
	 * Row g-1 holds group g, and column s is true when status s is in that group. For example,
	 * STATUS_GROUP_MATRIX[3][9] is true because STATUS_9 is in group 4.
	 */
	private static final boolean[][] STATUS_GROUP_MATRIX;
	//from 0 to 27

	static {

		// There are 12 rows for the 12 groups and 28 columns for statuses 0 to 27. A status
		// constant above 27 would need wider rows and a longer loop below.
		STATUS_GROUP_MATRIX = new boolean[12][28];
		for (int i = 0; i < 12; i++) {
			Arrays.fill(STATUS_GROUP_MATRIX[i], false);
		}

		for (int i = 0; i < 28; i++) {
			// binarySearch returns a non-negative index only for a member. Its result is undefined
			// on unsorted input, hence the sorts above.
			int index = Arrays.binarySearch(STATUS_GROUP_1_VALUES, (short) i);
			if (index >= 0) {
				STATUS_GROUP_MATRIX[0][i] = true;
			}
			index = Arrays.binarySearch(STATUS_GROUP_2_VALUES, (short) i);
			if (index >= 0) {
				STATUS_GROUP_MATRIX[1][i] = true;
			}
			index = Arrays.binarySearch(STATUS_GROUP_3_VALUES, (short) i);
			if (index >= 0) {
				STATUS_GROUP_MATRIX[2][i] = true;
			}
			index = Arrays.binarySearch(STATUS_GROUP_4_VALUES, (short) i);
			if (index >= 0) {
				STATUS_GROUP_MATRIX[3][i] = true;
			}
			index = Arrays.binarySearch(STATUS_GROUP_5_VALUES, (short) i);
			if (index >= 0) {
				STATUS_GROUP_MATRIX[4][i] = true;
			}
			index = Arrays.binarySearch(STATUS_GROUP_6_VALUES, (short) i);
			if (index >= 0) {
				STATUS_GROUP_MATRIX[5][i] = true;
			}
			index = Arrays.binarySearch(STATUS_GROUP_7_VALUES, (short) i);
			if (index >= 0) {
				STATUS_GROUP_MATRIX[6][i] = true;
			}
			index = Arrays.binarySearch(STATUS_GROUP_8_VALUES, (short) i);
			if (index >= 0) {
				STATUS_GROUP_MATRIX[7][i] = true;
			}
			index = Arrays.binarySearch(STATUS_GROUP_9_VALUES, (short) i);
			if (index >= 0) {
				STATUS_GROUP_MATRIX[8][i] = true;
			}
			index = Arrays.binarySearch(STATUS_GROUP_10_VALUES, (short) i);
			if (index >= 0) {
				STATUS_GROUP_MATRIX[9][i] = true;
			}
			index = Arrays.binarySearch(STATUS_GROUP_11_VALUES, (short) i);
			if (index >= 0) {
				STATUS_GROUP_MATRIX[10][i] = true;
			}
			index = Arrays.binarySearch(STATUS_GROUP_12_VALUES, (short) i);
			if (index >= 0) {
				STATUS_GROUP_MATRIX[11][i] = true;
			}
		}

	}

	/*
	 * Data Type Definitions
	 */
	public static final Short DATA_TYPE_MINUS_1 = new Short("-1");
	/**
	 * Data Type constant for generic binary data (application/octet-stream)
	 */
	public static final Short DATA_TYPE_OCTET_STREAM = new Short("0");
	/**
	 * Data Type constant for EMF 1003
	 */
	public static final Short DATA_TYPE_EMF_1003 = new Short("1");
	/**
	 * Data Type constant for EMF 1006
	 */
	public static final Short DATA_TYPE_EMF_1006 = new Short("2");
	/**
	 * Data Type constant for EMF 1007
	 */
	public static final Short DATA_TYPE_EMF_1007 = new Short("3");
	/**
	 * Data Type constant for EMF 1008
	 */
	public static final Short DATA_TYPE_EMF_1008 = new Short("4");
	/**
	 * Data Type constant for BMP
	 */
	public static final Short DATA_TYPE_BMP = new Short("5");
	/**
	 * Data Type constant for GIF
	 */
	public static final Short DATA_TYPE_GIF = new Short("6");
	/**
	 * Data Type constant for JPG
	 */
	public static final Short DATA_TYPE_JPEG = new Short("7");
	/**
	 * DATA_TYPE_8 has no MIME_TYPES entry, so a lookup returns null; the same holds for
	 * DATA_TYPE_12 and DATA_TYPE_MINUS_1.
	 */
	public static final Short DATA_TYPE_8 = new Short("8");
	/**
	 * Data Type constant for PNG
	 */
	public static final Short DATA_TYPE_PNG = new Short("9");
	/**
	 * Data Type constant for SWF
	 */
	public static final Short DATA_TYPE_SWF = new Short("10");
	/**
	 * Data Type constant for JBIG
	 */
	public static final Short DATA_TYPE_JBIG = new Short("11");
	/**
	 * Same value as DATA_TYPE_JBIG; the two are equal Short keys, so both map to "image/jbig".
	 */
	public static final Short DATA_TYPE_11 = new Short("11");
	public static final Short DATA_TYPE_12 = new Short("12");
	/**
	 * Data Type constant for PDF
	 */
	public static final Short DATA_TYPE_PDF = new Short("15");
	/**
	 * Data Type constant for PDFIS
	 */
	public static final Short DATA_TYPE_PDFIS = new Short("16");
	/**
	 * Data Type constant for TIFF
	 */
	public static final Short DATA_TYPE_TIFF = new Short("20");

	/**
	 * Mapping table for data type number to mime type string
	 */
	public static final Map<Short, String> MIME_TYPES;

	static {
		// A lookup with a primitive short autoboxes to an equal Short key, so
		// MIME_TYPES.get((short) 15) gives "application/pdf". Gaps such as 13, 14 and 17 to 19
		// return null.
		MIME_TYPES = new HashMap<Short, String>();
		MIME_TYPES.put(DATA_TYPE_OCTET_STREAM, new String("application/octet-stream"));
		MIME_TYPES.put(DATA_TYPE_EMF_1003, new String("image/x-emf-1.003"));
		MIME_TYPES.put(DATA_TYPE_EMF_1006, new String("image/x-emf-1.006"));
		MIME_TYPES.put(DATA_TYPE_EMF_1007, new String("image/x-emf-1.007"));
		MIME_TYPES.put(DATA_TYPE_EMF_1008, new String("image/x-emf-1.008"));
		MIME_TYPES.put(DATA_TYPE_BMP, new String("image/bmp"));
		MIME_TYPES.put(DATA_TYPE_GIF, new String("image/gif"));
		MIME_TYPES.put(DATA_TYPE_JPEG, new String("image/jpeg"));
		MIME_TYPES.put(DATA_TYPE_PNG, new String("image/png"));
		MIME_TYPES.put(DATA_TYPE_SWF, new String("image/swf"));
		MIME_TYPES.put(DATA_TYPE_JBIG, new String("image/jbig"));
		MIME_TYPES.put(DATA_TYPE_PDF, new String("application/pdf"));
		MIME_TYPES.put(DATA_TYPE_PDFIS, new String("application/pdfis"));
		MIME_TYPES.put(DATA_TYPE_TIFF, new String("image/tiff"));
	}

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
	public PrintOptions documentPrintOptions;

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
			return (DocumentInfo) super.clone();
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

}
