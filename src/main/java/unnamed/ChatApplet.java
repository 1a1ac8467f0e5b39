/*
 * Concrete chat applet that builds the login form, validates it and answers the server's
 * handshake. configure seeds static values on the message classes before any connection is made,
 * and init lays out optional name and password fields, an optional confirmation field, the button
 * panel and the status label. action checks the fields and wakes the base class's worker, which
 * connects. Replies then come through update on the receiver thread: a code-1 Message either
 * triggers a signed challenge response or opens the room frame, and a code-1 PayloadMessage also
 * opens it. Other Message codes go to showErrorCode and other objects to the base update.
 */
package unnamed;

import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.util.Hashtable;
import java.util.Observable;

public final class ChatApplet extends BaseApplet {
    /**
     * Static and so shared by every instance: the applet info is printed once per class load even
     * when several applets run.
     */
    private static boolean infoPrinted;
    private Label nameLabel;
    private HistoryTextField nameField;
    private Label passwordLabel;
    private HistoryTextField passwordField;
    private Label confirmLabel;
    private HistoryTextField confirmField;
    private String profile;
    /**
     * Maps each login field to the field Tab moves to; previousFieldMap serves Shift-Tab, and
     * fieldLabels holds the status text shown when a field receives focus.
     */
    private Hashtable nextFieldMap;
    private Hashtable previousFieldMap;
    private Hashtable fieldLabels;

    static {
        ChatApplet.infoPrinted = false;
    }

    public ChatApplet() {
        this.profile = "";
        this.nextFieldMap = new Hashtable();
        this.previousFieldMap = new Hashtable();
        this.fieldLabels = new Hashtable();
    }

    @Override
    protected final MessageFactory createPacketFactory() {
        return new PacketFactory();
    }

    @Override
    protected final void configure(final Settings settings) {
        // These are static setters on the message classes, so the values apply class-wide rather
        // than per applet; RoomsPacket, for example, returns its sequence from getTimestamp.
        Message.setSequence(settings.messageSequence);
        PayloadMessage.setStamp(settings.payloadStamp);
        StringMessage.setStamp(settings.stringStamp);
        LineMessage.setStamp(settings.extendedStamp);
        InfoPacket.setLastId(settings.infoLastId);
        TablePacket.setLastId(settings.tableLastId);
        CodedTextMessage.setTimestamp(settings.codedTimestamp);
        NamedMessage.setTimestamp(settings.namedTimestamp);
        MultiFieldMessage.setTimestamp(settings.multiTimestamp);
        ClientState.setSessionId(settings.sessionId);
        StringArrayPacket.setVersion(settings.versionNumber);
        RoomsPacket.setSequence(settings.rosterSequence);
    }

