/*
 * Vetoes tree events for the site dialog's tree so that nodes without children can't expand and
 * the root can't collapse.
 */
package com.sollavik.focus.director.settings;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;

/**
 * This listener stops the expansion of a leaf node (ie. a server) and
 * also the collapse of the root node.
 */
class SiteTreeExpansionVetoListener implements TreeWillExpandListener
{
   final SiteListDialog dialog;

   SiteTreeExpansionVetoListener(SiteListDialog dialog)
   {
      this.dialog = dialog;
   }

   public void treeWillExpand(TreeExpansionEvent event)
         throws ExpandVetoException
   {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath()
            .getLastPathComponent();
      // DefaultMutableTreeNode counts any node with no children as a leaf, so this blocks every
      // childless node, not only servers.
      if (node.isLeaf())
      {
         throw new ExpandVetoException(event, "Cannot expand this node.");
      }
   }

   public void treeWillCollapse(TreeExpansionEvent event)
         throws ExpandVetoException
   {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath()
            .getLastPathComponent();
      // Blocking this keeps the top level of the tree visible at all times.
      if (node.isRoot())
      {
         throw new ExpandVetoException(event, "Cannot collapse the root node.");
      }
   }
}
