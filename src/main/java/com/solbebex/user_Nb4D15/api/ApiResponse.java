package com.solbebex.user_Nb4D15.api;

import com.solbebex.user_Nb4D15.model.Meta;

/**
 * The answer to a request: the HTTP status and the meta block of the body. The status is the
 * HTTP status unless that is a 2xx one and the meta names its own; 0 means no answer was read.
 */
public class ApiResponse {

	private final int httpStatus;
	private Meta meta;

	public ApiResponse(int httpStatus) {
		this.httpStatus = httpStatus;
	}

	public int getStatus() {
		if (isHttpSuccess() && meta != null && meta.getStatus() != 0) {
			return meta.getStatus();
		}
		return httpStatus;
	}

	public boolean isSuccess() {
		int status = getStatus();
		return status >= 200 && status < 300;
	}

	private boolean isHttpSuccess() {
		return httpStatus >= 200 && httpStatus < 300;
	}

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	/**
	 * The server's message (meta.msg), or null when the answer had none.
	 */
	public String getErrorMessage() {
		return meta == null ? null : meta.getMsg();
	}
}
