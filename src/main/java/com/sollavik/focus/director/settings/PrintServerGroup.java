/*
 * Holds one branch of the printer browser: a group name, a display name and a list of server
 * names. Static helpers split a network name at the double backslash and at the single backslash
 * after it. The three label constants are looked up once, when the class loads.
 */
package com.sollavik.focus.director.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A branch of the printer browser: a print server of a network group (its printers are the
 * server's shares), the local machine's printers, or the printers found by ZeroConf. Network
 * names read "group\\server\share".
 */
public class PrintServerGroup {

	public static final String localMachineLabel = DirectorSettings.getUIStrings().getText("LocalMachinePrintersLabel");
	public static final String directPrintersLabel = DirectorSettings.getUIStrings().getText("DirectPrintersLabel");
	public static final String locatedPrintServersLabel = DirectorSettings.getUIStrings().getText("LocatedPrintServersLabel");

	private final String groupName;
	private final String displayName;
	private List<String> servers = new ArrayList<String>();

	public PrintServerGroup(String groupName, String serverName) {
		this.groupName = groupName;
		this.displayName = serverName;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public List<String> getServers() {
		return servers;
	}

	public void setServers(List<String> servers) {
		// A null list becomes an empty one, so getServers never returns null; a non-null list is
		// kept as given, not copied.
		this.servers = (servers == null) ? new ArrayList<String>() : servers;
	}

	@Override
	public String toString() {
		return displayName;
	}

	/**
	 * The part before "\\", or "" when there is none.
	 */
	public static String getPrefix(String name) {
		int i = name.indexOf("\\\\");
		return (i < 0) ? "" : name.substring(0, i);
	}

	/**
	 * The server: the part after "\\" up to the next "\".
	 */
	public static String getHost(String name) {
		// For "group\\server\share" the three helpers give "group", "server" and "share". Without
		// "\\", getHost reads from the start and getPrefix gives "".
		int i = name.indexOf("\\\\");
		String rest = (i < 0) ? name : name.substring(i + 2);
		int j = rest.indexOf('\\');
		return (j < 0) ? rest : rest.substring(0, j);
	}

	/**
	 * The share: the part after the server's "\", or "".
	 */
	public static String getShare(String name) {
		int i = name.indexOf("\\\\");
		String rest = (i < 0) ? name : name.substring(i + 2);
		int j = rest.indexOf('\\');
		return (j < 0) ? "" : rest.substring(j + 1);
	}
}
