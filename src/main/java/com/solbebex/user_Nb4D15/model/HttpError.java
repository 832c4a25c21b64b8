/*
 * Holds an error string and its description; the description accessors use the underscore name
 * error_description, while the field is camel case.
 */
package com.solbebex.user_Nb4D15.model;

public class HttpError {
	private String error;
	private String errorDescription;

	public String getError() {
		return error;
	}

	public String getError_description() {
		return errorDescription;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setError_description(String errorDescription) {
		this.errorDescription = errorDescription;
	}

}
