/*
 * Reads every setting once, in the constructor, from the applet's parameters, and keeps it in a
 * public field for the login applet, the room browser and the room and private chat windows.
 * Private helpers turn a parameter into text, an int, a long, a flag, a colour or a URL, each with
 * its own default and its own failure on bad input. Some defaults come from fields set earlier in
 * the constructor, so the order of assignments matters. The constructor ends by building the list
 * of themes and then the sound player, which receives the finished object.
 */
package unnamed;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * The applet's settings. Each field is read from the applet parameter of the same name, with a
 * plain default when it is missing. URLs are resolved against the document base, and an empty URL
 * parameter means none.
 */
public final class Settings {
	/**
	 * The applet whose parameters and document base every helper reads; it must be set before any
	 * helper runs.
	 */
	public BaseApplet applet;
	/**
	 * Holds the same applet object as applet.
	 */
	public BaseApplet connection;
	public AppletContext appletContext;
	public SoundPlayer sounds;
	/**
	 * Built at the end of the constructor and read only through getThemeAt; index 0 is always
	 * present.
	 */
	private Theme[] themes;

	// The login applet.
	public Color backgroundColor, foregroundColor, logoBackground;
	public Font font;
	public int buttonWidth, buttonHeight, port, maxLength;
	public URL normalImage, hoverImage;
	public boolean shadowColor;
	public String highlightColor, statusText, supportedVersions, host, connectingFormat, connectedText, redirectFormat, sendingText, title;
	public String clientType, clientName, clientKey, encoding, locale, timezone, osName, osVersion, javaVersion, clientFlags, extraInfo;
	public boolean requireLogin, useCompression, useEncryption, useSsl, debug, autoJoin, openInNewWindow;
	public String hostName, userName, nameLabelText, passwordLabelText, confirmLabelText, passwordLabelAlt;
	public String nameFocusLabel, passwordFocusLabel, nameRequiredText, passwordRequiredText, confirmRequiredText;
	public URL errorUrl, joinFailedUrl, authFailedUrl, serverBusyUrl, versionMismatchUrl, serverErrorUrl, timeoutUrl, invalidCodeUrl;
	/**
	 * Each of these longs is parsed by stamp, is 0 when its parameter is missing, and makes the
	 * constructor throw when its parameter is not a whole number.
	 */
	public long messageSequence, payloadStamp, stringStamp, extendedStamp, infoLastId, tableLastId, codedTimestamp, namedTimestamp, multiTimestamp, sessionId, versionNumber, rosterSequence;

	// The room browser.
	public String defaultUserName, defaultServerName, initialRoom, theme, logoParam, titleText, messageLabelText, infoLine1, infoLine2, infoLine3;
	public URL logoSetting, logoImageUrl, closeUrl, closeUrlOnError, homeUrl, helpUrl, privacyUrl;
	public int logoWidth, logoHeight, logoPadX, logoPadY, searchText, nicknameMaxLength, messageMaxLength, maxWindows, maxDialogs;
	public boolean showSearch, showExtraField, nicknameEditable, messageEditable, hasError, showLinks;
	public String infoText1, infoParam1, infoFlag, infoText2, infoParam2;
	public String roomsHeaderText, infoHeaderText, refreshText, enterText, fileMenuTitle, viewMenuTitle, groupMenuLabel, linkMenuTitle, siteMenuTitle;
	public String focusRoomList, focusUserList, focusSearch, focusNickname, focusServer, focusRefresh, focusEnter;
	public String loadingRoomsText, refreshingText, noRoomNameText, noNicknameText, alreadyOpenText, maxWindowsText, joiningText, roomSelectionText;
	public String closingText, connectionLostText, disconnectedAtMessage, dialogFormat, greetingText, formatText, userInfoFormat;
	public String roomsLoadedText, noRoomsText, oneRoomText, roomCountText, noRoomsInfo, oneRoomInfo, manyRoomsInfo, defaultInfo, readyText;
	public String userJoinedMessage, userRenamedMessage, userKickedMessage;
	public String fileMenuLabel, firstItemLabel, secondItemLabel, thirdItemLabel, linkLabels, linkUrls, itemList, defaultLabel;
	public String menuTitle, actionMenuFirstLabel, actionMenuSecondLabel, homeLabel, siteHelpLabel, biggerLabel, smallerLabel;
	public String fontMenuTitle, familyMenuTitle, styleMenuTitle, plainLabel, boldLabel, italicLabel, boldItalicLabel, defaultFontFamily;
	public String firstActionLabel, secondActionLabel, firstOptionLabel, secondOptionLabel, thirdOptionLabel, fourthOptionLabel, fifthOptionLabel;
	public boolean firstOptionState, secondOptionState, thirdOptionState, fourthOptionState, fifthOptionState;
	public URL firstSoundUrl, secondSoundUrl, thirdSoundUrl, fourthSoundUrl, fifthSoundUrl, sixthSoundUrl, seventhSoundUrl, backgroundSoundUrl;

