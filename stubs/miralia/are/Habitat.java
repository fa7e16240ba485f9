// Stand-in for the agent platform's habitat, the host of the agents (see README, "Stand-ins").
package miralia.are;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import miralia.address.AddressURI;
import miralia.afc.agent.Agent;
import miralia.afc.agent.AgentContext;
import miralia.afc.message.IncomingMessage;
import miralia.afc.message.MessagingException;
import miralia.afc.task.Heartbeat;
import miralia.afc.task.ReactiveTask;
import miralia.afc.task.Task;
import miralia.afc.task.TaskState;
import miralia.afc.task.standard.MoveTask;

/**
 * A habitat: it hosts agents and runs their tasks on one heartbeat loop, delivers messages to
 * them, and takes in agents that move here.
 *
 * Start: Habitat NAME [DNA-FILE [ARG...]]... where a DNA file is a properties file whose "class"
 * names the agent class.
 */
public class Habitat extends Node {
	public static final String AGENTS = "agents/";
	public static final String SERVICES = "services/";
	public static final String SYSTEM_AGENT = "miralia/system-agents/habitat";
	private static final long BEAT_MILLIS = 100;

	private final ConcurrentHashMap agents = new ConcurrentHashMap();
	private final Map services = new ConcurrentHashMap();
	/** Each entry: the receiving agent's name (null for the system agent) and the message. */
	private final ConcurrentLinkedQueue inbox = new ConcurrentLinkedQueue();
	private final ConcurrentLinkedQueue arrived = new ConcurrentLinkedQueue();
	private volatile boolean running;

	public Habitat(String name) throws IOException {
		super(name, 0, false);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Usage: Habitat NAME [DNA-FILE [ARG...]]...");
			System.exit(1);
		}
		Habitat habitat = new Habitat(args[0]);
		System.out.println("Habitat " + habitat.getName() + " started on port " + habitat.getPort());
		for (int i = 1; i < args.length;) {
			int end = i + 1;
			while (end < args.length && !args[end].endsWith(".dna"))
				end++;
			try {
				habitat.createAgent(args[i], Arrays.copyOfRange(args, i + 1, end));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			i = end;
		}
		habitat.start();
	}

	public void start() {
		running = true;
		new Thread(() -> {
			while (running) {
				beat();
				try {
					Thread.sleep(BEAT_MILLIS);
				}
				catch (InterruptedException e) {
					return;
				}
			}
		}, name + " heartbeat").start();
	}

	public void close() throws IOException {
		running = false;
		super.close();
	}

