/*
 * Turns user input into seed bytes: key presses feed their key code and character and mouse moves
 * feed their coordinates, both through collect, which stops taking input and calls the parent's
 * finish once the count is reached. getSeed copies out whatever has been collected so far.
 */
package com.sollavik.focus.director.settings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.ByteArrayOutputStream;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The area of the CollectRandom dialog that gathers a random seed from the user's key presses and
 * mouse movements: each event adds its time and position to the seed, and a dot is drawn where it
 * happened. After the given number of events the dialog is finished.
 */
public class CollectRandomCanvas extends JPanel {
	public static final long serialVersionUID = 1L;

	final CollectRandom parent;

	final JLabel percentLabel;

	private final int eventsNeeded;

	private int events = 0;

	private int lastX = -1, lastY = -1;

	/**
	 * Each event appends 12 bytes: 8 bytes of the nanoTime stamp, low byte first, then the low two
	 * bytes of each of the two values, so 200 events give a 2400-byte seed.
	 */
	private final ByteArrayOutputStream seed = new ByteArrayOutputStream();

	public CollectRandomCanvas(CollectRandom parent, JLabel percentLabel, int eventsNeeded) {
		this.parent = parent;
		this.percentLabel = percentLabel;
		this.eventsNeeded = eventsNeeded;
		setBackground(Color.white);
		setFocusable(true);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				collect(e.getKeyCode(), e.getKeyChar(), false);
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				collect(e.getX(), e.getY(), true);
			}
		});
	}

	private synchronized void collect(int a, int b, boolean draw) {
		// This also covers an event count of zero or less, which returns before the percentage
		// division can run.
		if (events >= eventsNeeded) {
			return;
		}
		long now = System.nanoTime();
		for (int shift = 0; shift < 64; shift += 8) {
			seed.write((int) (now >>> shift));
		}
		seed.write(a);
		seed.write(a >>> 8);
		seed.write(b);
		seed.write(b >>> 8);
		events++;
		percentLabel.setText((events * 100 / eventsNeeded) + " %");
		if (draw) {
			lastX = a;
			lastY = b;
			// Only the new dot's 5x5 area is repainted, so earlier dots stay on screen until a
			// full repaint, which draws just the last one.
			repaint(a - 2, b - 2, 5, 5);
		}
		if (events == eventsNeeded) {
			parent.finish();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (lastX >= 0) {
			g.setColor(Color.blue);
			g.fillOval(lastX - 2, lastY - 2, 5, 5);
		}
	}

	/**
	 * The collected seed bytes.
	 */
	public synchronized byte[] getSeed() {
		return seed.toByteArray();
	}
}
