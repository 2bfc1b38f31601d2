/*
 * Defines numeric document status and format codes, answers category questions about statuses, and
 * turns job-type lists into filters. Status categories start as sets, are copied into sorted short
 * arrays, and a later static block flattens those arrays into a boolean table indexed by category
 * row and status code. Each is*Status method is then a range check plus one array read. Static
 * blocks run in textual order, so every category array must be filled before the table block runs.
 * Job types flow from a comma-separated string through parseJobTypes into JOB_TYPE constants, and
 * createJobFilter maps each constant to a filter object.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.filter.DocumentFlagFilter;
import com.sollavik.focus.common.filter.HasDeliverToFilter;
import com.sollavik.focus.common.filter.JobFilter;
import com.sollavik.focus.common.filter.MatchAllFilter;
import com.sollavik.focus.common.filter.MatchNoneFilter;
import com.sollavik.focus.common.filter.NoDeliverToFilter;
import com.sollavik.focus.common.filter.NotDocumentFlagFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.DelimitedTokenizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Document status and format codes, with helpers to classify status codes
 * and to build job filters from job types.
 */
public class DocumentHelper {
	public static final long serialVersionUID = 1;

	/**
	 * Lowercase column names; HashSet.contains is case-sensitive, so callers must match this exact
	 * casing to get a hit.
	 */
	public static final Set<String> COLUMN_NAMES = new HashSet<String>();
	static {
		COLUMN_NAMES.add("requestid");
		COLUMN_NAMES.add("ptid");
		COLUMN_NAMES.add("date");
		COLUMN_NAMES.add("time");
		COLUMN_NAMES.add("requestname");
		COLUMN_NAMES.add("printerid");
		COLUMN_NAMES.add("owner");
		COLUMN_NAMES.add("pages");
		COLUMN_NAMES.add("size");
	}

	/**
	 * Status codes run without gaps from 0 to 27. The range in isValidStatusCode and the width of
	 * STATUS_FLAG_TABLE are both derived from STATUS_REPRINTABLE, so a new code above 27 only
	 * reaches the category tests if that bound moves with it.
	 */
	public static final Short STATUS_NEW = new Short((short)0);
	public static final Short STATUS_PENDING = new Short((short)1);
	public static final Short STATUS_PRINTED = new Short((short)2);
	public static final Short STATUS_READY = new Short((short)3);
	public static final Short STATUS_PRINTING = new Short((short)4);
	public static final Short STATUS_HELD = new Short((short)5);
	public static final Short STATUS_DELETE_PENDING = new Short((short)6);
	public static final Short STATUS_REJECT_PENDING = new Short((short)7);
	public static final Short STATUS_DELETED = new Short((short)8);
	public static final Short STATUS_DATA_MISSING = new Short((short)9);
	public static final Short STATUS_PRINTED_FINISHED = new Short((short)10);
	public static final Short STATUS_REJECTED = new Short((short)11);
	public static final Short STATUS_PRINTER_ERROR = new Short((short)12);
	public static final Short STATUS_PRINTLOG_PRINTED_ERROR = new Short((short)13);
	public static final Short STATUS_PRINT_PENDING = new Short((short)14);
	public static final Short STATUS_PRINTLOG_DELETED_ERROR = new Short((short)15);
	public static final Short STATUS_DELETED_FINISHED = new Short((short)16);
	public static final Short STATUS_PURGE_PENDING = new Short((short)17);
	public static final Short STATUS_PURGED = new Short((short)18);
	public static final Short STATUS_PRINTLOG_PURGED_ERROR = new Short((short)19);
	public static final Short STATUS_PURGED_FINISHED = new Short((short)20);
	public static final Short STATUS_PRINTLOG_REJECTED_ERROR = new Short((short)21);
	public static final Short STATUS_REJECTED_FINISHED = new Short((short)22);
	public static final Short STATUS_DOWNLOADING = new Short((short)23);
	public static final Short STATUS_ABORTING = new Short((short)24);
	public static final Short STATUS_PARTIALLY_DOWNLOADED = new Short((short)25);
	public static final Short STATUS_DOWNLOAD_PENDING = new Short((short)26);
	public static final Short STATUS_REPRINTABLE = new Short((short)27);
	/**
	 * Because -1 lies below the 0..27 range accepted by isValidStatusCode, every category test
	 * returns false for this value.
	 */
	public static final Short STATUS_REMOVED_FROM_LIST = new Short((short)-1);	//This is not an actual status, just a value to check against

