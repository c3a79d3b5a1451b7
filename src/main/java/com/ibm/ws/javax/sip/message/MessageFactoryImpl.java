package com.ibm.ws.javax.sip.message;

import com.ibm.ws.sip.stack.config.Configuration;
import com.ibm.ws.sip.stack.dispatch.Dispatch;
import com.ibm.ws.sip.stack.parser.RequestParser;
import com.ibm.ws.sip.stack.parser.ResponseParser;

import java.text.ParseException;

import javax.sip.header.FromHeader;
import javax.sip.header.ToHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * Every public instance method starts with the same check. When dispatchAll is set and the caller
 * is not on the dispatch thread, the whole call and its arguments are handed to Dispatch.
 * Otherwise the message is built on the calling thread. The static createResponse has no such
 * check.
 */
public class MessageFactoryImpl implements MessageFactory {
	/**
	 * Create a request with just the required headers.
	 * 
	 * @param requestURI
	 *            the request URI
	 * @param method
	 *            the request method
	 * @param callId
	 *            the call ID header
	 * @param cSeq
	 *            the cseq header
	 * @param from
	 *            the from header
	 * @param to
	 *            the to header
	 * @param vias
	 *            a list with at least one via header
	 * @param maxForwards
	 *            the max forwards header
	 * @param contentType
	 *            the content type header
	 * @param content
	 *            the content of the request
	 */
	public RequestImpl createRequest(javax.sip.address.URI requestURI, String method, javax.sip.header.CallIdHeader callId, javax.sip.header.CSeqHeader cSeq,
			FromHeader from, ToHeader to, java.util.List vias, javax.sip.header.MaxForwardsHeader maxForwards, javax.sip.header.ContentTypeHeader contentType, Object content) throws ParseException {
		Dispatch dispatch = Dispatch.instance();
		if (Configuration.dispatchAll() && !dispatch.isDispatchThread()) {
			return dispatch.messageFactoryCreateRequest(this, requestURI, method, callId, cSeq, from, to, vias, maxForwards, contentType, content);
		} else {
			// The required headers are added first, then the body. The contentType is used only
			// together with content. A contentType passed with null content is ignored, and the
			// request has no body.
			RequestImpl request = createRequest(requestURI, method, callId, cSeq, from, to, vias, maxForwards);

			if (content != null) {
				request.setContent(content, contentType);
			}
			return request;
		}
	}

	/**
	 * Create a request with just the required headers.
	 * 
	 * @param requestURI
	 *            the request URI
	 * @param method
	 *            the request method
	 * @param callId
	 *            the call ID header
	 * @param cSeq
	 *            the cseq header
	 * @param from
	 *            the from header
	 * @param to
	 *            the to header
	 * @param vias
	 *            a list with at least one via header
	 * @param maxForwards
	 *            the max forwards header
	 * @param contentType
	 *            the content type header
	 * @param content
	 *            the content of the request
	 */
	public RequestImpl createRequest(javax.sip.address.URI requestURI, String method, javax.sip.header.CallIdHeader callId, javax.sip.header.CSeqHeader cSeq,
			FromHeader from,
			ToHeader to, java.util.List vias, javax.sip.header.MaxForwardsHeader maxForwards, javax.sip.header.ContentTypeHeader contentType, byte[] content) throws ParseException {
		Dispatch dispatch = Dispatch.instance();
		if (Configuration.dispatchAll() && !dispatch.isDispatchThread()) {
			return dispatch.messageFactoryCreateRequest(this, requestURI, method, callId, cSeq, from, to, vias, maxForwards, contentType, content);
		} else {
			// This is the same flow as the Object overload, but setContent receives the raw bytes.
			RequestImpl request = createRequest(requestURI, method, callId, cSeq, from, to, vias, maxForwards);

			if (content != null) {
				request.setContent(content, contentType);
			}
			return request;
		}
	}

	/**
	 * Create a request with just the required headers.
	 * 
	 * @param requestURI
	 *            the request URI
	 * @param method
	 *            the request method
	 * @param callId
	 *            the call ID header
	 * @param cSeq
	 *            the cseq header
	 * @param from
	 *            the from header
	 * @param to
	 *            the to header
	 * @param vias
	 *            a list with at least one via header
	 * @param maxForwards
	 *            the max forwards header
	 */
	public RequestImpl createRequest(javax.sip.address.URI requestURI, String method, javax.sip.header.CallIdHeader callId, javax.sip.header.CSeqHeader cSeq,
			FromHeader from,
			ToHeader to, java.util.List vias, javax.sip.header.MaxForwardsHeader maxForwards) throws ParseException {
		Dispatch dispatch = Dispatch.instance();
		if (Configuration.dispatchAll() && !dispatch.isDispatchThread()) {
			return dispatch.messageFactoryCreateRequest(this, requestURI, method, callId, cSeq, from, to, vias, maxForwards);
		} else {
			// The vias list is not checked for null or emptiness on this path, unlike the
			// header-list response builder.
			RequestImpl request = new RequestImpl(method, requestURI, true);
			request.addHeaders(callId, cSeq, from, to, vias, maxForwards);
			return request;
		}
	}

