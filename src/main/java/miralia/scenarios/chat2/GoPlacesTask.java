/*
 * Moves the agent to a randomly chosen habitat other than the one it is in, and always ends in
 * success. The same MoveTask instance is set up and reused on every start. This task listens to it
 * only while a move runs, and removes itself as listener when the move ends. If no other habitat
 * is listed, it succeeds at once without moving.
 */
package miralia.scenarios.chat2;

import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import miralia.afc.task.DefaultTask;
import miralia.afc.task.TaskEvent;
import miralia.afc.task.TaskListener;
import miralia.afc.task.standard.MoveTask;

public class GoPlacesTask
		extends DefaultTask
		implements TaskListener {

	private Random random = new Random();

	private MoveTask goSomewhere;

	public GoPlacesTask() {
		goSomewhere = new MoveTask();
	}


	public void taskStarted() {
		Set places = getAgentContext().getDirectory().getHabitatNames();
		String thisHabitat = getAgentContext().getMyAddress().getHabitatName();
		// Removing the current habitat keeps the move from picking the place the agent is already
		// in.
		places.remove(thisHabitat);
		
		if (places.isEmpty()) {
			println("Stuck in: " + thisHabitat);
			succeed();
			return;
		}
	
		String pickedHabitat = pickRandomPlaceFromSet(places);
		goSomewhere.setLocation(pickedHabitat);
		addTask(goSomewhere);
		goSomewhere.addTaskListener(this);
	}

	public void taskStarted(TaskEvent event) {
		println("Going to: " + goSomewhere.getLocation());
	}
	
	public void taskEnded(TaskEvent event) {
		// Events from any other source are ignored, so this task ends only after its own move has
		// finished.
		if (event.getSource().equals(goSomewhere)) {
			goSomewhere.removeTaskListener(this);
			String habitat = getAgentContext().getMyAddress().getHabitatName();
			if (goSomewhere.getState().isSucceeded()) {
				println("Moved to: " + habitat);
				succeed();
			}
			else {
				println("Stuck in: " + habitat);
				succeed(); // don't fail when the move did not succeed
			}
		}
	}

	/**
	 * Picks a random item from a <code>java.util.Set</code>.
	 */
	private String pickRandomPlaceFromSet(Set places) {
		if ((places == null) || places.isEmpty())
			return null;

		Iterator iter = places.iterator();
		// Skips i elements and returns the next one. With three places and i = 2, it steps past
		// two and returns the third.
		int i = random.nextInt(places.size());
		while (--i >= 0)
			iter.next();
		return (iter.hasNext() ? (String)iter.next() : null);
	}

	private void println(String msg) {
		System.out.println(
			"[" + getAgentContext().getName() + "] " + msg
		);
	}
}
