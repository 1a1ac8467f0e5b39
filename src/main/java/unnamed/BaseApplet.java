/*
 * Drives a chat client applet. A worker thread waits until a subclass marks a request pending,
 * checks this build against the configured version list, opens a UserConnection and sends a hello
 * message built from Settings. The applet observes that connection, so server replies, errors and
 * the end-of-stream null arrive in update on the receiver thread. The state field ties the parts
 * together: INITIAL lets run connect, CONNECTING is set before the socket opens, and showUrl,
 * reset and the frame's close event return it to INITIAL. Subclasses supply the message factory,
 * the static configuration and the input focus.
 */
package unnamed;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.io.IOException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;


public abstract class BaseApplet extends Applet implements Runnable, Observer {

    /**
     * Compared against each comma-separated entry of settings.supportedVersions in run.
     */
    static String version = "1.0";


    public static final int INITIAL = 0;
    public static final int CONNECTING = 1;

    
    public Settings settings;
    public String userName = "";
    public String password = "";
    public String confirmation = "";


    private UserConnection connection;
    public Component panel;
    public Label statusLabel;
    public int state = INITIAL;
    public Frame frame;
    private Thread thread;
    /**
     * Set by a subclass under this applet's monitor and cleared by run; together with notify it
     * forms the wake-up signal for the worker thread.
     */
    public boolean pending;

    public String getAppletInfo() {
        return this.getClass().getName();
    }

    protected abstract MessageFactory createPacketFactory();
    protected abstract void configure(Settings settings);

    /**
     * Order matters: the packet factory is installed before any connection exists, and configure
     * runs on the new Settings before colours, font and widgets are read from it. The status label
     * starts with settings.statusText, the same text reset restores.
     */
    public void init() {
        UserConnection.setPacketFactory(createPacketFactory());
        UserConnection.debug = true;
        this.settings = new Settings(this);
        this.configure(this.settings);
        if (this.settings.backgroundColor != null) {
            this.setBackground(this.settings.backgroundColor);
        }
        if (this.settings.foregroundColor != null) {
            this.setForeground(this.settings.foregroundColor);
        }
        if (this.settings.font != null) {
            this.setFont(this.settings.font);
        }
        this.setLayout(new BorderLayout());
        this.panel = new ImageButton(this.settings.appletContext, this.settings.normalImage, this.settings.hoverImage, this.settings.shadowColor, this.settings.highlightColor, this.settings.buttonWidth, this.settings.buttonHeight);
        this.statusLabel = new Label(this.settings.statusText, Label.CENTER);
    }

    /**
     * Only one worker is started; a second start while the thread field is set does nothing.
     */
    public void start() {
        if (this.thread == null) {
            this.thread = new Thread(this, this.getClass().getName());
            this.thread.start();
        }
    }

    public void stop() {
        if (this.frame != null) {
            // The open frame is handled like a user close, and handleEvent resets the state.
            this.frame.deliverEvent(new Event(this.frame, Event.WINDOW_DESTROY, null));
        }
        // The field is nulled before interrupting, so run's loop test fails even if the interrupt
        // lands outside wait; an interrupt during wait ends run through its InterruptedException
        // catch.
        if (this.thread != null) {
            Thread thread = this.thread;
            this.thread = null;
            try {
                thread.interrupt();
            } catch (Throwable throwable) {
            }
        }
    }

    public void run() {
        Thread currentThread = Thread.currentThread();
        try {
            // The loop keeps going only while this thread is still the one stored by start; stop
            // clears the field to end it.
            while (thread == currentThread) {
                synchronized (this) {
                    // Waiting in a loop guards against spurious wake-ups, and pending is cleared
                    // inside the lock so one action causes one pass.
                    while (!this.pending) {
                        this.wait();
                    }
                    pending = false;
                }
                // Example: with supportedVersions "0.9, 1.0" the second entry trims to "1.0" and
                // matches; with "2.0" nothing matches and the request ends in showErrorCode(8),
                // which shows invalidCodeUrl.
                String[] allowedVersions = this.settings.supportedVersions.split(",");
                boolean containsVersion = false;
                for (int i = 0; i < allowedVersions.length; ++i) {
                    if (version.equals(allowedVersions[i].trim())) {
                        containsVersion = true;
                        break;
                    }
                }
                if (!containsVersion) {
                    this.showErrorCode(8);
                    continue;
                }
                // Only an idle applet connects. State moves to CONNECTING first, so another action
                // while connecting or while a room is open takes the else branch and only brings
                // the frame to the front.
                if (this.state == 0) {
                    this.state = 1;
                    try {
                        Vector<Object> vector;
                        (vector = new Vector<Object>(2)).addElement((this.settings.host.length() == 0) ? "localhost" : this.settings.host);
                        vector.addElement(new Integer(this.settings.port));
                        // An empty host is shown as "localhost" in the status text only; the
                        // connection itself is given the raw settings.host.
                        this.statusLabel.setText(SoundPlayer.format(this.settings.connectingFormat, vector));
                        this.connection = new UserConnection(this.settings.host, this.settings.port);
                        this.connection.addObserver(this);
                        // Sender and receiver are started after this applet is registered as
                        // observer, so no received packet goes unseen.
                        this.connection.startSender();
                        this.connection.startReceiver();
                        this.statusLabel.setText(this.settings.connectedText);
                        String versionNumber = "2.12.0";
                        Message message;
                        // The extended hello, carrying user name, password and confirmation, is
                        // used when login, compression, encryption or SSL is enabled; otherwise
                        // the plain form without credentials is sent.
                        if (this.settings.requireLogin || this.settings.useCompression || this.settings.useEncryption || this.settings.useSsl) {
                            message = new ExtendedMessage(this.settings.clientType, versionNumber, this.settings.clientName, this.settings.clientKey, this.settings.encoding, this.settings.locale, this.settings.timezone, this.settings.osName, this.settings.osVersion, this.settings.javaVersion, this.settings.clientFlags, this.settings.requireLogin, this.settings.useEncryption, this.settings.useCompression, this.userName, this.password, this.confirmation, this.settings.useSsl, this.settings.extraInfo);
                        } else {
                            message = new Message(this.settings.clientType, versionNumber, this.settings.clientName, this.settings.clientKey, this.settings.encoding, this.settings.locale, this.settings.timezone, this.settings.osName, this.settings.osVersion, this.settings.javaVersion, this.settings.clientFlags);
                        }
                        this.connection.send(message);
                    } catch (IOException throwable2) {
                        // The observer is removed before closing so the receiver's closing null
                        // notification does not trigger a second showUrl after the one below.
                        if (this.connection != null) {
                            this.connection.deleteObserver(this);
                            this.connection.close();
                        }
                        throwable2.printStackTrace();
                        this.showUrl(this.settings.errorUrl);
                        continue;
                    }
                } else {
                    if (this.frame == null) {
                        continue;
                    }
                    this.frame.requestFocus();
                }
            }
        } catch (InterruptedException ex) {}
        catch (ThreadDeath threadDeath) {
            // ThreadDeath is passed on so the thread really stops.
            throw threadDeath;
        } catch (Throwable exception) {
            // Locking System.err keeps the header and stack trace together when other threads
            // print.
            synchronized (System.err) {
                System.err.println("Applet thread error");
                exception.printStackTrace(System.err);
            }
            this.showUrl(this.settings.errorUrl);
        }
    }

