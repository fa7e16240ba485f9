// Stand-in for the agent platform's messengers (see README, "Stand-ins").
package miralia.are.messenger;

/** Told of messages that could not be delivered: to an unknown habitat (local) or agent (remote). */
public interface DeliveryFailureHandler {
	void localDeliveryFailed(DeliveryFailure details);

	void remoteDeliveryFailed(DeliveryFailure details);
}