    /**
     * super.init runs first so settings, the button panel and the status label exist before they
     * are placed.
     */
    public final void init() {
        super.init();
        if (!ChatApplet.infoPrinted) {
            System.out.println(this.getAppletInfo());
            ChatApplet.infoPrinted = true;
        }
        Panel loginPanel = null;
        final Panel centerPanel;
        (centerPanel = new Panel()).setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
        // The preset credentials come from settings: hostName fills userName and settings.userName
        // fills password. The login grid is built only when login is required and one of them is
        // empty; otherwise the presets are sent unchanged.
        this.userName = super.settings.hostName;
        super.password = super.settings.userName;
        if (super.settings.requireLogin && (super.settings.hostName.length() == 0 || super.settings.userName.length() == 0)) {
            loginPanel = new Panel();
            final GridBagLayout layout = new GridBagLayout();
            loginPanel.setLayout(layout);
            // Labels go in column 0 aligned right, fields in column 1 stretched horizontally;
            // gridy 0 is the name row and gridy 1 the password row. One constraints object is
            // reused because setConstraints copies it.
            final Insets insets = new Insets(2, 2, 2, 2);
            final GridBagConstraints constraints;
            (constraints = new GridBagConstraints()).gridx = 0;
            constraints.gridy = 0;
            constraints.insets = insets;
            constraints.anchor = GridBagConstraints.EAST;
            (this.nameLabel = new Label(super.settings.nameLabelText, Label.RIGHT)).setFont(super.settings.font);
            layout.setConstraints(this.nameLabel, constraints);
            loginPanel.add(this.nameLabel);
            constraints.gridy = 1;
            (this.passwordLabel = new Label(super.settings.passwordLabelText, Label.RIGHT)).setFont(super.settings.font);
            layout.setConstraints(this.passwordLabel, constraints);
            loginPanel.add(this.passwordLabel);
            constraints.gridx = 1;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.WEST;
            (this.nameField = new HistoryTextField(32)).maxLength = super.settings.maxLength;
            // Only the name field gets maxLength; both fields start with their preset values.
            this.nameField.setFont(super.settings.font);
            this.nameField.setText(super.settings.hostName);
            layout.setConstraints(this.nameField, constraints);
            loginPanel.add(this.nameField);
            constraints.gridy = 1;
            (this.passwordField = new HistoryTextField(32)).setFont(super.settings.font);
            this.passwordField.setEchoCharacter('*');
            this.passwordField.setText(super.settings.userName);
            layout.setConstraints(this.passwordField, constraints);
            loginPanel.add(this.passwordField);
            this.fieldLabels.put(this.nameField, super.settings.nameFocusLabel);
            this.fieldLabels.put(this.passwordField, super.settings.passwordFocusLabel);
            // With just two fields, next and previous both point to the other field, so Tab and
            // Shift-Tab behave the same.
            this.nextFieldMap.put(this.nameField, this.passwordField);
            this.nextFieldMap.put(this.passwordField, this.nameField);
            this.previousFieldMap.put(this.nameField, this.passwordField);
            this.previousFieldMap.put(this.passwordField, this.nameField);
        }
        // The confirmation field appears when compression or encryption is on; its label is
        // confirmLabelText for compression, otherwise passwordLabelAlt.
        if (super.settings.useCompression || super.settings.useEncryption) {
            this.confirmLabel = new Label("", Label.RIGHT);
            this.confirmField = new HistoryTextField(16);
            this.confirmLabel.setFont(super.settings.font);
            this.confirmField.setFont(super.settings.font);
            if (super.settings.useCompression) {
                this.confirmLabel.setText(super.settings.confirmLabelText);
            } else {
                this.confirmLabel.setText(super.settings.passwordLabelAlt);
            }
            this.confirmField.setEchoCharacter('*');
            centerPanel.add(this.confirmLabel);
            centerPanel.add(this.confirmField);
        }
        centerPanel.add(super.panel);
        // With a login grid the status label goes South; without it the button row takes North and
        // the status label Center.
        if (loginPanel != null) {
            this.add("North", loginPanel);
            this.add("Center", centerPanel);
            this.add("South", super.statusLabel);
        } else {
            this.add("North", centerPanel);
            this.add("Center", super.statusLabel);
        }
    }

    /**
     * Focus goes to the first control that exists: name field, then confirmation field, then the
     * button panel.
     */
    protected final void focusInput() {
        if (this.nameField != null) {
            this.nameField.requestFocus();
        } else if (this.confirmField != null) {
            this.confirmField.requestFocus();
        } else if (super.panel != null) {
            super.panel.requestFocus();
        }
    }

    /**
     * Focus is requested again after showing, so the input gets it once visible.
     */
    @Override
    public final void show() {
        super.show();
        this.focusInput();
    }

    public final boolean keyDown(final Event event, final int n) {
        // Shift reverses the direction of Tab. Tab is always consumed, even when the target is not
        // in the maps.
        if (n == '\t') {
            if (event.shiftDown()) {
                this.moveFocus(this.previousFieldMap, (Component)event.target);
            } else {
                this.moveFocus(this.nextFieldMap, (Component)event.target);
            }
            return true;
        }
        return false;
    }

