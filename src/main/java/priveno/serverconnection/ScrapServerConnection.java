/*
 * Queues outgoing text requests and runs two background threads, both started by the constructor,
 * that poll every millisecond and never stop. The write thread works through connect and
 * disconnect flags, then queued requests, then a keep-alive, writing to the Connection. The read
 * thread splits each incoming line into a two-character command and the rest. Account creation
 * stores the returned credentials in User and queues a user-data request. Login and user-data
 * replies go to userDataLoaded, and all other commands go to serverResponse on the ServerResponse
 * callback.
 */
package priveno.serverconnection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScrapServerConnection {

	/**
	 * While true, the write thread removes queued requests without sending them; connect clears
	 * it.
	 */
	private volatile boolean blockRequests = false;

	private volatile boolean command_connect = false;
	private volatile boolean command_disconnect = false;
	/**
	 * The write thread sends a keep-alive once this is more than 20 seconds old.
	 */
	private long lastCommandSent = System.currentTimeMillis();

	private Connection connection;
	// filled by the render, read and helper threads, emptied by the write thread
	private List<String> requests = new CopyOnWriteArrayList<String>();
	private ServerResponse response;
	private User user;

	/**
	 * Both threads start here, so polling begins before the caller has called connect.
	 */
	public ScrapServerConnection(ServerResponse sr, String ip, int port) {

		response = sr;
		connection = new Connection(ip, port);
		user = new User();

		Thread t1 = new Thread(new Runnable() {
			public void run() {
				write();
			}
		});

		t1.setName("ServerConnectionWrite");
		t1.start();

		Thread t2 = new Thread(new Runnable() {
			public void run() {
				read();
			}
		});

		t2.setName("ServerConnectionRead");
		t2.start();
	}

	/**
	 * Only queues the request; the write thread sends it later, in arrival order, one per loop
	 * pass.
	 */
	public void sendString(String req) {
		requests.add(req);
	}

	public boolean isConnected() {
		return connection == null ? false : connection.isConnected();
	}

	public boolean isConnecting() {
		return connection.isConnecting();
	}

	/**
	 * Takes effect on the write thread's next pass, and only once no disconnect is pending.
	 */
	public void connect() {
		blockRequests = false;
		command_connect = true;
	}

	public void disconnect() {
		command_disconnect = true;
	}

	public void disconnectAndBlockRequests() {
		disconnect();
		blockRequests = true;
	}

	private void read() {

		while (true) {

			if (connection.isActive) {

				String line = connection.readString();

				if (line != null) {

					String input, req;

					// Every line needs at least two characters, or substring throws; a line
					// "XYrest" gives req "XY" and input "rest".
					req = line.substring(0, 2);
					input = line.substring(2, line.length());

					if (req.equals(Commands.createuser)) {
						if (!input.equals(Commands.error)) {
							// Expects "id:password" after the command; input without a colon
							// throws on d[1].
							String[] d = input.split(":");
							String user_id = d[0];
							String user_pass = d[1];
							user.setData(user_id, user_pass);
							sendString(Commands.loaduserdata); // request user_data
						}
					} else if (req.equals(Commands.login)) {
						if (input.startsWith(Commands.banned)) {
							String[] answ = input.split(":");
							// The number after the first colon is passed on as a long.
							response.showBannedMessage(Long.parseLong(answ[1]));
						} else if (input.startsWith(Commands.success)) {
							// The first two characters of input are dropped before the rest is
							// handed over.
							response.userDataLoaded(input.substring(2));
						}
					} else if (req.equals(Commands.loaduserdata)) {
						if (input.startsWith(Commands.success)) {
							response.userDataLoaded(input.substring(2));
						}
					} else {
						response.serverResponse(req, input);
					}
				}
			}

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	private void write() {

		while (true) {

			// a disconnect asked for before a connect (as replaceAccount does) is done first
			if (command_connect && !command_disconnect && connection != null && response != null) {

				// The flag is cleared before connecting, so one connect call leads to at most one
				// attempt.
				command_connect = false;

				if (!connection.isConnected() && !connection.isConnecting()) {
					connection.connectToServer();
					response.connected();
					if (!user.hasID()) {
						connection.writeString(Commands.createuser); // request user ID
					} else {
						// Sends the login command, ID and password joined by colons.
						connection.writeString(Commands.login + ":" + user.getID() + ":" + user.getPassword());
					}

					lastCommandSent = System.currentTimeMillis();
				}

			} else if (command_disconnect && connection != null) {
				command_disconnect = false;
				connection.disconnect();
			} else if (requests.size() > 0 && connection != null) {
				if (!blockRequests) {
					if (requests.get(0) != null) {
						// A queued "disconnect" closes the connection instead of being written.
						if (requests.get(0).equals("disconnect")) {
							connection.disconnect();
						} else {
							connection.writeString(requests.get(0));
						}
					}
					lastCommandSent = System.currentTimeMillis();
				}
				requests.remove(0);
			} else {
				// After more than 20000 ms without a write, sends the fixed keep-alive string and
				// restarts the timer.
				if (System.currentTimeMillis() - lastCommandSent > 20000) {
					connection.writeString("02");
					lastCommandSent = System.currentTimeMillis();
				}
			}

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Overwrites the stored credentials first, so the reconnect that follows logs in with the new
	 * ID and password.
	 */
	public void replaceAccount(String account) {
		user.replaceWith(account);
		disconnect();
		connect();
	}

	/**
	 * Returns the same id:password form that replaceAccount accepts.
	 */
	public String getExportCode() {
		return user.getID() + ":" + user.getPassword();
	}
}
