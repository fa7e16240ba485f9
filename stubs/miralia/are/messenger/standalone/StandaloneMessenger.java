// Stand-in for the agent platform's messengers (see README, "Stand-ins").
package miralia.are.messenger.standalone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import miralia.address.AddressURI;
import miralia.are.Message;
import miralia.are.Node;
import miralia.are.OutgoingMessage;
import miralia.are.messenger.DeliveryFailure;
import miralia.are.messenger.DeliveryFailureHandler;
import miralia.are.messenger.MessageFactory;
import miralia.are.messenger.MessageReceiver;
import miralia.are.messenger.Messenger;

/**
 * A link into habitats from another process. Messengers of one process that name the same port
 * share it, each with an address of its own, so each gets its own replies. No agent can move here.
 */
public class StandaloneMessenger implements Messenger {
	private static final Map ports = new HashMap();

	private final AddressURI address;
	private final MessageFactory factory;
	private MessageReceiver receiver;
	private DeliveryFailureHandler failureHandler;

	public StandaloneMessenger(StandaloneMessengerProperties properties) throws IOException {
		Port port;
		synchronized (ports) {
			port = (Port) ports.get(properties.getListenPort());
			if (port == null) {
				port = new Port(properties.getListenPort());
				ports.put(properties.getListenPort(), port);
			}
			address = new AddressURI(port.getName(), "agents/gateway-" + (port.messengers.size() + 1));
			port.messengers.put(address.getName(), this);
		}
		factory = new MessageFactory(address);
	}

	public MessageFactory getMessageFactory() {
		return factory;
	}

	public void setMessageReceiver(MessageReceiver receiver) {
		this.receiver = receiver;
	}

	public void setDeliveryFailureHandler(DeliveryFailureHandler handler) {
		this.failureHandler = handler;
	}

	public void sendMessage(OutgoingMessage message) {
		message.setSender(address);
		Object answer;
		try {
			answer = Node.request(message.getReceiver().getHabitatName(), new Object[] { "deliver", message });
		}
		catch (IOException e) {
			failureHandler.localDeliveryFailed(new DeliveryFailure(e.toString(), message));
			return;
		}
		if (!"ok".equals(answer))
			failureHandler.remoteDeliveryFailed(new DeliveryFailure(String.valueOf(answer), message));
	}

	/** The port that the messengers of this process share. */
	private static class Port extends Node {
		private final Map messengers = new ConcurrentHashMap();

		Port(int port) throws IOException {
			super("messenger-" + port, port, true);
		}

		protected Object answer(Object[] request) {
			if ("deliver".equals(request[0])) {
				Message message = (Message) request[1];
				StandaloneMessenger messenger = (StandaloneMessenger) messengers.get(message.getReceiver().getName());
				if (messenger == null)
					return "unknown agent";
				messenger.receiver.handleMessage(message);
				return "ok";
			}
			return "move".equals(request[0]) ? "no habitat" : new ArrayList();
		}
	}
}
