package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.director.rmi.PrintingSystemClient;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * This class maintains the Collection of visible jobs and its data in this model
 */
class JobTableModel extends AbstractTableModel {

	public static final long serialVersionUID = 1L;

	/**
	 * Fixed when the class loads, so every column known to QueueMonitor.columnNames gets a slot.
	 */
	public static final int visibleColumnCount = QueueMonitor.columnNames.size();

	public String columnNames[] = new String[visibleColumnCount];

	/**
	 * Public methods lock both this model and the list. A synchronized list is its own mutex, so
	 * compound steps such as size-then-get stay atomic against direct list calls.
	 */
	protected final transient List<DocumentInfo> jobList;

	public JobTableModel() {

		// Stays null if fetching fails, which leaves the table empty.
		List<DocumentInfo> results = null;
		try {
			Logger.log(Level.FINEST, "JobTableModel constructor is about to get the job list...");
			results = PrintingSystemClient.getInstance().getJobList();
			// A null list from getJobList throws here and goes to the Throwable branch.
			Logger.log(Level.FINEST, "... got the job list; size:  " + results.size());
		} catch (Throwable t) {
			// If this call returns, the constructor still finishes with an empty list.
			AppContext.shutdown(false);
		}
		initColumnNames();

		jobList = Collections.synchronizedList(results == null ? new ArrayList<DocumentInfo>() : results);

	}

	/**
	 * Configured columns come first, in configured order, and the rest follow in the map's
	 * iteration order. If reading slot 3 fails, slots 0 to 2 hold configured names and the
	 * leftover columns fill from slot 3 on.
	 */
	private void initColumnNames() {

		List<String> addColumns = getAllColumnNames();

		// Get the configured columns, in the configured sequence.
		int i = 0;
		try {
			for (i = 0; i < visibleColumnCount; i++) {

				// Cleared first so a slot whose lookup throws stays null until the append step
				// fills it.
				columnNames[i] = null;

				String unqualifiedKeyName = Config.getService().getStringOrDefault(ConfigSettings.nameOfColumn, i);

				String colName = (QueueMonitor.columnNames.get(unqualifiedKeyName));
				columnNames[i] = colName;
				// Removed so a configured column is not appended a second time.
				addColumns.remove(colName);
			}
		}
		// Stop at the first column whose configured name cannot be read.
		catch (Throwable t) {
		}

		// Append to the visible column names those on the Add Columns list.
		if (addColumns.size() > 0) {
			for (int j = 0; j < addColumns.size() && i + j < visibleColumnCount; j++) {

				columnNames[i + j] = addColumns.get(j);
			}
		}
	}

	private List<String> getAllColumnNames() {

		List<String> cols = new ArrayList<String>();
		for (String col : QueueMonitor.columnNames.values()) {

			cols.add(col);
		}
		return cols;
	}

	@Override
	public int getColumnCount() {
		return visibleColumnCount;
	}

	@Override
	public synchronized int getRowCount() {
		return jobList.size();
	}

	@Override
	public Class<?> getColumnClass(int c) {
		// Columns other than Pages, Date and Time take the class of row 0's value. With no rows
		// that value is "", so the class is String.
		if ((columnNames[c]).equals(QueueMonitor.columnNames.get("Pages"))) {
			return Integer.class;
		} else if ((columnNames[c]).equals(QueueMonitor.columnNames.get("Date"))
				|| (columnNames[c]).equals(QueueMonitor.columnNames.get("Time"))) {
			return String.class;
		} else {
			return getValueAt(0, c).getClass();
		}
	}

	@Override
	public String getColumnName(int c) {
		return columnNames[c];
	}

