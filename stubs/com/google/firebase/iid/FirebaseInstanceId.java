// Stand-in for Firebase Instance ID (the SDK can't be had here): the token is an id made once
// per process, at random.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
	private final String mToken = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	/**
	 * Never null here, whereas the SDK gives null until its token has been fetched.
	 */
	public String getToken() {
		return mToken;
	}
}