	/**
	 * Display names keyed by boxed code; get returns null for any code not put here.
	 */
	public static final Map<Short, String> STATUS_NAMES = new HashMap<Short, String>();
	static {
		STATUS_NAMES.put(STATUS_NEW,                          "NEW");
		STATUS_NAMES.put(STATUS_PENDING,                      "PENDING");
		STATUS_NAMES.put(STATUS_READY,                        "READY");
		STATUS_NAMES.put(STATUS_PRINTING,                     "PRINTING");
		STATUS_NAMES.put(STATUS_HELD,                         "HELD");
		STATUS_NAMES.put(STATUS_DELETE_PENDING,               "DELETE_PENDING");
		STATUS_NAMES.put(STATUS_REJECT_PENDING,               "REJECT_PENDING");
		STATUS_NAMES.put(STATUS_DELETED,                      "DELETED");
		STATUS_NAMES.put(STATUS_DATA_MISSING,                 "DATA_MISSING");
		STATUS_NAMES.put(STATUS_PRINTED_FINISHED,             "PRINTED_FINISHED");
		STATUS_NAMES.put(STATUS_REJECTED,                     "REJECTED");
		STATUS_NAMES.put(STATUS_PRINTER_ERROR,                "PRINTER_ERROR");
		STATUS_NAMES.put(STATUS_PRINTLOG_PRINTED_ERROR,       "PRINTLOG_PRINTED_ERROR");
		STATUS_NAMES.put(STATUS_PRINT_PENDING,                "PRINT_PENDING");
		STATUS_NAMES.put(STATUS_PRINTLOG_DELETED_ERROR,       "PRINTLOG_DELETED_ERROR");
		STATUS_NAMES.put(STATUS_DELETED_FINISHED,             "DELETED_FINISHED");
		STATUS_NAMES.put(STATUS_PURGE_PENDING,                "PURGE_PENDING");
		STATUS_NAMES.put(STATUS_PURGED,                       "PURGED");
		STATUS_NAMES.put(STATUS_PRINTLOG_PURGED_ERROR,        "PRINTLOG_PURGED_ERROR");
		STATUS_NAMES.put(STATUS_PURGED_FINISHED,              "PURGED_FINISHED");
		STATUS_NAMES.put(STATUS_PRINTLOG_REJECTED_ERROR,      "PRINTLOG_REJECTED_ERROR");
		STATUS_NAMES.put(STATUS_REJECTED_FINISHED,            "REJECTED_FINISHED");
		STATUS_NAMES.put(STATUS_DOWNLOADING,                  "DOWNLOADING");
		STATUS_NAMES.put(STATUS_ABORTING,                     "ABORTING");
		STATUS_NAMES.put(STATUS_PARTIALLY_DOWNLOADED,         "PARTIALLY_DOWNLOADED");
		STATUS_NAMES.put(STATUS_DOWNLOAD_PENDING,             "DOWNLOAD_PENDING");
		STATUS_NAMES.put(STATUS_REPRINTABLE,                  "REPRINTABLE");
		STATUS_NAMES.put(STATUS_REMOVED_FROM_LIST,            "REMOVED_FROM_LIST");
	}

	/**
	 * Category sets are built first and then copied into arrays. HashSet iteration order is
	 * arbitrary, so each array is sorted afterwards, which Arrays.binarySearch in the table block
	 * needs. Pending holds 0, 1, 5, 6 and 12.
	 */
	private static final Set<Short> PENDING_STATUS_SET = new HashSet<Short>(8);
	static {
		PENDING_STATUS_SET.add(STATUS_NEW);
		PENDING_STATUS_SET.add(STATUS_PENDING);
		PENDING_STATUS_SET.add(STATUS_HELD);
		PENDING_STATUS_SET.add(STATUS_DELETE_PENDING);
		PENDING_STATUS_SET.add(STATUS_PRINTER_ERROR);
	}
	/**
	 * Sized from the set after the static block above has filled it, so the length equals the
	 * number of distinct codes added. Moving this field above that block would size it from an
	 * empty set.
	 */
	public static final short[] PENDING_STATUS_CODES = new short[PENDING_STATUS_SET.size()];
	static {
		int idx = 0;
		for(Short status : PENDING_STATUS_SET) {
			PENDING_STATUS_CODES[idx++] = status.shortValue();
		}
		// Unsorted input would let binarySearch miss present codes and leave the table row wrong.
		Arrays.sort(PENDING_STATUS_CODES);
	}
	
	/**
	 * Holds the single code 27, so the reprintable row has one true column.
	 */
	private static final Set<Short> REPRINTABLE_STATUS_SET = new HashSet<Short>(2);
	static {
		REPRINTABLE_STATUS_SET.add(STATUS_REPRINTABLE);
	}
	public static final short[] REPRINTABLE_STATUS_CODES = new short[REPRINTABLE_STATUS_SET.size()];
	static {
		int idx = 0;
		for(Short status : REPRINTABLE_STATUS_SET) {
			REPRINTABLE_STATUS_CODES[idx++] = status.shortValue();
		}
		Arrays.sort(REPRINTABLE_STATUS_CODES);
	}
	
	/**
	 * Submittable holds codes 0 and 3 only.
	 */
	private static final Set<Short> SUBMITTABLE_STATUS_SET = new HashSet<Short>(3);
	static {
		SUBMITTABLE_STATUS_SET.add(STATUS_NEW);
		SUBMITTABLE_STATUS_SET.add(STATUS_READY);
	}
	public static final short[] SUBMITTABLE_STATUS_CODES = new short[SUBMITTABLE_STATUS_SET.size()];
	static {
		int idx = 0;
		for(Short status : SUBMITTABLE_STATUS_SET) {
			SUBMITTABLE_STATUS_CODES[idx++] = status.shortValue();
		}
		Arrays.sort(SUBMITTABLE_STATUS_CODES);
	}
	
