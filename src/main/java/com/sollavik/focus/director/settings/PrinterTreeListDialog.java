/*
 * Shows a modal tree of print server groups from the tab's cached scan and yields the chosen
 * printer as a device name. Group nodes hold printer leaves that are rebuilt on each expansion,
 * and the OK action closes the dialog only while getSelectedDevice is non-null. The static scan
 * flags and credentials are shared by every dialog: scanPrinters records the last choice, and
 * loadPrinterList reuses it or asks for a new one. Callers read buttonPressed and
 * getSelectedDevice after setVisible returns.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.JNIWindows;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.ui.InProgressDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal printer browser: the printers of this machine, those found by ZeroConf and the shares of
 * the network's print servers, as found by the last scan (PrinterListTab caches the scan).
 * buttonPressed is JOptionPane.OK_OPTION once a printer was chosen.
 */
public class PrinterTreeListDialog extends JDialog {
	public static final long serialVersionUID = 1L;

	/**
	 * The printer tree, which knows its dialog.
	 */
	static class FocusJTree extends JTree {
		public static final long serialVersionUID = 1L;

		final PrinterTreeListDialog dialog;

		FocusJTree(TreeNode root, PrinterTreeListDialog dialog) {
			super(root);
			this.dialog = dialog;
		}
	}

	/**
	 * The network credentials used to scan print servers, or null.
	 */
	static SiteKey scanOption = null;

	/**
	 * Where to scan; read once from the server settings when the class loads, then overwritten by
	 * every scanPrinters call, so later dialogs reuse the last choice.
	 */
	private static boolean scanLocal = ServerSettings.getEnableLocalMachinePrinterBrowsing();
	private static boolean scanNetwork = ServerSettings.getEnableNetworkPrinterBrowsing();
	private static boolean scanZeroConf = ServerSettings.getEnableZeroConfPrinterBrowsing();

	/**
	 * Stays CANCEL_OPTION unless OK closes the dialog with a printer selected, so closing the
	 * window counts as cancelling.
	 */
	int buttonPressed = JOptionPane.CANCEL_OPTION;

	FocusJTree printerListTree;
	JScrollPane scrollPane;
	JPanel printerInfoPanel;
	JButton okButton;
	Action okAction;