	/** Creates an agent from a DNA file, with its String[] constructor if it has one. */
	public synchronized Agent createAgent(String dnaFile, String[] args) throws Exception {
		Properties dna = new Properties();
		try (InputStream in = new FileInputStream(dnaFile)) {
			dna.load(in);
		}
		Class type = Class.forName(dna.getProperty("class").trim());
		Agent agent;
		try {
			agent = (Agent) type.getConstructor(new Class[] { String[].class }).newInstance(new Object[] { args });
		}
		catch (NoSuchMethodException e) {
			agent = (Agent) type.newInstance();
		}
		String base = agent.getName() != null ? agent.getName() : type.getSimpleName();
		String agentName = base;
		for (int n = 2; agents.containsKey(agentName); n++)
			agentName = base + "-" + n;
		agent.setName(agentName);
		agent.setAgentContext(new AgentContext(this, agent));
		agents.put(agentName, agent);
		try {
			agent.agentStarted();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return agent;
	}

	public Agent getAgent(String agentName) {
		return (Agent) agents.get(agentName);
	}

	public Set getAgentAddresses() {
		Set addresses = new HashSet();
		Iterator i = agents.keySet().iterator();
		while (i.hasNext())
			addresses.add(new AddressURI(name, AGENTS + i.next()));
		return addresses;
	}

	public void register(String serviceName, String agentName) {
		services.put(serviceName, agentName);
	}

	public AddressURI getServiceAddress(String serviceName) {
		return services.containsKey(serviceName) ? new AddressURI(name, SERVICES + serviceName) : null;
	}

	/** One beat: agents that moved here finish their move, then every agent's tasks run. */
	public synchronized void beat() {
		for (Agent agent; (agent = (Agent) arrived.poll()) != null;) {
			Iterator tasks = new ArrayList(agent.getTasks()).iterator();
			while (tasks.hasNext()) {
				Task task = (Task) tasks.next();
				if (task instanceof MoveTask && task.getState().isActive())
					run(() -> task.succeed());
			}
		}
		List messages = new ArrayList();
		for (Object entry; (entry = inbox.poll()) != null;)
			messages.add(entry);
		Heartbeat heartbeat = new Heartbeat();
		for (Iterator i = new ArrayList(agents.values()).iterator(); i.hasNext();)
			beat((Agent) i.next(), messages, heartbeat);
		for (Iterator i = messages.iterator(); i.hasNext();) {
			Object[] entry = (Object[]) i.next();
			if (entry[0] == null)
				answerSystemMessage((Message) entry[1]);
		}
	}

	private void beat(Agent agent, List messages, Heartbeat heartbeat) {
		AgentContext context = agent.getAgentContext();
		for (Iterator i = new ArrayList(agent.getTasks()).iterator(); i.hasNext();) {
			Task task = (Task) i.next();
			if (task.getState() == TaskState.PENDING && here(agent, context))
				run(() -> task.start());
		}
		for (Iterator m = messages.iterator(); m.hasNext();) {
			Object[] entry = (Object[]) m.next();
			if (!agent.getName().equals(entry[0]))
				continue;
			IncomingMessage message = new IncomingMessage((Message) entry[1], context);
			for (Iterator i = new ArrayList(agent.getTasks()).iterator(); i.hasNext();) {
				Task task = (Task) i.next();
				if (task instanceof ReactiveTask && task.getState().isActive() && here(agent, context)
						&& ((ReactiveTask) task).accepts(message.getMessage()))
					run(() -> ((ReactiveTask) task).handleMessage(message));
			}
		}
		for (Iterator i = new ArrayList(agent.getTasks()).iterator(); i.hasNext();) {
			Task task = (Task) i.next();
			if (task.getState().isActive() && here(agent, context))
				run(() -> task.heartbeatReceived(heartbeat));
		}
	}

	private boolean here(Agent agent, AgentContext context) {
		return agents.get(agent.getName()) == agent && agent.getAgentContext() == context;
	}

	/** Runs agent code; an exception from it is printed and the habitat goes on. */
	private static void run(Runnable agentCode) {
		try {
			agentCode.run();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** The system agent answers query-ref current-agent-addresses with this habitat's agent addresses. */
	private void answerSystemMessage(Message query) {
		if (!"query-ref".equals(query.getPerformative())
				|| !"current-agent-addresses".equals(query.getContentAsString("tuple-0")))
			return;
		Object[] addresses = getAgentAddresses().toArray();
		OutgoingMessage reply = new OutgoingMessage(query.getSender(), "inform");
		reply.setSender(new AddressURI(name, SYSTEM_AGENT));
		reply.setMeta("conversation-id", query.getMeta("conversation-id"));
		reply.setMeta("sender-name", "habitat");
		reply.setContent("tuple-0", "current-agent-addresses");
		for (int i = 0; i < addresses.length; i++)
			reply.setContent("tuple-" + (i + 1), addresses[i].toString());
		reply.setContent("tuple-size", Integer.toString(addresses.length + 1));
		try {
			send(reply);
		}
		catch (MessagingException e) {
			e.printStackTrace();
		}
	}

	/** Delivers a message here or to the habitat (or messenger) that its receiver names. */
	public void send(Message message) throws MessagingException {
		String habitatName = message.getReceiver().getHabitatName();
		Object answer;
		try {
			answer = ask(habitatName, new Object[] { "deliver", message });
		}
		catch (IOException e) {
			throw new MessagingException("Delivery to " + message.getReceiver() + " failed: " + e);
		}
		if (!"ok".equals(answer))
			throw new MessagingException("No agent " + message.getReceiver());
	}

	private Object ask(String habitatName, Object[] request) throws IOException {
		return name.equals(habitatName) ? answer(request) : request(habitatName, request);
	}

	/** Moves the agent with its tasks to the habitat named; false when it can't. */
	public boolean moveAgent(Agent agent, String habitatName) {
		if (name.equals(habitatName))
			return false;
		try {
			if (!"ok".equals(request(habitatName, new Object[] { "move", agent })))
				return false;
		}
		catch (IOException e) {
			System.err.println("Move to " + habitatName + " failed: " + e);
			return false;
		}
		agents.remove(agent.getName());
		services.values().removeAll(Arrays.asList(new String[] { agent.getName() }));
		return true;
	}

	protected Object answer(Object[] request) {
		String kind = (String) request[0];
		if ("deliver".equals(kind))
			return deliver((Message) request[1]);
		if ("lookup".equals(kind)) {
			List found = new ArrayList();
			String wanted = (String) request[1];
			if (agentNamed(wanted) != null)
				found.add(new AddressURI(name, wanted));
			return found;
		}
		if ("move".equals(kind))
			return arrive((Agent) request[1]);
		return "unknown request";
	}

	private Object deliver(Message message) {
		String receiver = message.getReceiver().getName();
		if (SYSTEM_AGENT.equals(receiver)) {
			inbox.add(new Object[] { null, message });
			return "ok";
		}
		String agentName = agentNamed(receiver);
		if (agentName == null)
			return "unknown agent";
		inbox.add(new Object[] { agentName, message });
		return "ok";
	}

	/** The name of the agent here that an address name (agents/NAME or services/NAME) stands for, or null. */
	private String agentNamed(String addressName) {
		String agentName = null;
		if (addressName.startsWith(AGENTS))
			agentName = addressName.substring(AGENTS.length());
		else if (addressName.startsWith(SERVICES))
			agentName = (String) services.get(addressName.substring(SERVICES.length()));
		return agentName != null && agents.containsKey(agentName) ? agentName : null;
	}

	/** Takes in an agent that moves here; its move succeeds on the next beat. */
	private Object arrive(Agent agent) {
		AgentContext context = new AgentContext(this, agent);
		agent.setAgentContext(context);
		for (Iterator i = agent.getTasks().iterator(); i.hasNext();)
			((Task) i.next()).setAgentContext(context);
		if (agents.putIfAbsent(agent.getName(), agent) != null)
			return "name taken";
		arrived.add(agent);
		return "ok";
	}
}
