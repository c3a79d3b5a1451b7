/*
 * Keeps one process-wide set of object pools for string buffers, candidate pairs, media sessions,
 * ICE sessions and remote candidates. Callers borrow an instance with a get method and hand it
 * back with the matching return method instead of allocating a new one. Pool sizes come from JVM
 * system properties, read once when the single instance is built. Each return method except the
 * remote candidate one resets the object before it goes back into its pool.
 */
package com.ibm.ice.impl;

import com.ibm.ice.api.IceSession;
import com.ibm.ice.candidates.RemoteCandidate;
import com.ibm.ice.pairs.Pair;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PoolsMgr {

	private static Logger _logger = Logger.getLogger(PoolsMgr.class.getName());
	
	private ObjectPool<StringBuffer> _stringBufferPool;
	/**
	 * These system property keys override the default sizes: starting the JVM with
	 * -Dibm.ice.string.buffer.pool.size=200 gives the string buffer pool 200 entries.
	 */
	private String STRBUFFER_POOL_SIZE = "ibm.ice.string.buffer.pool.size";
	private int _stringBufferSize = 100;
	
	private ObjectPool<Pair> _pairsPool;
	private String PAIRS_POOL_SIZE = "ibm.ice.pairs.pool.size";
	private int _pairsPoolSize = 1000;
	
	private ObjectPool<MediaSessionImpl> _msPool;
	private String MS_POOL_SIZE = "ibm.ice.ms.pool.size";
	private int _msPoolSize = 1000;
	
	private ObjectPool<IceSessionImpl> _isPool;
	private String IS_POOL_SIZE = "ibm.ice.is.pool.size";
	private int _isPoolSize = 1000;
	
	private ObjectPool<RemoteCandidate> _rCandidatesPool;
	private String CANDIDATE_POOL_SIZE = "ibm.ice.candidate.pool.size";
	private int _candidatePoolSize = 1000;
	
	
	
	
	private static final Object _syncObj = new Object();
	private static volatile PoolsMgr _instance = null;
	
	
	
	
	
	private PoolsMgr() {
		// Integer.getInteger keeps the field's default when the property is absent or is not a
		// valid integer, so a missing setting leaves, for example, 1000 pairs.
		_pairsPoolSize = Integer.getInteger(PAIRS_POOL_SIZE, _pairsPoolSize);
		_msPoolSize = Integer.getInteger(MS_POOL_SIZE, _msPoolSize);
		_isPoolSize = Integer.getInteger(IS_POOL_SIZE, _isPoolSize);
		_candidatePoolSize = Integer.getInteger(CANDIDATE_POOL_SIZE, _candidatePoolSize);
		_stringBufferSize = Integer.getInteger(STRBUFFER_POOL_SIZE, _stringBufferSize);
		
		if (_logger.isLoggable(Level.INFO))
		{
			StringBuffer buff = new StringBuffer();
			buff.append("PoolMgr. Initial pool preferences:\n");
			buff.append(PAIRS_POOL_SIZE);
			buff.append(_pairsPoolSize);
			buff.append("\n");
			buff.append(MS_POOL_SIZE);
			buff.append(_msPoolSize);
			buff.append("\n");
			buff.append(IS_POOL_SIZE);
			buff.append(_isPoolSize);
			buff.append("\n");
			buff.append(CANDIDATE_POOL_SIZE);
			buff.append(_candidatePoolSize);
			_logger.info(buff.toString());
		}
		
		// The pools are built only after every size has been resolved, so each pool gets its
		// configured size rather than the default.
		_pairsPool = new ObjectPool<Pair>(_pairsPoolSize,Pair.class);
		_msPool = new ObjectPool<MediaSessionImpl>(_msPoolSize,MediaSessionImpl.class);
		_isPool = new ObjectPool<IceSessionImpl>(_isPoolSize,IceSessionImpl.class);
		_rCandidatesPool = new ObjectPool<RemoteCandidate>(_candidatePoolSize,RemoteCandidate.class);
		_stringBufferPool = new ObjectPool<StringBuffer>(_stringBufferSize,StringBuffer.class);
	}
	
	
	/**
	 * Double-checked locking: the volatile field makes the unlocked read see a fully built
	 * instance, and the second null check under the lock stops two threads that both saw null from
	 * each building a pool set.
	 */
	public static PoolsMgr getInstance()
	{
		if (_instance == null)
		{
			synchronized(_syncObj)
			{
				if (_instance == null)
				{
					_instance = new PoolsMgr();
				}
			}
		}
		return _instance;
	}

	
	public StringBuffer getNewStringBuffer() {
		return _stringBufferPool.getObject();
	}
	
	public void returnStringBuffer(StringBuffer sb) {
		// Clearing the length before pooling means the next borrower gets an empty buffer instead
		// of leftover text.
		sb.setLength(0);
		_stringBufferPool.returnObject(sb);
	}
	
	
	public Pair getNewPair() {
		return _pairsPool.getObject();
	}
	
	public void returnPair(Pair p) {
		p.cleanPair();
		_pairsPool.returnObject(p);
	}
	
	public MediaSessionImpl getNewMediaSession() {
		return _msPool.getObject();
	}
	
	public void returnMediaSession(MediaSessionImpl ms) {
		ms.cleanMediaSession();
		_msPool.returnObject(ms);
	}
	
	public IceSession getNewIceSession() {
		return _isPool.getObject();
	}
	
	
	public void returnIceSession(IceSessionImpl is) {
		is.cleanIceSession();
		_isPool.returnObject(is);
	}

	public RemoteCandidate getNewRemoteCandidate() {
		return _rCandidatesPool.getObject();
	}
	
	/**
	 * The candidate goes back into its pool without any reset call, unlike the other return
	 * methods.
	 */
	public void returnRemoteCandidate(RemoteCandidate rc) {
		_rCandidatesPool.returnObject(rc);
	}
}
