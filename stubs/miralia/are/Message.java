// Stand-in for the agent platform's messages (see README, "Stand-ins").
package miralia.are;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import miralia.address.AddressURI;

/**
 * A message between agents: a performative, a sender, a receiver, content (string keys to string
 * values) and meta data such as the conversation-id and the sender's name.
 */
public class Message implements Serializable {
	private String performative;
	private AddressURI sender;
	private AddressURI receiver;
	private final Map content = new LinkedHashMap();
	private final Map meta = new LinkedHashMap();

	public Message(AddressURI receiver, String performative) {
		this.receiver = receiver;
		this.performative = performative;
	}

	public String getPerformative() {
		return performative;
	}

	public AddressURI getSender() {
		return sender;
	}

	public void setSender(AddressURI sender) {
		this.sender = sender;
	}

	public AddressURI getReceiver() {
		return receiver;
	}

	public void setReceiver(AddressURI receiver) {
		this.receiver = receiver;
	}

	public Set getContentKeys() {
		return content.keySet();
	}

	public String getContentAsString(String key) {
		return (String) content.get(key);
	}

	/** Sets a content value, putting the key last, so that tuple-size follows the tuples. */
	protected void putContent(String key, String value) {
		content.remove(key);
		content.put(key, value);
	}

	public String getMeta(String key) {
		return (String) meta.get(key);
	}

	public void setMeta(String key, String value) {
		meta.put(key, value);
	}

	public String toString() {
		return "(" + performative + " :sender " + sender + " :receiver " + receiver
				+ " :meta " + meta + " :content " + content + ")";
	}
}