	// Room and private chat windows.
	public int recentLimit, maxPendingSends, userLimit, headerWidth, headerHeight, inputMaxLength;
	public boolean privileged, moderator, listsEnabled, muted, unlimited;
	public String readOnlyStatus, readyStatus, sentStatus, bannerImage, bannerImageTarget, bannerImageText, bannerText, bannerLink, bannerStyle;
	public String closeMenuLabel, optionsMenuLabel, ignoreMenuLabel, listMenuLabel, styleMenuLabel, linkMenuLabel, helpMenuLabel;
	public String menuLabel, itemLabel, firstMenuItemLabel, secondMenuItemLabel, thirdMenuItemLabel, nameItemLabel, ignoreLabel, unignoreLabel, infoLabel;
	public String firstDialogTitle, secondDialogTitle, thirdDialogTitle, firstModePrompt, secondModePrompt, thirdModePrompt, okButtonText, cancelButtonText;
	public String inviteMessage, userLimitMessage, countMessage, noticeMessage, joinMessage, pingMessage, requestFailedMessage;
	public String headerImage, headerLink, altKeys, ctrlKeys, metaKeys, shiftKeys;
	/**
	 * Twelve slots, filled from the parameters F1 to F12; ConsoleFrame reads all twelve when it
	 * sets up its input line.
	 */
	public String[] functionKeys = new String[12];

