/*
 * Row class for dictionary entries: each row pairs a code and a display name within the list named
 * by typeCode, plus a mark field. Each DataType field becomes a column of the declared type and
 * length.
 */
package com.ixbelor.shanshanpendi.db.table;

import com.ixbelor.shanshanpendi.db.base.DataType;

/**
 * One entry of a dictionary list (typeCode), with its code and name.
 */
public class TypeElement {
	/**
	 * id has no getter or setter, so only code that reaches the field directly, such as reflective
	 * storage, reads or writes it. It starts at -1.
	 */
	@DataType(primaryKey = " primary key autoincrement ", type = "integer", length = "")
	private int id = -1;

	/**
	 * Entries from the same list share this code; a lookup filters on it and then on elementcode.
	 */
	@DataType(type = "varchar", length = "(50)")
	private String typeCode;

	@DataType(type = "varchar", length = "(50)")
	private String elementcode;

	/**
	 * Names can be up to 200 characters, longer than the code columns.
	 */
	@DataType(type = "varchar", length = "(200)")
	private String elementname;

	@DataType(type = "varchar", length = "(20)")
	private String mark;

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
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

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
}