	/**
	 * Create an object representation of a SIP request.
	 * 
	 * @param message
	 *            the serialized request
	 * @return a JAIN object representing the request
	 */
	public Request createRequest(String message) throws ParseException {
		Dispatch dispatch = Dispatch.instance();
		if (Configuration.dispatchAll() && !dispatch.isDispatchThread()) {
			return dispatch.messageFactoryCreateRequest(this, message);
		} else if (message == null) {
			return new EmptyRequest();
		} else {
			RequestParser parser = RequestParser.instance();
			parser.parse(message);
			return parser.toJain();
		}
	}

	/**
	 * Create a response with just the required headers.
	 * 
	 * @param statusCode
	 *            the status code
	 * @param callId
	 *            the call ID header
	 * @param cSeq
	 *            the cseq header
	 * @param from
	 *            the from header
	 * @param to
	 *            the to header
	 * @param vias
	 *            a list with at least one via header
	 * @param contentType
	 *            the content type header
	 * @param content
	 *            the content of the response
	 */
	public ResponseImpl createResponse(int statusCode, javax.sip.header.CallIdHeader callId,
			javax.sip.header.CSeqHeader cSeq, FromHeader from,
			ToHeader to, java.util.List vias, javax.sip.header.MaxForwardsHeader maxForwards, javax.sip.header.ContentTypeHeader contentType, Object content) throws ParseException {
		Dispatch dispatch = Dispatch.instance();
		if (Configuration.dispatchAll() && !dispatch.isDispatchThread()) {
			// Only the headers from the seven-argument overload are added. That overload takes no
			// part of maxForwards into the response.
			return dispatch.messageFactoryCreateResponse(this, statusCode, callId, cSeq, from, to, vias, contentType, content);
		} else {
			ResponseImpl response = createResponse(statusCode, callId, cSeq, from, to, vias, null);

			if (content != null) {
				response.setContent(content, contentType);
			}
			return response;
		}
	}

	/**
	 * Create a response with just the required headers.
	 * 
	 * @param statusCode
	 *            the status code
	 * @param callId
	 *            the call ID header
	 * @param cSeq
	 *            the cseq header
	 * @param from
	 *            the from header
	 * @param to
	 *            the to header
	 * @param vias
	 *            a list with at least one via header
	 * @param contentType
	 *            the content type header
	 * @param content
	 *            the content of the response
	 */
	public ResponseImpl createResponse(int statusCode, javax.sip.header.CallIdHeader callId,
			javax.sip.header.CSeqHeader cSeq, FromHeader from,
			ToHeader to, java.util.List vias, javax.sip.header.MaxForwardsHeader maxForwards, javax.sip.header.ContentTypeHeader contentType, byte[] content) throws ParseException {
		Dispatch dispatch = Dispatch.instance();
		if (Configuration.dispatchAll() && !dispatch.isDispatchThread()) {
			return dispatch.messageFactoryCreateResponse(this, statusCode, callId, cSeq, from, to, vias, contentType, content);
		} else {
			ResponseImpl response = createResponse(statusCode, callId, cSeq, from, to, vias, null);
			if (content != null) {
				response.setContent(content, contentType);
			}
			return response;
		}
	}

	/**
	 * Create a response with just the required headers.
	 * 
	 * @param statusCode
	 *            the status code
	 * @param callId
	 *            the call ID header
	 * @param cSeq
	 *            the cseq header
	 * @param from
	 *            the from header
	 * @param to
	 *            the to header
	 * @param vias
	 *            a list with at least one via header
	 * @param maxForwards
	 *            the max forwards header
	 */
	public ResponseImpl createResponse(int statusCode, javax.sip.header.CallIdHeader callId,
			javax.sip.header.CSeqHeader cSeq, FromHeader from,
			ToHeader to, java.util.List vias, javax.sip.header.MaxForwardsHeader maxForwards) throws ParseException {
		Dispatch dispatch = Dispatch.instance();
		if (Configuration.dispatchAll() && !dispatch.isDispatchThread()) {
			return dispatch.messageFactoryCreateResponse(this, statusCode, callId, cSeq, from, to, vias);
		} else if (statusCode < 0 || statusCode > 999) {
			throw new java.text.ParseException("bad status code [" + statusCode + ']', 0);
		} else if (vias == null) {
			// A null Via list is reported as IllegalArgumentException, not ParseException. The
			// other headers are not null-checked here.
			throw new IllegalArgumentException("null Via");
		} else {
			// The reason is null here.
			ResponseImpl response = new ResponseImpl(statusCode, null);
			response.addHeaders(callId, cSeq, from, to, vias);
			return response;
		}
	}

