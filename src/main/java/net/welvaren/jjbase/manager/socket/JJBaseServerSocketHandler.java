/*
 * Listens on a port in a worker task, accepts one client at a time and reads its lines into
 * DataPackage objects for the SocketDataHandler. The constructor returns before the socket is
 * bound, so isAlive and the write methods only work once the worker has accepted a client and
 * filled in the stream fields. When the client's stream ends or a read fails, resetConnection
 * releases that client and waits in accept on the same ServerSocket for the next one. It then
 * restarts line reading. Writes run synchronously on the caller's thread.
 */
package net.welvaren.jjbase.manager.socket;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import net.welvaren.jjbase.manager.RLog;
import net.welvaren.jjbase.util.JJBase;

public class JJBaseServerSocketHandler {
	/**
	 * Used only in log lines and as the DataPackage source host; ServerSocket(int) binds on all
	 * local addresses.
	 */
	public String hostName = "localhost";
	public int portNumber;

	public Socket clientSocket;
	public ServerSocket serverSocket;
	public PrintWriter outToClient;
	public BufferedReader inFromClient;
	public OutputStream outputStream;
	public InputStream inputStream;
	public SocketDataHandler dataHandler;

	private boolean readingInProgress = false;
	private boolean closed = false;

	public JJBaseServerSocketHandler(int portNumber, SocketDataHandler dataHandler) throws IOException {
		this.portNumber = portNumber;
		this.dataHandler = dataHandler;
		this.initSocketAndWait();
	}

	public boolean isAlive() {
		// True once the worker has created the ServerSocket; it says nothing about whether a
		// client is connected.
		return this.serverSocket != null;
	}

	public void write(String data) {
		this.outToClient.println(data);
	}

	public void write(byte[] bytesToSend) throws IOException {
		this.outputStream.write(bytesToSend);
	}

	public void write(List<Integer> data) throws IOException {
		for (int i : data) {
			this.outputStream.write(i);
		}
	}

	public boolean close() {
		RLog.info();

		if (!this.closed) {
			// Set first so the reading loops stop at their next check. Closing the ServerSocket
			// also ends any pending accept with an exception.
			this.closed = true;

			try {
				if (this.serverSocket != null && !this.serverSocket.isClosed()) {
					this.serverSocket.close();
				}

				this.releaseClientSocket();
			} catch (IOException e) {
				RLog.exception(e);
			}
		}
		return false;
	}

	private void releaseClientSocket() throws IOException {
		RLog.info();

		if (this.clientSocket != null && !this.clientSocket.isClosed()) {
			this.clientSocket.close();
		}

		if (this.outToClient != null) {
			this.outToClient.close();
		}

		if (this.inFromClient != null) {
			this.inFromClient.close();
		}
	}

	public void startReadingLines(final SocketDataHandler dataHandler) {
		if (!this.readingInProgress) {
			RLog.info();
			this.readingInProgress = true;

			JJBase.WORKER.execute(new Runnable() {

				@Override
				public void run() {
					while (!closed) {
						String stringFromClient = null;
						try {
							stringFromClient = inFromClient.readLine();
							// A null line means the client closed its end; the listener stays open
							// and waits for the next client.
							if (stringFromClient == null) {
								RLog.info("Connection reset, data is null");
								readingInProgress = false;
								resetConnection();
								return;
							}
							handleIncomingData(stringFromClient, dataHandler);
						} catch (IOException e) {
							RLog.info("Connection reset");
							readingInProgress = false;
							resetConnection();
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
		if (!this.readingInProgress) {
			RLog.info();
			this.readingInProgress = true;

			JJBase.WORKER.execute(new Runnable() {

				@Override
				public void run() {
					while (!closed) {
						int byteFromClient;
						try {
							// Each byte arrives as an int from 0 to 255 and is boxed, so the null
							// check in handleIncomingData never drops it.
							byteFromClient = inputStream.read();
							if (byteFromClient == -1) {
								throw new EOFException();
							}
							handleIncomingData(byteFromClient, dataHandler);
						} catch (IOException e) {
							// resetConnection always restarts line reading, so after a reconnect
							// bytes are no longer read.
							resetConnection();
							RLog.exception(e);
							readingInProgress = false;
							return;
						}

						if (closed) {
							readingInProgress = false;
							break;
						}
					}

					readingInProgress = false;
				}
			});
		}
	}

	private void handleIncomingData(Object data, SocketDataHandler dataHandler) {
		DataPackage dataPackage = this.createPackage(data);

		// Null payloads and a missing handler are skipped; a handler that returns false gets the
		// package logged as severe.
		if (dataHandler != null && dataPackage.data != null) {
			boolean handled = dataHandler.handleDataPackage(dataPackage);

			if (!handled) {
				RLog.severe("Cannot handle data! " + dataPackage);
			}
		}
	}

	private void initSocketAndWait() {
		RLog.info("HostName: " + this.hostName + ", port: " + this.portNumber);
		RLog.info("Init server socket and wait for connections...");
		JJBase.WORKER.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Binding and the first accept happen here, off the constructor's thread. Any
					// failure, such as the port being in use, is only logged.
					serverSocket = new ServerSocket(portNumber);
					clientSocket = serverSocket.accept();
					RLog.info("Connection accepted");
					outputStream = clientSocket.getOutputStream();
					inputStream = clientSocket.getInputStream();
					outToClient = new PrintWriter(outputStream, true);
					inFromClient = new BufferedReader(new InputStreamReader(inputStream));
					startReadingLines(dataHandler);
				} catch (Exception e) {
					RLog.exception(e);
				}
			}
		});
	}

	private void resetConnection() {
		JJBase.WORKER.execute(new Runnable() {

			@Override
			public void run() {
				RLog.info();

				try {
					releaseClientSocket();

					RLog.info("HostName: " + hostName + ", port: " + portNumber);
					RLog.info("Reinit server socket and wait for connections...");
					// Reuses the existing ServerSocket, so only the client socket and its streams
					// are replaced.
					clientSocket = serverSocket.accept();
					RLog.info("Connection accepted");
					outputStream = clientSocket.getOutputStream();
					inputStream = clientSocket.getInputStream();
					outToClient = new PrintWriter(outputStream, true);
					inFromClient = new BufferedReader(new InputStreamReader(inputStream));
					startReadingLines(dataHandler);
				} catch (IOException e) {
					RLog.exception(e);
				}
			}
		});
	}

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