    /**
     * Opens the page in a new browser window or in place, per openInNewWindow, then puts a
     * redirect message with host and port in the status label and returns the state to INITIAL so
     * the next action can reconnect.
     */
    public final void showUrl(URL url) {
        System.err.println("See ".concat(String.valueOf(url)));
        if (this.settings.openInNewWindow) {
            this.settings.appletContext.showDocument(url, "_blank");
        } else {
            this.settings.appletContext.showDocument(url);
        }
        Vector<Object> vector;
        (vector = new Vector<Object>(2)).addElement(this.settings.host);
        vector.addElement(new Integer(this.settings.port));
        this.statusLabel.setText(SoundPlayer.format(this.settings.redirectFormat, vector));
        this.state = INITIAL;
    }

    protected abstract void focusInput();

    /**
     * Restores the idle status text and state, drops the frame reference and hands focus to the
     * subclass's input.
     */
    public void reset() {
        this.statusLabel.setText(this.settings.statusText);
        this.state = 0;
        this.frame = null;
        this.focusInput();
    }

    public boolean handleEvent(Event event) {
        System.out.println("VolanoBaseAppletOperations-handleEvent");
        System.out.println(event.toString());
        // Only a close of the applet's own room frame is handled here; it mirrors reset, and stop
        // relies on it by delivering a synthetic WINDOW_DESTROY.
        if (event.id == Event.WINDOW_DESTROY && event.target == this.frame) {
            this.statusLabel.setText(this.settings.statusText);
            this.state = INITIAL;
            this.frame = null;
            this.focusInput();
            return true;
        }
        return super.handleEvent(event);
    }

    /**
     * Runs on the connection's receiver thread.
     */
    public void update(Observable obj, Object arg) {
        System.out.println("VolanoBaseAppletOperations-update");
        if (arg == null) {
            System.out.println("null");
        } else {
            System.out.println(arg.toString());
        }
        UserConnection connection = (UserConnection)obj;
        // A ClientState from the server is sent straight back with kind set to 3.
        if (arg instanceof ClientState) {
            ClientState state = (ClientState)arg;
            state.kind = 3;
            try {
                connection.send(state);
            } catch (IOException ex) {}
            return;
        }
        // A server error shows its message, detaches and closes the connection and returns to
        // INITIAL without leaving the page.
        if (arg instanceof ErrorMessage) {
            ErrorMessage errorMessage = (ErrorMessage)arg;
            this.statusLabel.setText("Server error (" + errorMessage.message + ").");
            connection.deleteObserver(this);
            connection.close();
            this.state = 0;
        } else if (arg == null && this.state == CONNECTING) {
            this.showUrl(this.settings.errorUrl);
        }
    }

    /**
     * Send failures, which UserConnection reports once the connection is closed, are dropped.
     */
    public static void sendPacket(UserConnection connection, BaseMessage message) {
        try {
            connection.send(message);
        } catch (IOException ex) {}
    }

    /**
     * Closes any current connection, then redirects for codes 2 through 8; any other code closes
     * without a redirect and leaves the state unchanged.
     */
    public final void showErrorCode(int errorCode) {
        if (this.connection != null) {
            this.connection.close();
        }
        if (errorCode == 2) {
            this.showUrl(this.settings.joinFailedUrl);
        } else if (errorCode == 3) {
            this.showUrl(this.settings.authFailedUrl);
        } else if (errorCode == 4) {
            this.showUrl(this.settings.serverBusyUrl);
        } else if (errorCode == 5) {
            this.showUrl(this.settings.versionMismatchUrl);
        } else if (errorCode == 6) {
            this.showUrl(this.settings.serverErrorUrl);
        } else if (errorCode == 7) {
            this.showUrl(this.settings.timeoutUrl);
        } else if (errorCode == 8) {
            this.showUrl(this.settings.invalidCodeUrl);
        }
    }
}
