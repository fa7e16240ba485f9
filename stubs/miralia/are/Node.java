// Stand-in for the agent platform's transport (see README, "Stand-ins").
package miralia.are;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

/**
 * A place in another process that habitats reach by name: a habitat, or the port that standalone
 * messengers share. Each listens on a localhost port and records its name and port in a shared
 * folder (system property miralia.habitats); a request is one serialized Object[] answered with
 * one serialized object.
 */
public abstract class Node implements Runnable {
	private static final String MESSENGER = "messenger";

	protected final String name;
	private final ServerSocket server;
	private final File entry;

	protected Node(String name, int port, boolean messenger) throws IOException {
		this.name = name;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		folder().mkdirs();
		entry = new File(folder(), name);
		Files.write(entry.toPath(), (server.getLocalPort() + (messenger ? " " + MESSENGER : ""))
				.getBytes(StandardCharsets.UTF_8));
		entry.deleteOnExit();
		Thread thread = new Thread(this, name + " listener");
		thread.setDaemon(true);
		thread.start();
	}

	public String getName() {
		return name;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Answers one request; runs on a thread of its own. */
	protected abstract Object answer(Object[] request);

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(() -> serve(socket), name + " request").start();
			}
			catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		try {
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			Object answer = answer((Object[]) in.readObject());
			new ObjectOutputStream(socket.getOutputStream()).writeObject(answer);
			socket.close();
		}
		catch (java.io.EOFException e) {
			// a probe from getHabitatNames
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() throws IOException {
		server.close();
		entry.delete();
	}

	static File folder() {
		return new File(System.getProperty("miralia.habitats",
				System.getProperty("java.io.tmpdir") + "/miralia-habitats"));
	}

	private static String[] readEntry(String name) {
		try {
			return new String(Files.readAllBytes(new File(folder(), name).toPath()),
					StandardCharsets.UTF_8).trim().split(" ");
		}
		catch (IOException e) {
			return null;
		}
	}

	/** Sends a request to the node named and returns its answer. */
	public static Object request(String name, Object[] request) throws IOException {
		String[] entry = readEntry(name);
		if (entry == null)
			throw new IOException("Unknown habitat: " + name);
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(entry[0]))) {
			new ObjectOutputStream(socket.getOutputStream()).writeObject(request);
			return new ObjectInputStream(socket.getInputStream()).readObject();
		}
		catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}

	/** The names of the running habitats (messengers are none). */
	public static Set getHabitatNames() {
		Set names = new TreeSet();
		String[] files = folder().list();
		for (int i = 0; files != null && i < files.length; i++) {
			String[] entry = readEntry(files[i]);
			if (entry == null || entry.length > 1)
				continue;
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(entry[0]))) {
				names.add(files[i]);
			}
			catch (Exception e) {
				// an entry left by a habitat that did not end cleanly
			}
		}
		return names;
	}
}
