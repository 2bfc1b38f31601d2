package com.sollavik.rest.client.oauth;

import com.sollavik.rest.auth.bo.OAuthBearer;
import com.sollavik.rest.client.IAuthenticationProvider;
import com.sollavik.rest.client.RestClientException;
import com.sollavik.rest.client.RestfulRequest;
import com.sollavik.rest.client.oauth.bo.OAuthPasswordTokenBo;
import com.sollavik.rest.client.oauth.bo.OAuthRefreshTokenBo;
import com.sollavik.rest.client.oauth.pojo.OAuthTokenPojo;

import java.util.concurrent.locks.ReentrantLock;

import javax.ws.rs.core.Response.Status;

/**
 * Gets an OAuth token by password grant and shares it across requests. One lock serializes the
 * first fetch and every recovery.
 */
public class OAuthPasswordTokenAuthenticationProvider implements IAuthenticationProvider {

	private OAuthPasswordTokenBo authPasswordTokenBo = null;
	private OAuthTokenPojo authTokenPojo = null;
	private ReentrantLock processLock = new ReentrantLock();
	private boolean lastRecoveryResult = true;

	public OAuthPasswordTokenAuthenticationProvider(String url, String clientId, String clientSecret, String username, String password) {
		authPasswordTokenBo = new OAuthPasswordTokenBo();
		authPasswordTokenBo.setUrl(url);
		authPasswordTokenBo.setClient_id(clientId);
		authPasswordTokenBo.setClient_secret(clientSecret);
		authPasswordTokenBo.setUsername(username);
		authPasswordTokenBo.setPassword(password);
	}

	public OAuthPasswordTokenAuthenticationProvider(String url, String clientId, String clientSecret, String username, String password, boolean enableRefreshToken) {
		this(url, clientId, clientSecret, username, password);
		authPasswordTokenBo.setRefreshTokenEnabled(enableRefreshToken);
	}

	/**
	 * Authorizes against the client_id, client_secret, and username/password
	 * within this object in order to obtain an access and refresh token.
	 *
	 * This method ensures that only a single call to
	 * OAuthRestClient.getToken() will occur if multiple threads using this
	 * provider call init() at the same time.
	 */
	public void init(RestfulRequest request) throws RestClientException {
		if (authTokenPojo == null) {
			// Only the thread that wins the lock fetches the token. The others block until that
			// fetch ends, then return without fetching.
			if (processLock.tryLock()) {
				try {
					OAuthRestClient oac = new OAuthRestClient();
					authTokenPojo = oac.getToken(authPasswordTokenBo);
					oac.shutdown();
				} finally {
					processLock.unlock();
				}
			} else {
				// Locking and releasing at once just waits for the fetch or recovery in progress
				// to finish.
				processLock.lock();
				processLock.unlock();
			}
		} else {
			// A token exists, but a recovery may be replacing it, so wait for that to end before
			// the request uses it.
			processLock.lock();
			processLock.unlock();
		}
	}

	public String getAuthLine(RestfulRequest request) {
		// init must have stored a token first; until then authTokenPojo is null.
		return new OAuthBearer(authTokenPojo.getAccess_token()).toAuthLineData();
	}

	/** Attempts to detect and fix whatever seems to be causing an AuthFailure
	 *
	 * This method ensures that a concurrent call to recover will not try to
	 * recover while a recover is happening. Subsequent calls to recover will
	 * attempt recovery again, but will return the pass/fail result of the most
	 * recently completed recovery.
	 *
	 * @param request
	 * @return 'true' if we're good to try the request again.
	 */
	public boolean recover401(RestfulRequest request) {
		if (processLock.tryLock()) {
			lastRecoveryResult = attemptRecovery();
			processLock.unlock();
		} else {
			processLock.lock();
			processLock.unlock();
		}

		return lastRecoveryResult;
	}

	/**
	 * Tries the refresh token first, then a fresh password grant. Returns false on any failure
	 * other than a refresh rejected with 400.
	 */
	public boolean attemptRecovery() {
		OAuthRestClient oac = new OAuthRestClient();

		// If we have a refresh token, see if we can use it.
		if (authTokenPojo.getRefresh_token() != null) {
			OAuthRefreshTokenBo refreshTokenBoParam = new OAuthRefreshTokenBo();
			refreshTokenBoParam.setUrl(authPasswordTokenBo.getUrl());
			refreshTokenBoParam.setClient_id(authPasswordTokenBo.getClient_id());
			refreshTokenBoParam.setClient_secret(authPasswordTokenBo.getClient_secret());
			refreshTokenBoParam.setRefreshToken(authTokenPojo.getRefresh_token());
			refreshTokenBoParam.setRefreshTokenEnabled(authPasswordTokenBo.isRefreshTokenEnabled());
			try {
				authTokenPojo = oac.getToken(refreshTokenBoParam);
				oac.shutdown();
				return true;
			} catch (RestClientException e) {
				// A 400 on refresh drops through to a full password login. Any other error ends
				// recovery with false.
				if (e.getStatus() != Status.BAD_REQUEST) {
					oac.shutdown();
					return false;
				}
			}
			// Otherwise start over from scratch...
		}

		try {
			authTokenPojo = oac.getToken(authPasswordTokenBo);
		} catch (RestClientException e) {
			oac.shutdown();
			return false;
		}

		oac.shutdown();
		return true;
	}

	public OAuthTokenPojo getAuthTokenPojo() {
		return authTokenPojo;
	}
}
