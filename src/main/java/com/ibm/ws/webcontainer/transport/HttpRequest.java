/*
 * Adapts an HttpConnection to the IRequest interface, so most getters forward straight to the
 * connection or to the request object it holds. Date, int, multi-value, header-name and cookie
 * lookups read a local IProtocolHeader copy instead. prepareHeader fills that copy from
 * getAllHeaders the first time one of those lookups runs, and clearHeaders empties it so the next
 * lookup reloads it. The constructor also creates the paired HttpResponse on the same connection,
 * and getWCCResponse returns that one instance.
 */
package com.ibm.ws.webcontainer.transport;

import com.ibm.ws.util.ArrayEnumeration;
import com.ibm.ws.webcontainer.http.HttpConnection;
import com.ibm.wsspi.webcontainer.IRequest;
import com.ibm.wsspi.webcontainer.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;

public class HttpRequest implements IRequest
{
	/**
	 * Connection shared with the paired HttpResponse; every forwarded getter reads through it.
	 */
	HttpConnection _conn = null;
	IResponse _response = null;	
	/**
	 * True once _header holds the connection's headers; checked before each read of _header and
	 * reset only by clearHeaders.
	 */
	boolean _headerPrepared = false;
	/**
	 * Local copy of the request headers, filled by prepareHeader.
	 */
	IProtocolHeader _header = null;
	
	public HttpRequest (HttpConnection conn)
	{
		_conn = conn;
		_response = new HttpResponse (_conn);
		_header = new HttpHeader();
		_headerPrepared = false;
	}
		
	public void lock ()
	{		
	}
	
	public void unlock ()
	{		
	}
	
	public long getDateHeader(String name) 
	{
		if( !_headerPrepared )
			prepareHeader();
		
		return _header.getDateField( name );
	}
	
	public Enumeration getHeaders (String name)//just put each one in the ArrayEnumeration
	{
		if( !_headerPrepared )
			prepareHeader(); 
		
		String[] values = _header.getFields( name );
		
		return new ArrayEnumeration( values );
 	}
	
	public String getQueryString()
	{
		return _conn.getQueryString();
	}
	
	public String getAuthType()
	{
		return _conn.getAuthType();
	}
	
	public String getConnectionCipherSuite() 
	{
		return _conn.getConnectionCipherSuite();	
	}
	
	public String getMethod()
	{
		return _conn.getMethod();
	}
	
	public String getRequestURI()
	{
		
		return _conn.getRequestURI();
	}
	
	public String getRemoteUser()
	{
		return _conn.getRemoteUser();
	}
	
	/**
	 * Reads straight from the connection's request rather than from _header, so it never triggers
	 * prepareHeader and is unaffected by clearHeaders.
	 */
	public String getHeader (String fieldname)
	{
		return _conn.getHttpRequest().getHeader(fieldname);
	}

	public Enumeration getHeaderNames()//just return the enumeration
	{
		if( !_headerPrepared )
			prepareHeader();
		
		return _header.getFieldNames();
	}

	public String [][] getAllHeaders()
	{
		// Two empty rows are passed to the connection's request; prepareHeader later reads row 0
		// as names and row 1 as values at matching indexes.
		String[][] allheaders = new String[2][0];
		_conn.getHttpRequest().getHeaders(allheaders);
		return allheaders;
	}
	
	public int getContentLength()
	{
		return _conn.getContentLength();
	}
	
	public String getProtocol()
	{
		return _conn.getProtocol();
	}
	
	public String getServerName()
	{
		return _conn.getServerName();
	}
	
	public int getServerPort()
	{
		return _conn.getServerPort();
		
	}
	
	public String getRemoteHost()
	{
		return _conn.getRemoteHost();
	}
	
	public String getRemoteAddr()
	{
		return _conn.getRemoteAddr();
	}
	
	public int getRemotePort()
	{
		return _conn.getConnectionRemotePort();
	}
	
	public String getScheme()
	{
		return _conn.getScheme();
	}
	
	public void setShouldClose(boolean value)
	{
		
	}
	
