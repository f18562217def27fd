package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A task's result: a list of rows or one object, and the page count for paged lists.
 */
public class BaseHttpResponse<T> extends HttpResponse {
	private static final long serialVersionUID = 1L;

	private List<T> list = new ArrayList<T>();
	private T object;
	private int totalPages;

	/** Never null; empty until a task sets rows. */
	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public ArrayList<T> getMylist() {
		return list instanceof ArrayList ? (ArrayList<T>) list : new ArrayList<T>(list);
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
}
