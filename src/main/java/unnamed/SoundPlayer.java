package unnamed;

import java.applet.AudioClip;
import java.util.Vector;

/**
 * Holds the audio clips named in the settings and plays them;
 * also provides a small string formatter.
 */
public final class SoundPlayer {
	/**
	 * Loads every clip whose URL is set in the settings.
	 *
	 * @param settings Source for the URLs of the sound files
	 * @see java.applet.AudioClip
	 */
	public SoundPlayer(Settings settings) {
		if (settings.firstSoundUrl != null) {
			clips[0] = settings.applet.getAudioClip(settings.firstSoundUrl);
		}
		if (settings.secondSoundUrl != null) {
			clips[1] = settings.applet.getAudioClip(settings.secondSoundUrl);
		}
		if (settings.thirdSoundUrl != null) {
			clips[2] = settings.applet.getAudioClip(settings.thirdSoundUrl);
		}
		if (settings.fourthSoundUrl != null) {
			clips[3] = settings.applet.getAudioClip(settings.fourthSoundUrl);
		}
		if (settings.fifthSoundUrl != null) {
			clips[4] = settings.applet.getAudioClip(settings.fifthSoundUrl);
		}
		if (settings.sixthSoundUrl != null) {
			clips[5] = settings.applet.getAudioClip(settings.sixthSoundUrl);
		}
		if (settings.seventhSoundUrl != null) {
			clips[6] = settings.applet.getAudioClip(settings.seventhSoundUrl);
		}
		if (settings.backgroundSoundUrl != null) {
			backgroundClip = settings.applet.getAudioClip(settings.backgroundSoundUrl);
		}
	}

	/** The clips played by {@link #playClip(int)}. */
	private AudioClip[] clips = new AudioClip[7];
	/**
	 * The clip played by {@link #playBackground()}.
	 */
	private AudioClip backgroundClip;

	/**
	 * @param index Not bound-checked {@code int} index into the clip array
	 * @see java.applet.AudioClip#play()
	 */
	public final void playClip(int index) {
		if (clips[index] != null) {
			clips[index].play();
		}
	}

	/**
	 * @see java.applet.AudioClip#play()
	 */
	public final void playBackground() {
		if (backgroundClip != null) {
			backgroundClip.play();
		}
	}

	/**
	 * Replaces each <code>%n</code> (one digit) with element <code>n</code>
	 * of the arguments; references that cannot be resolved are kept.
	 *
	 * @param pattern Input pattern containing <code>%n</code> references to <code>Vector.elementAt(n)</code>
	 * @param arguments Vector table of arguments to match up in order with all <code>%n</code> entries
	 * @return The formatted result of the input pattern
	 */
	public static String format(String pattern, Vector arguments) {
		int patternLength    = pattern.length();
		StringBuffer buffer  = new StringBuffer();
		int submatchStart    = 0;
		int submatchEnd      = pattern.indexOf('%');
		// While there are still percent signs
		while (submatchEnd != -1) {
			buffer.append(pattern.substring(submatchStart, submatchEnd));
			String integer = pattern.substring(submatchEnd+1, Math.min(submatchEnd+2, patternLength));
			try {
				buffer.append(arguments.elementAt(Integer.parseInt(integer)));
			} catch (RuntimeException exception) {
				buffer.append("%" + integer);
			}
			submatchStart = submatchEnd + 2;
			submatchEnd = pattern.indexOf('%', submatchStart);
		}
		// If there are remnant characters
		if (submatchStart < patternLength) {
			buffer.append(pattern.substring(submatchStart, patternLength));
		}
		return buffer.toString();
	}

	/** Shorthand for {@link #format(String, Vector)} with a one-element <code>Vector</code>. */
	public static String format(String pattern, Object argument) {
		Vector arguments = new Vector(1);
		arguments.addElement(argument);
		return format(pattern, arguments);
	}
}
