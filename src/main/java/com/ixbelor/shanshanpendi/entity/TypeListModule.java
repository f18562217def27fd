/*
 * Pairs a typecode with its typename as a serializable bean; both strings are stored and returned
 * unchanged, and either may be null.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * A mall category of general.base.typelist.
 */
public class TypeListModule implements Serializable {
	private String typecode;
	private String typename;

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
