package com.ixbelor.framework.http;

import java.io.Serializable;

/**
 * Carries only a success flag; serialVersionUID keeps serialized forms compatible.
 */
public class HttpResponse implements Serializable {
	private static final long serialVersionUID = -1334485101032541334L;

	private boolean isOk;

	public boolean isOk() {
		return isOk;
	}

	public void setIsOk(boolean isOk) {
		this.isOk = isOk;
	}
}