	public PrinterTreeListDialog(JDialog owner) {
		super(owner, DirectorSettings.getUIStrings().getText("SelectPrinterTitle"), true);

		okAction = new AbstractAction(DirectorSettings.getUIStrings().getText("OKButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// This check also guards the default button: Enter with a group or the root
				// selected leaves the dialog open.
				if (getSelectedDevice() != null) {
					buttonPressed = JOptionPane.OK_OPTION;
					setVisible(false);
				}
			}
		};
		okButton = new JButton(okAction);
		okButton.setEnabled(false);
		JButton cancelButton = new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("CancelButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				buttonPressed = JOptionPane.CANCEL_OPTION;
				setVisible(false);
			}
		});
		JButton reloadButton = new JButton(DirectorSettings.getUIStrings().getText("RefreshButtonLabel"));
		reloadButton.addActionListener(new PrinterListReloadActionListener(this));

		rebuildPrinterTree();
		scrollPane = new JScrollPane(printerListTree);
		scrollPane.setPreferredSize(new Dimension(300, 300));
		printerInfoPanel = new JPanel(new BorderLayout());
		printerInfoPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		printerInfoPanel.add(new JLabel(DirectorSettings.getUIStrings().getText("SelectPrinterPrompt")), BorderLayout.NORTH);
		printerInfoPanel.add(scrollPane, BorderLayout.CENTER);

		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		buttons.add(reloadButton);
		getContentPane().add(printerInfoPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Builds the tree from the cached scan: one branch per server group, whose printers are
	 * looked up when the branch opens.
	 */
	final void rebuildPrinterTree() {
		// A null from getVisiblePrinters leaves the tree with only its root.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(PrintServerGroup.locatedPrintServersLabel);
		List<PrintServerGroup> groups = PrinterListTab.getInstance().getVisiblePrinters();
		if (groups != null) {
			for (PrintServerGroup group : groups) {
				DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
				// Filling each group now gives it children, so the tree shows it with an expand
				// handle before it is opened.
				addPrinterNodes(groupNode, group);
				root.add(groupNode);
			}
		}
		printerListTree = new FocusJTree(root, this);
		printerListTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		printerListTree.setShowsRootHandles(true);
		// Listeners run last-added first: PrinterTreeExpansionListener looks the printers up, then
		// this one shows them.
		printerListTree.addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent event) {
				// Only group nodes are refilled; expanding the root does nothing here.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
				if (node.getUserObject() instanceof PrintServerGroup) {
					addPrinterNodes(node, (PrintServerGroup) node.getUserObject());
				}
			}

			public void treeWillCollapse(TreeExpansionEvent event) {
			}
		});
		printerListTree.addTreeWillExpandListener(new PrinterTreeExpansionListener(this));
		printerListTree.addTreeSelectionListener(new PrinterTreeSelectionListener(this));
		printerListTree.addMouseListener(new PrinterTreeMouseAdapter(printerListTree, this));
	}

	private static void addPrinterNodes(DefaultMutableTreeNode groupNode, PrintServerGroup group) {
		// Clearing first makes repeated expansions replace the leaves rather than append
		// duplicates.
		groupNode.removeAllChildren();
		for (String printer : group.getServers()) {
			// allowsChildren false makes every printer node a leaf, which the tree never tries to
			// expand.
			groupNode.add(new DefaultMutableTreeNode(printer, false));
		}
	}

	/**
	 * The chosen printer as a local name: "direct://" for this machine's printers, "zc://" for
	 * ZeroConf ones and a UNC path for shares. Null unless a printer is selected.
	 */
	public String getSelectedDevice() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) printerListTree.getLastSelectedPathComponent();
		// Only a child of a group node names a printer; the root, a group or an empty selection
		// gives null.
		if ((node == null) || (node.getParent() == null)
				|| !(((DefaultMutableTreeNode) node.getParent()).getUserObject() instanceof PrintServerGroup)) {
			return null;
		}
		PrintServerGroup group = (PrintServerGroup) ((DefaultMutableTreeNode) node.getParent()).getUserObject();
		String printer = node.getUserObject().toString();
		if (group.getDisplayName().equals(PrintServerGroup.localMachineLabel)) {
			return "direct://" + printer;
		} else if (group.getDisplayName().equals(PrintServerGroup.directPrintersLabel)) {
			return "zc://" + printer;
		}
		// For server "PS1" and printer "Lab" this yields \\PS1\Lab: two leading backslashes, then
		// one between the parts.
		return "\\\\" + group.getDisplayName() + "\\" + printer;
	}

	/**
	 * Forgets the scan credentials, so the next scan starts afresh.
	 */
	public static void reset() {
		// Only the credentials are cleared; the scan flags keep the last choice.
		scanOption = null;
	}

	public static SiteKey getCredentials() {
		return scanOption;
	}

	public static void setCredentials(SiteKey credentials) {
		scanOption = credentials;
	}

	/**
	 * Scans again with the last choice of where to look, first asking for it when ask is true.
	 * Null when the user cancelled.
	 */
	static List<PrintServerGroup> loadPrinterList(PrinterTreeListDialog dialog, boolean ask) {
		if (ask) {
			SelectScanTypeDialog scanDialog = new SelectScanTypeDialog(dialog);
			// The scan dialog starts from the last choice recorded by scanPrinters.
			scanDialog.setScanLocal(scanLocal);
			scanDialog.setScanNetwork(scanNetwork);
			scanDialog.setScanZeroConf(scanZeroConf);
			scanDialog.setVisible(true);
			// Only an explicit cancel stops here; any other button value scans with the boxes as
			// the user left them.
			if (scanDialog.buttonPressed == JOptionPane.CANCEL_OPTION) {
				return null;
			}
			return scanPrinters(dialog, scanDialog.isScanLocal(), scanDialog.isScanNetwork(), scanDialog.isScanZeroConf());
		}
		return scanPrinters(dialog, scanLocal, scanNetwork, scanZeroConf);
	}

	/**
	 * Lists the server groups to browse: this machine, ZeroConf and, after a scan of the network,
	 * each print server found. Printers are looked up when a group is opened.
	 */
	public static List<PrintServerGroup> scanPrinters(Component parent, boolean local, boolean network, boolean zeroConf) {
		// The choice is recorded first, so it is kept even when the network scan below is
		// interrupted or fails.
		scanLocal = local;
		scanNetwork = network;
		scanZeroConf = zeroConf;
		List<PrintServerGroup> groups = new ArrayList<PrintServerGroup>();
		// Groups appear in the order: this machine, ZeroConf, then the servers found on the
		// network.
		if (local) {
			PrintServerGroup group = new PrintServerGroup("", PrintServerGroup.localMachineLabel);
			group.getServers().add("Placeholder");
			groups.add(group);
		}
		if (zeroConf) {
			PrintServerGroup group = new PrintServerGroup("", PrintServerGroup.directPrintersLabel);
			group.getServers().add("Placeholder");
			groups.add(group);
		}
		if (network) {
			InProgressDialog progressDialog = new InProgressDialog(DirectorSettingsDialog.getInstance(),
					DirectorSettings.getUIStrings().getText("FetchingListOfPrintServersMessage"), true);
			EnumPrintServersTask task = new EnumPrintServersTask(progressDialog);
			// The current credentials, possibly null, go to the task before it is dispatched.
			task.setSettings(scanOption);
			AsynchronousDispatcher.getInstance().dispatch(task);
			// The task runs asynchronously while the progress dialog shows; its status and servers
			// are read only after setVisible returns.
			progressDialog.setVisible(true);
			if (progressDialog.isInterrupted()) {
				// An interruption aborts the native network scan and sets the task's status to 6,
				// adding no servers and showing no warning.
				JNIWindows.abortNetworkScan();
				task.setStatus(6);
			} else if (task.getStatus() == 3) {
				groups.addAll(task.getServers());
			} else {
				JOptionPane.showMessageDialog(parent, DirectorSettings.getUIStrings().getText("PrintServerScanFailedErr"),
						AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
			}
		}
		// With all three flags false the list is empty, not null; only loadPrinterList returns
		// null.
		return groups;
	}
}
