/*
 * Serializable pair of an area's id and display name, both plain Strings read and written through
 * unchecked accessors.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * 地区（国家、省、市）
 */
public class Area implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
