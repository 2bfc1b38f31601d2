/*
 * Reopens a SerialConnection in the background: run optionally waits for a previous connection to
 * finish closing, then calls openSerialPort repeatedly, sleeping one second after each failure,
 * until the shared open flag is true. It then restarts the connection's writer and reader threads
 * and sends "$cancel" to its observers. Interrupts during any sleep are ignored.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

final class ReconnectionThread extends Thread {
    /**
     * When true, run waits 250 ms, then up to 50 × 100 ms while open stays true, then 250 ms more,
     * so at most 5.5 s.
     */
    final boolean delayFirst;

    final SerialConnection connection;

    ReconnectionThread(final SerialConnection connection, final boolean ignoreFirst) {
        super();
        this.connection = connection;
        this.delayFirst = ignoreFirst;
    }

    @Override
    public void run() {
        Logger.log(Level.FINER, "This is getReconnectionThread().run()");

        if (this.delayFirst) {
            // wait briefly before checking the connection state
            try {
                Thread.sleep(250);
            } catch (InterruptedException iexx) {
            }

            // wait up to five seconds for a previous connection to close
            for (int y = 0; (y < 50) && this.connection.open; y++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                }
            }

            // and just a smidge more
            try {
                Thread.sleep(250);
            } catch (InterruptedException iexx) {
            }

        }

        Logger.log(Level.FINER, "isOpen is: " + this.connection.open);

        // There is no attempt limit; the loop exits only through the break below.
        while (!this.connection.open) {
            try {
                this.connection.openSerialPort();
            } catch (SerialConnectionException ex) {
                Logger.log(Level.FINER,
                        "While attempting to open SerialConnection, caught exception: " + ex.getClass().getName() + ": " + ex.getMessage());

                // wait before the next attempt
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException fail) {
                }

                continue;
            }

            // If open is still false after this poll of up to 5 s, the outer loop retries at once,
            // without the one-second wait.
            for (int i = 0; (i < 50) && !this.connection.open; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                }
            }

            if (this.connection.open) {
                // startWriterThread replaces any existing writer, pausing 500 ms for the old one
                // to stop.
                this.connection.startWriterThread();

                this.connection.startReaderThread();

                this.connection.notifyObservers("$cancel");
                this.connection.notifyObservers("$cancel");

                break;
            }
        }

    }
}
