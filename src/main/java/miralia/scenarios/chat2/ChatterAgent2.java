package miralia.scenarios.chat2;

import miralia.afc.agent.Agent;
import miralia.afc.task.Task;
import miralia.afc.task.TaskEvent;
import miralia.afc.task.TaskListener;
import miralia.afc.task.standard.PeriodicalTask;
import miralia.are.TransientAgent;

/**
 * Agent that randomly sends chat messages to other agents.
 */
public class ChatterAgent2 extends Agent 
                           implements TaskListener, TransientAgent {

	private int copiesToMake;

	private Task createCopies;

	/**
	 * Create an agent with the default name and no copies to make.
	 */
	public ChatterAgent2() {
		this(new String[0]);
	}

	public ChatterAgent2(String[] args) {
		// args[0] is the name and args[1] the copy count; missing arguments fall back to defaults.
		setName(args.length >= 1 ? args[0] : "Anonymous");

		try {
			copiesToMake = args.length >= 2 ? Integer.parseInt(args[1]) : 0;
		}
		catch (NumberFormatException e) {
			// A non-numeric count means no copies are made.
			copiesToMake = 0;
		}
	}

	public void agentStarted() {
		System.out.println(getName() + " started.");
		
		createCopies = new CreateCopiesTask(copiesToMake);
		addTask(createCopies);
		createCopies.addTaskListener(this);
	}


	public void taskStarted(TaskEvent event) {
	}

	/**
	 * Chatting, replying and roaming start only after copying has ended, whether it succeeded or
	 * failed.
	 */
	public void taskEnded(TaskEvent event) {
		// assume the only thing we're listening to is createCopies
		createCopies.removeTaskListener(this);
		createCopies = null;

		addTask(new StartChattingTask(50));
		addTask(new ReplyToChatterTask());
		// GoPlacesTask is repeated with a period of 70.
		addTask(new PeriodicalTask(new GoPlacesTask(), 70));
	}
}
