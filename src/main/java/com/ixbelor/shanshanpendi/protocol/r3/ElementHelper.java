/*
 * Supplies lists of TypeElement entries for a type code, reading the local database first and
 * falling back to a server request whose results are then handed to the database. The caller sets
 * actionType before a request; doGetUrl picks the endpoint from it, and doHandleResponse turns the
 * reply's "data" array into TypeElement objects on the same BaseHttpResponse that getElementList
 * reads afterwards. resultList is overwritten by each call, including getGenderElement, which
 * builds a fixed two-entry list without any lookup.
 */
package com.ixbelor.shanshanpendi.protocol.r3;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.TypeElement;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElementHelper extends BaseTask {
	private List<TypeElement> resultList;
	/**
	 * Chooses the endpoint in doGetUrl; it must be set before getElementList reaches the server,
	 * because a switch on a null enum throws NullPointerException.
	 */
	private ACTION_TYPE actionType;

	public static enum ACTION_TYPE {
		IFT_GET_ELEMENT_LIST;

	}

	public ACTION_TYPE getActionType() {
		return actionType;
	}

	public void setActionType(ACTION_TYPE actionType) {
		this.actionType = actionType;
	}

	public List<TypeElement> getElementList(String code) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("typeCode", code);

		// Rows are matched on the typeCode column; a non-empty result is copied element by element
		// into a fresh list held in resultList.
		List<TypeElement> list = DatabaseHelper.getInstand().getObjectList(TypeElement.class, param);

		if (list != null && list.size() > 0) {
			resultList = new ArrayList<TypeElement>();

			for (int i = 0; i < list.size(); i++) {
				resultList.add(list.get(i));
			}
		} else {
			BaseHttpResponse response = new BaseHttpResponse();
			Map<String, Object> p = new HashMap<String, Object>();
			// The server takes the same code under the key "root" rather than "typeCode".
			p.put("root", code);
			this.doHttpGetRequery(response, p);
			// On failure resultList is null, so the return is null.
			resultList = null;
			if (response.isOk()) {
				resultList = response.getList();
				// The server result goes to the database helper for insertion, so a later call
				// with this code can take the database branch above.
				DatabaseHelper.getInstand().inertEntity(resultList);
			}
		}
		return resultList;
	}
//GENDER
	public List<TypeElement> getGenderElement() {
		resultList = new ArrayList<TypeElement>();
		TypeElement e = new TypeElement();
		e.setElementcode("M");
		e.setElementname("男");
		resultList.add(e);
		e = new TypeElement();
		e.setElementcode("F");
		e.setElementname("女");
		resultList.add(e);
		return resultList;
	}

	@Override
	protected String doGetUrl() {
		String url = "";
		switch (actionType) {
		case IFT_GET_ELEMENT_LIST:
			url = UrlManager.STUDIO_GET_TYPE_ELEMENT;
			break;
		default:
			break;
		}
		return url;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json, String url, String postBody) {
		if (response.isOk()) {
			// A reply without a "data" array leaves the response's list untouched.
			JSONArray array = json.optJSONArray("data");
			if (array != null) {
				List<TypeElement> list = new ArrayList<TypeElement>();
				BaseHttpResponse baseResponse = (BaseHttpResponse)response;
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject t = array.optJSONObject(i);
					TypeElement element = new TypeElement();
					JsonUtil.doObjToEntity(element, t);
					list.add(element);
				}
				baseResponse.setList(list);
			}
		}
	}
}
