// Stand-in for the agent platform's blocking queue (see README, "Stand-ins").
package com.miralia.are.common;

import java.io.InterruptedIOException;
import java.util.LinkedList;

/** A first-in first-out queue whose retrieve waits for an entry. */
public class Queue {
	private final LinkedList items = new LinkedList();

	public synchronized void enter(Object item) {
		items.addLast(item);
		notifyAll();
	}

	/**
	 * Waits for an entry, without limit when millis is negative.
	 * @throws InterruptedIOException when the time runs out
	 */
	public synchronized Object retrieve(long millis) throws InterruptedIOException, InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (items.isEmpty()) {
			long left = end - System.currentTimeMillis();
			if (millis < 0)
				wait();
			else if (left > 0)
				wait(left);
			else
				throw new InterruptedIOException("No entry within " + millis + " ms");
		}
		return items.removeFirst();
	}
}
