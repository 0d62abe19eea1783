/*
 * Opens a TCP connection, wraps its streams in an auto-flushing line writer and a line reader, and
 * at once starts a reader on JJBase.WORKER. That reader turns each received line into a
 * DataPackage for the SocketDataHandler. When a read fails, times out or hits end of stream before
 * close, resetConnection connects again and restarts line reading. The closed and
 * readingInProgress flags are shared between the caller and the worker tasks. The write methods
 * also run on the worker, so they return before the data is sent.
 */
package net.welvaren.jjbase.manager.socket;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import net.welvaren.jjbase.manager.RLog;
import net.welvaren.jjbase.util.JJBase;

public class JJBaseClientSocketHandler {

	public String hostName;
	public int portNumber;
	public Socket clientSocket;
	public PrintWriter outToServer;
	public BufferedReader inFromServer;
	public OutputStream outputStream;
	public InputStream inputStream;
	public int timeOutMillis;
	public SocketDataHandler dataHandler;
	private boolean readingInProgress = false;
	private boolean closed = false;

	public JJBaseClientSocketHandler(String hostName, int portNumber, int timeOutMillis, SocketDataHandler dataHandler) throws IOException {
		this.hostName = hostName;
		this.portNumber = portNumber;
		this.dataHandler = dataHandler;
		init();
	}

	public boolean isAlive() {
		return this.clientSocket != null && !this.clientSocket.isClosed() && this.clientSocket.isConnected();
	}

	public void write(final String data) {
		System.out.println("write: " + data);
		JJBase.WORKER.execute(new Runnable() {

			@Override
			public void run() {
				JJBaseClientSocketHandler.this.outToServer.println(data);
			}
		});
	}

	public void write(final byte[] bytesToSend) {
		JJBase.WORKER.execute(new Runnable() {

			@Override
			public void run() {
				try {
					JJBaseClientSocketHandler.this.outputStream.write(bytesToSend);
				} catch (IOException e) {
					RLog.exception(e);
				}
			}
		});
	}

	/**
	 * OutputStream.write(int) sends only the low eight bits of each value, so 300 goes out as 44.
	 */
	public void write(final List<Integer> data) {
		JJBase.WORKER.execute(new Runnable() {

			@Override
			public void run() {
				try {
					for (int i : data) {
						JJBaseClientSocketHandler.this.outputStream.write(i);
					}
				} catch (IOException e) {
					RLog.exception(e);
				}
			}
		});
	}

	public boolean close() {
		RLog.info();

		// closed is set before the socket is closed, so the reader, whose pending read then fails,
		// sees the flag and does not reconnect.
		if (this.clientSocket != null && !this.closed) {
			this.closed = true;

			try {
				this.clientSocket.close();

				if (this.outToServer != null) {
					this.outToServer.close();
				}
				if (this.inFromServer != null) {
					this.inFromServer.close();
				}
			} catch (IOException e) {
				RLog.exception(e);
			}
		}

		return false;
	}

	public void startReadingLines(final SocketDataHandler dataHandler) {
		// readingInProgress allows one reader at a time. init has already started one, so later
		// calls do nothing until that reader ends.
		if (dataHandler != null && !readingInProgress) {
			RLog.info();
			readingInProgress = true;

			JJBase.WORKER.execute(new Runnable() {

				@Override
				public void run() {
					while (!closed) {
						String stringFromServer = null;
						try {
							// At end of stream readLine returns null; that counts as a failed read.
							stringFromServer = inFromServer.readLine();
							if (stringFromServer == null) {
								throw new EOFException();
							}
							handleIncomingData(stringFromServer, dataHandler);
						} catch (IOException e) {
							RLog.info("Connection reset");
							readingInProgress = false;
							// After close the failure is expected and reading simply stops.
							// Otherwise the link is rebuilt, and resetConnection starts this loop
							// again through startReadingLines.
							if (!closed) {
								resetConnection();
							}
							return;
						}
						if (closed) {
							readingInProgress = false;
							return;
						}
					}

					readingInProgress = false;
				}
			});
		}
	}

