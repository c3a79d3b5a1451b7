/*
 * Adapts an HttpConnection to IResponse. Status, reason, output stream, commit state and flushing
 * go straight to the connection or its response object. Headers and cookies are first gathered in
 * a private IProtocolHeader. prepareHeadersForWrite copies that buffer onto the connection's
 * response in index order and then clears it, so headers set afterwards reach the connection only
 * if it is called again. Byte-array overloads turn names and values into Strings with the platform
 * default charset.
 */
package com.ibm.ws.webcontainer.transport;

import com.ibm.ws.webcontainer.http.HttpConnection;
import com.ibm.wsspi.webcontainer.IRequest;
import com.ibm.wsspi.webcontainer.IResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.servlet.http.Cookie;

public class HttpResponse implements IResponse
{
	private HttpConnection _conn = null;
	private IRequest _req = null;
	/**
	 * Holds headers until prepareHeadersForWrite; it is created as an HttpHeader, which the casts
	 * in getHeaderTable rely on.
	 */
	private IProtocolHeader _header = null;
	
	public HttpResponse (HttpConnection conn)
	{
		_conn = conn;
		_header = new HttpHeader();
	}
	
	public void addHeader(String name, String value)
	{
		_header.appendField(name,value);
	}
	
	public void addHeader(byte[] name, byte[] value) 
	{
		_header.appendField( new String ( name ), new String ( value ));
		
	}
	
	public IRequest getWCCRequest()
	{
		return _req;
	}
	
	public void setReason(String reason)
	{
		_conn.getHttpResponse().setReason(reason);
	}
	
	public void setReason(byte[] reason){

		// The byte form is decoded with the platform default charset before being passed on.
		_conn.getHttpResponse().setReason( new String ( reason));
	}
	
	public void setStatusCode (int statuscode)
	{
		_conn.getHttpResponse().setStatus(statuscode);
	}
	
	public OutputStream getOutputStream() throws IOException
	{
		return _conn.getHttpResponse().getOutputStream();
	}
	
	public boolean isCommitted ()
	{
		return _conn.getHttpResponse().isCommitted();
	}
	
	public void reset ()
	{
		
	}
	public void flush() throws IOException
	{
		_conn.flush();
	}
	
	public void setFlushMode(boolean forceFlush)
	{
		_conn.setFlushMode(forceFlush);
	}
	
	public boolean getFlushMode()
	{
		return _conn.getFlushMode();
	}
	
	/**
	 * Unlike flush, an IOException here is printed and swallowed, so the caller cannot tell that
	 * the flush failed.
	 */
	public void flushBufferedContent()
	{
		try{
			_conn.flush();
		}catch (IOException e){
			e.printStackTrace();
		}		
	}

	//////////////////////////////////////////////////
	//methods used by cookie handler
	//////////////////////////////////////////////////
	public void addCookie( Cookie c )
	{
		// CookieHandler works on the same local buffer, so clearHeaders and prepareHeadersForWrite
		// act on whatever it stores there.
		CookieHandler.addCookie( c, _header );
	}
		
	public Cookie[] getCookies()
	{
		return CookieHandler.getSetCookies( _header );
	}
		
	public void addDateHeader( String name, long date )
	{
		_header.appendDateField(name, date);
	}
		
	public void addIntHeader( String name, int value )
	{
		_header.appendIntField(name, value);
	}
		
	public void setDateHeader( String name, long date )
	{
		_header.setDateField( name, date );
	}
		
	public void setIntHeader( String name, int value )
	{
		_header.setIntField( name, value );
	}
		
	public String getHeader( String name )
	{
		return _header.getField( name );
	}
	
	public String getHeader( byte[] name )
	{
		return _header.getField( new String ( name ));
	}
		
	public boolean containsHeader( String name )
	{
		return _header.containsField( name );
	}
	
	public boolean containsHeader( byte[] name )
	{
		return _header.containsField( new String ( name ));
	}

	public void removeHeader( String name )
	{
		_header.removeField( name );	
	}
	public void removeHeader( byte[] name )
	{
		_header.removeField( new String ( name ));
	}
	
	/**
	 * The field count is read once before the loop, and each field is handed over by index as a
	 * name and value pair. Example: with Content-Type and two cookie fields buffered, three
	 * addHeader calls reach the connection's response and the buffer is then emptied.
	 */
	public void prepareHeadersForWrite ()
	{
		int count = _header.getSize();
		for( int i = 0; i < count; i++ )
			_conn.getHttpResponse().addHeader( _header.getFieldName( i ), _header.getFieldValue( i ));
				
		_header.clear();
	}
	public void clearHeaders ()
	{
		_header.clear();
	}
	public void setHeader(String name, String value)
	{
		_header.setField( name, value );
	}
	public void setHeader(byte[] name, byte[] value)
	{
		_header.setField( new String ( name ), new String ( value ));
	}
	
	/**
	 * Unimplemented
	 */
	public void writeHeaders(){};

	/**
	 * Builds two parallel Vectors, names in [0] and values in [1], both presized to the field
	 * count and filled in index order.
	 */
	public Vector[] getHeaderTable()
	{
		int size = ((HttpHeader)_header).getSize();
		Vector[] vector = new Vector[] {new Vector( size ), new Vector( size )};
		for (int i=0; i<size; i++){
			vector[0].add(((HttpHeader)_header).getHeaderName(i));
			vector[1].add(((HttpHeader)_header).getHeader(i));
		}
				
		return vector;
	}
	
	public void setContentType(String fieldValue)
	{
		// Fixing the name here makes this the same as setHeader with "Content-Type".
		_header.setField( "Content-Type", fieldValue );
	}

	public void setContentType(byte[] fieldValue)
	{
		_header.setField( "Content-Type", new String ( fieldValue ));
	}
	
	public void setContentLanguage(String fieldValue)
	{
		_header.setField( "Content-Language", fieldValue );
	}

	public void setContentLanguage(byte[] fieldValue)
	{
		_header.setField( "Content-Language", new String ( fieldValue ) );
	}

	public void releaseChannel()
	{
		//do nothing.
	}

	public void setLastBuffer(boolean lastBuffer) {
		
	}


	public boolean isAllocateDirect() {
		return false;
	}
	
	public void setAllocateDirect(boolean allocateDirect) {
		
	}
}
