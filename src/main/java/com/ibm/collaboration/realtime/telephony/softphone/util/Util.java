/*
 * Static helpers for a softphone: Base64 wrappers, a case-insensitive header lookup in CRLF text,
 * SDP bytes loaded from a file, a build string turned into an integer version, host name
 * resolution and random integers. The methods do not call one another. They share only the logger
 * and one Random instance. The file, version and resolve helpers log failures and return a
 * fallback value instead of throwing.
 */
package com.ibm.collaboration.realtime.telephony.softphone.util;

import com.ibm.collaboration.realtime.util.Base64;

import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Util
{
   /**
    * Passed as the source class on every log record written here.
    */
   private static final String CNAME = Util.class.getName();
   private static final Logger LOGGER = LoggingUtil.LOGGER;
   private static final Random RANDOM = new Random();

   public static String base64_encode(byte[] bytes)
   {
      return Base64.encode(bytes);
   }

   public static byte[] base64_decode(String encoded)
   {
      return Base64.decode(encoded);
   }

   /**
    * Returns the trimmed text after the first line that contains the token plus a colon, matched
    * case-insensitively, or null when either argument is null or no line matches. For example,
    * token "content-length" on the line "Content-Length: 42" cuts off 15 characters and returns
    * "42".
    */
   public static String getHeaderValue(String msg, String token)
   {
      String value = null;
      if ((msg != null) && (token != null))
      {
         String searchToken = token.toLowerCase();
         if (!searchToken.endsWith(":"))
         {
            searchToken += ":";
         }

         String linePart = null;
         String[] parts = msg.split("\r\n");
         for (int i = 0; i < parts.length; i++)
         {
            linePart = parts[i];
            if (linePart.toLowerCase().contains(searchToken))
            {
               // The cut is measured from the start of the line, not from where the token was
               // found.
               value = linePart.substring(searchToken.length()).trim();
               break;
            }
         }
      }

      return value;
   }

   // Replaces the given SDP with the contents of the file, lines joined by CRLF.
   public static byte[] getModifiedSDP(byte[] data, String filePath)
   {
      // Stays null when data is null or when opening or reading the file fails.
      byte[] modifiedSDP = (byte[]) null;

      try
      {
         if (data != null)
         {
            StringBuffer buffer = new StringBuffer();
            RandomAccessFile f = new RandomAccessFile(filePath, "r");
            try
            {
               String line = null;
               while ((line = f.readLine()) != null)
               {
                  buffer.append(line).append("\r\n");
               }
            }
            finally
            {
               f.close();
            }

            // trim drops the CRLF left after the last line. getBytes uses the platform default
            // charset.
            modifiedSDP = buffer.toString().trim().getBytes();
         }
      }
      catch (Throwable t)
      {
         LOGGER
            .logp(Level.FINE, CNAME, "getSDP", t.toString(), t);
      }

      return modifiedSDP;
   }

   /**
    * Returns -1 when prop is null, the property is absent or parsing throws. A build string with
    * no leading digit yields 0.
    */
   public static int getMediaServerVersion(Properties prop)
   {
      int version = -1;
      String build = null;
      try
      {
         if (prop != null)
         {
            build = prop.getProperty("MediaServerBuildVersion");
            if (build != null)
            {
               // Collect the leading digits, skipping dots, up to the first other character
               StringBuffer buffer = new StringBuffer();
               char ch;
               for (int idx = 0; idx < build.length(); idx++)
               {
                  ch = build.charAt(idx);
                  if (Character.isDigit(ch))
                  {
                     buffer.append(ch);
                  }
                  else if (ch != '.')
                  {
                     break;
                  }
               }

               build = buffer.toString();
               // Short results get a single '0': "8.5" gives "85", then 850, and "8" gives 80.
               // "8.5.1" stays 851.
               if (build.length() < 3)
               {
                  build += '0';
               }

               version = Integer.parseInt(build);
            }
         }
      }
      catch (Throwable t)
      {
         LOGGER
            .logp(Level.FINE, CNAME, "getMediaServerVersion", t.toString(), t);
      }

      return version;
   }

   public static String resolveHostAddress(String host)
   {
      // If resolution fails, the unresolved host string is returned as it was given.
      String address = host;
      long t1 = System.currentTimeMillis();
      try
      {
         address = InetAddress.getByName(host).getHostAddress();
      }
      catch (UnknownHostException e)
      {
         LOGGER.logp(Level.SEVERE, CNAME, "resolveHostAddress", e.toString(), e);
      }

      // Builds the timing message only when FINE is enabled, so t1 is the only cost otherwise.
      if (LOGGER.isLoggable(Level.FINE))
      {
         long t2 = System.currentTimeMillis();
         StringBuffer b = new StringBuffer();
         b.append("host=");
         b.append(host);
         b.append(" resolved=");
         b.append(address);
         b.append(" elapsed time=");
         b.append(t2 - t1);
         LOGGER.logp(Level.FINE, CNAME, "resolveHostAddress", b.toString());
      }
      return address;
   }

   // Returns a random value between min and max, both inclusive.
   public static int random(int min, int max)
   {
      // For min 5 and max 7, n is 3, so the result is 5, 6 or 7. nextInt throws when max is less
      // than min, because n is then not positive.
      int n = max - min + 1;
      int i = RANDOM.nextInt(n);
      return min + i;
   }

   public static String resolveHostTURNAddress(String host)
   {
      // Unlike resolveHostAddress, a failed lookup returns this wildcard address instead of the
      // host string.
      String address = "0.0.0.0";
      long t1 = System.currentTimeMillis();
      try
      {
         address = InetAddress.getByName(host).getHostAddress();
      }
      catch (UnknownHostException e)
      {
         LOGGER.logp(Level.SEVERE, CNAME, "resolveHostAddress", e.toString(), e);
      }

      if (LOGGER.isLoggable(Level.FINE))
      {
         long t2 = System.currentTimeMillis();
         StringBuffer b = new StringBuffer();
         b.append("host=");
         b.append(host);
         b.append(" resolved=");
         b.append(address);
         b.append(" elapsed time=");
         b.append(t2 - t1);
         LOGGER.logp(Level.FINE, CNAME, "resolveHostAddress", b.toString());
      }
      return address;
   }
}
