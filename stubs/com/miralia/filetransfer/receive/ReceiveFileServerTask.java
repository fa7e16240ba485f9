// Stand-in for the agent platform's file transfer (see README, "Stand-ins").
package com.miralia.filetransfer.receive;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.miralia.filetransfer.send.SendFileTask;

import miralia.afc.message.DefaultMessageFilter;
import miralia.afc.message.IncomingMessage;
import miralia.afc.message.fipa.Inform;
import miralia.afc.task.ReactiveTask;

/**
 * Receives the files that SendFileTasks send, writes each under received/ in the habitat's
 * folder, prints what it got and answers. The pool size is how many transfers it handles at once.
 */
public class ReceiveFileServerTask extends ReactiveTask {
	private int poolSize = 1;
	private transient ExecutorService pool;

	public ReceiveFileServerTask() {
		DefaultMessageFilter transfers = new DefaultMessageFilter();
		transfers.setPerformative("request");
		transfers.setSubject(SendFileTask.SUBJECT);
		setMessageFilter(transfers);
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	public void handleMessage(final IncomingMessage message) {
		if (pool == null)
			pool = Executors.newFixedThreadPool(poolSize);
		pool.execute(() -> receive(message));
	}

	private void receive(IncomingMessage message) {
		String[] arguments = message.getArguments();
		try {
			File file = new File("received", new File(arguments[0]).getName());
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), Base64.getDecoder().decode(arguments[3]));
			System.out.println("[ReceiveFileServerTask] received " + file.getPath() + " from "
					+ message.getSenderName() + ", format: " + arguments[1] + ", description: " + arguments[2]);
			Inform answer = new Inform(SendFileTask.SUBJECT);
			answer.setArguments(new String[] { arguments[0] });
			message.reply(answer);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
