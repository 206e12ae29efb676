/*
 * Runs as its own thread, accepting print clients on a server socket passed in by the caller. Each
 * accepted socket goes to a Connection subclass chosen by the stored print mode. Active
 * connections are kept in a copy-on-write list, so the accept loop can iterate it while
 * connections remove themselves through documentReceived or onDisconnect. The server is the
 * callback for each connection it creates and forwards every event, and the context and service
 * lookups, to its own listener. Calling shutdown stops the loop, then closes the tracked
 * connections and the server socket.
 */
package jalvivia.p910nd;

import android.content.Context;
import android.net.TrafficStats;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import jalvivia.p910nd.connections.BidirectionalConnection;
import jalvivia.p910nd.connections.Connection;
import jalvivia.p910nd.connections.PdfConnection;
import jalvivia.p910nd.connections.RawConnection;
import jalvivia.p910nd.connections.TextConnection;
import jalvivia.p910nd.connections.VrtGsv0Connection;
import jalvivia.sdk.IJalviViaPrintService;

public class Server  extends Thread implements ConnectionCallback {

	/**
	 * The field is volatile so that shutdown, called from another thread, is seen by the accept
	 * loop.
	 */
	private volatile boolean running = false;
	private final ConnectionCallback messageListener;
	private final ServerSocket serverSocket;
	/**
	 * This field is not final because close sets it to null; the callbacks check for null before
	 * removing.
	 */
	private CopyOnWriteArrayList<Connection> connections;
	private final Settings settings;

	Server(ConnectionCallback messageListener, ServerSocket serverSocket)  {
		this.messageListener = messageListener;
		this.serverSocket = serverSocket;
		// Settings is built from the listener's context, so the listener must already return a
		// usable context when this constructor runs.
		settings = new Settings(getContext());
		connections = new CopyOnWriteArrayList<Connection>();
	}

	/**
	 * Each connection is closed on its own, so one failure does not stop the rest. Closing the
	 * server socket makes a blocked accept throw, which lets the loop see that running is false.
	 */
	private void close()  {
		if(connections!=null) {
			for (Connection connection : connections) {
				try {
					connection.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		this.connections = null;

		try {
			if(serverSocket!=null)
				this.serverSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void runServer() {
		// Tags network traffic from this thread with its id for Android's traffic accounting.
		TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
		running = true;

		while (running) {
			try {
				// Blocks until a client connects or the socket is closed.
				Socket socket = serverSocket.accept();
				boolean isDuplicate = false;
				// A socket whose host address matches any active connection is marked as a
				// duplicate, and the listener is told through the existing connection. Each host
				// therefore has at most one job in progress.
				for (Connection connection : connections) {
					if (Objects.equals(connection.socket.getInetAddress().getHostAddress(), socket.getInetAddress().getHostAddress())) {
						isDuplicate = true;
						this.messageListener.onConnect(connection, "Rejected. Wait end of the previous task");
						break;
					}
				}

				// a second job from the same host, or a stopped server, is refused
				if (isDuplicate || !running) {
					if (socket != null) socket.close();
				} else {
					Connection connection;
					// The mode is read from Settings on each accept, so a change applies to the
					// next client without restarting the server. Raw mode picks the bidirectional
					// variant when that flag is set, and any other mode value falls back to raw.
					switch (settings.getMode()) {
						case Settings.MODE_TXT:
							connection = new TextConnection(getContext(), socket, this);
							break;
						case Settings.MODE_PDF:
							connection = new PdfConnection(getContext(), socket, this);
							break;
						case Settings.MODE_VIRTUAL:
							connection = new VrtGsv0Connection(getContext(), socket, this);
							break;
						case Settings.MODE_RAW:
							if (settings.isBidirectional())
								connection = new BidirectionalConnection(getContext(), socket, this);
							else
								connection = new RawConnection(getContext(), socket, this);
							break;
						default:
							connection = new RawConnection(getContext(), socket, this);
					}
					// The connection is tracked before it starts, so a fast finish calling
					// documentReceived or onDisconnect finds it in the list to remove.
					connection.injectSettings(settings);
					connections.add(connection);
					connection.start();
				}
			} catch (Exception ex) {
				// Any failure for one client, including accept throwing after shutdown closes the
				// socket, is logged, and the loop then checks running again.
				ex.printStackTrace();
			}
		}

		try {
			// Waits one second before the thread ends.
			Thread.sleep(1000);
		} catch (Exception ignored){}
	}

	@Override
	public void documentReceived(Connection connection, File doc) {
		// A finished connection leaves the list so that its host can connect again.
		if(connections!=null)
			connections.remove(connection);
		this.messageListener.documentReceived(connection, doc);
	}

	@Override
	public Context getContext() {
		return  this.messageListener.getContext();
	}

	@Override
	public IJalviViaPrintService getJalviviaService() {
		return  this.messageListener.getJalviviaService();
	}

	public void shutdown(){
		this.running = false;
		close();
	}

	@Override
	public void onConnect(Connection connection, String message) {
		this.messageListener.onConnect(connection, message);
	}

	@Override
	public void onDisconnect(Connection connection) {
		if(connections!=null)
			connections.remove(connection);
		this.messageListener.onDisconnect(connection);
	}

	@Override
	public void run() {
		// Thread.run does nothing here because this thread was built without a Runnable; the work
		// is done in runServer.
		super.run();
		this.runServer();
	}


}
