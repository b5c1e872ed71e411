package priveno.serverconnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

import priveno.serverconnection.security.AsymmetricCryptoManager;
import priveno.serverconnection.security.SymmetricCryptoManager;

/**
 * Class for managing the connection of the client to the server
 */
public class Connection {
    /**
     * Set true once the handshake ends and false on every disconnect.
     */
    boolean isActive = false;
    private Socket socket;
    private BufferedReader reader;
    private BufferedWriter writer;
    // Command String to disconnect
    private static final String stopconnection = "stop";
    private boolean isConnecting = false;
    private boolean DEBUG_MODE = false;


    //Variables
    private String hostname;
    private int port;

    //Security
    private SymmetricCryptoManager symmetricCrypto;
    private AsymmetricCryptoManager asymmetricCrypto;


    /**
     * Basic constructor
     *
     * @param hostname String with server domain
     * @param port     Server port to connect to
     */
    public Connection(String hostname, int port) {
        this.hostname = hostname;
        this.port = port;
        // One key pair per Connection, reused on every reconnect. Failures are only printed, so
        // construction never throws.
        try {
            asymmetricCrypto = new AsymmetricCryptoManager();
            asymmetricCrypto.generateKeys();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method for exchanging security information's and connecting to the server
     */
    public void connectToServer() {

        try {
            isConnecting = true;
            // The socket must exist before the key exchange, because writeString sends nothing
            // while isConnected is false.
            socket = new Socket(hostname, port);

            // Clearing an earlier session's key makes the public key and the server's reply travel
            // as plain text. A stale key would encrypt and decrypt them wrongly.
            symmetricCrypto = null; //no encryption at the beginning

            //set up writer and reader for the socket
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            //key exchange
            Thread.sleep(10);
            writeString(asymmetricCrypto.getPublicKey());
            String line = readString();
            // A null line means the read failed and the connection is already closed. In that case
            // no key is set.
            if (line != null) {
                // encrypted symmetric key received
                symmetricCrypto = new SymmetricCryptoManager();
                symmetricCrypto.setKey(asymmetricCrypto.decrypt(line));
            }

            isActive = true;
            if (DEBUG_MODE)
                System.out.println("Connected!");

        } catch (Exception e) {
            if (DEBUG_MODE)
                System.out.println("Connection failed (" + e.toString() + ")");
            isActive = false;
            // error=true skips sending "stop", because the failed socket cannot deliver it.
            disconnect(true);
        } finally {
            // Runs on every path, so isConnecting never stays true after an attempt.
            isConnecting = false;
        }

    }

    /**
     * Method for reading a line from the server.
     *
     * @return received String (decrypted if a key was exchanged, else plain text)
     */
    public String readString() {

        String s;

        try {
            // Any exception here, including one from decryption, closes the connection and returns
            // null. Callers must check for null.
            s = reader.readLine();
            if (DEBUG_MODE)
                System.out.println("READ: " + s);

            // decryption
            if (symmetricCrypto != null) {
                s = symmetricCrypto.decrypt(s);
            }

        } catch (Exception e) {
            if (DEBUG_MODE)
                e.printStackTrace();

            disconnect(true);
            s = null;
        }

        return s;
    }

    /**
     * Method for writing a string to the server. Automatically encrypting when a key was exchanged.
     *
     * @param text Text to write
     * @return int error code (negative code -> transmitting failed and connection closed or not connected)
     */
    public int writeString(String text) {
        // Stays -1 unless the line was written and flushed. It is also -1 when not connected, and
        // nothing is queued for later.
        int errorCode = -1;
        if (isConnected()) {
            try {
                // encryption
                if (symmetricCrypto != null) {
                    text = symmetricCrypto.encrypt(text);
                }

                if (DEBUG_MODE)
                    System.out.println("WRITE: " + text);

                writer.write(text);
                // The line break ends a message. readString reads messages back line by line.
                writer.newLine();
                writer.flush();

                errorCode = 0;
            } catch (Exception e) {
                if (DEBUG_MODE)
                    e.printStackTrace();
                disconnect(true);
            }
        }
        return errorCode;
    }

    /**
     * Method for disconnecting from the server
     *
     * @param error true if disconnecting because of an error (the disconnect command is not sent)
     */
    private void disconnect(boolean error) {
        try {
            // "stop" goes through writeString, so it is encrypted when a key exists and dropped
            // when no socket is left.
            if (!error) {
                //send disconnect message to server
                writeString(stopconnection);
            }
            if (writer != null)
                writer.close();
            if (reader != null)
                reader.close();

            if (socket != null)
                socket.close();

            // Nulling the socket is what makes isConnected false, because Socket.isConnected stays
            // true after close.
            socket = null;
        } catch (Exception e) {
            if (DEBUG_MODE)
                e.printStackTrace();
        } finally {
            // The socket is still non-null here only if an earlier close threw.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    if (DEBUG_MODE)
                        e.printStackTrace();
                }
            }
            isActive = false;
        }
    }

    /**
     * Disconnect from server
     */
    public void disconnect() {
        disconnect(false);
    }

    /**
     * Checks if the client is connected to the server
     *
     * @return true if socket.isConnected
     */
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /**
     * Check if the client is trying to connect to the server
     *
     * @return boolean to see if the client is trying to connect to the server
     */
    public boolean isConnecting() {
        return isConnecting;
    }

}
