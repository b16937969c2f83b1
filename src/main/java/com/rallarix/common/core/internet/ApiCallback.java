/*
 * Receives the outcome of a request on the UI thread: the request sets state (0 for no error, 1
 * for an error), the HTTP code, the raw response text and any error, then calls onResult with its
 * model.
 */
package com.rallarix.common.core.internet;

public abstract class ApiCallback<T extends ApiModel> {
	
	private int state;
	private int code;
	private String message;
	private Throwable error;	

	public int getState() {
		return state;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getError() {
		return error;
	}

	public void setCode(int code) {
		this.code = code;
	}
		
	public void setState(int state) {
		this.state = state;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setError(Throwable error) {
		this.error = error;
	}
	
	public abstract void onResult(T model);
}