    /**
     * Validates in order name, password, confirmation; the first value that is empty after
     * trimming shows its required text, focuses that field and returns false without waking the
     * worker. Trimmed values are stored in the base fields the hello message reads.
     */
    public final boolean action(final Event event, final Object o) {
        if (this.nameField != null) {
            this.userName = this.nameField.getText().trim();
            if (this.userName.length() == 0) {
                super.statusLabel.setText(super.settings.nameRequiredText);
                this.nameField.requestFocus();
                return false;
            }
        }
        if (this.passwordField != null) {
            super.password = this.passwordField.getText().trim();
            if (super.password.length() == 0) {
                super.statusLabel.setText(super.settings.passwordRequiredText);
                this.passwordField.requestFocus();
                return false;
            }
        }
        if (this.confirmField != null) {
            super.confirmation = this.confirmField.getText().trim();
            if (super.confirmation.length() == 0) {
                super.statusLabel.setText(super.settings.confirmRequiredText);
                this.confirmField.requestFocus();
                return false;
            }
        }
        // Uses the same monitor as run's wait, so setting pending and notifying cannot slip
        // between its check and its wait.
        synchronized (this) {
            super.pending = true;
            this.notify();
        }
        return true;
    }

    /**
     * Synchronized on the applet, so it never runs while action holds the lock to set pending.
     */
    public final synchronized void update(final Observable observable, final Object o) {
        System.out.println("VolanoChat-update");
        if (o == null) {
            System.out.println("null");
        } else {
            System.out.println(o.toString());
        }
        if (o instanceof Message) {
            final Message message;
            final int code;
            // Code 1 continues the login; any other code goes to showErrorCode, e.g. 3 shows
            // authFailedUrl.
            if ((code = (message = (Message)o).code) == 1) {
                if (message instanceof ExtendedMessage) {
                    this.profile = ((ExtendedMessage)message).extra;
                    // autoJoin is switched on here for compression, encryption or debug, before
                    // the room frame, which receives settings, is created.
                    if (super.settings.useCompression || super.settings.useEncryption || super.settings.debug) {
                        super.settings.autoJoin = true;
                    }
                }
                final byte[] payload;
                // A non-empty payload opens no window yet; an empty payload means the entries can
                // be shown at once.
                if ((payload = message.payload).length != 0) {
                    super.statusLabel.setText(super.settings.sendingText);
                    // The server's challenge bytes are answered with a signed response.
                    final Signer signer;
                    (signer = Signer.getInstance()).init();
                    final byte[] response = signer.sign(payload);
                    BaseApplet.sendPacket((UserConnection)observable, new PayloadMessage(response));
                    // The response is sent even when empty; an empty signature then also sends the
                    // user to serverErrorUrl.
                    if (response.length == 0) {
                        this.showUrl(super.settings.serverErrorUrl);
                    }
                } else {
                    this.openRoomWindow((UserConnection)observable, message.entries);
                }
            } else {
                this.showErrorCode(code);
            }
        } else if (o instanceof PayloadMessage) {
            final PayloadMessage payloadMessage;
            // A PayloadMessage with code 1 opens the room window with its labels; other codes are
            // ignored.
            if ((payloadMessage = (PayloadMessage)o).code == 1) {
                this.openRoomWindow((UserConnection)observable, payloadMessage.labels);
            }
        } else {
            super.update(observable, o);
        }
    }

    /**
     * Setting state 2 takes run out of its connect path: later actions only focus this frame until
     * it closes and handleEvent resets to INITIAL. Clip 0 of settings.sounds plays on opening.
     */
    private void openRoomWindow(final UserConnection connection, final String[] array) {
        super.frame = new RoomBrowserFrame(connection, this, super.settings, this.userName, this.profile, array);
        super.frame.setTitle(super.settings.title);
        super.frame.pack();
        super.frame.show();
        super.settings.sounds.playClip(0);
        super.statusLabel.setText("");
        super.state = 2;
    }

    /**
     * A target missing from the map falls back to nameField; when that is null too, nothing moves,
     * though keyDown still consumed the Tab.
     */
    private void moveFocus(final Hashtable hashtable, final Component component) {
        Component next;
        if ((next = (Component)hashtable.get(component)) == null) {
            next = this.nameField;
        }
        if (next != null) {
            super.statusLabel.setText((String)this.fieldLabels.get(next));
            next.requestFocus();
        }
    }

    public final void reset() {
        super.reset();
    }
}
