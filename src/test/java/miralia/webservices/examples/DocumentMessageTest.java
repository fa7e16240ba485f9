/*
 * Runs the document message example agent against the Axis host and checks the printed order and
 * reply, then checks that a missing order file fails its task.
 */
package miralia.webservices.examples;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;

import org.junit.Test;

import miralia.AxisHost;

public class DocumentMessageTest extends AxisHost {

	@Test
	public void theOrderIsPlacedAndAnswered() throws Exception {
		capturePrinted();
		habitat("order-habitat", "jars/documentmessage.dna");

		await("response", 15000, () -> printed().contains("Received response from the DocumentMessageWebservice"));
		// The reply body may print after the line announcing it, so this waits for one of its
		// elements.
		await("response printed", 2000, () -> printed().contains("<failedSweet candy=\"Wine gums/Cola\">"));
		String printed = printed();
		for (String line : new String[] { "An order was placed for:", "item: Wine gums, flavour: Apple",
				"item: Chupa-chups, flavour: Cherry", "item: Wine gums, flavour: Cola",
				"<orderedSweet candy=\"Wine gums/Apple\"/><orderedSweet candy=\"Chupa-chups/Cherry\"/>" })
			org.junit.Assert.assertTrue(line, printed.contains(line));
	}

	@Test
	public void aMissingOrderFileFailsTheTask() throws Exception {
		DocumentMessageAgent.DocumentMessageTask task = new DocumentMessageAgent.DocumentMessageTask(new DocumentMessageAgent());
		Field orderFile = DocumentMessageAgent.DocumentMessageTask.class.getDeclaredField("XML_MESSAGE");
		orderFile.setAccessible(true);
		// Reflection points the task's XML_MESSAGE field at a file that does not exist;
		// taskStarted is then called directly, with no habitat.
		orderFile.set(task, "no-such-order.xml");
		task.taskStarted();
		org.junit.Assert.assertTrue(task.getState().isEnded());
		org.junit.Assert.assertTrue(task.getFinishValue() instanceof FileNotFoundException);
	}
}
