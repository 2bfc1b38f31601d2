package com.sollavik.focus.tools.PONTest;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;

import com.sollavik.focus.tools.common.PlatformInfo;
import com.sollavik.focus.tools.common.util.AsyncWriter;

/**
 * Modal dialog that times copying one file with the selected I/O method and buffer size. It shows
 * the bytes moved, the elapsed time and the rate in resultField.
 */
class PONTest$TestFilesDialog extends JDialog {
    public static final long serialVersionUID = 1L;

    JTextField sourceFileField;
    JTextField destinationFileField;
    JComboBox bufferSizeComboBox;
    JCheckBox deleteAfterCopyCheckBox;
    JTextField resultField;

    JRadioButton streamIORB;
    JRadioButton streamIODBRB;
    JRadioButton byteChannelRB;
    JRadioButton fileChannelRB;
    JRadioButton asyncWriterRB;

    final PONTest ponTest;

    public PONTest$TestFilesDialog(PONTest test, JFrame owner) {
        // Passing true makes the dialog modal to its owner.
        super(owner, true);
        this.ponTest = test;

        this.setResizable(true);
        initComponents();
        // initComponents has already packed the dialog, so the size passed here is the packed
        // preferred size.
        PONTest.keepWindowSize(this.getSize(), this);
        this.setLocationRelativeTo(owner);
    }

    private void initComponents() {
        this.getContentPane().add(createFilePanel(), BorderLayout.CENTER);
        this.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

        this.setTitle("Test File Copy");

        this.pack();
        sourceFileField.requestFocus();
    }

    private JPanel createFilePanel() {
        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout layout = new GridBagLayout();

        JPanel filePanel = new JPanel(layout);

        JLabel sourceLabel = new JLabel("Source");
        JLabel destLabel = new JLabel("Destination");
        JLabel bufferLabel = new JLabel("Buffer Size");
        JLabel deleteLabel = new JLabel("Delete Copy After Test");
        JLabel resultLabel = new JLabel("Result");

        sourceFileField = new JTextField(50);
        destinationFileField = new JTextField(50);

        bufferSizeComboBox = new JComboBox();
        for (PONTest$BUFFER_SIZE size : PONTest$BUFFER_SIZE.values()) {
            bufferSizeComboBox.addItem(size);
        }
        // Starting with SIZE_512 selected gives getSelectedBufferSize a value before the user
        // picks one.
        bufferSizeComboBox.setSelectedItem(PONTest$BUFFER_SIZE.SIZE_512);

        deleteAfterCopyCheckBox = new JCheckBox();

        resultField = new JTextField(50);
        resultField.setEditable(false);
        resultField.setFocusable(false);

        JButton sourceBrowseButton = new JButton("...");
        sourceBrowseButton.setMargin(new Insets(0,1,0,1));

        JButton destBrowseButton = new JButton("...");
        destBrowseButton.setMargin(new Insets(0,1,0,1));

        c.insets = new Insets(1, 1, 1, 1);

        JPanel radioPanel = createMethodPanel();
        // Row 0 spans all four columns and holds the method buttons.
        c.gridx = 0; c.gridy = 0;
        c.gridwidth = 4;
        c.anchor = GridBagConstraints.CENTER; c.weightx=1.0; c.weighty=0;
        c.fill = GridBagConstraints.HORIZONTAL; layout.setConstraints(radioPanel, c);

        // Source
        c.gridx = 0; c.gridy = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(sourceLabel, c);

        c.gridx = 1; c.gridy = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST; c.weightx=1.0; c.weighty=0;
        c.fill = GridBagConstraints.HORIZONTAL; layout.setConstraints(sourceFileField, c);

        c.gridx=3; c.gridy=1;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(sourceBrowseButton, c);

        // Destination
        c.gridx=0; c.gridy=2;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.EAST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(destLabel, c);

        c.gridx=1; c.gridy=2;
        c.gridwidth=2;
        c.anchor = GridBagConstraints.WEST; c.weightx=1.0; c.weighty=0;
        c.fill = GridBagConstraints.HORIZONTAL; layout.setConstraints(destinationFileField, c);

        c.gridx=3; c.gridy=2;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(destBrowseButton, c);

        // Buffer Size
        c.gridx=0; c.gridy=3;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.EAST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(bufferLabel, c);

        c.gridx=1; c.gridy=3;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(bufferSizeComboBox, c);

        // Delete after copy checkbox
        c.gridx=0; c.gridy=4;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.EAST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(deleteLabel, c);

        c.gridx=1; c.gridy=4;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.WEST; c.weightx=1.0; c.weighty=0;
        c.fill = GridBagConstraints.HORIZONTAL; layout.setConstraints(deleteAfterCopyCheckBox, c);

        // Result
        c.gridx = 0; c.gridy=5;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.EAST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(resultLabel, c);

        c.gridx = 1; c.gridy=5;
        c.gridwidth=3;
        c.anchor = GridBagConstraints.WEST; c.weightx=1.0; c.weighty=0;
        c.fill = GridBagConstraints.HORIZONTAL; layout.setConstraints(resultField, c);

        // GridBagLayout keeps the constraints given to setConstraints for each component, so these
        // plain add calls place them, and their order does not affect the grid.
        filePanel.add(radioPanel);
        filePanel.add(sourceLabel);
        filePanel.add(sourceFileField);
        filePanel.add(sourceBrowseButton);
        filePanel.add(destLabel);
        filePanel.add(destinationFileField);
        filePanel.add(destBrowseButton);
        filePanel.add(bufferLabel);
        filePanel.add(bufferSizeComboBox);
        filePanel.add(deleteLabel);
        filePanel.add(deleteAfterCopyCheckBox);
        filePanel.add(resultLabel);
        filePanel.add(resultField);

        sourceBrowseButton.addActionListener(new FilesSourceBrowseListener(this));
        destBrowseButton.addActionListener(new FilesDestinationBrowseListener(this));

        return filePanel;
    }

