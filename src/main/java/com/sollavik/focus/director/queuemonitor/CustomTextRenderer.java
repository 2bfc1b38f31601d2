package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * This class Customizes the Table row Data and displays it in a proper format for the end user
 */
public class CustomTextRenderer extends JLabel implements TableCellRenderer {
	public static final long serialVersionUID = 1L;

	// Status Label
	private static final String activeStatus = QueueMonitor.statusLabel[DocumentInfo.STATUS_ACTIVE];
	/**
	 * These labels are read once when the class loads. A Status cell colours its row only if its
	 * text equals one of them exactly.
	 */
	private static final String waitingStatus = QueueMonitor.statusLabel[DocumentInfo.STATUS_WAITING];
	private static final String holdStatus = QueueMonitor.statusLabel[DocumentInfo.STATUS_HOLD];
	private static final String errorStatus = QueueMonitor.statusLabel[DocumentInfo.STATUS_ERROR];
	private static final String pausedStatus = QueueMonitor.statusLabel[DocumentInfo.STATUS_PAUSED];

	// Colors for cell render
	private static final Color selectionColor = new Color(0, 0, 128);
	private static final Color lightYellowColor = new Color(255, 255, 192);
	private static final Color pinkColor = new Color(255, 224, 224);

	private ImageIcon faxIcon = null;
	private ImageIcon printIcon = null;

	// Flag to Control loads on Demand
	private boolean initDone = false;

	/**
	 * When true, paintComponent draws text the current font cannot show by using mixed fonts.
	 * Nothing in this class sets it to false.
	 */
	private boolean handleMixedFonts = true;

	/**
	 * Constructor
	 */
	public CustomTextRenderer() {
		super();

		setOpaque(true); // MUST do this for background to show up.
	}

	/**
	 * getTableCellRendererComponent
	 * 
	 * @param table
	 *            the JTable that is asking the renderer to draw; can be null
	 * @param value
	 *            the value of the cell to be rendered
	 * @param isSelected
	 *            is the cell selected
	 * @param hasFocus
	 *            the cell has focus
	 * @param row
	 *            the index of the  row
	 * @param column
	 *            the index of the  column
	 * @return returns the rendered Component
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected,
			boolean hasFocus, final int row, final int column) {

		// The Status and Type positions are looked up on every call, so they follow the columns if
		// they are moved or configured in another order.
		int rowNumIndex = QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Status"));
		int col = QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Type"));

		// One label instance paints every cell. A column not matched below keeps the alignment
		// left by the cell painted before it.
		if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Request ID"))) {
			setHorizontalAlignment(SwingConstants.CENTER);
		} else if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Request Name"))) {
			setHorizontalAlignment(SwingConstants.LEFT);
		} else if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Size(KB)"))) {
			setHorizontalAlignment(SwingConstants.RIGHT);
		} else if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Time"))) {
			setHorizontalAlignment(SwingConstants.CENTER);
		} else if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Date"))) {
			setHorizontalAlignment(SwingConstants.CENTER);
		} else if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Printer Alias"))) {
			setHorizontalAlignment(SwingConstants.LEFT);
		}else if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Printer/Fax Dir"))) {
			setHorizontalAlignment(SwingConstants.LEFT);
		}else if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Printer Number"))) {
			setHorizontalAlignment(SwingConstants.CENTER);
		} else if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Owner"))) {
			setHorizontalAlignment(SwingConstants.LEFT);
		} else if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Status"))) {
			setHorizontalAlignment(SwingConstants.LEFT);
		} else if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Type"))) {
			setHorizontalAlignment(SwingConstants.LEFT);
		} else if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Pages"))) {
			setHorizontalAlignment(SwingConstants.RIGHT);
		} else if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("PTID"))) {
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		// Check if the Row Is Selected or not and assign the colors to its
		// columns
		if (isSelected) {
			// Selection overrides the status colours for every column of the row.
			setBackground(selectionColor);
			setForeground(Color.white);
		}

		else {

			// The row colour comes from the row's Status cell, not from the cell being painted, so
			// all cells of one job share it. A null Status value would throw here.
			if (table.getValueAt(row, rowNumIndex).equals(activeStatus)) {
				setBackground(Color.yellow);
				setForeground(Color.black);
			} else if (table.getValueAt(row, rowNumIndex).equals(waitingStatus)) {
				setBackground(lightYellowColor);
				setForeground(Color.black);
			} else if (table.getValueAt(row, rowNumIndex).equals(holdStatus)) {
				setBackground(lightYellowColor);
				setForeground(Color.black);
			} else if (table.getValueAt(row, rowNumIndex).equals(pausedStatus)) {
				setBackground(lightYellowColor);
				setForeground(Color.black);
			} else if (table.getValueAt(row, rowNumIndex).equals(errorStatus)) {
				setBackground(pinkColor);
				setForeground(Color.black);
			} else {
				setBackground(Color.white);
				setForeground(Color.black);
			}

		}
		if (column == col) {
			// Icons load when the first Type cell is painted, not in the constructor.
			if (!initDone)
				loadIcons();

			String type = (String) table.getValueAt(row, column);

			// Only the exact text "Fax" gets the fax icon. Every other type, including an empty
			// string, gets the print icon.
			if (type.equals("Fax")) {
				setIcon(faxIcon);
			} else {
				setIcon(printIcon);
			}
		} else {
			setIcon(null);
		}

		// Populate the Cell data with valueObject for the Pages Column
		if (column == QueueMonitor.getColIndex(QueueMonitor.columnNames.get("Pages"))) {

			// A page count of 0 shows as "x". A value that is not an Integer leaves the text of
			// the cell painted before it in place.
			Object valueObject = table.getValueAt(row, column);
			if (valueObject instanceof Integer) {
				int iv = ((Integer) valueObject).intValue();
				if (iv == 0) {
					setText("x");
				} else {
					setText(valueObject.toString());
				}
			}
		} else {
			// value must not be null here.
			setText(value.toString());
		}

		// The font is chosen after the text is set because it depends on which characters the text
		// holds.
		setFont(UIUtilities.getFontForText(getText()));
		// paintComponent reads these 1-pixel insets to place mixed-font text.
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		return this;
	}

	/**
	 * Privae method to load the Icons for the table
	 */
	private void loadIcons() {
		// Resources resolve relative to this class's package. initDone makes later calls skip
		// these loads.
		if (faxIcon == null) {
			faxIcon = new ImageIcon(getClass().getResource("fax.gif"));
		}
		if (printIcon == null) {
			printIcon = new ImageIcon(getClass().getResource("print.gif"));
		}
		initDone = true;
	}