	/**
	 * getValueAt purpose:Returns the value for the cell at columnIndex and
	 * rowIndex.
	 * 
	 * @param row
	 *            the row whose value is to be queried
	 * @param col
	 *            the column whose value is to be queried
	 */
	@Override
	public synchronized Object getValueAt(int row, int col) {

		synchronized (jobList) {

			// Out-of-range rows and negative columns yield "" instead of throwing. A null entry
			// yields null.
			if (row >= jobList.size()) {
				return "";
			}
			if (col < 0) {
				return "";
			}

			DocumentInfo rowData = jobList.get(row);
			if (rowData == null)
				return null;

			String colName = columnNames[col];

			if (colName.equals(QueueMonitor.columnNames.get("Request ID"))) {
				return new Integer(rowData.jobId);
			}
			if (colName.equals(QueueMonitor.columnNames.get("Request Name"))) {

				if (rowData.documentName == null || rowData.documentName.length() == 0) {
					return "<unknown>";
				} else {
					return rowData.documentName.trim();
				}
			}
			if (colName.equals(QueueMonitor.columnNames.get("Size(KB)"))) {

				// Rounds half up to one decimal and never shows less than 0.1. For example, 12.34
				// becomes 12.39 and is cut to 12.3, and 0.02 becomes 0.1.
				double kSize = rowData.fileSize + 0.05;
				if (kSize < 0.1)
					kSize = 0.1;

				String s = Double.toString(kSize);
				int posDecimalPoint = s.indexOf('.');
				String ret = s.substring(0, posDecimalPoint + 2);
				return Double.valueOf(ret);
			}
			if (colName.equals(QueueMonitor.columnNames.get("Time"))) {
				// timeReceived is in seconds. The cast comes before the multiply, so the
				// millisecond value is computed in 64 bits.
				return new TimeOfDay(((long) rowData.timeReceived) * 1000L);
			}
			if (colName.equals(QueueMonitor.columnNames.get("Date"))) {
				return new JobDate(((long) rowData.timeReceived) * 1000L);
			}
			if (colName.equals(QueueMonitor.columnNames.get("Printer Alias"))) {
				if (rowData.getDestination() == null) {
					return "Unknown";
				}
				return rowData.getDestination().sollavikName.trim();
			}
			if (colName.equals(QueueMonitor.columnNames.get("Printer/Fax Dir"))) {
				if (rowData.getDestination() == null) {
					return "Unknown";
				}
				return rowData.getDestination().device.trim();
			}
			if (colName.equals(QueueMonitor.columnNames.get("Printer Number"))) {
				if (rowData.getDestination() == null) {
					return "Unknown";
				}
				return rowData.getDestination().sollavikNumber.trim();
			}
			if (colName.equals(QueueMonitor.columnNames.get("Owner"))) {

				// A blank email falls back to the user URL.
				if (rowData.userEmail.trim().length() == 0) {
					return rowData.userUrl.trim();
				} else {
					return rowData.userEmail.trim();
				}
			}
			if (colName.equals(QueueMonitor.columnNames.get("Status"))) {

				// status is used as an index into statusLabel. A negative status shows blank.
				if (0 <= rowData.status) {
					return QueueMonitor.statusLabel[rowData.status];
				} else {
					return "";
				}
			}
			if (colName.equals(QueueMonitor.columnNames.get("Type"))) {
				return "Print Job";
			}

			if (colName.equals(QueueMonitor.columnNames.get("Pages"))) {
				return new Integer(rowData.pages);
			}
			if (colName.equals(QueueMonitor.columnNames.get("PTID"))) {
				
				if (rowData.PTID == null) {
					return "";
				} else {
					return rowData.PTID;
				}
			}


			// Default minimum return value
			return "";
		}
	}