    private JPanel createMethodPanel() {
        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout layout = new GridBagLayout();

        JPanel radioPanel = new JPanel(layout);

        // This sets the delay on the shared ToolTipManager, so every tooltip in the application
        // stays up 7.5 seconds, not only these.
        ToolTipManager.sharedInstance().setDismissDelay(7500);

        streamIORB = new JRadioButton("Stream IO");
        streamIORB.setToolTipText("Uses java.io Stream Classes with custom buffering.");
        streamIODBRB = new JRadioButton("Double Buffered Stream IO");
        streamIODBRB.setToolTipText("Uses java.io Stream Classes with double buffering.");
        byteChannelRB = new JRadioButton("ByteChannel IO");
        byteChannelRB.setToolTipText("Uses java.nio ByteChannel Classes.");
        fileChannelRB = new JRadioButton("FileChannel IO");
        fileChannelRB.setToolTipText("Uses java.nio FileChannel Classes.");
        asyncWriterRB = new JRadioButton("AsyncWriter IO");
        asyncWriterRB.setToolTipText("Uses java.io Streams with a separate Thread for writing to the OutputStream.");

        ButtonGroup bg = new ButtonGroup();
        bg.add(streamIORB);
        bg.add(streamIODBRB);
        bg.add(byteChannelRB);
        bg.add(fileChannelRB);
        bg.add(asyncWriterRB);

        Component strut1 = Box.createHorizontalStrut(10);
        Component strut2 = Box.createHorizontalStrut(10);
        Component strut3 = Box.createHorizontalStrut(10);
        Component strut4 = Box.createHorizontalStrut(10);
        Component strut5 = Box.createHorizontalStrut(10);
        Component strut6 = Box.createHorizontalStrut(10);

        c.insets = new Insets(1, 1, 1, 1);

        c.gridx = 0; c.gridy = 0;
        c.gridwidth = 1;
        // Struts weigh 0.1 and buttons weigh 5, so extra width goes almost entirely to the button
        // columns. With 256 spare pixels and a total weight of 25.6, each button column gets 50
        // pixels and each strut column 1.
        c.anchor = GridBagConstraints.WEST; c.weightx=0.1; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(strut1, c);
        c.gridx = 1; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST; c.weightx=5; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(streamIORB, c);
        c.gridx = 2; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0.1; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(strut2, c);
        c.gridx = 3; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST; c.weightx=5; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(streamIODBRB, c);
        c.gridx = 4; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0.1; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(strut3, c);
        c.gridx = 5; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST; c.weightx=5; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(byteChannelRB, c);
        c.gridx = 6; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0.1; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(strut4, c);
        c.gridx = 7; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST; c.weightx=5; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(fileChannelRB, c);
        c.gridx = 8; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0.1; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(strut5, c);
        c.gridx = 9; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST; c.weightx=5; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(asyncWriterRB, c);
        c.gridx = 10; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0.1; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(strut6, c);

        radioPanel.add(strut1);
        radioPanel.add(streamIORB);
        radioPanel.add(strut2);
        radioPanel.add(streamIODBRB);
        radioPanel.add(strut3);
        radioPanel.add(byteChannelRB);
        radioPanel.add(strut4);
        radioPanel.add(fileChannelRB);
        radioPanel.add(strut5);
        radioPanel.add(asyncWriterRB);
        radioPanel.add(strut6);

        streamIORB.setSelected(true);

        streamIORB.addActionListener(new FilesClearResultListener(this));
        streamIODBRB.addActionListener(new FilesClearResultListener2(this));
        byteChannelRB.addActionListener(new FilesClearResultListener3(this));
        fileChannelRB.addActionListener(new FilesClearResultListener4(this));
        asyncWriterRB.addActionListener(new FilesClearResultListener5(this));

        return radioPanel;
    }

