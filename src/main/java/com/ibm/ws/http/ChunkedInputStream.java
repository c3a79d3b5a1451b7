/*
 * Reads an HTTP body sent with chunked transfer encoding and returns only chunk data, consuming
 * the hex size lines. chunkSize is the state shared by read, close and available: it is positive
 * inside a chunk, 0 when a size line must be read next, and -1 after a zero-size chunk. init must
 * run before any read. close drains the remaining chunks and then closes the underlying stream.
 */
package com.ibm.ws.http;

import com.ibm.ws.io.Stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * The ChunkedInputStream provides access to the contents of the HTTP message
 * whose transfer-encoding is 'chunked'.
 *
 */
public class ChunkedInputStream extends Stream {

  protected HttpRequest request;
  /**
   * After -1 is reached, read returns -1 on every call, because neither branch runs.
   */
  protected int chunkSize;
    
  /**
   * Initialize the ChunkedInputStream.
   *
   */
  public void init(HttpRequest request, InputStream is) {
    super.init(is, null);
    this.request = request;
    this.chunkSize = 0;
  }
  
  /**
   * read()
   */
  public int read(byte b[], int off, int len) throws IOException {
    int read = -1;
    if (chunkSize > 0) {
      // Capping len keeps a single read inside the current chunk so the next size line is never
      // returned as data.
      if (chunkSize < len) {
        len = chunkSize;
      }
      read = is.read(b, off, len);
      if(read > 0){
	      chunkSize -= read;
      }
    } else if (chunkSize == 0) {
      chunkSize = readChunkLength();
      if (chunkSize > 0) {
        if (chunkSize < len) {
          len = chunkSize;
        }
        read = is.read(b, off, len);
        if(read > 0){
		      chunkSize -= read;
	      }
      } else {
        // A size of 0 marks the last chunk. End of stream before any digit also yields 0, which
        // likewise ends the body.
        chunkSize = -1; // no more chunks 
      }
    }
    return read;
  }

  private int readChunkLength() throws IOException {    
    int count = 0, ch;
    
    //skip any empty lines first
    do {
      // Skips the CRLF that ends the previous chunk's data, together with any blank lines.
      ch = is.read();
    } while (ch==13 || ch==10);
    
    // Parsing stops at CR, LF, ';' or end of stream, where ch is -1. For example, "1A\r\n" gives
    // 1*16+10 = 26.
    while (ch > 0 && ch != 13 && ch != 10 && ch != ';') {
      int digit = -1;
      if ((ch >= '0' && ch <= '9'))
        digit = ch - '0';
      else if ((ch >= 'a' && ch <= 'f'))
        digit = (ch - 'a') + 10;
      else if ((ch >= 'A' && ch <= 'F'))
        digit = (ch - 'A') + 10;
      else if (ch != (int)' ' && ch != (int)'\t')
      // allow spaces in between the length and chunk-extension (if they exist)
        throw(new IOException("HTTP/1.1 protocol error: bad chunk"));
      if (digit >= 0) {
        // Rejects a digit that would push count*16+digit past Integer.MAX_VALUE, so a huge size
        // line cannot wrap to a negative length.
        if (count > (Integer.MAX_VALUE - digit) / 16)
          throw(new IOException("HTTP/1.1 protocol error: bad chunk"));
        count = (count * 16) + digit;
      }
      ch = is.read();
    }
    // Consumes the LF after the CR so the next read starts at the chunk data.
    if (ch == 13) {
      is.read();
    }
    return count;
  }

  /**
   * close()
   */
  public void close() throws IOException {
    byte b[] = null;
    if (chunkSize != -1) {
      b = new byte[8192];
    }
    while (chunkSize != -1) {
      int len, read;
      // When chunkSize is 0, len is 0 and the read returns nothing, so the loop goes straight to
      // reading the next size line.
      len  = (b.length < chunkSize) ? b.length : chunkSize;
      read = is.read(b, 0, len);
      if(read > 0){
	      chunkSize -= read;
      } else if (read == -1) {
        // A body cut short ends the drain instead of looping forever.
        break;
      }
      if (chunkSize == 0) {
        chunkSize = readChunkLength();
        if (chunkSize == 0) {
          chunkSize = -1; // no more chunks
        }
      }
    }
    super.close();
  }

  /**
   * available()
   */
  public int available() throws IOException {
    // This is the count left in the current chunk only, and it is -1 once the last chunk has been
    // read.
    return chunkSize;
  }
}