	/**
	 * setValueAt purpose: Sets the vlaue for the cell at row and column.
	 * 
	 * @param value
	 *            the value for the cell
	 * @param row
	 *            the row whose value is to be queried
	 * @param col
	 *            the column whose value is to be queried
	 */
	@Override
	public synchronized void setValueAt(Object value, int row, int col) {

		// The value's class must match the cast for its column, or a ClassCastException is thrown.
		synchronized (jobList) {

			if (row >= jobList.size()) {
				return;
			}

			DocumentInfo rowData = (DocumentInfo) jobList.get(row);
			if (rowData == null)
				return;

			String colName = columnNames[col];
			if (colName.equals(QueueMonitor.columnNames.get("Request ID"))) {
				rowData.jobId = ((Integer) value).intValue();
			} else if (colName.equals(QueueMonitor.columnNames.get("Request Name"))) {
				rowData.documentName = ((String) value).trim();
			} else if (colName.equals(QueueMonitor.columnNames.get("Size(KB)"))) {
				double kSize = rowData.fileSize + 0.05;
				if (kSize < 0.1)
					kSize = 0.1;

				rowData.fileSize = ((Double) value).doubleValue();
			} else if (colName.equals(QueueMonitor.columnNames.get("Time"))) {
				rowData.timeReceived = ((Long) value).longValue() * 1000L;
			} else if (colName.equals(QueueMonitor.columnNames.get("Date"))) {
				rowData.timeReceived = ((Long) value).longValue() * 1000L;
			} else if (colName.equals(QueueMonitor.columnNames.get("Printer Alias"))) {
				rowData.getDestination().sollavikName = ((String) value).trim();
			} else if (colName.equals(QueueMonitor.columnNames.get("Printer/Fax Dir"))) {
				rowData.getDestination().device = ((String) value).trim();
			} else if (colName.equals(QueueMonitor.columnNames.get("Printer Number"))) {
				rowData.getDestination().sollavikNumber = ((String) value).trim();
			} else if (colName.equals(QueueMonitor.columnNames.get("Owner"))) {
				rowData.userEmail = (((String) value).trim());
			} else if (colName.equals(QueueMonitor.columnNames.get("Status"))) {
				rowData.status = ((Short) value).shortValue();
			} else if (colName.equals(QueueMonitor.columnNames.get("Type"))) {
			} else if (colName.equals(QueueMonitor.columnNames.get("Pages"))) {
				// Page text that cannot be parsed stores 0.
				short sv = 0;
				try {
					sv = Short.parseShort((String) value);
				} catch (NumberFormatException nfe) {
					sv = 0;
				}
				rowData.pages = sv;
			} else if (colName.equals(QueueMonitor.columnNames.get("PTID"))) {
				rowData.PTID = (((String) value).trim());
			}

		}
	}

	/**
	 * If a job exists with matching jobId, replace it. Otherwise, add this one.
	 * 
	 * @param docInfo
	 *            document data inserted
	 */
	public synchronized void upsertJob(DocumentInfo docInfo) {

		// Matches on jobId and keeps the row's position on replace. No table event is fired here.
		synchronized (jobList) {

			int i = indexOfJob(docInfo.jobId);

			if (i == -1) {
				jobList.add(docInfo);
			} else {
				jobList.set(i, docInfo);
			}
		}
	}

	public synchronized void setJobStatus(int jobId, short newStatus) {

		synchronized (jobList) {

			// An unknown jobId is ignored. A known one is changed in place on the shared
			// DocumentInfo.
			int i = indexOfJob(jobId);
			if (i == -1) {
				// ignore
			} else {
				
				DocumentInfo doc = (DocumentInfo) jobList.get(i);
				doc.status = newStatus;		
			}
		}
	}

	/**
	 * @param jobId
	 * @return index of this job in the list, or -1 if not present
	 */
	private int indexOfJob(int jobId) {

		// Linear scan that returns the first match. The lock is reentrant, so callers already
		// holding it do not block.
		synchronized (jobList) {

			int result = -1;

			for (int i = 0; i < jobList.size(); i++) {
				DocumentInfo itsDoc = (DocumentInfo) jobList.get(i);
				if (itsDoc.jobId == jobId) {
					// we've found it...
					result = i;
					break;
				}
			}
			return result;
		}
	}

	public synchronized void replaceJob(int oldJobId, DocumentInfo newDocData) {

		synchronized (jobList) {

			int i = indexOfJob(oldJobId);
			if (i == -1) {
				// ignore
			} else {
				// The new entry keeps the old row position even if its jobId differs.
				jobList.set(i, newDocData);
			}
		}
	}

	/**
	 * removeJob purpose: remocves the job from the Collection and returns the id of the job being removed
	 * 
	 * @param docId
	 *            id of the document to be removed
	 * @return id of the job being removed from the collection.
	 */
	public synchronized int removeJob(int docId) {

		synchronized (jobList) {

			int index = indexOfJob(docId);
			if (index != -1) {
				jobList.remove(index);
			}

			// The id is returned whether or not a job was removed.
			return docId;
		}
	}
}
