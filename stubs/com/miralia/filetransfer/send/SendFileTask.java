// Stand-in for the agent platform's file transfer (see README, "Stand-ins").
package com.miralia.filetransfer.send;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.UUID;

import miralia.address.AddressURI;
import miralia.afc.message.DefaultMessageFilter;
import miralia.afc.message.IncomingMessage;
import miralia.afc.message.MessagingException;
import miralia.afc.message.OutgoingMessage;
import miralia.afc.task.ReactiveTask;

/**
 * Sends a file's bytes with its name, format and description to its receiver, and succeeds on
 * the receiver's answer; fails on a missing file or a failed delivery.
 */
public class SendFileTask extends ReactiveTask {
	public static final String SUBJECT = "file-transfer";

	private File file;
	private String fileFormat;
	private String description;
	private AddressURI receiver;
	private String conversationId;

	public SendFileTask() {
		DefaultMessageFilter answers = new DefaultMessageFilter();
		answers.setPerformative("inform");
		answers.setSubject(SUBJECT);
		setMessageFilter(answers);
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setReceiver(AddressURI receiver) {
		this.receiver = receiver;
	}

	protected void taskStarted() {
		try {
			String data = Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
			OutgoingMessage message = new OutgoingMessage("request", SUBJECT);
			message.setArguments(new String[] { file.getName(), fileFormat, description, data });
			message.setReceiver(receiver);
			conversationId = UUID.randomUUID().toString();
			message.setMeta("conversation-id", conversationId);
			getAgentContext().send(message);
		}
		catch (IOException e) {
			fail(e);
		}
		catch (MessagingException e) {
			fail(e);
		}
	}

	public void handleMessage(IncomingMessage message) {
		if (conversationId.equals(message.getMessage().getMeta("conversation-id")))
			succeed();
	}
}
