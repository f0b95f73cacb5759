// Stand-in for the sign-in service's callback manager: a handle only, as the local sign-in
// calls its callback directly.
package com.facebook;

public interface CallbackManager {

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
			};
		}
	}
}
