/*
 * Row class for the draft table: one stored chat draft per conversation key. Each field marked
 * with DataType is declared as a column of that type and length.
 */
package com.ixbelor.shanshanpendi.db.table;

import com.ixbelor.shanshanpendi.db.base.DataType;

/**
 * An unsent chat message kept per conversation key.
 */
public class ImDraft {
	/**
	 * id starts at -1 until it is set; the column is an autoincrement integer key.
	 */
	@DataType(primaryKey = " primary key autoincrement ", type = "integer", length = "")
	private int id = -1;

	@DataType(type = "varchar", length = "(100)")
	private String keyId;

	/**
	 * Drafts longer than the declared 2000 characters do not match the column's declared length.
	 */
	@DataType(type = "varchar", length = "(2000)")
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