	public Settings(BaseApplet applet) {
		this.applet = applet;
		this.connection = applet;
		// Assigned before any helper runs, because the status bar of ConsoleFrame takes it from
		// here.
		this.appletContext = applet.getAppletContext();

		backgroundColor = color("backgroundColor", Color.white);
		foregroundColor = color("foregroundColor", Color.black);
		// The three parts come from three separate parameters; fontStyle is the int that Font
		// expects, so fontStyle 3 with the default name and size gives a 12 point bold italic
		// SansSerif.
		font = new Font(text("fontName", "SansSerif"), number("fontStyle", Font.PLAIN), number("fontSize", 12));
		buttonWidth = number("buttonWidth", 96);
		buttonHeight = number("buttonHeight", 28);
		// getResource gives an absolute URL string, and an absolute spec ignores the document
		// base, so the bundled image is used wherever the page lives.
		normalImage = url("normalImage", Settings.class.getResource("button.png").toString());
		hoverImage = url("hoverImage", Settings.class.getResource("button-hover.png").toString());
		shadowColor = flag("shadowColor", true);
		highlightColor = text("highlightColor", "Connect to the chat");
		statusText = text("statusText", "Press Connect to chat.");
		supportedVersions = text("supportedVersions", BaseApplet.version);
		host = text("host", "");
		port = number("port", 8000);
		connectingFormat = text("connectingFormat", "Connecting to %0 port %1...");
		connectedText = text("connectedText", "Connected.");
		redirectFormat = text("redirectFormat", "Not connected to %0 port %1.");
		sendingText = text("sendingText", "Answering the server...");
		title = text("title", "Chat");
		clientType = text("clientType", "application");
		clientName = text("clientName", "Chat");
		clientKey = text("clientKey", "");
		// When the system property is also absent, the default is the empty string, not null.
		encoding = text("encoding", System.getProperty("file.encoding", ""));
		locale = text("locale", Locale.getDefault().toString());
		timezone = text("timezone", TimeZone.getDefault().getID());
		osName = text("osName", System.getProperty("os.name", ""));
		osVersion = text("osVersion", System.getProperty("os.version", ""));
		javaVersion = text("javaVersion", System.getProperty("java.version", ""));
		clientFlags = text("clientFlags", "");
		extraInfo = text("extraInfo", "");
		requireLogin = flag("requireLogin", false);
		useCompression = flag("useCompression", false);
		useEncryption = flag("useEncryption", false);
		useSsl = flag("useSsl", false);
		debug = flag("debug", false);
		autoJoin = flag("autoJoin", false);
		openInNewWindow = flag("openInNewWindow", false);
		hostName = text("hostName", "");
		userName = text("userName", "");
		maxLength = number("maxLength", 20);
		nameLabelText = text("nameLabelText", "Name:");
		passwordLabelText = text("passwordLabelText", "Password:");
		confirmLabelText = text("confirmLabelText", "Confirm:");
		passwordLabelAlt = text("passwordLabelAlt", "Key:");
		nameFocusLabel = text("nameFocusLabel", "Your name.");
		passwordFocusLabel = text("passwordFocusLabel", "Your password.");
		nameRequiredText = text("nameRequiredText", "Please enter your name.");
		passwordRequiredText = text("passwordRequiredText", "Please enter your password.");
		confirmRequiredText = text("confirmRequiredText", "Please fill in the confirm field.");
		// Relative defaults such as error.html resolve against the document base, so they name a
		// file beside the page that holds the applet.
		errorUrl = url("errorUrl", "error.html");
		joinFailedUrl = url("joinFailedUrl", "joinfailed.html");
		authFailedUrl = url("authFailedUrl", "authfailed.html");
		serverBusyUrl = url("serverBusyUrl", "busy.html");
		versionMismatchUrl = url("versionMismatchUrl", "version.html");
		serverErrorUrl = url("serverErrorUrl", "servererror.html");
		timeoutUrl = url("timeoutUrl", "timeout.html");
		invalidCodeUrl = url("invalidCodeUrl", "invalidcode.html");
		messageSequence = stamp("messageSequence");
		payloadStamp = stamp("payloadStamp");
		stringStamp = stamp("stringStamp");
		extendedStamp = stamp("extendedStamp");
		infoLastId = stamp("infoLastId");
		tableLastId = stamp("tableLastId");
		codedTimestamp = stamp("codedTimestamp");
		namedTimestamp = stamp("namedTimestamp");
		multiTimestamp = stamp("multiTimestamp");
		sessionId = stamp("sessionId");
		versionNumber = stamp("versionNumber");
		rosterSequence = stamp("rosterSequence");

		defaultUserName = text("defaultUserName", "");
		defaultServerName = text("defaultServerName", "");
		initialRoom = text("initialRoom", "");
		theme = text("theme", "http:// https:// mailto:");
		logoParam = text("logoParam", "");
		// With no parameter this default is empty, so url returns null.
		logoSetting = url("logoSetting", "");
		logoWidth = number("logoWidth", 100);
		logoHeight = number("logoHeight", 100);
		logoImageUrl = url("logoImageUrl", Settings.class.getResource("logo.png").toString());
		logoPadX = number("logoPadX", 4);
		logoPadY = number("logoPadY", 4);
		// color returns the default unchanged when the parameter is missing, so this field can
		// stay null.
		logoBackground = color("logoBackground", null);
		titleText = text("titleText", "Chat");
		showSearch = flag("showSearch", true);
		showExtraField = flag("showExtraField", false);
		searchText = number("searchText", 40);
		nicknameMaxLength = number("nicknameMaxLength", 20);
		nicknameEditable = flag("nicknameEditable", true);
		messageMaxLength = number("messageMaxLength", 40);
		messageEditable = flag("messageEditable", true);
		infoText1 = text("infoText1", "");
		infoParam1 = text("infoParam1", "label");
		infoFlag = text("infoFlag", "link");
		infoText2 = text("infoText2", "");
		infoParam2 = text("infoParam2", "");
		messageLabelText = text("messageLabelText", "Search:");
		infoLine1 = text("infoLine1", "Nickname:");
		infoLine2 = text("infoLine2", "Profile:");
		infoLine3 = text("infoLine3", "Message:");
		roomsHeaderText = text("roomsHeaderText", "Rooms");
		infoHeaderText = text("infoHeaderText", "People");
		refreshText = text("refreshText", "Refresh");
		enterText = text("enterText", "Enter");
		fileMenuTitle = text("fileMenuTitle", "File");
		viewMenuTitle = text("viewMenuTitle", "View");
		groupMenuLabel = text("groupMenuLabel", "Theme");
		linkMenuTitle = text("linkMenuTitle", "Links");
		siteMenuTitle = text("siteMenuTitle", "Help");
		focusRoomList = text("focusRoomList", "The rooms.");
		focusUserList = text("focusUserList", "The people in the room.");
		focusSearch = text("focusSearch", "Text the room names must contain.");
		focusNickname = text("focusNickname", "Your nickname.");
		focusServer = text("focusServer", "Your profile.");
		focusRefresh = text("focusRefresh", "Refresh the room list.");
		focusEnter = text("focusEnter", "Enter the room.");
		hasError = flag("hasError", false);
		loadingRoomsText = text("loadingRoomsText", "Loading the people in the room...");
		refreshingText = text("refreshingText", "Refreshing the room list...");
		noRoomNameText = text("noRoomNameText", "Choose a room first.");
		noNicknameText = text("noNicknameText", "Enter a nickname for %0.");
		alreadyOpenText = text("alreadyOpenText", "You are already in %0.");
		maxWindows = number("maxWindows", 5);
		maxWindowsText = text("maxWindowsText", "You can be in %0 rooms at most.");
		joiningText = text("joiningText", "Entering %0...");
		roomSelectionText = text("roomSelectionText", "Press Enter to enter %0.");
		closingText = text("closingText", "Closing...");
		closeUrl = url("closeUrl", "goodbye.html");
		closeUrlOnError = url("closeUrlOnError", "disconnected.html");
		connectionLostText = text("connectionLostText", "Connection lost at %0.");
		disconnectedAtMessage = text("disconnectedAtMessage", "Disconnected at %0.");
		maxDialogs = number("maxDialogs", 5);
		// Left empty, ConsoleFrame.showUser never adds the invitation link to the status bar.
		dialogFormat = text("dialogFormat", "");
		greetingText = text("greetingText", "Invite");
		formatText = text("formatText", "%0");
		showLinks = flag("showLinks", false);
		// ConsoleFrame.formatLabel gives this format every entry of a person's row as its
		// arguments.
		userInfoFormat = text("userInfoFormat", "%0 (%2) %1");
		roomsLoadedText = text("roomsLoadedText", "People on stage");
		noRoomsText = text("noRoomsText", "Nobody is here");
		oneRoomText = text("oneRoomText", "1 person");
		roomCountText = text("roomCountText", "%0 people");
		noRoomsInfo = text("noRoomsInfo", "No rooms");
		oneRoomInfo = text("oneRoomInfo", "1 room");
		manyRoomsInfo = text("manyRoomsInfo", "%0 rooms");
		defaultInfo = text("defaultInfo", "People");
		readyText = text("readyText", "That room is gone.");
		userJoinedMessage = text("userJoinedMessage", "Your nickname is already in use in %0.");
		userRenamedMessage = text("userRenamedMessage", "%0 may not enter %1.");
		userKickedMessage = text("userKickedMessage", "%0 may not enter.");
		homeUrl = url("homeUrl", "index.html");
		// homeUrl is assigned on the line above, so that line must stay first; the default is the
		// text form of that URL.
		linkUrls = text("linkUrls", String.valueOf(homeUrl));
		helpUrl = url("helpUrl", "help.html");
		privacyUrl = url("privacyUrl", "privacy.html");
		fileMenuLabel = text("fileMenuLabel", "File");
		firstItemLabel = text("firstItemLabel", "Refresh");
		secondItemLabel = text("secondItemLabel", "Enter");
		thirdItemLabel = text("thirdItemLabel", "Exit");
		linkLabels = text("linkLabels", "Home page");
		itemList = text("itemList", "Night");
		defaultLabel = text("defaultLabel", "Default");
		menuTitle = text("menuTitle", "Help");
		actionMenuFirstLabel = text("actionMenuFirstLabel", "Help");
		actionMenuSecondLabel = text("actionMenuSecondLabel", "Privacy");
		homeLabel = text("homeLabel", "Home page");
		siteHelpLabel = text("siteHelpLabel", "Help");
		fontMenuTitle = text("fontMenuTitle", "View");
		familyMenuTitle = text("familyMenuTitle", "Font");
		styleMenuTitle = text("styleMenuTitle", "Style");
		plainLabel = text("plainLabel", "Plain");
		boldLabel = text("boldLabel", "Bold");
		italicLabel = text("italicLabel", "Italic");
		boldItalicLabel = text("boldItalicLabel", "Bold italic");
		// font is built near the top of the constructor, so the default family is its name,
		// SansSerif unless fontName says otherwise.
		defaultFontFamily = text("defaultFontFamily", font.getName());
		firstActionLabel = text("firstActionLabel", "Clear input");
		secondActionLabel = text("secondActionLabel", "Clear text");
		biggerLabel = text("biggerLabel", "Bigger");
		smallerLabel = text("smallerLabel", "Smaller");
		firstOptionLabel = text("firstOptionLabel", "Accept private chats");
		secondOptionLabel = text("secondOptionLabel", "Open links in lines");
		thirdOptionLabel = text("thirdOptionLabel", "Show the count");
		fourthOptionLabel = text("fourthOptionLabel", "Show comings");
		fifthOptionLabel = text("fifthOptionLabel", "Beep");
		firstOptionState = flag("firstOptionState", true);
		secondOptionState = flag("secondOptionState", false);
		thirdOptionState = flag("thirdOptionState", false);
		fourthOptionState = flag("fourthOptionState", true);
		fifthOptionState = flag("fifthOptionState", false);
		// Each sound defaults to the empty string, so it stays null unless its parameter is given.
		firstSoundUrl = url("firstSoundUrl", "");
		secondSoundUrl = url("secondSoundUrl", "");
		thirdSoundUrl = url("thirdSoundUrl", "");
		fourthSoundUrl = url("fourthSoundUrl", "");
		fifthSoundUrl = url("fifthSoundUrl", "");
		sixthSoundUrl = url("sixthSoundUrl", "");
		seventhSoundUrl = url("seventhSoundUrl", "");
		backgroundSoundUrl = url("backgroundSoundUrl", "");

		recentLimit = number("recentLimit", 20);
		maxPendingSends = number("maxPendingSends", 3);
		userLimit = number("userLimit", 5);
		headerWidth = number("headerWidth", 468);
		headerHeight = number("headerHeight", 60);
		// ConsoleFrame gives this value to the maxLength of its input line.
		inputMaxLength = number("inputMaxLength", 200);
		privileged = flag("privileged", false);
		moderator = flag("moderator", false);
		listsEnabled = flag("listsEnabled", false);
		muted = flag("muted", false);
		unlimited = flag("unlimited", false);
		readOnlyStatus = text("readOnlyStatus", "Your lines go to the moderator.");
		readyStatus = text("readyStatus", "Ready.");
		sentStatus = text("sentStatus", "Sent to the moderator.");
		bannerImage = text("bannerImage", "");
		bannerImageTarget = text("bannerImageTarget", "label");
		bannerImageText = text("bannerImageText", "link");
		bannerText = text("bannerText", "");
		bannerLink = text("bannerLink", "");
		// theme is assigned earlier in the constructor, so by default the banner style follows
		// whatever the theme parameter holds.
		bannerStyle = text("bannerStyle", theme);
		closeMenuLabel = text("closeMenuLabel", "Room");
		optionsMenuLabel = text("optionsMenuLabel", "Options");
		ignoreMenuLabel = text("ignoreMenuLabel", "People");
		listMenuLabel = text("listMenuLabel", "Lists");
		styleMenuLabel = text("styleMenuLabel", "Theme");
		linkMenuLabel = text("linkMenuLabel", "Links");
		helpMenuLabel = text("helpMenuLabel", "Help");
		menuLabel = text("menuLabel", "Room");
		// CloseMenu adds its item only when this label is not empty, so an empty itemLabel
		// parameter leaves the Close menu with no items.
		itemLabel = text("itemLabel", "Close");
		firstMenuItemLabel = text("firstMenuItemLabel", "Everyone...");
		secondMenuItemLabel = text("secondMenuItemLabel", "Recent comers...");
		thirdMenuItemLabel = text("thirdMenuItemLabel", "Recent comers, mode 3...");
		nameItemLabel = text("nameItemLabel", "Beep %0");
		ignoreLabel = text("ignoreLabel", "Ignore %0");
		unignoreLabel = text("unignoreLabel", "Stop ignoring %0");
		infoLabel = text("infoLabel", "Count");
		firstDialogTitle = text("firstDialogTitle", "Everyone");
		secondDialogTitle = text("secondDialogTitle", "Recent comers");
		thirdDialogTitle = text("thirdDialogTitle", "Recent comers, mode 3");
		firstModePrompt = text("firstModePrompt", "Choose someone:");
		secondModePrompt = text("secondModePrompt", "Choose a recent comer:");
		thirdModePrompt = text("thirdModePrompt", "Choose a recent comer:");
		okButtonText = text("okButtonText", "OK");
		cancelButtonText = text("cancelButtonText", "Cancel");
		inviteMessage = text("inviteMessage", "Asking %0 for a private chat...");
		userLimitMessage = text("userLimitMessage", "You can have %0 private chats at most.");
		countMessage = text("countMessage", "%0 people in the room.");
		noticeMessage = text("noticeMessage", "[%0] %1");
		joinMessage = text("joinMessage", "[%0] %1 came in from %3.");
		pingMessage = text("pingMessage", "[%0] %1 beeps you.");
		requestFailedMessage = text("requestFailedMessage", "[%0] %1 is not in this private chat.");
		// ConsoleFrame creates a header image canvas only when this is not empty, and it passes
		// headerLink, headerWidth and headerHeight along with it.
		headerImage = text("headerImage", "");
		headerLink = text("headerLink", "null");
		altKeys = text("altKeys", "");
		ctrlKeys = text("ctrlKeys", "");
		metaKeys = text("metaKeys", "");
		shiftKeys = text("shiftKeys", "");
		// Slot i takes the parameter numbered i plus one, so slot 0 comes from F1 and slot 11 from
		// F12; a missing key gives the empty string.
		for (int i = 0; i < 12; i++) {
			functionKeys[i] = text("F" + (i + 1), "");
		}

		// Theme 0 is the look set above; each entry of itemList adds one, by default with the
		// colours swapped.
		themes = new Theme[new StringTokenizer(itemList, "|").countTokens() + 1];
		// StringTokenizer skips empty tokens, so the default "Night" gives two themes, "Night|Day"
		// gives three, "Night||Day" also gives three, and an empty itemList leaves only theme 0.
		themes[0] = new Theme(0, font, backgroundColor, foregroundColor);
		for (int i = 1; i < themes.length; i++) {
			// For theme 1 the parameters are theme1Background and theme1Foreground; a missing one
			// takes the opposite colour of theme 0, which gives the swapped default.
			themes[i] = new Theme(i, font, color("theme" + i + "Background", foregroundColor), color("theme" + i + "Foreground", backgroundColor));
		}
		// Created last, so every field, the sound URLs included, already has its value when the
		// player receives this object.
		sounds = new SoundPlayer(this);
	}

