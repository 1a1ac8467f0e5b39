package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message of type 202 which adds flags and strings to kind 1 and
 * one extra string to kind 4 of a {@link Message}.
 */
public final class ExtendedMessage extends Message {
	private boolean enabled;
	private boolean visible;
	private boolean locked;
	private String label   = "";
	private String style   = "";
	private String tooltip = "";
	private boolean selected;
	private String hint    = "";
	String extra = "";

	/** Trivial conventional constructor */
	public ExtendedMessage() {
	}

	/**
	 * Creates a message with all kind 1 values set; the first eleven
	 * strings are passed to {@link Message}.
	 */
	public ExtendedMessage(
			  String title,
			  String subject,
			  String sender,
			  String recipient,
			  String cc,
			  String bcc,
			  String body,
			  String signature,
			  String timestamp,
			  String location,
			  String note,
			  boolean enabled,
			  boolean visible,
			  boolean locked,
			  String label,
			  String style,
			  String tooltip,
			  boolean selected,
			  String hint
	) {
		super(
				title,
				subject,
				sender,
				recipient,
				cc,
				bcc,
				body,
				signature,
				timestamp,
				location,
				note
		);
		this.enabled = enabled;
		this.visible = visible;
		this.locked  = locked;
		this.label   = label;
		this.style   = style;
		this.tooltip = tooltip;
		this.selected = selected;
		this.hint    = hint;
	}

	/* (non-Javadoc)
	 * @see BaseMessage#getTypeId
	 */
	public final int getTypeId() {
		return 202;
	}

	/* (non-Javadoc)
	 * @see Message#write
	 */
	public final void write(DataOutputStream out) {
		try {
			super.write(out);
			switch (super.kind) {
				case 1:
					out.writeBoolean(enabled);
					out.writeBoolean(visible);
					out.writeBoolean(locked);
					out.writeUTF(label);
					out.writeUTF(style);
					out.writeUTF(tooltip);
					out.writeBoolean(selected);
					out.writeUTF(hint);
					break;
				case 4:
					out.writeUTF(extra);
					break;
				default:
					break;
			}
			return;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/* (non-Javadoc)
	 * @see Message#readFrom
	 */
	public final void readFrom(DataInputStream in) throws IOException {
		super.readFrom(in);
		switch (super.kind) {
			case 1:
				enabled = in.readBoolean();
				visible = in.readBoolean();
				locked  = in.readBoolean();
				label   = in.readUTF();
				style   = in.readUTF();
				tooltip = in.readUTF();
				selected = in.readBoolean();
				hint    = in.readUTF();
				break;
			case 4:
				extra = in.readUTF();
				break;
			default:
				break;
		}
	}

	/** Rethrows any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