	/**
	 * Active covers 0, 1, 3, 5, 9, 12, 23, 25, 26 and 27; together with the terminal set it
	 * decides isTransitionalStatus.
	 */
	private static final Set<Short> ACTIVE_STATUS_SET = new HashSet<Short>();
	static {
		ACTIVE_STATUS_SET.add(STATUS_NEW);
		ACTIVE_STATUS_SET.add(STATUS_READY);
		ACTIVE_STATUS_SET.add(STATUS_PENDING);
		ACTIVE_STATUS_SET.add(STATUS_HELD);
		ACTIVE_STATUS_SET.add(STATUS_DATA_MISSING);
		ACTIVE_STATUS_SET.add(STATUS_PRINTER_ERROR);
		ACTIVE_STATUS_SET.add(STATUS_DOWNLOADING);
		ACTIVE_STATUS_SET.add(STATUS_PARTIALLY_DOWNLOADED);
		ACTIVE_STATUS_SET.add(STATUS_DOWNLOAD_PENDING);
		ACTIVE_STATUS_SET.add(STATUS_REPRINTABLE);
	}
	public static final short[] ACTIVE_STATUS_CODES = new short[ACTIVE_STATUS_SET.size()];
	static {
		int idx = 0;
		for(Short status : ACTIVE_STATUS_SET) {
			ACTIVE_STATUS_CODES[idx++] = status.shortValue();
		}
		Arrays.sort(ACTIVE_STATUS_CODES);
	}
	
	/**
	 * Four outcomes (rejected, deleted, purged, printed) each contribute their base code, PRINTLOG
	 * error code and FINISHED code: 11/21/22, 8/15/16, 18/19/20 and 2/13/10.
	 */
	private static final Set<Short> TERMINAL_STATUS_SET = new HashSet<Short>();
	static {
		TERMINAL_STATUS_SET.add(STATUS_REJECTED);
		TERMINAL_STATUS_SET.add(STATUS_PRINTLOG_REJECTED_ERROR);
		TERMINAL_STATUS_SET.add(STATUS_REJECTED_FINISHED);
		TERMINAL_STATUS_SET.add(STATUS_DELETED);
		TERMINAL_STATUS_SET.add(STATUS_PRINTLOG_DELETED_ERROR);
		TERMINAL_STATUS_SET.add(STATUS_DELETED_FINISHED);
		TERMINAL_STATUS_SET.add(STATUS_PURGED);
		TERMINAL_STATUS_SET.add(STATUS_PRINTLOG_PURGED_ERROR);
		TERMINAL_STATUS_SET.add(STATUS_PURGED_FINISHED);
		TERMINAL_STATUS_SET.add(STATUS_PRINTED);
		TERMINAL_STATUS_SET.add(STATUS_PRINTLOG_PRINTED_ERROR);
		TERMINAL_STATUS_SET.add(STATUS_PRINTED_FINISHED);
	}
	public static final short[] TERMINAL_STATUS_CODES = new short[TERMINAL_STATUS_SET.size()];
	static {
		int idx = 0;
		for(Short status : TERMINAL_STATUS_SET) {
			TERMINAL_STATUS_CODES[idx++] = status.shortValue();
		}
		Arrays.sort(TERMINAL_STATUS_CODES);
	}
	
	/**
	 * The FINISHED variant of each terminal outcome, so every finished code is also terminal.
	 */
	private static final Set<Short> FINISHED_STATUS_SET = new HashSet<Short>(6);
	static {
		FINISHED_STATUS_SET.add(STATUS_REJECTED_FINISHED);
		FINISHED_STATUS_SET.add(STATUS_DELETED_FINISHED);
		FINISHED_STATUS_SET.add(STATUS_PURGED_FINISHED);
		FINISHED_STATUS_SET.add(STATUS_PRINTED_FINISHED);
	}
	public static final short[] FINISHED_STATUS_CODES = new short[FINISHED_STATUS_SET.size()];
	static {
		int idx = 0;
		for(Short status : FINISHED_STATUS_SET) {
			FINISHED_STATUS_CODES[idx++] = status.shortValue();
		}
		Arrays.sort(FINISHED_STATUS_CODES);
	}
	
	/**
	 * Holds 26 and 25 but not 23 (STATUS_DOWNLOADING), which isDownloading tests on its own.
	 */
	private static  Set<Short> DOWNLOAD_STATUS_SET = new HashSet<Short>(3);
	static {
		DOWNLOAD_STATUS_SET.add(STATUS_DOWNLOAD_PENDING);
		DOWNLOAD_STATUS_SET.add(STATUS_PARTIALLY_DOWNLOADED);
	}

