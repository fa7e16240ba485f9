/*
 * Gives tests started habitats, a copy of what is printed, and helpers to add tasks and poll
 * conditions; after each test it restores standard output and error and closes the habitats in
 * start order.
 */
package miralia;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;

import miralia.afc.agent.Agent;
import miralia.afc.task.Task;
import miralia.are.Habitat;

import static org.junit.Assert.assertTrue;

/** Starts habitats in the test's JVM and ends them after the test. */
public abstract class Habitats {
	public static final String PLAIN_AGENT = "src/test/resources/plain.dna";

	private final List started = new ArrayList();
	private final PrintStream originalOut = System.out;
	private final PrintStream originalErr = System.err;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	/** Keeps what is printed from now on, to standard output and error, while still printing it. */
	protected void capturePrinted() {
		System.setOut(tee(originalOut));
		System.setErr(tee(originalErr));
	}

	/**
	 * Each byte goes to the original stream and the shared buffer, which is locked because habitat
	 * threads print while the test thread reads it.
	 */
	private PrintStream tee(PrintStream original) {
		return new PrintStream(new OutputStream() {
			public void write(int b) {
				original.write(b);
				synchronized (printed) {
					printed.write(b);
				}
			}
		}, true);
	}

	protected String printed() {
		synchronized (printed) {
			return printed.toString();
		}
	}

	/**
	 * Agents are created with no arguments before the habitat starts; only a habitat whose start
	 * returns is recorded for closing.
	 */
	protected Habitat habitat(String name, String... dnaFiles) throws Exception {
		Habitat habitat = new Habitat(name);
		for (int i = 0; i < dnaFiles.length; i++)
			habitat.createAgent(dnaFiles[i], new String[0]);
		habitat.start();
		started.add(habitat);
		return habitat;
	}

	/** Adds a task to an agent between two beats. */
	protected static void addTask(Habitat habitat, Agent agent, Task task) {
		synchronized (habitat) {
			agent.addTask(task);
		}
	}

	/**
	 * Polls every 50 ms until the condition holds or time is up, then checks once more, so a
	 * condition true at the deadline passes; 5000 ms allows about 100 polls.
	 */
	protected static void await(String what, long millis, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(what, condition.getAsBoolean());
	}

	@After
	public void closeHabitats() throws Exception {
		System.setOut(originalOut);
		System.setErr(originalErr);
		for (int i = 0; i < started.size(); i++)
			((Habitat) started.get(i)).close();
	}
}