	public void setShouldReuse (boolean value)
	{
		
	}
	
	public void setShouldDestroy (boolean value)
	{
		
	}
	
	public boolean getShouldDestroy ()
	{
		return false;
	}
	
	public InputStream getInputStream ()
	{
		InputStream stream = null;
		try 
		{
			// An IOException is printed and swallowed, so callers get null rather than an
			// exception and must check for it.
			stream = _conn.getHttpRequest().getInputStream();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return stream;
	}
	
	public String getLocalAddr()
	{
		return _conn.getConnectionLocalAddr();
	}
	public String getLocalName()
	{
		return _conn.getConnectionLocalName();
	}
	
	public int getLocalPort()
	{
		return _conn.getConnectionLocalPort();
	}
	
	public boolean isSSL ()
	{
		return _conn.isSSL();
	}
	
	public byte[] getSSLSessionID()
	{
		return _conn.getSessionId();
	}
	
	public boolean isProxied()
	{
		return _conn.getHttpRequest().isProxied();
	}	
	
	public String getSessionID()
	{
		return null;
	}
		
	public IResponse getWCCResponse()
	{
		return _response;
	}
	
	public String getCipherSuite()
	{
		return _conn.getCipherSuite();
	}
	
	public X509Certificate[ ] getPeerCertificates()
	{
		return _conn.getPeerCertificates();
	}
	
	public String getContentType()
	{
		return _conn.getContentType();
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	//methods used by the cookie handler
	/////////////////////////////////////////////////////////////////////////////////
	protected void prepareHeader()
	{
		// Skips the copy when already prepared, so repeated calls do not append every header a
		// second time; the flag is set either way.
		if (_headerPrepared != true)
		{
			synchronized( _header )
			{
				String allheaders[][] = getAllHeaders();
				String[] names  = allheaders[0];
				String[] values = allheaders[1];
								
				// Name i is paired with values[i], so both rows must be the same length; a name
				// that occurs twice is appended twice rather than merged.
				for( int i = 0; i < names.length; i++ )
					_header.appendField( names[i], values[i] );
			}	
		}
		_headerPrepared = true;
	}
	
	/**
	 * Clearing the flag makes the next header or cookie lookup copy the connection's headers
	 * again.
	 */
	public void clearHeaders()
	{
		_header.clear();
		_headerPrepared = false;
	}
	
	public Cookie[] getCookies()
	{
		if (_headerPrepared != true)
			prepareHeader();
			
		return CookieHandler.getCookies( _header );
	}
	
	public void removeHeader(String name) 
	{

	}
	
	/**
	 * Scans the raw Cookie header and returns the first entry whose name matches
	 * case-insensitively. Example: "a=1; b=2" with name "B" splits on ',' and ';' into "a=1" and "
	 * b=2"; the second trims to key "b", matches, and returns the bytes of "2".
	 */
	public byte[] getCookieValue(String name)
	{
		String cookies = getHeader("Cookie");
		if( cookies == null )
			return null;

		StringTokenizer tokens = new StringTokenizer( cookies, ",;" );
		byte[] value = null;

		while( tokens.hasMoreElements() )
		{
			String token = tokens.nextToken();
			String key;
			String tempValue = null;

			int eq = token.indexOf( '=' );
			if( eq == -1 )    //some cookies are just names
			{
				// The key is not trimmed on this path, and a match here ends the search with null
				// because there is no value.
				key = token;
			}
			else
			{
				key = token.substring( 0, eq ).trim();
				tempValue = token.substring( eq + 1 );
			}

			if( key.equalsIgnoreCase( name ) )
			{
				if( tempValue != null )
					value = tempValue.getBytes();
				break;
			}
		}
		return value;
	}	

	public List getAllCookieValues(String name)
	{
		return Collections.EMPTY_LIST;
	}
	
	public void startAsync(){}
	
	public boolean isStartAsync(){
		 return false; 
 	 }
	
	public int getIntHeader(String name) {
		if( !_headerPrepared )
			prepareHeader();

		return _header.getIntField( name );
	}	
}
