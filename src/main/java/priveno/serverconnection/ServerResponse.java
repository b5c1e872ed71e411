/*
 * Callbacks that ScrapServerConnection invokes from its background read and write threads.
 */
package priveno.serverconnection;

public interface ServerResponse {

	public void connected();

	public void userDataLoaded(String input);

	public void showBannedMessage(long value);

	public void serverResponse(String req, String input);
}
