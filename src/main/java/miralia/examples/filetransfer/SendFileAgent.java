/*
 * Sends two fixed files to an agent registered as "receive-agent", found either in the local
 * directory or through a JNDI lookup in a named habitat. The constructor takes the habitat name
 * from the first argument. agentStarted builds a wait, a find task and two send tasks and gives
 * them to a TaskScheduler in that order. A listener on the find task copies the found address into
 * both send tasks when the find task ends.
 */
package miralia.examples.filetransfer;

import com.miralia.filetransfer.send.SendFileTask;

import java.io.File;
import java.util.List;

import miralia.address.AddressURI;
import miralia.afc.agent.Agent;
import miralia.afc.task.DefaultTask;
import miralia.afc.task.Task;
import miralia.afc.task.TaskEvent;
import miralia.afc.task.TaskListener;
import miralia.afc.task.TaskScheduler;
import miralia.afc.task.find.JNDIResolveTask;
import miralia.afc.task.standard.WaitMillisTask;
import miralia.are.TransientAgent;

public class SendFileAgent extends Agent implements TransientAgent
{
    /**
     * Null when no arguments are given, which makes FindReceiverTask search the local directory
     * instead of using JNDI.
     */
    private String habitat;

    private FindReceiverTask findTask;
    private SendFileTask sendFileTask;
    private SendFileTask sendFileTask2;
    private TaskScheduler scheduler;
    private WaitMillisTask wait;

    public SendFileAgent(String[] args)
    {
        System.out.println( "SendAgentCreated with arguments: "+args.length);
        for(int i=0;i<args.length;i++)
        {
            System.out.println("\t"+args[i]);
        }

        if(args.length>0)
            habitat = args[0];
    }

    public void agentStarted()
    {

        //wait, find the receiver, then send both files
        wait = new WaitMillisTask( 10000 );

        sendFileTask = new SendFileTask();
        sendFileTask.setFile( new File("jars/sendagent.dna") );
        sendFileTask.setFileFormat( "dna" );
        sendFileTask.setDescription( "The SendAgent dna file" );

        sendFileTask2 = new SendFileTask();
        sendFileTask2.setFile( new File("jars/receiveagent.dna") );
        sendFileTask2.setFileFormat( "SomeFormat" );
        sendFileTask2.setDescription( "some desc" );

        findTask = new FindReceiverTask();
        findTask.setHabitatName(habitat);
        findTask.addTaskListener(new TaskListener() {
            public void taskStarted(TaskEvent e)
            {
            }

            public void taskEnded(TaskEvent e)
            {
                //set the receiver of the send tasks if succeeded
                if(findTask.getState().isSucceeded())
                {
                    //send file task

                    sendFileTask.setReceiver(findTask.getAddress());
                    sendFileTask2.setReceiver(findTask.getAddress());
                }
                else
                {
                    // Only logs here, so neither send task is given a receiver.
                    log("FindReceiverTask failed to find a receiver");
                }
            }
        });

        // findTask sits before both send tasks in this array, and its listener sets their
        // receivers when it ends.
        Task[] tasks = new Task[] {wait, findTask, sendFileTask, sendFileTask2};
        scheduler = new TaskScheduler(tasks);
        addTask(scheduler);
    }

    private void log(String msg)
    {
        System.out.println("[SendFileAgent]: "+msg);
    }

    /**
     * Finds the receive-agent's address and finishes as succeeded or failed. For a named habitat
     * it also listens to its own child JNDI task and completes from that task's result.
     */
    static class FindReceiverTask extends DefaultTask implements TaskListener
    {
        /**
         * Stays null until a lookup finds a receiver; the listener in agentStarted reads it
         * through getAddress.
         */
        private AddressURI address;
        private JNDIResolveTask resolveTask;
        private String habitatName;

        public void taskStarted()
        {
            if(this.habitatName==null)
            {
                //lookup in local habitat
                this.address=getAgentContext().getDirectory().getServiceAgent("receive-agent");
                // Succeeds only when the local directory returned an address for "receive-agent".
                finish(address!=null);
            }
            else
            {
                //lookup with JNDI task
                resolveTask = new JNDIResolveTask();
                resolveTask.setContextName("adk/.:/services/receive-agent");
                resolveTask.setHabitat(habitatName);
                // Registering this task as the listener makes taskEnded below complete it once the
                // JNDI lookup ends.
                resolveTask.addTaskListener(this);
                addTask(resolveTask);
            }
        }

        public void setHabitatName(String habitatName)
        {
            this.habitatName = habitatName;
        }

        public String getHabitatName()
        {
            return habitatName;
        }

        public AddressURI getAddress()
        {
            return address;
        }

        public void taskStarted(TaskEvent e)
        {
            System.err.println("Yeah, started: "+e);
        }

        public void taskEnded(TaskEvent e)
        {
            System.err.println("Yeah, ended: "+e+" ("+resolveTask.getFinishValue()+")");
            // A failed lookup passes its finish value on as this task's failure value.
            if(!resolveTask.getState().isSucceeded())
            {
                fail(resolveTask.getFinishValue());
                return;
            }

            List addresses = resolveTask.getAgentAddresses();
            if(addresses.isEmpty())
            {
                fail("No receive-agent found");
                return;
            }
            // When several receivers are returned, only the first one is used.
            this.address = (AddressURI)addresses.get(0);
            succeed();
        }
    }
}
