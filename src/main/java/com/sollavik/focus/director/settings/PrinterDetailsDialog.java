/*
 * Builds a modal, read-only table of a printer's details sorted by name, plus a read-only location
 * field. getGeoLocationUrl turns the field's text into a map search address for the Show Map
 * button's listener, and the Close button's listener handles closing.
 */
package com.sollavik.focus.director.settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Modal list of the details the transaction server keeps about a printer, with its geographic
 * location, which can be shown on a map.
 */
public class PrinterDetailsDialog extends JDialog {
	public static final long serialVersionUID = 1L;

	JTextField geoLocationField = new JTextField(30);

	public PrinterDetailsDialog(JDialog owner, Map<String, String> details) {
		super(owner, DirectorSettings.getUIStrings().getText("PrinterDetailsTitle"), true);

		// A TreeMap copy orders the rows by key, so the table lists details alphabetically
		// whatever order the given map has.
		Map<String, String> sorted = new TreeMap<String, String>(details);
		Object[][] rows = new Object[sorted.size()][];
		int i = 0;
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			rows[i++] = new Object[] { entry.getKey(), entry.getValue() };
		}
		JTable table = new JTable(rows, new Object[] { "Name", "Value" });
		// Disabling the table stops cell selection and editing, keeping the view read-only.
		table.setEnabled(false);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(450, 250));

		// Read from the unsorted map; a printer without a geo_location entry shows an empty field
		// rather than "null".
		String location = details.get("geo_location");
		geoLocationField.setText((location == null) ? "" : location);
		geoLocationField.setEditable(false);
		JButton mapButton = new JButton(DirectorSettings.getUIStrings().getText("ShowMapButtonLabel"));
		mapButton.addActionListener(new PrinterDetailsGeoLocationActionListener(this));
		JButton closeButton = new JButton(DirectorSettings.getUIStrings().getText("CloseButtonLabel"));
		closeButton.addActionListener(new PrinterDetailsCloseActionListener(this));

		JPanel locationPanel = new JPanel();
		locationPanel.add(new JLabel(DirectorSettings.getUIStrings().getText("GeoLocationLabel")));
		locationPanel.add(geoLocationField);
		locationPanel.add(mapButton);
		JPanel buttons = new JPanel();
		buttons.add(closeButton);
		JPanel south = new JPanel(new BorderLayout());
		south.add(locationPanel, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * A map search for the location.
	 */
	String getGeoLocationUrl() {
		try {
			// The trimmed text is URL-encoded as UTF-8, so a location "59.9 10.7" becomes the
			// query "59.9+10.7".
			return "https://www.openstreetmap.org/search?query=" + URLEncoder.encode(geoLocationField.getText().trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "https://www.openstreetmap.org/";
		}
	}
}
