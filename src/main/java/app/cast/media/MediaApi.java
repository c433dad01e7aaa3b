package app.cast.media;

/**
 * Session, status and messaging operations of a cast client.
 */

@com.google.android.gms.common.internal.d0_2
public interface MediaApi extends com.google.android.gms.common.api.l_2 {

	/**
	 * Registers the handler for session events.
	 */
	public void registerCallback(ClientCallbacks cb);

	/**
	 * Returns the id of the application running on the peer.
	 */
	public @i.p0_2 String getApplicationId();

	/**
	 * Returns the metadata of the application running on the peer.
	 */
	public @i.p0_2 ApplicationMetadata getApplicationMetadata();

	public boolean isConnected();

	public boolean isMuted();

	public double getVolume();

	public int getActiveInputState();

	public int getStandbyState();

	public md.m_2 getSessionFuture();

	public md.m_2 getStatusFuture();

	/**
	 * Registers a listener for messages on the given namespace.
	 */
	public md.m_2 createSession(String nameSpace,
	                           CastApi.MessageListener msgProxy);

	public md.m_2 fetchStatus(String token);

	/**
	 * Sends a message on the given namespace.
	 */
	public md.m_2 sendMessage(
	    String nameSpace,
	    String message);
}
