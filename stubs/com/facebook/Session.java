// Stand-in for the Facebook SDK's Session (Facebook sign-in can't be had here). It answers
// "signed out": no session opens, and none comes from a token cache, unless a test's own call to
// signInForTest signs a user in; then the session's status callbacks are told.
package com.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private GraphUser user;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** No token cache here: there is never a session to restore. */
	public static Session openActiveSessionFromCache(Context context) {
		return null;
	}

	/** For tests only: the user signs in with Facebook as this user. */
	public static void signInForTest(Context context, GraphUser user) {
		if (activeSession == null) {
			activeSession = new Session(context);
		}
		activeSession.user = user;
		activeSession.cambiarEstado(SessionState.OPENED);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	GraphUser getUser() {
		return user;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/** Nobody is there to grant them: the permissions stay as they are. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
	}

	public void closeAndClearTokenInformation() {
		user = null;
		cambiarEstado(SessionState.CLOSED);
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Callbacks run inside this call; the SDK posts them to a handler instead.
	 */
	private void cambiarEstado(SessionState nuevo) {
		state = nuevo;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, null);
		}
	}
}
