/*
 * Holds one queue-monitor browser session: its login state, its language, the paging position of
 * its job list and a map of named attributes. The fields are volatile and the attributes sit in a
 * ConcurrentHashMap, so request threads sharing a session see each other's single writes.
 * SessionRegistry creates sessions through the package-private constructor and uses touch and
 * isExpired to track how long a session has been idle. The static helpers classify session-type
 * strings.
 */
package com.sollavik.focus.common.webserver.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One browser session of the remote queue monitor: its state (-1 logging in, 0 logged in, 3 logged
 * out), its language, the printer, page and paging request of its job list, and named attributes
 * (sessionType, username, PTID, releaseCode, pageType, sortname, ascending, numberOfJobs,
 * maxJobsPerPage, sessionStatusMessage).
 */
public class Session2 {

	public static final int STATE_LOGIN = -1;
	public static final int STATE_ACTIVE = 0;
	public static final int STATE_LOGGED_OUT = 3;

	public static final String EMPTY_SESSION = "Session Empty";

	private final String id;
	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
	private volatile int state = STATE_LOGIN;
	private volatile String language = "en_US";
	private volatile String sortPrinter = null;
	private volatile int pageNum = 0;
	private volatile String preNext = null;
	/**
	 * Starts at creation time, so a session that is never touched expires a full timeout after it
	 * was made.
	 */
	private volatile long lastAccess = System.currentTimeMillis();

	Session2(String id) {
		this.id = id;
	}

	/**
	 * True for the empty session type (no one logged in).
	 */
	public static boolean isEmptySession(String sessionType) {
		// null, "" and "Session Empty" all count as empty.
		return sessionType == null || sessionType.length() == 0 || sessionType.equals(EMPTY_SESSION);
	}

	/**
	 * Operators and administrators see every job with its real status.
	 */
	public static boolean isPrivilegedSessionType(String sessionType) {
		// The match is exact and case-sensitive, so "admin" is not privileged.
		return "Operator".equals(sessionType) || "Admin".equals(sessionType);
	}

	/**
	 * Sessions that proved who owns the jobs they list may release privacy jobs: members, and the
	 * public and MFP sessions that logged in with a PTID, an e-mail address or a release code.
	 */
	public static boolean isPrintAllowed(String sessionType) {
		return "Members".equals(sessionType)
				|| "General Delivery PTID".equals(sessionType) || "General Delivery EMail".equals(sessionType)
				|| "General Delivery Release Code".equals(sessionType)
				|| "MFP PTID".equals(sessionType) || "MFP EMail".equals(sessionType)
				|| "MFP Release Code".equals(sessionType);
	}

	public String getId() {
		return id;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * A null value removes the attribute.
	 */
	public void setAttribute(String name, Object value) {
		// ConcurrentHashMap rejects null values, so a null value removes the attribute instead.
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getSortPrinter() {
		return sortPrinter;
	}

	public void setSortPrinter(String sortPrinter) {
		this.sortPrinter = sortPrinter;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/**
	 * "next" or "previous" when the last request asked for another page, else null.
	 */
	public String getPreNext() {
		return preNext;
	}

	public void setPreNext(String preNext) {
		this.preNext = preNext;
	}

	/**
	 * The number of jobs listed on the pages before the current one.
	 */
	public int getCurrentJobs() {
		// Uses 10 per page when maxJobsPerPage is missing or not an integer. For example, pageNum
		// 2 with maxJobsPerPage "25" gives 50.
		int perPage = 10;
		Object max = getAttribute("maxJobsPerPage");
		if (max != null) {
			try {
				perPage = Integer.parseInt(max.toString());
			} catch (NumberFormatException e) {
			}
		}
		return pageNum * perPage;
	}

	void touch() {
		lastAccess = System.currentTimeMillis();
	}

	boolean isExpired(long timeoutMillis) {
		// The comparison is strict, so a session idle for exactly the timeout is still live.
		return System.currentTimeMillis() - lastAccess > timeoutMillis;
	}
}
