/*
 * Registers the agent under "temperature-converter" and adds a reactive task that converts integer
 * temperatures. The task handles the subjects celsius-to-fahrenheit and fahrenheit-to-celsius and
 * ignores all other subjects. Its Inform reply carries the input value and then the result.
 */
package miralia.webservices.gateway.example;

import miralia.afc.agent.Agent;
import miralia.afc.message.IncomingMessage;
import miralia.afc.message.MessagingException;
import miralia.afc.message.OutgoingMessage;
import miralia.afc.message.fipa.Inform;
import miralia.afc.task.ReactiveTask;
import miralia.afc.task.standard.RegisterTask;
import miralia.are.TransientAgent;

/**
 * This agent demonstrates how a agent in a Habitat can receive messages.
 */
public class TemperatureConversionAgent extends Agent implements TransientAgent {
    public void agentStarted() {
        addTask(new RegisterTask("temperature-converter"));
        addTask(new ConversionTask(this));
    }
    
    static class ConversionTask extends ReactiveTask {
        
        /**
         * Each message overwrites these values, so they hold only the most recent conversion.
         */
        int tc, tf;
        private final TemperatureConversionAgent agent;
        
        ConversionTask(TemperatureConversionAgent agent) {
            this.agent = agent;
        }

        public void handleMessage(IncomingMessage m) {
            
            OutgoingMessage reply;
            
            if(m.getSubject().equals("celsius-to-fahrenheit")) {
                // A non-numeric argument throws NumberFormatException, and an empty argument array
                // throws an index exception; neither is caught here.
                tc = Integer.valueOf(m.getArguments()[0]).intValue();
                // Integer division truncates, so 37 gives 333/5 = 66, then 66 + 32 = 98.
                tf = ((9 * tc) / 5) + 32;
                
                reply = new Inform(m.getSubject());
                reply.setArguments(new String[] {Integer.toString(tc), Integer.toString(tf)});
            }
            else if(m.getSubject().equals("fahrenheit-to-celsius")) {
                tf = Integer.valueOf(m.getArguments()[0]).intValue();
                // Truncation runs toward zero: 100 gives 340/9 = 37, and 0 gives -160/9 = -17.
                tc = (5 * (tf - 32)) / 9;
                
                reply = new Inform(m.getSubject());
                reply.setArguments(new String[] {Integer.toString(tf), Integer.toString(tc)});
            }
            else
                return;
            
            // A failed reply is only logged and is not retried.
            try {
                m.reply(reply);
            }
            catch(MessagingException me) {
                System.err.println("Agent could not deliver the message.");
                me.printStackTrace();
            }
            
        }

    }
}