	private static final short[] DOWNLOAD_STATUS_CODES = new short[DOWNLOAD_STATUS_SET.size()];
	static {
		int idx = 0;
		for(Short status : DOWNLOAD_STATUS_SET) {
			DOWNLOAD_STATUS_CODES[idx++] = status.shortValue();
		}
		Arrays.sort(DOWNLOAD_STATUS_CODES);		
	}
	
	/**
	 * Only the base code of each terminal outcome: 2, 8, 18 and 11. The PRINTLOG error and
	 * FINISHED variants are not purgeable.
	 */
	private static final Set<Short> PURGEABLE_STATUS_SET = new HashSet<Short>(6);
	static {
		PURGEABLE_STATUS_SET.add(STATUS_PRINTED);
		PURGEABLE_STATUS_SET.add(STATUS_DELETED);
		PURGEABLE_STATUS_SET.add(STATUS_PURGED);
		PURGEABLE_STATUS_SET.add(STATUS_REJECTED);
	}
	private static final short[] PURGEABLE_STATUS_CODES = new short[PURGEABLE_STATUS_SET.size()];
	static {
		int idx = 0;
		for(Short status : PURGEABLE_STATUS_SET) {
			PURGEABLE_STATUS_CODES[idx++] = status.shortValue();
		}
		Arrays.sort(PURGEABLE_STATUS_CODES);
	}
	
	/**
	 * The PRINTLOG error variant of each terminal outcome: 13, 15, 19 and 21.
	 */
	private static final Set<Short> PRINTLOG_ERROR_STATUS_SET = new HashSet<Short>(6);
	static {
		PRINTLOG_ERROR_STATUS_SET.add(STATUS_PRINTLOG_PRINTED_ERROR);
		PRINTLOG_ERROR_STATUS_SET.add(STATUS_PRINTLOG_DELETED_ERROR);
		PRINTLOG_ERROR_STATUS_SET.add(STATUS_PRINTLOG_PURGED_ERROR);
		PRINTLOG_ERROR_STATUS_SET.add(STATUS_PRINTLOG_REJECTED_ERROR);
	}
	private static final short[] PRINTLOG_ERROR_STATUS_CODES = new short[PRINTLOG_ERROR_STATUS_SET.size()];
	static {
		int idx = 0;
		for(Short status : PRINTLOG_ERROR_STATUS_SET) {
			PRINTLOG_ERROR_STATUS_CODES[idx++] = status.shortValue();
		}
		Arrays.sort(PRINTLOG_ERROR_STATUS_CODES);
	}
	
	private static final Set<Short> PRINTER_ERROR_STATUS_SET = new HashSet<Short>(2);
	static {
		PRINTER_ERROR_STATUS_SET.add(STATUS_PRINTER_ERROR);
	}
	private static final short[] PRINTER_ERROR_STATUS_CODES = new short[PRINTER_ERROR_STATUS_SET.size()];
	static {
		int idx = 0;
		for(Short status : PRINTER_ERROR_STATUS_SET) {
			PRINTER_ERROR_STATUS_CODES[idx++] = status.shortValue();
		}
		Arrays.sort(PRINTER_ERROR_STATUS_CODES);
	}
	
	/**
	 * Holds the same single code 12 as PRINTER_ERROR_STATUS_SET, so rows 9 and 10 of the table
	 * come out identical.
	 */
	private static final Set<Short> PRINTER_ERROR_STATUS_SET_ALT = new HashSet<Short>(2);
	static {
		PRINTER_ERROR_STATUS_SET_ALT.add(STATUS_PRINTER_ERROR);
	}
	private static final short[] PRINTER_ERROR_STATUS_CODES_ALT = new short[PRINTER_ERROR_STATUS_SET_ALT.size()];
	static {
		int idx = 0;
		for(Short status : PRINTER_ERROR_STATUS_SET_ALT) {
			PRINTER_ERROR_STATUS_CODES_ALT[idx++] = status.shortValue();
		}
		Arrays.sort(PRINTER_ERROR_STATUS_CODES_ALT);
	}
	
	/**
	 * Compared with the pending set, this adds 26 and drops 6: 0, 1, 5, 12 and 26.
	 */
	private static final Set<Short> ACTIONABLE_STATUS_SET = new HashSet<Short>(6);
	static {
		ACTIONABLE_STATUS_SET.add(STATUS_NEW);
		ACTIONABLE_STATUS_SET.add(STATUS_PENDING);
		ACTIONABLE_STATUS_SET.add(STATUS_HELD);
		ACTIONABLE_STATUS_SET.add(STATUS_DOWNLOAD_PENDING);
		ACTIONABLE_STATUS_SET.add(STATUS_PRINTER_ERROR);
	}
	private static final short[] ACTIONABLE_STATUS_CODES = new short[ACTIONABLE_STATUS_SET.size()];
	static {
		int idx = 0;
		for(Short status : ACTIONABLE_STATUS_SET) {
			ACTIONABLE_STATUS_CODES[idx++] = status.shortValue();
		}
		Arrays.sort(ACTIONABLE_STATUS_CODES);
	}
	
