package com.solbebex.user_Nb4D15.api;

/**
 * An ApiResponse that also carries what the request parsed from the body's "response".
 */
public class StreamingApiResponse extends ApiResponse {

	private Object successObject;

	public StreamingApiResponse(int httpStatus) {
		super(httpStatus);
	}

	public Object getSuccessObject() {
		return successObject;
	}

	public void setSuccessObject(Object successObject) {
		this.successObject = successObject;
	}
}
