/*
 * Shows a modal dialog in which a CollectRandomCanvas gathers a seed, with a percentage label
 * handed to the canvas. collectSeed opens the dialog and blocks in setVisible until the dialog is
 * disposed. It then returns the seed only if finish ran and set exitStatus to 1; otherwise it
 * returns null.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CollectRandom extends JDialog implements ActionListener {
    public static final long serialVersionUID = 1L;

    CollectRandomCanvas canvas;

    public int exitStatus;
    public byte[] seed;

    public CollectRandom(JDialog parent) {
        super(parent, true);
        setTitle(DirectorSettings.getUIStrings().getText("CollectRandomTitle"));
        setResizable(false);

        JPanel labelPanel = new JPanel(new GridLayout(2, 1));
        labelPanel.setName("LabelPanel");
        JLabel jlab = new JLabel(DirectorSettings.getUIStrings().getText("PressKeysInstructionLabel"));
        jlab.setName("InstructionLabel");
        labelPanel.add(jlab);
        jlab = new JLabel("0 %");
        jlab.setName("PercentLabel");
        labelPanel.add("South", jlab);

        // The canvas receives this dialog and the percent label; this class never writes to that
        // label after creating it.
        canvas = new CollectRandomCanvas(this, jlab,
                320);

        JButton cancelButton = new JButton(DirectorSettings.getUIStrings()
                .getText("CancelButtonLabel"));
        cancelButton.setName("CancelButton");
        cancelButton.addActionListener(this);

        getContentPane().add("North", labelPanel);
        getContentPane().add("Center", canvas);
        getContentPane().add("South", cancelButton);

        pack();
        // The fixed 405 by 400 size replaces the size computed by pack, and the dialog cannot be
        // resized.
        Dimension size = new Dimension(405, 400);
        setSize(size);
        UIUtilities.centerWindow(this);

        addWindowListener(new CollectRandomWindowListener(this));
    }

    public static byte[] collectSeed(JDialog parent) {
        CollectRandom cr = new CollectRandom(parent);
        cr.setVisible(true);
        // exitStatus starts at 0 and the cancel button sets it to 0, so a dialog closed without
        // finish having run yields null.
        if (cr.exitStatus == 0) {
            return null;
        }
        return cr.seed;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // A JButton's action command defaults to its text, so comparing with the localized cancel
        // label matches the cancel button.
        if (evt.getActionCommand().equals(
                DirectorSettings.getUIStrings().getText("CancelButtonLabel"))) {
            exitStatus = 0;
            dispose();
        }
    }

    public void finish() {
        exitStatus = 1;
        seed = canvas.getSeed();
        dispose();
    }

}
