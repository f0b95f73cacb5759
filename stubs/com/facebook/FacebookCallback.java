// Stand-in for the sign-in service's result callback.
package com.facebook;

public interface FacebookCallback<T> {

	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}