	public void startReadingBytes(final SocketDataHandler dataHandler) {
		// Shares readingInProgress with line reading, so this does nothing while the line reader
		// started by init is running. Unlike line reading, end of stream or an error ends this
		// loop without reconnecting.
		if (!readingInProgress) {
			RLog.info();
			readingInProgress = true;

			JJBase.WORKER.execute(new Runnable() {

				@Override
				public void run() {
					while (!closed) {
						int byteFromServer;
						try {
							byteFromServer = inputStream.read();
							if (byteFromServer == -1) {
								break;
							}
							handleIncomingData(byteFromServer, dataHandler);
						} catch (IOException e) {
							RLog.exception(e);
							break;
						}

						if (closed) {
							break;
						}
					}
					readingInProgress = false;
				}
			});
		}
	}

	private void init() throws IOException {
		this.initSocket();
		this.outputStream = this.clientSocket.getOutputStream();
		this.inputStream = this.clientSocket.getInputStream();
		this.outToServer = new PrintWriter(this.outputStream, true);
		this.inFromServer = new BufferedReader(new InputStreamReader(this.inputStream));
		this.startReadingLines(this.dataHandler);
	}

	private void resetConnection() {
		// Runs on the worker after the failed reader has cleared readingInProgress, so the
		// startReadingLines call below is accepted. If the new connection fails, the exception is
		// logged and no further attempt is made.
		JJBase.WORKER.execute(new Runnable() {

			@Override
			public void run() {
				RLog.info();

				try {
					releaseClientSocket();

					RLog.info("HostName: " + hostName + ", port: " + portNumber);
					RLog.info("Reinit socket and start reading...");
					initSocket();
					RLog.info("Connection accepted");
					outputStream = clientSocket.getOutputStream();
					inputStream = clientSocket.getInputStream();
					outToServer = new PrintWriter(outputStream, true);
					inFromServer = new BufferedReader(new InputStreamReader(inputStream));
					startReadingLines(dataHandler);
				} catch (IOException e) {
					RLog.exception(e);
				}
			}
		});
	}

	private void releaseClientSocket() throws IOException {
		RLog.info();

		if (this.clientSocket != null && !this.clientSocket.isClosed()) {
			this.clientSocket.close();
		}

		if (this.outToServer != null) {
			this.outToServer.close();
		}

		if (this.inFromServer != null) {
			this.inFromServer.close();
		}
	}

	private void handleIncomingData(Object data, SocketDataHandler dataHandler) {
		DataPackage dataPackage = createPackage(data);

		// With no handler the package is dropped silently; a handler that returns false gets the
		// package logged as severe.
		if (dataHandler != null) {
			boolean handled = dataHandler.handleDataPackage(dataPackage);

			if (!handled) {
				RLog.severe("Cannot handle data! " + dataPackage);
			}
		}
	}

	private void initSocket() throws IOException {
		RLog.info("HostName: " + this.hostName + ", port: " + this.portNumber);
		this.clientSocket = new Socket();
		// Connecting waits at most 5000 ms. setSoTimeout bounds each later read, where 0 means no
		// limit. A timeout surfaces as an IOException, which the line reader treats like a dropped
		// connection.
		this.clientSocket.connect(new InetSocketAddress(this.hostName, this.portNumber), 5000);
		this.clientSocket.setSoTimeout(this.timeOutMillis);
	}

	/**
	 * Stamps the receive time and this connection's host and port; clientHostName stays null.
	 */
	private DataPackage createPackage(Object data) {
		long currentTime = System.currentTimeMillis();

		DataPackage dataPackage = new DataPackage();
		dataPackage.time = currentTime;
		dataPackage.sourceHostName = this.hostName;
		dataPackage.sourcePort = this.portNumber;
		dataPackage.data = data;

		return dataPackage;
	}
}