	// One row per status category, one column per status code.
	private static final boolean[][] STATUS_FLAG_TABLE = new boolean[12][STATUS_REPRINTABLE.intValue() + 1];
	static {
		// Row order is fixed and the is*Status methods index it by number: 0 pending, 1
		// reprintable, 2 submittable, 3 active, 4 terminal, 5 finished, 6 download, 7 purgeable, 8
		// printlog error, 9 printer error, 10 printer error alt, 11 actionable. The count 12
		// appears both here and in the declaration.
		for(int row = 0; row < 12; row++) {
			Arrays.fill(STATUS_FLAG_TABLE[row], false);
		}
		// Every code 0..27 is searched for in every category array, and a non-negative
		// binarySearch result marks it present. Example: 12 is found in the pending, active,
		// printer error, alt and actionable arrays, so column 12 becomes true in rows 0, 3, 9, 10
		// and 11.
		for(int status = 0; status <= STATUS_REPRINTABLE.intValue(); status++) {

			if(Arrays.binarySearch(PENDING_STATUS_CODES, (short)status) >= 0) {
				STATUS_FLAG_TABLE[0][status] = true;
			}
			if(Arrays.binarySearch(REPRINTABLE_STATUS_CODES, (short)status) >= 0) {
				STATUS_FLAG_TABLE[1][status] = true;
			}
			if(Arrays.binarySearch(SUBMITTABLE_STATUS_CODES, (short)status) >= 0) {
				STATUS_FLAG_TABLE[2][status] = true;
			}
			if(Arrays.binarySearch(ACTIVE_STATUS_CODES, (short)status) >= 0) {
				STATUS_FLAG_TABLE[3][status] = true;
			}
			if(Arrays.binarySearch(TERMINAL_STATUS_CODES, (short)status) >= 0) {
				STATUS_FLAG_TABLE[4][status] = true;
			}
			if(Arrays.binarySearch(FINISHED_STATUS_CODES, (short)status) >= 0) {
				STATUS_FLAG_TABLE[5][status] = true;
			}
			if(Arrays.binarySearch(DOWNLOAD_STATUS_CODES, (short)status) >= 0) {
				STATUS_FLAG_TABLE[6][status] = true;
			}
			if(Arrays.binarySearch(PURGEABLE_STATUS_CODES, (short)status) >= 0) {
				STATUS_FLAG_TABLE[7][status] = true;
			}
			if(Arrays.binarySearch(PRINTLOG_ERROR_STATUS_CODES, (short)status) >= 0) {
				STATUS_FLAG_TABLE[8][status] = true;
			}
			if(Arrays.binarySearch(PRINTER_ERROR_STATUS_CODES, (short)status) >= 0) {
				STATUS_FLAG_TABLE[9][status] = true;
			}
			if(Arrays.binarySearch(PRINTER_ERROR_STATUS_CODES_ALT, (short)status) >= 0) {
				STATUS_FLAG_TABLE[10][status] = true;
			}
			if(Arrays.binarySearch(ACTIONABLE_STATUS_CODES, (short)status) >= 0) {
				STATUS_FLAG_TABLE[11][status] = true;
			}
		}
	}
	
	/**
	 * Reads row 0 after the range check, then lets 26 count as pending unless AppContext reports
	 * its config flag set. The flag is read on every call, so a change takes effect without
	 * rebuilding the table. Example: 26 gives true with the flag unset and false with it set,
	 * since 26 is not in the pending set.
	 */
	public static boolean isPendingStatus(short status) {
		boolean isPendingStatus = false;
		if (isValidStatusCode(status)) {

			// status is known to be within 0..27 here, so the column index stays inside the table.
			isPendingStatus = DocumentHelper.STATUS_FLAG_TABLE[0][status];
			
			// Download-pending also counts as pending when the config flag is not set.
			if (status == DocumentHelper.STATUS_DOWNLOAD_PENDING
					&& !AppContext.getInstance().isConfigFlagSet()) {
				isPendingStatus = true;
			}
		}
		
		return isPendingStatus;
	}
	
	/**
	 * The range check keeps -1 and codes above 27 from indexing outside the table; they yield
	 * false instead of an ArrayIndexOutOfBoundsException.
	 */
	public static boolean isTerminalStatus(short status) {
		return isValidStatusCode(status) ? STATUS_FLAG_TABLE[4][status] : false;
	}
	
	/**
	 * True for the ten codes in ACTIVE_STATUS_SET; for example 23 is active while 24 is not.
	 */
	public static boolean isActiveStatus(short status) {
		return isValidStatusCode(status) ? STATUS_FLAG_TABLE[3][status] : false;
	}
	
	/**
	 * Returns true only for 0 and 3.
	 */
	public static boolean isSubmittableStatus(short status) {
		return isValidStatusCode(status) ? STATUS_FLAG_TABLE[2][status] : false;
	}
	
	/**
	 * Returns true only for 27.
	 */
	public static boolean isReprintableStatus(short status) {
		return isValidStatusCode(status) ? STATUS_FLAG_TABLE[1][status] : false;
	}
	
