/*
 * Builds the tree once in the constructor from the given sites, sorted by SiteComparator and
 * PortalComparator, and expands every row. The selection, expansion and double-click listeners all
 * receive this dialog. OK hides the dialog only when the selection resolves to a single server;
 * the caller then reads buttonPressed, getSelectedServer and getSelectedPortal, and both getters
 * walk down from the selected node through selectedServerNode.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.director.settings.importer.Portal;
import com.sollavik.focus.director.settings.importer.PortalComparator;
import com.sollavik.focus.director.settings.importer.Server;
import com.sollavik.focus.director.settings.importer.Site;
import com.sollavik.focus.director.settings.importer.SiteComparator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal list of the sites, portals and servers the administrator may import settings from, as a
 * tree. buttonPressed is 0 after OK, otherwise the choice was cancelled.
 */
public class SiteListDialog extends JDialog {
	public static final long serialVersionUID = 1L;

	/**
	 * The tree of sites: sites hold portals, portals hold servers.
	 */
	static class FocusJTree extends JTree {
		public static final long serialVersionUID = 1L;

		FocusJTree(TreeNode root) {
			super(root);
		}
	}

	/**
	 * 1 means cancelled. It is also the value when the window is closed by other means.
	 */
	int buttonPressed = 1;

	FocusJTree siteTree;
	JButton okButton;
	Action okAction;

	public SiteListDialog(JDialog owner, Map<String, Site> sites) {
		super(owner, DirectorSettings.getUIStrings().getText("SelectSiteTitle"), true);

		// The root holds only a name string. A root with a single site child still resolves down
		// through that child.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(AppContext.getPdhName());
		List<Site> siteList = new ArrayList<Site>(sites.values());
		Collections.sort(siteList, new SiteComparator());
		for (Site site : siteList) {
			DefaultMutableTreeNode siteNode = new DefaultMutableTreeNode(site);
			List<Portal> portals = new ArrayList<Portal>(site.getPortals().values());
			Collections.sort(portals, new PortalComparator());
			for (Portal portal : portals) {
				// Hidden portals and portals with no servers get no node, so every portal node has
				// at least one server child. A site can still end up with no children.
				if (!portal.isDisplayInUi() || portal.getServers().isEmpty()) {
					continue;
				}
				DefaultMutableTreeNode portalNode = new DefaultMutableTreeNode(portal);
				for (Server server : portal.getServers().values()) {
					// Setting allowsChildren to false marks servers as leaves.
					portalNode.add(new DefaultMutableTreeNode(server, false));
				}
				siteNode.add(portalNode);
			}
			// The site is added even when all its portals were skipped.
			root.add(siteNode);
		}

		siteTree = new FocusJTree(root);
		siteTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// getRowCount is read on every pass and grows as rows expand, so portal rows revealed by
		// an expansion are expanded as well.
		for (int row = 0; row < siteTree.getRowCount(); row++) {
			siteTree.expandRow(row);
		}
		siteTree.addTreeSelectionListener(new SiteListSelectionListener(this));
		siteTree.addTreeWillExpandListener(new SiteTreeExpansionVetoListener(this));
		siteTree.addMouseListener(new SiteTreeDoubleClickListener(siteTree, this));

		okAction = new AbstractAction(DirectorSettings.getUIStrings().getText("OKButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Checked again here, so a selection that resolves to no server keeps the dialog
				// open.
				if (getSelectedServer() != null) {
					buttonPressed = 0;
					setVisible(false);
				}
			}
		};
		okButton = new JButton(okAction);
		// Starts disabled because nothing is selected yet.
		okButton.setEnabled(false);
		JButton cancelButton = new JButton(new AbstractAction(DirectorSettings.getUIStrings().getText("CancelButtonLabel")) {
			public static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				buttonPressed = 1;
				setVisible(false);
			}
		});

		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		JScrollPane scrollPane = new JScrollPane(siteTree);
		scrollPane.setPreferredSize(new Dimension(420, 300));
		JLabel prompt = new JLabel(DirectorSettings.getUIStrings().getText("SelectSitePrompt"));
		prompt.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(prompt, BorderLayout.NORTH);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * The node of the selected server; for a portal or site with a single server, that server's.
	 */
	private DefaultMutableTreeNode selectedServerNode() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) siteTree.getLastSelectedPathComponent();
		// Walks down while each node has exactly one child. A site with one portal holding one
		// server yields that server. A portal with two servers, a site with no portals, or no
		// selection at all yields null.
		while ((node != null) && !(node.getUserObject() instanceof Server)) {
			if (node.getChildCount() != 1) {
				return null;
			}
			node = (DefaultMutableTreeNode) node.getFirstChild();
		}
		return node;
	}

	public Server getSelectedServer() {
		DefaultMutableTreeNode node = selectedServerNode();
		return (node == null) ? null : (Server) node.getUserObject();
	}

	/**
	 * The portal that holds the selected server.
	 */
	public Portal getSelectedPortal() {
		DefaultMutableTreeNode node = selectedServerNode();
		// The parent of a server node is always a portal node, because the constructor adds
		// servers only under portals.
		return (node == null) ? null : (Portal) ((DefaultMutableTreeNode) node.getParent()).getUserObject();
	}
}
