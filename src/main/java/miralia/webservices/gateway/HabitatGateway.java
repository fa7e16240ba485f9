/*
 * Connects a program to a Habitat through a standalone messenger, for both one-way sends and
 * blocking request-reply calls. The gateway registers itself as the messenger's message receiver
 * and delivery-failure handler. A request-reply call stores a reply queue in queueTable under the
 * message's conversation-id, sends the message, and blocks on that queue. handleMessage looks up
 * the same id and puts the incoming message into the waiting queue. The no-argument constructor
 * first writes a default messenger.properties file if there is none, then loads it.
 */
package miralia.webservices.gateway;

import com.miralia.are.common.Queue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import miralia.address.AddressURI;
import miralia.are.Message;
import miralia.are.OutgoingMessage;
import miralia.are.messenger.DeliveryFailure;
import miralia.are.messenger.DeliveryFailureHandler;
import miralia.are.messenger.MessageFactory;
import miralia.are.messenger.MessageReceiver;
import miralia.are.messenger.Messenger;
import miralia.are.messenger.standalone.StandaloneMessenger;
import miralia.are.messenger.standalone.StandaloneMessengerProperties;

/**
 * The HabitatGateway offers a simple and stable interface to a Habitat.
 */
public class HabitatGateway implements MessageReceiver, DeliveryFailureHandler {

	private Messenger				messenger;
	private MessageFactory			factory;
	/**
	 * Maps a conversation-id to the Queue a caller is blocked on; sendAndReceiveMessage adds and
	 * removes entries, and handleMessage reads them, and Hashtable's methods are synchronized.
	 */
	private Hashtable				queueTable;

	public HabitatGateway() throws IOException, GeneralSecurityException {
		// This must run before getProperties, which throws IOException when the file is missing.
		createPropertiesIfNotThere();
		// An empty options map has no "p" key, so getProperties reads messenger.properties from
		// the user.dir directory.
		Map m = new HashMap();
		Properties p = HabitatGateway.getProperties(m);
		StandaloneMessengerProperties mp = new StandaloneMessengerProperties(p);
		messenger = new StandaloneMessenger(mp);
		factory = messenger.getMessageFactory();
		// Incoming messages now go to handleMessage, and failures go to localDeliveryFailed and
		// remoteDeliveryFailed.
		messenger.setMessageReceiver(this);
		messenger.setDeliveryFailureHandler(this);
		queueTable = new Hashtable();
	}

	public HabitatGateway(StandaloneMessengerProperties props) throws IOException, GeneralSecurityException {
		messenger = new StandaloneMessenger(props);
		factory = messenger.getMessageFactory();
		messenger.setMessageReceiver(this);
		messenger.setDeliveryFailureHandler(this);
		queueTable = new Hashtable();
	}

	public MessageFactory getMessageFactory() {
		return factory;
	}

	public void sendMessage(OutgoingMessage msg) {
		messenger.sendMessage(msg);
	}

	public Message sendAndReceiveMessage(OutgoingMessage msg, long timeOut) {
		Queue replyQueue = new Queue();
		Message reply = null;

		// The caller must set conversation-id before the call, because replies are matched on it;
		// a null id makes Hashtable.put throw NullPointerException.
		String conversationId = msg.getMeta("conversation-id");

		// The queue is registered before the send, so a reply that arrives at once still finds its
		// queue.
		queueTable.put(conversationId, replyQueue);

		messenger.sendMessage(msg);

		try {
			// If retrieve throws either exception below, reply stays null and null is returned.
			reply = (Message) ((Queue) queueTable.get(conversationId)).retrieve(timeOut);
		} catch (InterruptedIOException iioe) {
			// Timeout occurred; no reply is returned.
		} catch (InterruptedException ie) {
		}

		// After removal, a late reply for this conversation is only logged as undeliverable by
		// handleMessage.
		queueTable.remove(conversationId);
		return reply;
	}

	/* (non-Javadoc)
	 * @see miralia.are.messenger.MessageReceiver#handleMessage(miralia.are.Message)
	 */
	public void handleMessage(Message msg) {

		AddressURI sender = msg.getSender();
		System.out.println("Sender is " + sender);

		Set contentKeys = msg.getContentKeys();
		Iterator i = contentKeys.iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			System.out.println(key + ": " + msg.getContentAsString(key));
		}

		String conversationId = msg.getMeta("conversation-id");
		System.out.println("conversation-id : " + conversationId);

		// A message with no conversation-id, or with no caller waiting for it, is printed and then
		// dropped.
		if (conversationId != null && queueTable.containsKey(conversationId)) {

			Queue queue = (Queue) queueTable.get(conversationId);

			queue.enter(msg);
		}
		else {
			System.out.println("Message with conversation id "
								+ conversationId
								+ " could not be delivered.");
		}
	}

	public void localDeliveryFailed(DeliveryFailure details) {
		System.out.println("localDeliveryFailed: " + details.getReason() + "; " + details.getMessage());
	}

	public void remoteDeliveryFailed(DeliveryFailure details) {
		System.out.println("remoteDeliveryFailed: " + details.getReason() + "; " + details.getMessage());
	}

	/**
	 * The "p" option gives the file path; without it the file is messenger.properties under
	 * user.dir. A missing path or a directory raises IOException.
	 */
	private static Properties getProperties(Map options) throws IOException {

		// determine the name of the properties file and ensure it exists
		String filename = (String) options.get("p");
		File file = null;
		if (filename == null) {
			file =
				new File(System.getProperty("user.dir"),
							"messenger.properties");
		}
		else {
			file = new File(filename);
		}
		if (!file.exists()) {
			throw new IOException(file.getAbsolutePath() + " does not exist");
		}
		if (file.isDirectory()) {
			throw new IOException(file.getAbsolutePath()
									+ " is not a regular file");
		}

		// load the properties
		FileInputStream in = new FileInputStream(file);
		Properties result = new Properties();
		try {
			result.load(in);
		}
		finally {
			// The finally block closes the stream even when load throws.
			in.close();
			System.err.println("Properties loaded from " + file);
		}

		return result;
	}

	/**
	 * Create properties file if it doesn't exist.
	 */
	private static void createPropertiesIfNotThere() throws IOException {
		// This relative path resolves against the working directory, and an existing file is never
		// overwritten.
		File file = new File("messenger.properties");
		if (file.exists()) {
			return;
		}
		PrintStream str = new PrintStream(new FileOutputStream(file));
		str.println("messenger.listen.tcp.port=20434");
		str.println("messenger.listen.http.port=20435");
		str.println("messenger.security.private-keystore.password=12345678");
		str.println("messenger.externalformat.compatibility=v2");
		str.close();
	}
}