	/**
	 * True for 10, 16, 20 and 22, each of which is also terminal.
	 */
	public static boolean isFinishedStatus(short status) {
		return isValidStatusCode(status) ? STATUS_FLAG_TABLE[5][status] : false;
	}
	
	/**
	 * Reads row 6, so 25 and 26 give true and 23 gives false.
	 */
	public static boolean isDownloadStatus(short status) {
		return isValidStatusCode(status) ? STATUS_FLAG_TABLE[6][status] : false;
	}
	
	/**
	 * Compares with the single code 23; the Short constant is unboxed, so values are compared, not
	 * references.
	 */
	public static boolean isDownloading(short status) {
		return isValidStatusCode(status) ? (status == STATUS_DOWNLOADING) : false;
	}
	
	/**
	 * True for 2, 8, 11 and 18 only.
	 */
	public static boolean isPurgeableStatus(short status) {
		return isValidStatusCode(status) ? STATUS_FLAG_TABLE[7][status] : false;
	}
	
	/**
	 * True for 13, 15, 19 and 21.
	 */
	public static boolean isPrintlogErrorStatus(short status) {
		return isValidStatusCode(status) ? STATUS_FLAG_TABLE[8][status] : false;
	}
	
	/**
	 * Rows 9 and 10 are built from sets holding the same code 12, so this method and
	 * isPrinterErrorStatusAlt currently agree for every input.
	 */
	public static boolean isPrinterErrorStatus(short status) {
		return isValidStatusCode(status) ? STATUS_FLAG_TABLE[9][status] : false;
	}
	
	public static boolean isPrinterErrorStatusAlt(short status) {
		return isValidStatusCode(status) ? STATUS_FLAG_TABLE[10][status] : false;
	}
	
	/**
	 * Row 11 covers 0, 1, 5, 12 and 26. Unlike isPendingStatus, the answer for 26 here does not
	 * depend on the AppContext flag, and 6 is excluded.
	 */
	public static boolean isActionableStatus(short status) {
		return isValidStatusCode(status) ? STATUS_FLAG_TABLE[11][status] : false;
	}
	
	/**
	 * Codes between two states, neither active nor terminal: 4, 6, 7, 14, 17 and 24.
	 */
	public static boolean isTransitionalStatus(short status) {
		// Derived rather than stored, so any edit to the active or terminal sets changes which
		// codes count as transitional.
		return isValidStatusCode(status) && !isActiveStatus(status) && !isTerminalStatus(status);
	}
	
	protected static boolean isValidStatusCode(short status) {
		// Inclusive range 0..27. This bound and the table width both come from STATUS_REPRINTABLE,
		// so they stay in step.
		return (status >= 0) && (status <= STATUS_REPRINTABLE.intValue());
	}
	
	
	
	
	/**
	 * Maps byte 7 to 16, 8 to 22, 9 to 10 and 3 to 0. Every other byte, negatives included, yields
	 * 4 (STATUS_PRINTING); for example code 5 returns 4. The Short constants are unboxed into the
	 * short result.
	 */
	public static short statusFromCode(byte code) {
		short resultStatus = STATUS_PRINTING;
		if(code == (byte)7) {
			resultStatus = STATUS_DELETED_FINISHED;
		}
		else if(code == (byte)8) {
			resultStatus = STATUS_REJECTED_FINISHED;
		}
		else if(code == (byte)9) {
			resultStatus = STATUS_PRINTED_FINISHED;
		}
		else if(code == (byte)3){
			resultStatus = STATUS_NEW;
		}
		return resultStatus;
	}
	
	/**
	 * Format codes have gaps (6 then 10, 50 then 100), so they are looked up through collections,
	 * not by array index. FORMAT_NONE (-1) is in neither FORMAT_CODES nor FORMAT_MIME_TYPES, so
	 * membership tests fail and MIME lookups return null for it.
	 */
	public static final Short FORMAT_NONE = new Short((short)-1);
	public static final Short FORMAT_OCTET_STREAM = new Short((short)0);
	public static final Short FORMAT_EMF_1_003 = new Short((short)1);
	public static final Short FORMAT_EMF_1_006 = new Short((short)2);
	public static final Short FORMAT_EMF_1_007 = new Short((short)3);
	public static final Short FORMAT_EMF_1_008 = new Short((short)4);
	public static final Short FORMAT_EMF = new Short((short)5);
	public static final Short FORMAT_X_EMF = new Short((short)6);
	public static final Short FORMAT_BMP = new Short((short)10);
	public static final Short FORMAT_GIF = new Short((short)11);
	public static final Short FORMAT_JPEG = new Short((short)12);
	public static final Short FORMAT_PNG = new Short((short)13);
	public static final Short FORMAT_PDF = new Short((short)15);
	public static final Short FORMAT_SWF = new Short((short)20);
	public static final Short FORMAT_JBIG = new Short((short)21);
	public static final Short FORMAT_JBIG1 = new Short((short)22);
	public static final Short FORMAT_JBIG2 = new Short((short)23);
	public static final Short FORMAT_TIFF = new Short((short)40);
	public static final Short FORMAT_URF = new Short((short)50);
	public static final Short FORMAT_POSTSCRIPT = new Short((short)100);
	public static final Short FORMAT_PS = new Short((short)101);
	public static final Short FORMAT_EPS = new Short((short)105);
	public static final Short FORMAT_PCL = new Short((short)150);
	public static final Short FORMAT_X_PCL = new Short((short)151);
	public static final Short FORMAT_VND_HP_PCL = new Short((short)152);
	public static final Short FORMAT_PON_UNRENDERED = new Short((short)32767);
	
