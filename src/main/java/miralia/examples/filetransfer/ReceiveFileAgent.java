/*
 * Runs an agent that, once started, queues a task registering it under the name "receive-agent"
 * and then a file-receiving server task, so senders looking up that name can reach it.
 */
package miralia.examples.filetransfer;

import com.miralia.filetransfer.receive.ReceiveFileServerTask;

import miralia.afc.agent.Agent;
import miralia.afc.task.standard.RegisterTask;
import miralia.are.TransientAgent;

public class ReceiveFileAgent extends Agent implements TransientAgent 
{

    public void agentStarted()
    {
        System.out.println("[ReceiveFileAgent]: started");
        //register as receive-agent
        addTask( new RegisterTask("receive-agent") );

        ReceiveFileServerTask receiveFileServerTask = new ReceiveFileServerTask();
        receiveFileServerTask.setPoolSize(1);
        addTask( receiveFileServerTask );
    }
}
