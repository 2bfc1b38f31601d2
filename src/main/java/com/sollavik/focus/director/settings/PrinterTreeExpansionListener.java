package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.JNIWindows;
import com.sollavik.focus.common.ZeroConfManager;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.ui.InProgressDialog;

import java.awt.Cursor;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * Fills a print-server group's server list just before its tree node expands, choosing the method
 * by the group's display name. The local-machine group runs a PrinterScanThread and waits for it,
 * the direct-printers group asks the ZeroConf manager, and any other group runs an
 * EnumPrintSharesTask behind a progress dialog and rebuilds the node's children from the shares.
 * Expansion is vetoed when that share scan is interrupted or ends with a status other than 3, or
 * when the group ends up with no servers. Collapsing is vetoed only for the root node.
 */
class PrinterTreeExpansionListener implements TreeWillExpandListener {
    
    final PrinterTreeListDialog dialog;
	
	PrinterTreeExpansionListener(PrinterTreeListDialog dialog) {
		this.dialog = dialog;
	}
	
	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
		TreePath path = event.getPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		// The node's user object must be a PrintServerGroup, otherwise this cast throws
		// ClassCastException.
		PrintServerGroup group = (PrintServerGroup) node.getUserObject();
		List printers = null;
		String displayName = group.getDisplayName();
		String printerName;
		PrintServerGroup serverGroup = (PrintServerGroup) node.getUserObject();
		String share;
		long startTime;
		if (displayName.equalsIgnoreCase(PrintServerGroup.localMachineLabel)) {
			this.dialog.setCursor(Cursor.getPredefinedCursor(3));
			startTime = System.currentTimeMillis();
			PrinterScanThread scanThread = new PrinterScanThread();
			scanThread.start();
			
			try {
				// Waits at most 240000 ms, four minutes; if the scan has not finished by then, the
				// group's old server list is kept.
				scanThread.join(240000L);
			} catch (InterruptedException e) {
				;
			}
			
			if (scanThread.isDone()) {
				// The list is cleared and refilled in place, so the group keeps the same list
				// object.
				serverGroup.getServers().clear();
				Iterator iterator = scanThread.getPrinterNames().iterator();
				
				while (iterator.hasNext()) {
					printerName = (String) iterator.next();
					serverGroup.getServers().add(printerName);
				}
			}
			
			// Keep the wait cursor visible for at least 250 ms
			if (System.currentTimeMillis() - startTime < 250L) {
				try {
					// Sleeps for the remainder, so a scan taking 100 ms is followed by 150 ms of
					// sleep.
					Thread.sleep(250L - (System.currentTimeMillis() - startTime));
				} catch (InterruptedException e) {
					;
				}
			}
			
			this.dialog.setCursor(Cursor.getPredefinedCursor(0));
		} else if (displayName.equalsIgnoreCase(PrintServerGroup.directPrintersLabel)) {
			this.dialog.setCursor(Cursor.getPredefinedCursor(3));
			startTime = System.currentTimeMillis();
			printers = ZeroConfManager.getInstance().getPrinterList();
			Logger.log(Level.FINER, "ZeroConfManager discovered a list of size: " + printers.size());
			// Unlike the share branch, this branch does not rebuild the node's children.
			serverGroup.setServers(printers);
			if (System.currentTimeMillis() - startTime < 250L) {
				try {
					Thread.sleep(250L - (System.currentTimeMillis() - startTime));
				} catch (InterruptedException e) {
					;
				}
			}
			
			this.dialog.setCursor(Cursor.getPredefinedCursor(0));
		} else {
			// The default cursor is restored before the progress dialog opens.
			this.dialog.setCursor(Cursor.getPredefinedCursor(0));
			InProgressDialog progressDialog = new InProgressDialog(DirectorSettingsDialog.getInstance(), DirectorSettings.getUIStrings().getText("FetchingListOfPrintersMessage"), true);
			EnumPrintSharesTask sharesTask = new EnumPrintSharesTask(progressDialog, serverGroup);
			if (PrinterTreeListDialog.scanOption != null)
				sharesTask.setSettings(PrinterTreeListDialog.scanOption);
			AsynchronousDispatcher.getInstance().dispatch(sharesTask);
			progressDialog.setVisible(true);
			// The outcome is checked once setVisible returns; any status but 3 aborts the network
			// scan, sets the task status to 6 and vetoes expansion after half a second.
			if (progressDialog.isInterrupted() || sharesTask.getStatus() != 3) {
				JNIWindows.abortNetworkScan();
				sharesTask.setStatus(6);
				
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					;
				}
				
				throw new ExpandVetoException(event, "Printer scan aborted!");
			}
			
			printers = sharesTask.getShares();
			serverGroup.setServers(printers);
			DefaultMutableTreeNode parentNode = node;
			parentNode.removeAllChildren();
			
			// Each share becomes one child node, in the order the task returned them.
			for (int i = 0; i < printers.size(); ++i) {
				share = (String) printers.get(i);
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(share);
				parentNode.add(child);
			}
		}
		
		// An empty server list from any branch vetoes expansion, so the node stays collapsed.
		if (serverGroup.getServers().size() == 0)
			throw new ExpandVetoException(event, "No printers on this server.");
	}
	
	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		TreePath path = event.getPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		// Vetoing here keeps the root expanded at all times.
		if (node.isRoot())
			throw new ExpandVetoException(event, "Cannot collapse the root node.");
	}
}
