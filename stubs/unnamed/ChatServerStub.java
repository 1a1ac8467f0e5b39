/*
 * STAND-IN for the chat server, which cannot be had. It is not the real server: it runs on this
 * machine and does the real work for each request the client sends, and nothing more. It speaks
 * the client's wire format (an unsigned short type id, then the message's own write/readFrom),
 * using the client's own message classes.
 *
 * Usage: ChatServerStub [port] [--rooms Name:type,...] [--users name:password,...] [--challenge]
 * Room type 1 is a plain room, 2 a stage room. With --users, a hello must carry one of the pairs.
 * With --challenge, the hello's confirm carries a challenge, and as there is no key to verify an
 * answer with, every answer is refused.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class ChatServerStub {
	private final Map<String, Integer> roomTypes = new LinkedHashMap<String, Integer>();
	private final Map<String, List<Client>> rooms = new HashMap<String, List<Client>>();
	private final Map<String, String> users = new HashMap<String, String>();
	private final Map<Integer, Client[]> privateChats = new HashMap<Integer, Client[]>();
	private final boolean challenge;
	private final PacketFactory factory = new PacketFactory();
	private int lastPrivateId;
	private ServerSocket serverSocket;
	private final List<Socket> sockets = new ArrayList<Socket>();

	public ChatServerStub(String roomList, String userList, boolean challenge) {
		for (String room : roomList.split(",")) {
			String[] parts = room.trim().split(":");
			this.roomTypes.put(parts[0], parts.length > 1 ? Integer.valueOf(parts[1]) : 1);
			this.rooms.put(parts[0], new ArrayList<Client>());
		}
		for (String user : userList.split(",")) {
			if (user.contains(":")) {
				this.users.put(user.substring(0, user.indexOf(':')), user.substring(user.indexOf(':') + 1));
			}
		}
		this.challenge = challenge;
	}

	public static void main(String[] args) throws IOException {
		int port = 8000;
		String roomList = "Lobby:1,Games:1,Music:1";
		String userList = "";
		boolean challenge = false;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--rooms")) {
				roomList = args[++i];
			} else if (args[i].equals("--users")) {
				userList = args[++i];
			} else if (args[i].equals("--challenge")) {
				challenge = true;
			} else {
				port = Integer.parseInt(args[i]);
			}
		}
		ChatServerStub server = new ChatServerStub(roomList, userList, challenge);
		System.out.println("Chat server stand-in on port " + port + ", rooms " + roomList);
		server.serve(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
	}

	/** Accepts connections until the socket is closed. */
	public void serve(ServerSocket socket) throws IOException {
		this.serverSocket = socket;
		try {
			while (true) {
				Socket client = socket.accept();
				this.sockets.add(client);
				new Thread(new Client(client), "Stand-in client").start();
			}
		} catch (IOException closed) {
			System.out.println("Chat server stand-in stopped");
		}
	}

	/** Stops listening and drops every connection. */
	public void stop() throws IOException {
		this.serverSocket.close();
		for (Socket socket : this.sockets) {
			socket.close();
		}
	}

	/** Reads a field that the message classes keep to themselves. */
	static Object field(Object message, String name) {
		for (Class<?> type = message.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(message);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	static String describe(BaseMessage message) {
		StringBuilder text = new StringBuilder(message.toString());
		for (Field field : message.getClass().getDeclaredFields()) {
			if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
				text.append(' ').append(field.getName()).append('=').append(field(message, field.getName()));
			}
		}
		return text.toString();
	}

	static <T extends BaseMessage> T copy(T message, int kind) {
		@SuppressWarnings("unchecked")
		T copy = (T) message.clone();
		copy.kind = kind;
		return copy;
	}

	private final class Client implements Runnable {
		private final Socket socket;
		private final DataOutputStream output;
		private final Map<String, String> nicks = new HashMap<String, String>();
		private final Map<String, String[]> rows = new HashMap<String, String[]>();
		/** This connection's nick in each of its private chats, by chat id. */
		private final Map<Integer, String> chats = new HashMap<Integer, String>();
		private boolean named;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		void send(BaseMessage message) {
			synchronized (this.output) {
				try {
					this.output.writeShort(message.getTypeId());
					message.write(this.output);
					this.output.flush();
				} catch (IOException e) {
					System.out.println("Could not send to " + this + ": " + e);
				}
			}
		}

		public void run() {
			try {
				DataInputStream input = new DataInputStream(this.socket.getInputStream());
				while (true) {
					BaseMessage message = factory.createMessage(input.readUnsignedShort());
					message.readFrom(input);
					synchronized (ChatServerStub.this) {
						handle(message);
					}
				}
			} catch (Exception e) {
				System.out.println("Connection ended: " + e);
			} finally {
				synchronized (ChatServerStub.this) {
					for (String room : new ArrayList<String>(this.nicks.keySet())) {
						leave(room);
					}
					for (Map.Entry<Integer, String> chat : this.chats.entrySet()) {
						leaveChat(new CodedTextMessage(chat.getKey(), chat.getValue()));
					}
				}
				try {
					this.socket.close();
				} catch (IOException e) {
				}
			}
		}

		private void handle(BaseMessage message) throws IOException {
			if (message instanceof Message && message.kind == 1) {
				hello((Message) message);
			} else if (message instanceof PayloadMessage) {
				System.out.println("Challenge answer refused: there is no key to verify it");
				PayloadMessage refusal = new PayloadMessage();
				refusal.kind = 4;
				refusal.code = 6;
				send(refusal);
				this.socket.close();
			} else if (message instanceof ClientState) {
				System.out.println("Keep-alive answered: " + message);
			} else if (message instanceof StringArrayPacket) {
				String text = (String) field(message, "text");
				List<String> found = new ArrayList<String>();
				for (String room : roomTypes.keySet()) {
					if (room.toLowerCase().contains(text.toLowerCase())) {
						found.add(room);
					}
				}
				StringArrayPacket reply = copy((StringArrayPacket) message, 4);
				reply.items = found.toArray(new String[0]);
				send(reply);
			} else if (message instanceof RoomsPacket) {
				String room = ((RoomsPacket) message).getName();
				RoomsPacket reply = copy((RoomsPacket) message, 4);
				reply.result = roomTypes.containsKey(room) ? 1 : 2;
				reply.roomType = roomTypes.containsKey(room) ? roomTypes.get(room) : 0;
				reply.rows = people(room);
				send(reply);
			} else if (message instanceof TablePacket) {
				enter((TablePacket) message);
			} else if (message instanceof NamedMessage) {
				leave(((NamedMessage) message).getName());
			} else if (message instanceof LineMessage) {
				line((LineMessage) message);
			} else if (message instanceof StringMessage) {
				Client target = find(((StringMessage) message).getName(), (String) field(message, "extra"));
				if (target != null) {
					target.send(copy(message, 2));
				}
			} else if (message instanceof InfoPacket) {
				offer((InfoPacket) message);
			} else if (message instanceof CodedTextMessage) {
				leaveChat((CodedTextMessage) message);
			} else {
				System.out.println("Received " + describe(message));
			}
		}

		private void hello(Message hello) {
			int code = 1;
			if (!users.isEmpty()) {
				String name = hello instanceof ExtendedMessage ? (String) field(hello, "userName") : "";
				String password = hello instanceof ExtendedMessage ? (String) field(hello, "password") : "";
				code = password.equals(users.get(name)) ? 1 : 3;
			}
			this.named = hello instanceof ExtendedMessage;
			System.out.println("Hello from " + this + ": " + describe(hello) + " -> code " + code);
			Message confirm = copy(hello, 4);
			confirm.code = code;
			confirm.entries = roomTypes.keySet().toArray(new String[0]);
			if (challenge && code == 1) {
				confirm.payload = new byte[20];
				new Random().nextBytes(confirm.payload);
			}
			send(confirm);
			if (code == 1) {
				send(new ClientState());
			}
		}

		private String[][] people(String room) {
			List<Client> members = rooms.containsKey(room) ? rooms.get(room) : new ArrayList<Client>();
			String[][] people = new String[members.size()][];
			for (int i = 0; i < people.length; i++) {
				people[i] = members.get(i).rows.get(room);
			}
			return people;
		}

		private void enter(TablePacket request) {
			String room = request.getName();
			TablePacket reply = copy(request, 4);
			reply.channel = room;
			reply.roomName = room;
			reply.address = request.name;
			if (!rooms.containsKey(room)) {
				reply.result = 5;
			} else if (find(room, request.name) != null || this.nicks.containsKey(room)) {
				reply.result = 2;
			} else {
				String flag = String.valueOf(this.named);
				String[] row = { request.name, request.profile, this.socket.getInetAddress().getHostAddress(), flag, flag };
				this.nicks.put(room, request.name);
				this.rows.put(room, row);
				TablePacket newcomer = copy(request, 2);
				newcomer.address = row[2];
				newcomer.user = flag;
				newcomer.fullName = flag;
				for (Client member : rooms.get(room)) {
					member.send(newcomer);
				}
				rooms.get(room).add(this);
				reply.result = 1;
				reply.rows = people(room);
				reply.count = reply.rows.length;
			}
			System.out.println(request.name + " enters " + room + ": result " + reply.result);
			send(reply);
		}

		private void leave(String room) {
			String nick = this.nicks.remove(room);
			if (nick != null) {
				rooms.get(room).remove(this);
				System.out.println(nick + " leaves " + room);
				NamedMessage notice = new NamedMessage(room, nick);
				notice.kind = 2;
				for (Client member : rooms.get(room)) {
					member.send(notice);
				}
			}
		}

		/** Tells the partner that this side has left the private chat, which then ends. */
		private void leaveChat(CodedTextMessage goodbye) {
			Client[] chat = privateChats.remove(goodbye.getCode());
			if (chat != null) {
				System.out.println(field(goodbye, "text") + " leaves private chat " + goodbye.getCode());
				(chat[0] == this ? chat[1] : chat[0]).send(copy(goodbye, 2));
			}
		}

		private void line(LineMessage line) {
			String room = line.getName();
			if (this.nicks.containsKey(room)) {
				LineMessage relay = copy(line, 2);
				relay.forModerator = roomTypes.get(room) == 2;
				for (Client member : rooms.get(room)) {
					member.send(relay);
				}
				send(copy(line, 4));
			} else if (privateChats.containsKey(line.getCode())) {
				for (Client member : privateChats.get(line.getCode())) {
					member.send(copy(line, 2));
				}
			} else {
				System.out.println("Received " + describe(line));
			}
		}

		private void offer(InfoPacket offer) {
			Client asked = find(offer.name, offer.asked);
			offer.chatId = ++lastPrivateId;
			privateChats.put(offer.chatId, new Client[] { this, asked == null ? this : asked });
			this.chats.put(offer.chatId, offer.asker);
			if (asked != null) {
				asked.chats.put(offer.chatId, offer.asked);
			}
			System.out.println(offer.asker + " offers " + offer.asked + " private chat " + offer.chatId);
			send(copy(offer, 4));
			if (asked != null) {
				asked.send(copy(offer, 2));
			}
		}

		private Client find(String room, String nick) {
			if (rooms.containsKey(room)) {
				for (Client member : rooms.get(room)) {
					if (nick.equals(member.nicks.get(room))) {
						return member;
					}
				}
			}
			return null;
		}

		public String toString() {
			return this.socket.getRemoteSocketAddress().toString();
		}
	}
}