    private JPanel createButtonPanel() {
        JPanel jpButton = new JPanel();

        JButton testButton = new JButton("Test");
        JButton resetButton = new JButton("Reset");

        jpButton.setLayout(new BoxLayout(jpButton, BoxLayout.X_AXIS));
        jpButton.setBorder(BorderFactory.createEmptyBorder(5, /* top     */
                                                            5, /* left    */
                                                            5, /* bottom  */
                                                            5) /* right   */);

        jpButton.add(Box.createHorizontalGlue());
        jpButton.add(testButton);

        jpButton.add(Box.createHorizontalStrut(5));
        jpButton.add(resetButton);

        testButton.setDefaultCapable(true);
        // Test becomes the root pane's default button, so pressing Enter in the dialog runs it.
        getRootPane().setDefaultButton(testButton);

        testButton.addActionListener(new FilesClearAndRunListener(this));
        resetButton.addActionListener(new FilesClearResultListener6(this));

        return jpButton;
    }

    /**
     * Runs the chosen copy on the calling thread. The copy methods report through resultField and
     * return normally; the handlers here cover anything they throw.
     */
    final void runSelectedTest() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            if (streamIORB.isSelected()) {
                copyWithStreams(false);
            }
            else if (streamIODBRB.isSelected()) {
                copyWithStreams(true);
            }
            else if (byteChannelRB.isSelected()) {
                copyWithByteChannels();
            }
            else if (fileChannelRB.isSelected()) {
                copyWithFileChannels();
            }
            else if (asyncWriterRB.isSelected()) {
                copyWithAsyncWriter();
            }
            else {
                resultField.setText("Unknown test requested!");
            }
        }
        catch (Exception e) {
            resultField.setText("Failed!  Caught exception: " + e.getMessage());
        }
        catch (Throwable t) {
            resultField.setText("Failed!  Caught throwable: " + t.getMessage());
        }
        finally {
            // This restores the cursor on every path, including the early returns inside the copy
            // methods.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private void copyWithStreams(boolean doubleBuffer) {
        boolean succeeded = false;
        String sourceFileName = sourceFileField.getText();
        String destFileName = destinationFileField.getText();

        int bufferSize = getSelectedBufferSize();

        InputStream inputStream = null;
        OutputStream os = null;
        File dest = null;
        long dataToCopy = 0;
        // The clock starts before the files are checked and opened, and endTime is read after
        // every close. The reported time and rate therefore include opening and closing the files,
        // not just the data loop.
        long startTime = System.nanoTime();
        long endTime;

        try {
            File src = new File(sourceFileName);
            if (!src.exists() || src.isDirectory()) {
                resultField.setText("Error:  Source file not found!");
                return;
            }
            // With doubleBuffer, both files are wrapped in Buffered streams of bufferSize on top
            // of the bufferSize array used below, so every byte passes through two buffers.
            // Without it, that array is the only buffering.
            if (doubleBuffer) {
                inputStream = new BufferedInputStream(new FileInputStream(src), bufferSize);
            }
            else {
                inputStream = new FileInputStream(src);
            }

            // An empty destination field skips the output side entirely. os stays null and the run
            // measures reading only.
            if (destFileName.length() != 0) {
                dest = new File(destFileName);
                // The destination must already exist. A directory receives a file named after the
                // source. An existing file is opened by FileOutputStream, which truncates it. A
                // path that does not exist yet is rejected rather than created.
                if (!dest.exists()) {
                    resultField.setText("Error:  Destination location not found!");
                    return;
                }
                if (dest.isDirectory()) {
                    String srcName = src.getName();
                    dest = new File(destFileName, srcName);
                }
                try {
                    if (doubleBuffer) {
                        os = new BufferedOutputStream(new FileOutputStream(dest), bufferSize);
                    }
                    else {
                        os = new FileOutputStream(dest);
                    }
                }
                catch (FileNotFoundException fileNotFound) {
                    resultField.setText("Error:  Destination not found!");
                    return;
                }
            }
        }
        catch (FileNotFoundException fileNotFound) {
            resultField.setText("Error: " + fileNotFound.toString());
            return;
        }

        int read;
        byte[] buffer = new byte[bufferSize];
        try {
            while (-1 != (read = inputStream.read(buffer))) {
                if (os != null) {
                    os.write(buffer, 0, read);
                }
                dataToCopy += read;
            }

            // Closing inside the try lets a failed flush or close mark the run as failed. The
            // finally closes again, and a closed stream ignores that.
            if (os != null) {
                os.flush();
                os.close();
            }

            inputStream.close();
            succeeded = true;
        }
        catch (IOException ioe) {
            resultField.setText("Error: " + ioe.getMessage());
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Throwable d) {}
                inputStream=null;
            }
        	if (os != null) {
        		try {
        			os.close();
        		}
                catch (Throwable d) {}
                os=null;
            }
        	
            // The result replaces the field text only on success, so an error message set earlier
            // stays visible.
            if (succeeded) {
                endTime = System.nanoTime();
                resultField.setText(formatResult(dataToCopy, (endTime - startTime) ));
            }
            // This runs whether or not the copy succeeded, so a partial copy is removed too. When
            // the destination field named an existing file rather than a directory, that file
            // itself is deleted.
            if (deleteAfterCopyCheckBox.isSelected() && dest != null) {
                dest.delete();
            }
            
            // This runs after endTime is read, so collection time is not part of the reported
            // figure.
            System.gc();
        }
    }

    /**
     * Copies through the channels of the two file streams using one heap ByteBuffer of bufferSize.
     * An empty destination field counts bytes without writing.
     */
    private void copyWithByteChannels() {
        boolean succeeded = false;
        long dataToCopy = 0;

        String sourceFileName = sourceFileField.getText();
        String destFileName = destinationFileField.getText();

        int bufferSize = getSelectedBufferSize();

        File dest = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        long startTime = System.nanoTime();
        long endTime;
        try {
            try {
                File src = new File(sourceFileName);
                if (!src.exists() || src.isDirectory()) {
                    resultField.setText("Error:  Source file not found!");
                    return;
                }
                inputStream = new FileInputStream(src);

                if (destFileName.length() != 0) {
                    dest = new File(destFileName);
                    if (!dest.exists()) {
                        resultField.setText("Error:  Destination location not found!");
                        return;
                    }
                    if (dest.isDirectory()) {
                        String srcName = src.getName();
                        dest = new File(destFileName, srcName);
                    }

                    try {
                        outputStream = new FileOutputStream(dest);
                    }
                    catch (FileNotFoundException fileNotFound) {
                        resultField.setText("Error:  Destination not found!");
                        return;
                    }
                }
            }
            catch (FileNotFoundException fileNotFound) {
                resultField.setText("Error: " + fileNotFound.toString());
                return;
            }

            int read;
            ReadableByteChannel inChannel = null;
            WritableByteChannel outChannel = null;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            try {
            	inChannel = inputStream.getChannel();
            	if (outputStream != null) {
            		outChannel = outputStream.getChannel();
                }
            	
                while (-1 != (read = inChannel.read(buffer))) {
                    // flip makes the filled part readable. After reading 300 bytes into a 512-byte
                    // buffer, position becomes 0 and limit 300, so write sends exactly those 300
                    // bytes.
                    buffer.flip();
                    dataToCopy += read;
                    if (outChannel != null) {
                        outChannel.write(buffer);
                        // compact moves any bytes the write left behind to the front and sets
                        // position after them, so the next read appends to them instead of
                        // overwriting them.
                        buffer.compact();
                    }
                    else {
                        // With no destination the bytes are only counted. clear sets position to 0
                        // and limit to capacity for the next read.
                        buffer.clear();
                    }
                }
                if (outputStream != null) {
                    outputStream.flush();
                    // Closing the stream also closes the channel taken from it, so the later
                    // outChannel.close and the closes in the finally blocks act on an already
                    // closed channel.
                    outputStream.close();
                }
                
            	if (outChannel != null) {
            		outChannel.close();
                }
            	
            	inputStream.close();
                inChannel.close();
                succeeded = true;
            }
            catch (Exception ioe) {
                resultField.setText("Error: " + ioe.getMessage());
            }
            catch (Throwable t) {
                resultField.setText("Error: " + t.getMessage());
            }
            finally {
                if (inChannel != null) {
                    try {
                    	inChannel.close();
                    }
                    catch (IOException nfe) {}
                	inChannel = null;
                }
            	if (outChannel != null) {
                    try {
                    	outChannel.close();
                    }
                    catch (IOException nfe) {}
                	outChannel = null;
                }
            	buffer.clear();
            	buffer = null;
            }
        }
        finally {
            // Returns from the opening checks above also pass through here, so a source stream
            // opened before a destination error is still closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                    // No sensible way to handle this.
                }
				inputStream = null;
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException e) {
                }
				outputStream = null;
            }
        	if (succeeded) {
        		endTime = System.nanoTime();
                resultField.setText(formatResult(dataToCopy, (endTime - startTime) ));
            }
        	if (deleteAfterCopyCheckBox.isSelected() && dest != null) {
        		dest.delete();
            }
        	
            System.gc();
        }
    }

    /**
     * Unlike the other modes, this one has no read-only run. The destination field is always
     * resolved and opened, and a destination that does not exist ends the test with an error.
     */
    private void copyWithFileChannels() {
        boolean succeeded = false;
        long dataToCopy = 0;
        String sourceFileName = sourceFileField.getText();
        String destFileName = destinationFileField.getText();

        int bufferSize = getSelectedBufferSize();

        File dest = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        long startTime = System.nanoTime();
        long endTime;
        try {
            try {
                File src = new File(sourceFileName);
                if (!src.exists() || src.isDirectory()) {
                    resultField.setText("Error:  Source file not found!");
                    return;
                }

                inputStream = new FileInputStream(src);

                dest = new File(destFileName);
                if (!dest.exists()) {
                    resultField.setText("Error:  Destination location not found!");
                    return;
                }
                if (dest.isDirectory()) {
                    String srcName = src.getName();
                    dest = new File(destFileName, srcName);
                }
                try {
                    outputStream = new FileOutputStream(dest);
                }
                catch (FileNotFoundException fileNotFound) {
                    resultField.setText("Error:  Destination not found!");
                    return;
                }
            }
            catch (FileNotFoundException fileNotFound) {
                resultField.setText("Error: " + fileNotFound.toString());
                return;
            }

            long position = 0;
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
            	inChannel = inputStream.getChannel();
            	outChannel = outputStream.getChannel();
                int adjustedBufferSize = bufferSize;
                // Windows transfers are capped at a smaller chunk size.
                if (PlatformInfo.isWindows()) {
                    // adjustedBufferSize is the most bytes requested per transferTo call, not an
                    // allocated buffer. The cap is 16 * 4094 * 1024 = 67,076,096 bytes, which is
                    // 32,768 bytes under 64 MiB. Only larger sizes are reduced.
                    adjustedBufferSize = Math.min(bufferSize, (16 * 4094 * 1024));
                }
                long size = inChannel.size();
                // transferTo may move fewer bytes than asked, so position advances by the returned
                // count until it reaches the size read once before the loop. Bytes appended to the
                // source after that point are not copied. An empty source skips the loop and
                // reports 0 bytes.
                while (position < size)
                {
                    position += inChannel.transferTo(position, adjustedBufferSize, outChannel);
                }
                // When the loop exits, position equals the size read before it, and that is the
                // byte count reported.
                dataToCopy = position;
            	inChannel.close();
                outChannel.close();
                succeeded = true;
            }
            catch (IOException ioe) {
                resultField.setText("Error: " + ioe.getMessage());
            }
            finally {
                if (inChannel != null) {
                	try {
                		inChannel.close();
                	}
                    catch (Throwable d) {}
                	inChannel=null;
                }
            	if (outChannel != null) {
            		try {
            			outChannel.close();
            		}
                    catch (Throwable d) {}
            		outChannel=null;	
                }
            }
        } finally {
            // Early returns from the opening checks pass through here too, closing whichever
            // stream was already opened.
            if (inputStream != null) {
            	try {
            		inputStream.close();
            	}
                catch (Throwable d) {}
            	inputStream=null;
            }
        	if (outputStream != null) {
            	try {
            		outputStream.close();
            	}
                catch (Throwable d) {}
            	outputStream=null;
            }
        	if (succeeded) {
        		endTime = System.nanoTime();
                resultField.setText(formatResult(dataToCopy, (endTime - startTime) ));
            }
        	if (deleteAfterCopyCheckBox.isSelected() && dest != null) {
        		dest.delete();
            }
        	
            System.gc();
        }
    }

    /**
     * Reads into a bufferSize array and passes each chunk to an AsyncWriter wrapped around the
     * destination stream. An empty destination field counts bytes without writing.
     */
    private void copyWithAsyncWriter() {
        boolean succeeded = false;
        long dataToCopy = 0;
        String sourceFileName = sourceFileField.getText();
        String destFileName = destinationFileField.getText();

        int bufferSize = getSelectedBufferSize();
        
        File dest = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        AsyncWriter asyncWriter = null;

        long startTime = System.nanoTime();
        long endTime;
        try {
            try {
                File src = new File(sourceFileName);
                if (!src.exists() || src.isDirectory()) {
                    resultField.setText("Error:  Source file not found!");
                    return;
                }
                inputStream = new FileInputStream(src);

                if (destFileName.length() != 0) {
                    dest = new File(destFileName);
                    if (!dest.exists()) {
                        resultField.setText("Error:  Destination location not found!");
                        return;
                    }
                    if (dest.isDirectory()) {
                        String srcName = src.getName();
                        dest = new File(destFileName, srcName);
                    }
                    try {
                        outputStream = new FileOutputStream(dest);
                        asyncWriter = new AsyncWriter(outputStream, 32);
                        asyncWriter.start();
                    }
                    catch (FileNotFoundException fileNotFound) {
                        resultField.setText("Error:  Destination not found!");
                        return;
                    }
                }
            }
            catch (FileNotFoundException fileNotFound) {
                resultField.setText("Error: " + fileNotFound.toString());
                return;
            }

            int read;
            byte[] buffer = new byte[bufferSize];
            try {
                while (-1 != (read = inputStream.read(buffer))) {
                    // The writer's write takes a whole array with no length, so each chunk is
                    // copied into an array of exactly read bytes. The copy also keeps chunks
                    // already handed to the started writer apart from buffer, which the next read
                    // overwrites.
                    byte[] writeBuffer = new byte[read];
                    System.arraycopy(buffer, 0, writeBuffer, 0, read);
                    if (asyncWriter != null) {
                        asyncWriter.write(writeBuffer);
                    }
                    dataToCopy += read;
                }
                if (asyncWriter != null) {
                    // Closing inside the try lets a close failure or an interrupt mark the run as
                    // failed. The timing includes this close.
                    asyncWriter.close();
                }
                succeeded = true;
            }
            catch (IOException ioe) {
                resultField.setText("Error: " + ioe.getMessage());
            }
            catch (InterruptedException ie) {
                resultField.setText("Error: " + ie.getMessage());
            }
        }
        finally {
            if (asyncWriter != null) {
                // The writer is closed here only on a path that left it open, such as an exception
                // in the loop. After success it is already closed.
                if (!asyncWriter.isClosed()) {
                    try {
                        asyncWriter.close();
                    }
                    catch (IOException ioe) {
                    }
                }
            }
            if (outputStream != null) {
                try {
                	outputStream.close();
                }
                catch (Exception e) {}
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception e) {}
            }
            if (succeeded) {
                endTime = System.nanoTime();
                resultField.setText(formatResult(dataToCopy, (endTime - startTime) ));
            }
            if (deleteAfterCopyCheckBox.isSelected() && dest != null) {
                dest.delete();
            }
            
            System.gc();
        }
    }

    private String formatResult(long bytesRead, long nanoElapsed) {
        // The rate is bytes per nanosecond scaled to per second, then divided by 1024 twice. For
        // example, 10,485,760 bytes in 500,000,000 ns prints 500.000 ms and 20.000 MB/s. A zero
        // elapsed time would print Infinity, or NaN when no bytes were read.
        return String.format("Success!  Transferred %1d bytes in %2.3f ms - rate: %3.03f MB/s", 
            			bytesRead,
        				(double)(nanoElapsed / 1000000.0),
        				(double)((((double)bytesRead / (double)nanoElapsed) * 1000000000) / 1024 / 1024));
    }

    private int getSelectedBufferSize() {
        // The combo holds only the enum values added in createFilePanel and is never made editable
        // here, so the cast holds.
        return ((PONTest$BUFFER_SIZE)bufferSizeComboBox.getSelectedItem()).getSize();
    }

}
