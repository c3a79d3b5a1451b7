package com.ibm.collaboration.realtime.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionFactory
{
    private static final Logger logger = Logger.getLogger(ConnectionFactory.class.getPackage().getName());
    public synchronized static URLConnection generateURLConnection(URL url) throws IOException
    {
        URLConnection connection = null;

        // Read but not used below.
        Boolean tunnelEnabled = Boolean.getBoolean("http.tunnelEnabled"); //$NON-NLS-1$

        String proxyHost = System.getProperty("http.proxyHost"); //$NON-NLS-1$
        Integer proxyPort = Integer.getInteger("http.proxyPort"); //$NON-NLS-1$
        String proxyUser = System.getProperty("httpProxyID"); //$NON-NLS-1$
        String proxyPw = System.getProperty("httpProxyPW"); //$NON-NLS-1$

        connection = url.openConnection();

        // Check if a proxy and proxy client credentials are supplied
        if(proxyHost != null && proxyUser != null && proxyPw != null)
        {
            String userPassword = proxyUser + ":" + proxyPw; //$NON-NLS-1$
            String encoding = Base64.encode(userPassword.getBytes());
            connection.setRequestProperty("Proxy-Authorization", "Basic " + encoding); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return connection;
    }

    /**
     * Opens a socket to the given host and port, through a SOCKS4 proxy if one is configured.
     * 
     * @param host the target host
     * @param port the target port
     * @return the connected socket
     * @throws SocketException
     *             when the connection cannot be established
     */
    public static Socket getSocketConnection(String host, int port) throws SocketException
    {
        String proxyHost = System.getProperty("socksProxyHost"); //$NON-NLS-1$
        String proxyPort = System.getProperty("socksProxyPort"); //$NON-NLS-1$
        
        String proxyUserName = System.getProperty("java.net.socks.username"); //$NON-NLS-1$
        String proxyPassword = System.getProperty("java.net.socks.password");     

        Socket socket = null;

        if((proxyHost != null) && (proxyPort != null))
        {
            try
            {
                // Hand-built SOCKS4 CONNECT request: version 4, command 1, port high byte then low
                // byte, IPv4 address, empty user ID ended by 0.
                socket = new Socket(proxyHost, Integer.parseInt(proxyPort));

                // getAddress returns 16 bytes for IPv6, which would not fit the 4-byte SOCKS4
                // field.
                byte[] targetAddress = InetAddress.getByName(host).getAddress();

                InputStream rawInput = socket.getInputStream();
                OutputStream rawOutput = socket.getOutputStream();

                rawOutput.write(4); // SOCKS version (1 byte)
                rawOutput.write(1); // SOCKS command: Connect (1
                // byte)
                rawOutput.write(port >> 8); // SOCKS destination port
                // (2 bytes)
                rawOutput.write(port); // SOCKS destination port (2
                // bytes)
                rawOutput.write(targetAddress); // SOCKS destination
                // address (4 bytes)
                rawOutput.write(0); // SOCKS user ID (null)
                rawOutput.flush();

                // The 8-byte SOCKS4 reply starts with a 0 byte and status 90, which means the
                // request was granted; the remaining 6 bytes are read and discarded.
                int status1 = rawInput.read();
                int status2 = rawInput.read();

                // SOCKS destination port (2 bytes)
                rawInput.read();
                rawInput.read();

                // SOCKS destination address (4 bytes)
                rawInput.read();
                rawInput.read();
                rawInput.read();
                rawInput.read();

                if(status1 != 0 || status2 != 90)
                {
                    rawInput.close();
                    rawOutput.close();
                    socket.close();

                    throw new SocketException("SOCKS connection could not be established"); //$NON-NLS-1$
                }
            }
            catch(Exception ex)
            {
                if(socket != null)
                {
                    try
                    {
                        socket.close();
                    }
                    catch(IOException closeEx)
                    {
                    }
                }
                // Every failure in the SOCKS path, including the rejection above, is reported with
                // this single message.
                throw new SocketException("Could not create socks connection"); //$NON-NLS-1$
            }
        }
        // socks connection not required
        else
        {
            try
            {
                socket = new Socket(host, port);
            }
            catch(SocketException ex)
            {
                throw ex;
            }
            catch(Exception ex)
            {
                if(logger.isLoggable(Level.FINE))
                    logger.log(Level.FINE, ex.getMessage(), ex);
                throw new SocketException("Connection could not be established"); //$NON-NLS-1$
            }
        }
        return socket;
    }
}