	/**
	 * Holds the same codes as the keys of FORMAT_MIME_TYPES, so any code that passes a contains
	 * check here also has a MIME type there.
	 */
	public static final java.util.Collection<Short> FORMAT_CODES;
	static {
		FORMAT_CODES = new java.util.HashSet<Short>();
		FORMAT_CODES.add(FORMAT_OCTET_STREAM);
		FORMAT_CODES.add(FORMAT_EMF_1_003);
		FORMAT_CODES.add(FORMAT_EMF_1_006);
		FORMAT_CODES.add(FORMAT_EMF_1_007);
		FORMAT_CODES.add(FORMAT_EMF_1_008);
		FORMAT_CODES.add(FORMAT_EMF);
		FORMAT_CODES.add(FORMAT_X_EMF);
		FORMAT_CODES.add(FORMAT_BMP);
		FORMAT_CODES.add(FORMAT_GIF);
		FORMAT_CODES.add(FORMAT_JPEG);
		FORMAT_CODES.add(FORMAT_PNG);
		FORMAT_CODES.add(FORMAT_PDF);
		FORMAT_CODES.add(FORMAT_SWF);
		FORMAT_CODES.add(FORMAT_JBIG);
		FORMAT_CODES.add(FORMAT_JBIG1);
		FORMAT_CODES.add(FORMAT_JBIG2);
		FORMAT_CODES.add(FORMAT_TIFF);
		FORMAT_CODES.add(FORMAT_URF);
		FORMAT_CODES.add(FORMAT_POSTSCRIPT);
		FORMAT_CODES.add(FORMAT_PS);
		FORMAT_CODES.add(FORMAT_EPS);
		FORMAT_CODES.add(FORMAT_PCL);
		FORMAT_CODES.add(FORMAT_X_PCL);
		FORMAT_CODES.add(FORMAT_VND_HP_PCL);
		FORMAT_CODES.add(FORMAT_PON_UNRENDERED);
	}
	
	/**
	 * Keyed by boxed Short. A lookup with a primitive short autoboxes to an equal Short, and
	 * HashMap matches by equals, so the lookup still finds the entry.
	 */
	public static final Map<Short, String> FORMAT_MIME_TYPES = new HashMap<Short, String>();
	static {
		FORMAT_MIME_TYPES.put(FORMAT_OCTET_STREAM, "application/octet-stream");
		FORMAT_MIME_TYPES.put(FORMAT_EMF_1_003, "image/x-emf-1.003");
		FORMAT_MIME_TYPES.put(FORMAT_EMF_1_006, "image/x-emf-1.006");
		FORMAT_MIME_TYPES.put(FORMAT_EMF_1_007, "image/x-emf-1.007");
		FORMAT_MIME_TYPES.put(FORMAT_EMF_1_008, "image/x-emf-1.008");
		FORMAT_MIME_TYPES.put(FORMAT_EMF, "application/emf");
		FORMAT_MIME_TYPES.put(FORMAT_X_EMF, "application/x-emf");
		FORMAT_MIME_TYPES.put(FORMAT_BMP, "image/bmp");
		FORMAT_MIME_TYPES.put(FORMAT_GIF, "image/gif");
		FORMAT_MIME_TYPES.put(FORMAT_JPEG, "image/jpeg");
		FORMAT_MIME_TYPES.put(FORMAT_PNG, "image/png");
		FORMAT_MIME_TYPES.put(FORMAT_SWF, "image/swf");
		FORMAT_MIME_TYPES.put(FORMAT_JBIG, "image/jbig");
		FORMAT_MIME_TYPES.put(FORMAT_JBIG1, "image/jbig1");
		FORMAT_MIME_TYPES.put(FORMAT_JBIG2, "image/jbig2");
		FORMAT_MIME_TYPES.put(FORMAT_PDF, "application/pdf");
		FORMAT_MIME_TYPES.put(FORMAT_TIFF, "image/tiff");
		FORMAT_MIME_TYPES.put(FORMAT_URF, "image/urf");
		FORMAT_MIME_TYPES.put(FORMAT_POSTSCRIPT, "application/postscript");
		FORMAT_MIME_TYPES.put(FORMAT_PS, "application/ps");
		FORMAT_MIME_TYPES.put(FORMAT_EPS, "application/eps");
		FORMAT_MIME_TYPES.put(FORMAT_PCL, "application/pcl");
		FORMAT_MIME_TYPES.put(FORMAT_X_PCL, "application/x-pcl");
		FORMAT_MIME_TYPES.put(FORMAT_VND_HP_PCL, "application/vnd.hp-pcl");
		FORMAT_MIME_TYPES.put(FORMAT_PON_UNRENDERED, "application/vnd.pon-unrendered");
	}
	