	/**
	 * Create a response to a request with the given content.
	 * 
	 * @param statusCode
	 *            the status code
	 * @param request
	 *            the request to respond to
	 * @param contentType
	 *            the content type header
	 * @param content
	 *            the content of the response
	 * @return a JAIN model of the response.
	 */
	public ResponseImpl createResponse(int statusCode, Request request, javax.sip.header.ContentTypeHeader contentType, Object content) throws ParseException {
		Dispatch dispatch = Dispatch.instance();
		if (Configuration.dispatchAll() && !dispatch.isDispatchThread()) {
			return dispatch.messageFactoryCreateResponse(this, statusCode, request, contentType, content);
		} else {
			ResponseImpl response = createResponse(statusCode, request);

			if (content != null) {
				response.setContent(content, contentType);
			}
			return response;
		}
	}

	/**
	 * Create a response to a request with the given content.
	 * 
	 * @param statusCode
	 *            the status code
	 * @param request
	 *            the request to respond to
	 * @param contentType
	 *            the content type header
	 * @param content
	 *            the content of the response
	 * @return a JAIN model of the response.
	 */
	public ResponseImpl createResponse(int statusCode, Request request, javax.sip.header.ContentTypeHeader contentType, byte[] content) throws ParseException {
		Dispatch dispatch = Dispatch.instance();
		if (Configuration.dispatchAll() && !dispatch.isDispatchThread()) {
			return dispatch.messageFactoryCreateResponse(this, statusCode, request, contentType, content);
		} else {
			ResponseImpl response = createResponse(statusCode, request);

			if (content != null) {
				response.setContent(content, contentType);
			}
			return response;
		}
	}

	/**
	 * Create a response to a request.
	 * 
	 * @param statusCode
	 *            the status code
	 * @param request
	 *            the request to respond to
	 * @return a JAIN model of the response.
	 */
	public ResponseImpl createResponse(int statusCode, Request request) throws ParseException {
		Dispatch dispatch = Dispatch.instance();
		if (Configuration.dispatchAll() && !dispatch.isDispatchThread()) {
			return dispatch.messageFactoryCreateResponse(this, statusCode, request);
		} else if (request == null) {
			throw new IllegalArgumentException("cannot respond to null request");
		} else if (!(request instanceof RequestImpl)) {
			throw new IllegalArgumentException("expected [" + RequestImpl.class.getName() + "] but got [" + request.getClass().getName() + ']');
		} else {
			RequestImpl internalRequest = (RequestImpl) request;
			// SIP never answers an ACK, so no response is built for one.
			if (internalRequest.isAck())
				throw new IllegalArgumentException("cannot respond to ACK");
			else
				return createResponse(internalRequest, statusCode, null);
		}
	}

	/**
	 * Create a SIP response from a request.
	 * 
	 * @param request
	 *            the request to copy the required headers from
	 * @param statusCode
	 *            the status code for the response
	 * @param reason
	 *            reason describing the response
	 * @return a SIP response with the required headers of the request.
	 */
	public static ResponseImpl createResponse(MessageImpl request, int statusCode, String reason) {
		// This method is static and makes no dispatch check, so it always runs on the calling
		// thread. The required headers are copied from the given message into the new response.
		ResponseImpl response = new ResponseImpl(statusCode, reason);
		response.copyRequiredHeaders(request);
		return response;
	}

	/**
	 * Try to create any response.
	 * 
	 * @param message
	 *            the serialized message
	 * @return a JAIN model of the message.
	 */
	public Response createResponse(String message) throws ParseException {
		Dispatch dispatch = Dispatch.instance();
		if (Configuration.dispatchAll() && !dispatch.isDispatchThread()) {
			return dispatch.messageFactoryCreateResponse(this, message);
		} else {
			// Unlike createRequest(String), a null message is not turned into an empty message
			// here. It is passed to the parser as it is.
			ResponseParser parser = ResponseParser.instance();
			parser.parse(message);
			return parser.toJain();
		}
	}
}
