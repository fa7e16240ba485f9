package miralia.scenarios.chat2;

import miralia.afc.task.DefaultTask;
import miralia.afc.task.Task;
import miralia.afc.task.TaskEvent;
import miralia.afc.task.TaskListener;
import miralia.afc.task.standard.CreateAgentTask;

/**
 * Creates copiesToMake agents from the DNA file and succeeds once every creation task has ended.
 */
public class CreateCopiesTask
		extends DefaultTask {
	
	/**
	 * File name of the DNA from which we have been started.
	 */
	private final String dnaFileName; 

	/**
	 * The number of copies we want in the end.
	 */
	private final int copiesToMake;

	private int tasksFinished;
	
	public CreateCopiesTask(String dnaFileName, int copiesToMake) {
		this.dnaFileName = dnaFileName;
		this.copiesToMake = copiesToMake;

		tasksFinished = 0;
		
		// there is no point in creating less than 1 copy
		if (copiesToMake <= 0)
			fail();
	}

	/**
	 * Constructor with default DNA.
	 */
	public CreateCopiesTask(int copiesToMake) {
		this("scenarios/agents/chat2.dna", copiesToMake);
	}

	protected void taskStarted() {
		for (int i = 0; i < copiesToMake; i++) {
			// Each child is named by its 1-based position, e.g. "Child 2 of" followed by this
			// agent's name.
			Task createTask = new CreateAgentTask(
				dnaFileName,
				new String[] { 
					"Child " + (i+1) + " of " 
						+ getAgentContext().getName()
				}
			);
		
			addTask(createTask);
			createTask.addTaskListener(new TaskListener() {
				public void taskStarted(TaskEvent event) {
				}

				public void taskEnded(TaskEvent event) {
					// Counts ended tasks whether or not creation worked; only the last one
					// triggers success.
					if (++tasksFinished == copiesToMake)
						succeed();
				}
			});
		}
	}
}
