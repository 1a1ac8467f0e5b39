/*
 * Wraps one client socket as an Observable. The constructor connects and registers the connection
 * in a static per-host table, startSender runs a QueueSender that writes queued packets, and
 * startReceiver runs this object's run loop, which reads one packet at a time and notifies
 * observers on the receiver thread. When the loop ends for any reason, its finally block
 * unregisters, sends a final null notification, removes observers and shuts down the sender,
 * output and socket. close only flags the loop to stop and, from other threads, closes the socket
 * to unblock a pending read.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;


public final class UserConnection extends Observable implements Runnable {

    public static boolean debug = false;

	
    private static final ThreadGroup senderGroup = new ThreadGroup("Senders");
	private static final ThreadGroup receiverGroup = new ThreadGroup("Receivers");

	
    /**
     * Turns a type code read from the stream into an empty message; replaced through
     * setPacketFactory before connections are made, as BaseApplet.init does.
     */
    private static MessageFactory packetFactory = new MessageFactory();


    /**
     * Maps a host address string to a Vector of its open connections; guarded by hostLock together
     * with connectionCount.
     */
    private static Hashtable connectionsByHost = new Hashtable();
    private static Object counterLock = new Object();
    private static int connectionCounter;
    private static Object hostLock = new Object();
    private static int connectionCount;
    private static Object onesAndZeros = new Object();
    private static Object countLock = new Object();
    private static Object startSleeping = new Object();

	
	private Socket socket;
	private DataInputStream input;
	DataOutputStream output;
	InetAddress address;
    private QueueSender sender;
	private boolean running = true;
	/**
	 * Assigned at construction from a shared counter, so ids start at 1 and grow by one per
	 * connection; used in thread names and toString.
	 */
	private int connectionId = nextId();
	private Thread receiverThread;
	private Thread senderThread;

 	
 	private int timeouts;

    /**
     * The Socket constructor connects and blocks; if it throws, nothing is registered, so no
     * unregister is needed.
     */
    public UserConnection(String host, int port) throws IOException {
        System.currentTimeMillis();
        new Hashtable(11);
        this.socket = new Socket(host, port);
        this.input = new DataInputStream(this.socket.getInputStream());
        this.output = new DataOutputStream(new BufferedOutputStream(this.socket.getOutputStream()));
        this.address = this.socket.getInetAddress();
        this.sender = new QueueSender(this);
        register(this);
    }

    private static int nextId() {
		synchronized (counterLock) {
			connectionCounter++;
			return connectionCounter;
		}
	}

	
	/**
	 * Adds the connection under its remote address and returns the new total; a second connection
	 * from the same host joins the existing Vector.
	 */
	private static int register(UserConnection connection) {
		String host = connection.address.getHostAddress();
		synchronized (hostLock) {
			Vector connections = (Vector)connectionsByHost.get(host);
			if (connections == null) {
				connections = new Vector(1);
			}
            connections.addElement(connection);
            connectionsByHost.put(host, connections);
			connectionCount += 1;
			return connectionCount;
		}
	}

	
	/**
	 * Removes the host entry once its last connection is gone, then decrements the total.
	 */
	private static int unregister(UserConnection connection) { 
		String host = connection.address.getHostAddress();
		synchronized(hostLock) {
			Vector connections = (Vector) connectionsByHost.get(host);
			if (connections != null) { 
				connections.removeElement(connection);
				if (connections.isEmpty()) { 
					connectionsByHost.remove(host);
				}
			}
			connectionCount -= 1;
			return connectionCount;
		}
	}

    /**
     * With debug on, a timestamped line and the full stack trace are printed under the System.err
     * lock; otherwise one line with the exception's text.
     */
    static void logError(String message, Throwable exception) {
        if (debug) {
            synchronized (System.err) {
                System.err.println("[" + new Date() + "] " + message);
                exception.printStackTrace(System.err);
            }
        } else {
            System.err.println("[" + new Date() + "] " + message + " (" + exception + ")");
        }
    }

    public static void setPacketFactory(MessageFactory packetFactory) {
		UserConnection.packetFactory = packetFactory;
	}

    /**
     * Both starters are synchronized and check their thread field, so repeated calls start at most
     * one thread each.
     */
    public final synchronized void startSender() {
		if (senderThread == null) {
			senderThread = new Thread(sender, "Sender-" + connectionId);
			senderThread.setPriority(Thread.NORM_PRIORITY);
			senderThread.start();
		}
	}

    public final synchronized void startReceiver() {
		if (receiverThread == null) {
			receiverThread = new Thread(this, "Receiver-" + connectionId);
			receiverThread.setPriority(Thread.NORM_PRIORITY);
			receiverThread.start();
		}
	}

    /**
     * A zero result from the queue is treated as a closed connection and reported as IOException;
     * BaseApplet.sendPacket discards it.
     */
    public final void send(Packet packet) throws IOException {
		if (sender.enqueue(packet) == 0) {
			throw new IOException("connection is closed");
        }
	}

    /**
     * Logs the fault and sends the peer an ErrorMessage built from it.
     */
    private void handleError(Throwable throwable) throws IOException {
		logError("Error handling packet from " + address.getHostAddress() + ".", throwable);
		send(new ErrorMessage(throwable));
	}

    // On a read timeout the stream is reset and the exception itself is returned to the observers.
    private Object readPacket() throws IOException, ClassNotFoundException {
		try {
			this.input.mark(0);
			// Each packet starts with an unsigned 16-bit type code; the factory creates the
			// matching message, which reads its own fields. A successful read sets timeouts back
			// to 0.
			int code = this.input.readUnsignedShort();
			BaseMessage packet = packetFactory.createMessage(code);
			packet.readFrom(this.input);
			timeouts = 0;
			return packet;
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			this.input.reset();
			timeouts += 1;
			return e;
		}
	}

	
    /**
     * setChanged precedes every notification because Observable sends nothing otherwise. An
     * observer's RuntimeException or Error is reported to the peer through handleError and reading
     * continues; an exception from reading ends the loop.
     */
    public final void run() {
		try {
			do {
		    	Object packet = readPacket();
		    	this.setChanged();
		    	try {
		    		this.notifyObservers(packet);
		    	} catch (RuntimeException e) {
		    		handleError(e);
		    	} catch (Error e) {
		    		handleError(e);
		    	}
				 if (packet instanceof Packet) {
					 int delay = 0;
					 if (delay > 0) {
						 Thread.sleep(delay);
					 } else {
						 Thread.yield();
					 }
				 }
		     } while (running);
		 } catch (EOFException e) {
			System.out.println("UserConnection.run() EOFException");
			e.printStackTrace();
		 } catch (SocketException e) {
			System.out.println("UserConnection.run() SocketException");
			e.printStackTrace();
			// When close has set running to false, the SocketException from closing the socket is
			// expected and not logged.
			if (running) {
				logError("Error reading from " + address.getHostAddress() + ".", e);
			}
		 } catch (IOException e) {
			 System.out.println("UserConnection.run() IOException");
			 e.printStackTrace();
 	         logError("Error reading from " + address.getHostAddress() + ".", e);
 		} catch (InterruptedException e) {
			System.out.println("UserConnection.run() InterruptedException");
			e.printStackTrace();
			if (running) {
				logError("Error reading from " + address.getHostAddress() + ".", e);
			}
		} catch (ClassNotFoundException e) {
			System.out.println("UserConnection.run() ClassNotFoundException");
			e.printStackTrace();
			logError("Error reading from " + address.getHostAddress() + ".", e);
		} catch (ThreadDeath e) {
			System.out.println("UserConnection.run() ThreadDeath");
			e.printStackTrace();
			throw e;
		} catch (Throwable e) {
			System.out.println("UserConnection.run() Throwable");
			e.printStackTrace();
			logError("Error reading from " + address.getHostAddress() + ".", e);
		} finally {
			System.currentTimeMillis();
			// Observers get null before they are removed; BaseApplet.update uses it to redirect
			// while still connecting.
			unregister(this);
			this.setChanged();
			this.notifyObservers(null);
			this.deleteObservers();
			try {
				this.senderThread.interrupt();
			} catch (Throwable e) {}
			this.sender.stop();
		    try {
            	this.output.close();
            } catch (IOException e) {}
              
	        try {
    	    	this.socket.close();
	        } catch (IOException e) {}
		}
	}


	/**
	 * Called from the receiver thread, e.g. by an observer during notification, it leaves the
	 * socket open; the loop sees running false after that notification and its finally block
	 * closes it. Repeated calls do nothing.
	 */
	public final synchronized void close() {	
		if (running) {
			running = false;
			if (Thread.currentThread() != receiverThread) {
				try {
					this.socket.close();
				} catch (IOException e) {}
			}
		}
	}


	protected final void finalize() throws Throwable { 
		super.finalize();
		this.close();
	}

    /**
     * Gives the remote address, a dash and the connection id.
     */
    public final String toString() { 
		return this.address.getHostAddress() + "-" + this.connectionId; 
	}
}