	/**
	 * Valid indexes run from 0 to the count of itemList entries; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	final Theme getThemeAt(int index) {
		return themes[index];
	}

	/**
	 * The default is used only when the parameter is missing, so a parameter given as the empty
	 * string stays empty.
	 */
	private String text(String name, String value) {
		String parameter = applet.getParameter(name);
		return parameter == null ? value : parameter;
	}

	/**
	 * Surrounding spaces are trimmed before parsing, so " 42 " gives 42; text that is not an int
	 * throws NumberFormatException out of the constructor.
	 */
	private int number(String name, int value) {
		return Integer.parseInt(text(name, String.valueOf(value)).trim());
	}

	/**
	 * Same as number, but for long values, and always with 0 as the default.
	 */
	private long stamp(String name) {
		return Long.parseLong(text(name, "0").trim());
	}

	/**
	 * Boolean.valueOf ignores case, so "TRUE" gives true, while any other word, such as "yes" or
	 * "1", gives false rather than the default.
	 */
	private boolean flag(String name, boolean value) {
		return Boolean.valueOf(text(name, String.valueOf(value)).trim()).booleanValue();
	}

	/**
	 * Reads the parameter directly instead of through text, so a null default needs no parsing;
	 * Color.decode takes "#FF0000", "0xFF0000" or a decimal number, and any other text throws
	 * NumberFormatException.
	 */
	private Color color(String name, Color value) {
		String parameter = applet.getParameter(name);
		return parameter == null ? value : Color.decode(parameter.trim());
	}

	/**
	 * An empty or all-space spec gives null, which is how a URL parameter is turned off; any other
	 * spec is resolved against the page's document base.
	 */
	private URL url(String name, String value) {
		String spec = text(name, value).trim();
		try {
			return spec.length() == 0 ? null : new URL(applet.getDocumentBase(), spec);
		} catch (MalformedURLException e) {
			System.err.println(e);
			return null;
		}
	}
}