	/**
	 * paintComponent
	 * 
	 * @param g
	 *            the <code>Graphics</code> object for this component.
	 *            Must be Graphics2D.
	 */
	@Override
	public void paintComponent(Graphics g) {
		// This branch fills the background itself because the JLabel painting is skipped.
		if (handleMixedFonts && !UIUtilities.canDisplayText(getFont(), getText())) {
			// Paints text that the current font cannot display, using mixed fonts.
			// It handles the alignment, too.
			Graphics2D g2d = (Graphics2D) g;
			g2d.setColor(getBackground());
			g2d.fillRect(0, 0, getWidth(), getHeight());

			java.text.AttributedString as = UIUtilities.createMixedFontString(getText(), 11);
			Rectangle2D r2d = UIUtilities.getTextBounds(g2d, as);
			double sw = r2d.getWidth(); // string width
			double sh = r2d.getHeight(); // string height
			float sdesc = ((float) UIUtilities.createTextLayout(g2d, as).getDescent());
			int l = getBorder().getBorderInsets(this).left;
			int r = getBorder().getBorderInsets(this).right;
			int t = getBorder().getBorderInsets(this).top;
			int b = getBorder().getBorderInsets(this).bottom;
			int w = getWidth();
			int h = getHeight();

			float x = l;
			// Centred text uses x = l + (w - sw) / 2, so l=1, w=100, sw=40 gives 31. Right-aligned
			// text uses x = w - sw - r, which gives 59 with r=1. Text wider than the cell stays at
			// the left inset.
			if (getHorizontalAlignment() == JLabel.CENTER) {
				if (w > sw) {
					x = (float) (x + (w - sw) / 2.0);
				}
			} else if (getHorizontalAlignment() == JLabel.RIGHT) {
				if (w > sw) {
					x = (float) (w - sw - r);
				}
			}

			// The baseline sits the descent above the bottom, less the top inset and half a pixel.
			// For example, h=16, t=1 and descent 3 give 11.5.
			float y = (float) (h - t - sdesc - .5);
			g2d.setColor(getForeground());
			g2d.drawString(as.getIterator(), x, y);

		} else {
			super.paintComponent(g);
		}
	}

	/**
	 * Overridden to do nothing.
	 * 
	 * @param propertyName
	 *            the name of the attribute whose value has changed.
	 * @param oldValue
	 *            old value of the attribute.
	 * @param newValue
	 *            new value of the attribute.
	 */
	@Override
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
	}

	/**
	 * Overridden to do nothing.
	 * 
	 * @param propertyName
	 *            the name of the attribute whose value has changed.
	 * @param oldValue
	 *            old value of the attribute.
	 * @param newValue
	 *            new value of the attribute.
	 */
	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
	}

	/**
	 * Overridden to do nothing.
	 */
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
	}

	/**
	 * Overridden to do nothing.
	 */
	@Override
	public void repaint(Rectangle r) {
	}

	/**
	 * Overridden to do nothing.
	 */
	@Override
	public void revalidate() {
	}

	/**
	 * Overridden to do nothing.
	 */
	@Override
	public void validate() {
	}
}
