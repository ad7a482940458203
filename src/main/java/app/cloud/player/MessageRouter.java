/*
 * Routes protocol messages between web app sessions and the handlers registered for each protocol
 * package, and keeps request messages until they are answered. An incoming message enters through
 * notifyWebMessage. If it is an ApexMessageImpl it is parked in the static pendingItems list, then
 * it is offered to the handlers of its package. A handler that claims it answers later through
 * replyMessage, which finds the parked item by message id and sends the filled message back as
 * JSON to the session it came from. sendMessage pushes unsolicited messages to every connected
 * session of an app.
 */
package app.cloud.player;

import com.velsano.cloud.ApexCloudSession;
import com.velsano.cloud.ApexMessage;
import com.velsano.cloud.ApexMessageController;
import com.velsano.cloud.ApexMessageHandler;
import com.velsano.cloud.impl.ApexMessageImpl;
import com.google.gson.Gson;

import app.util.ApexLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessageRouter extends ApexMessageController {

	/**
	 * Eagerly created shared instance returned by getInstance; pendingItems is static, so any
	 * other instance would share the same parked messages.
	 */
	public static MessageRouter instance = new MessageRouter();

	/**
	 * Handler lists keyed by protocol package, in registration order; processWebMessage walks each
	 * list from its end.
	 */
	public HashMap<String, ArrayList<ApexMessageHandler>> handlersByPackage = new HashMap<>();

	/**
	 * Raw list of MessageQueueItem entries that a handler has claimed and that still await
	 * replyMessage.
	 */
	public static ArrayList pendingItems = new ArrayList();

	public static MessageRouter getInstance() {
		return instance;
	}

	@Override
	public void addApexMessageHandler(ApexMessageHandler handler, String protocolPackage) {
		// Lists are created on first use and duplicates are not checked, so registering the same
		// handler twice puts it in the list twice.
		if (!handlersByPackage.containsKey(protocolPackage)) {
			handlersByPackage.put(protocolPackage, new ArrayList<ApexMessageHandler>());
		}

		handlersByPackage.get(protocolPackage).add(handler);
	}

	@Override
	public void removeApexMessageHandler(ApexMessageHandler handler) {
		// Removes one occurrence of the handler from every package list; emptied lists stay in the
		// map, and processWebMessage treats them like a missing package.
		for (ArrayList<ApexMessageHandler> value : handlersByPackage.values()) {
			value.remove(handler);
		}
	}

	/**
	 * 전송되어진 메세지에 대한 응답을 수행한다. Web App에 전송한 메세지에 대해서만 사용 가능하다.
	 *
	 * @param message A message sent to the server, received through notifyWebAppMessage()
	 * @param data The reply to send to the server
	 */
	@Override
	public void replyMessage(ApexMessage message, String data) {
		if (ApexLogger.traceEnabled) ApexLogger.logCloud("ApexMessageControllerImpl replyMessage message : " + message);
		if (ApexLogger.traceEnabled) ApexLogger.logCloud("ApexMessageControllerImpl replyMessage data : " + data);
		ApexCloudSession session = null;
		MessageQueueItem item = null;
		ApexMessageImpl cachedMessage = null;

		// Linear search by message id. The first match wins, and its cached copy, not the
		// argument, receives the reply data and is the object that gets sent.
		Iterator iter = pendingItems.iterator();
		while (iter.hasNext()) {
			item = (MessageQueueItem)iter.next();
			cachedMessage = (ApexMessageImpl)item.getMessage();
			if (ApexLogger.traceEnabled) ApexLogger.logCloud("ApexMessageControllerImpl replyMessage item : " + item);
			// A reply of any other ApexMessage type can never match, so the whole list is skipped
			// and nothing is sent.
			if (!(message instanceof ApexMessageImpl)) {
				continue;
			}
			if (((ApexMessageImpl)message).getId() == cachedMessage.getId()) {
				// The item's appId holds the session id given to notifyWebMessage, so the reply
				// goes back to the session the request came from.
				session = CloudManagerImpl.getInstance().getSession(item.getAppId());
				cachedMessage.setData(data);
				if (ApexLogger.traceEnabled) ApexLogger.logCloud("ApexMessageControllerImpl replyMessage cachedMessage : " + cachedMessage);
				break;
			}
		}
		
		if (ApexLogger.traceEnabled) ApexLogger.logCloud("ApexMessageControllerImpl replyMessage session : " + session);
		// When no item matched, session stays null and the call does nothing, leaving the list
		// unchanged.
		if (session != null) {
			boolean isConnected = session.isConnecting();
			if (ApexLogger.traceEnabled) ApexLogger.logCloud("ApexMessageControllerImpl replyMessage session isConnected : " + isConnected);
			if (isConnected) {
				try {
					Gson gson = new Gson();
					String response = gson.toJson(cachedMessage);
					session.sendWeb(response);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The item is dropped once its session is found, even if that session is not connected
			// and nothing was sent, so a second reply to the same message finds nothing.
			pendingItems.remove(item);
		}
	}

	/**
	 * Sends a message to the specified Web App.
	 * @param appID The ID of the Web App to send the message to
	 * @param protocolPackage specified protocol package
	 * @param protocolMethod specified protocol method
	 * @param data The message to send to the Web App, in form of a JSON string
	 */
	@Override
	public void sendMessage(String appID, String protocolPackage, String protocolMethod, String data) {
		if (ApexLogger.traceEnabled) ApexLogger.logCloud("ApexMessageControllerImpl sendMessage appID : " + appID + " " + protocolPackage + "." + protocolMethod);
		ArrayList<ApexCloudSession> sessions = CloudManagerImpl.getInstance().getSessionsByApp(appID);

		Iterator<ApexCloudSession> iterator = sessions.iterator();

		while (iterator.hasNext()) {
			ApexCloudSession session = iterator.next();
			boolean isConnected = session.isConnecting();
			if (ApexLogger.traceEnabled) ApexLogger.logCloud("ApexMessageControllerImpl sendMessage session : " + ((ApexCloudSessionImpl)session).getSessionId() + " isConnected" + isConnected);
			if (isConnected) {
				try {

					// Pushed messages carry id 0 and a method name joined as package.method; for
					// example, package ui and method show give ui.show.
					ApexMessageImpl apexMessage = new ApexMessageImpl(0, protocolPackage + "." + protocolMethod,
					data);
					Gson gson = new Gson();
					String message = gson.toJson(apexMessage);
					session.sendWeb(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (ApexLogger.traceEnabled) ApexLogger.logCloud("ApexMessageControllerImpl appID : " + appID + " isConnected : " + isConnected);
			}
		}
	}

	public void notifyWebMessage(String appSessionId, ApexMessage apexMessage) {
		if (ApexLogger.traceEnabled) ApexLogger.logCloud("ApexMessageControllerImpl notifyWebMessage apexMessage : " + apexMessage);
		// The item records the arrival time and the sender's session id, which replyMessage later
		// uses to find the session.
		MessageQueueItem item = new MessageQueueItem(appSessionId, apexMessage);

		processWebMessage(item);
	}

	public final void processWebMessage(MessageQueueItem item) {
		if (ApexLogger.traceEnabled) ApexLogger.logCloud("ApexMessageControllerImpl processWebMessage apexMessage : " + item);
		
		ApexMessage apexMessage = item.getMessage();
		boolean notifyResult = false;
		ArrayList<ApexMessageHandler> handler = null;
		
		if (apexMessage != null) {
			if (ApexLogger.traceEnabled) ApexLogger.logCloud("ApexMessageControllerImpl processWebMessage apexMessage : " + apexMessage);
			handler = this.handlersByPackage.get(apexMessage.getProtocolPackage());
			
		}
		
		// The item is parked before any handler runs, so a handler that replies from inside
		// notifyWebAppMessage already finds it.
		if (apexMessage instanceof ApexMessageImpl) {
			if (ApexLogger.traceEnabled) ApexLogger.logCloud("ApexMessageControllerImpl processWebMessage added : " + item);
			pendingItems.add(item);
		}

		// Handlers are tried from the last registered to the first, and the first one that returns
		// true claims the message and ends the loop. The array copy keeps the loop on a fixed
		// snapshot if a handler registers or removes handlers meanwhile.
		if (handler != null && handler.size() > 0) {
			Object[] listeners = handler.toArray();
			int len = listeners.length;
			// decending notify
			for (int i = len - 1; i >= 0; --i) {
				ApexMessageHandler listener = (ApexMessageHandler) listeners[i];

				if (listener.notifyWebAppMessage(apexMessage)) {
					notifyResult = true; 
					break;
				}
			}

		}
		
		if (ApexLogger.traceEnabled) ApexLogger.logCloud("deliverMessage handler : " + handler + " notifyResult : " + notifyResult);

		// Unclaimed messages are removed again, including null messages and packages without
		// handlers, so only claimed ones wait for a reply.
		if (!notifyResult) {
			pendingItems.remove(item);
		}
	}

	/**
	 * Pending-message record; its appId field is filled from the session id passed to
	 * notifyWebMessage.
	 */
	public class MessageQueueItem {
		public ApexMessage message;
		public long arrivalTime;
		public String appId;
		
		public MessageQueueItem(String appSessionId, ApexMessage apexMessage) {
			this.message = apexMessage;
			this.appId = appSessionId;
			this.arrivalTime = System.currentTimeMillis();
		}

		public ApexMessage getMessage() {
			return message;
		}
		
		public String getAppId() {
			return appId;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("ApexMessageQueueItem{");
			sb.append("apexMessage=").append(this.message);
			sb.append(", appId='").append(this.appId).append('\'');
			sb.append(", arrivalTime=").append(this.arrivalTime);
			sb.append('}');
			return sb.toString();
		}
	}
}