	/**
	 * Evaluates to "0;": Short.toString gives the decimal code, followed by a semicolon.
	 */
	public static final String DEFAULT_MIME_TYPE = FORMAT_OCTET_STREAM.toString() + ";";

	// Parses a comma-separated list of job type levels; null yields STANDARD, invalid input yields null.
	public static List<JOB_TYPE> parseJobTypes(String text) {
		// Examples: null gives [STANDARD]; "1,4" gives [STANDARD, RELEASE_CODE], because level 1
		// resolves to STANDARD and never to ALL; "2,2" keeps both entries; "2,9" gives null,
		// discarding the entries already parsed.
		List<JOB_TYPE> jobTypes = new ArrayList<JOB_TYPE>();
		
		if (text == null) {
			jobTypes.add(JOB_TYPE.STANDARD);			
		}
		else if (text.length() == 0) {
			// Empty text is an error and returns null. It is not treated like null input, which
			// defaults to STANDARD.
			Logger.log(Level.FINE, "While parsing jobTypeListString, encountered empty string.");			
			return null;
		}
		else {
			DelimitedTokenizer dt = new DelimitedTokenizer(",", text);
			String token = null;
			// next returns null when the tokens run out, ending the loop.
			while ((token = dt.next()) != null) {
				int jobTypeValue = -1;
				try {
					jobTypeValue = Integer.parseInt(token);
					// containsLevel is checked first because fromLevel returns NONE for unknown
					// levels, which could not be told apart from a real level 0.
					if (JOB_TYPE.containsLevel(jobTypeValue)) {
						jobTypes.add(JOB_TYPE.fromLevel(jobTypeValue));
					}
					else {
						Logger.log(Level.FINE, "While parsing jobTypeListString, encountered unexpected jobType value: "+token);
						return null;
					}
				}
				catch (NumberFormatException nfe) {
					// A non-numeric token fails the whole parse the same way an unknown level
					// does.
					Logger.log(Level.FINE, "While parsing jobTypeListString, encountered unexpected jobType value: "+token);
					return null;
				}
			}
		}
		
		return jobTypes;
	}

	/**
	 * STANDARD and ALL share the match-all filter. Switching on a null jobType throws
	 * NullPointerException before any case runs. Every current constant has a case, so the default
	 * branch, which returns null, is reached only by a constant with no case here.
	 */
	public static JobFilter createJobFilter(JOB_TYPE jobType)  {
		JobFilter jobFilter  = null;
		
		switch (jobType) {
		case NONE:
			jobFilter = new MatchNoneFilter();
			break;
		case STANDARD:
		case ALL:
			jobFilter = new MatchAllFilter();
			break;
		 case COMMAND_ONLY :
			 jobFilter  = new  DocumentFlagFilter();
			 break;
		 case NOT_COMMAND:
			 jobFilter  = new NotDocumentFlagFilter();
			 break;
		 case RELEASE_CODE:
			 jobFilter = new HasDeliverToFilter();
			 break;
		 case NO_RELEASE_CODE:
			 jobFilter = new NoDeliverToFilter();
			 break;
		default:					
				break;			 
		}
	
		return jobFilter;
	}

	/**
	 * Levels are not unique: STANDARD and ALL both have 1, so lookups by level return STANDARD and
	 * never ALL.
	 */
	public enum JOB_TYPE {
		NONE("None",0),
		STANDARD("Standard",1),
		ALL("All",1),
		COMMAND_ONLY("Command Only",2),
		NOT_COMMAND("Not Command",3),
		RELEASE_CODE("Release Code",4),		
		NO_RELEASE_CODE("No Release Code",5);
		private String label;
		public int level;
		
		private JOB_TYPE(String label,int level) {
			this.label = label;
			this.level = level;
		}
		
		/**
		 * Returns the label, for example "Release Code", not the constant name, so toString output
		 * cannot be passed back to valueOf.
		 */
		public String toString() {
			return label;
		}
		
		/**
		 * A linear scan over all seven constants; returns true for levels 0 through 5 and false
		 * for anything else.
		 */
		public static boolean containsLevel(int _level) {
			JOB_TYPE asArray[] = JOB_TYPE.class.getEnumConstants();
			for (JOB_TYPE type:asArray) {
				if (type.level == _level)
					return true;
			}
			return false;
		}
				
		/**
		 * Returns the first match in declaration order, so level 1 yields STANDARD. Unknown levels
		 * fall back to NONE instead of throwing.
		 */
		public static JOB_TYPE fromLevel(int _level) {
			for (JOB_TYPE type:JOB_TYPE.values()) {
				if (type.level == _level) {
					return type;
				}
			}
			return JOB_TYPE.NONE;
		}
	}

}
