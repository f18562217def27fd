/*
 * Serializable holder whose six String fields cover two uses, a category record and an element
 * code with its name. Nothing ties the two groups together, so any field left unset stays null.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * A product category (typeid, typecode, typename; havechild "Y"/"N") or a type element (elementcode, elementname).
 */
public class CfTypeModule implements Serializable {
	private String typeid;
	private String typecode;
	private String typename;
	/**
	 * haveChild keeps its flag as text, so compare the string rather than expecting a boolean.
	 */
	private String haveChild;
	private String elementcode;
	private String elementname;

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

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

	public String getHaveChild() {
		return haveChild;
	}

	public void setHaveChild(String haveChild) {
		this.haveChild = haveChild;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public String getElementname() {
		return elementname;
	}

	public void setElementname(String elementname) {
		this.elementname = elementname;
	}
}
