/*
 * Publishes a proxy PrintingSystem over RMI on a free local port and points the Director's IPC
 * port setting at it. It then builds JobTableModel and wraps it in QueueMonitorTableSorter. The
 * registry binding and the port setting come before the model is built, so the job list the table
 * shows comes from the proxy's getJobList answer. Every other proxy method answers TRUE.
 */
package com.sollavik.focus.director.queuemonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.director.rmi.PrintingSystem;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The queue monitor's job table: jobs fetched from FocusPrintingSystem over RMI, sorted as the saved sort state says. */
class JobTableTest {

	@TempDir
	static File dir;

	/**
	 * Fills only the fields the table columns show. The page count is narrowed to short to fit
	 * DocumentInfo.pages.
	 */
	private static DocumentInfo job(int id, int pages, String email, String url, short status) {
		DocumentInfo doc = new DocumentInfo();
		doc.jobId = id;
		doc.pages = (short) pages;
		doc.userEmail = email;
		doc.userUrl = url;
		doc.status = status;
		return doc;
	}

	@Test
	void jobsAreListedAndSortedByTheSavedSortState() throws Exception {
		new File(dir, "Director.properties").createNewFile();
		// Config reads these properties, so they are set before its first use. The empty
		// Director.properties in the temp directory gives it a file to load.
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		int port;
		// Opening on port 0 picks a free port, and closing it again frees that port for the
		// registry.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Config.getInstance().setSetting(ConfigSettings.ipcPort.name, Integer.toString(port));
		List<DocumentInfo> jobs = new ArrayList<DocumentInfo>();
		jobs.add(job(7, 2, "ann@example.com", "", (short) 0));
		jobs.add(job(3, 5, " ", "http://host/bob", (short) 5));
		jobs.add(job(5, 2, "cy@example.com", "", (short) 0));
		// the core's printing system, answering only what the table asks for
		PrintingSystem printing = (PrintingSystem) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PrintingSystem.class },
				(proxy, method, args) -> method.getName().equals("getJobList") ? jobs : Boolean.TRUE);
		// The exported object listens on an anonymous port (0). The registry binds it under
		// FocusPrintingSystem, which is the name the table's lookup uses.
		LocateRegistry.createRegistry(port).rebind("FocusPrintingSystem", UnicastRemoteObject.exportObject(printing, 0));

		JobTableModel model = new JobTableModel();
		QueueMonitorTableSorter sorter = new QueueMonitorTableSorter(model);
		int idCol = model.findColumn("Request ID");
		int ownerCol = model.findColumn("Owner");
		int statusCol = model.findColumn("Status");

		// most pages first, then the lower request ID; an unknown column in the saved state is skipped
		sorter.setSortState("Pages=-1;NoSuchColumn=1;Request ID=1;");
		// Job 3 has 5 pages, so it comes first under Pages descending. Jobs 7 and 5 tie at 2
		// pages, and Request ID ascending puts 5 before 7, giving [3, 5, 7].
		assertEquals("Pages=-1;Request ID=1;", sorter.getSortState());
		int[] order = new int[3];
		for (int row = 0; row < 3; row++)
			order[row] = (Integer) sorter.getValueAt(row, idCol);
		assertEquals("[3, 5, 7]", java.util.Arrays.toString(order));
		// a blank owner email shows the user URL; the status shows its label
		assertEquals("http://host/bob", sorter.getValueAt(0, ownerCol));
		assertEquals("Held", sorter.getValueAt(0, statusCol));

		// re-sorting a column makes it the last key: by ID, descending
		sorter.setSortOrder(model.findColumn("Pages"), 0);
		sorter.setSortOrder(idCol, -1);
		assertEquals(7, sorter.getValueAt(0, idCol));
		assertEquals("Request ID=-1;", sorter.getSortState());
	}
}
