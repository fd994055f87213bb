/*
 * Keeps per-object, in-memory selection state in one static map, creating a fresh entry with
 * default flags the first time a key is looked up.
 */
package com.bea.cie.gpr.internal.model.dao.reg;

import java.util.HashMap;

/**
 * Class to hold temporary session data associated with a Product/ProductGroup.
 */
class SessionData {
	/**
	 * Created lazily on the first lookup, and entries are added but never removed in this class.
	 */
	private static HashMap _sessionDataMap = null;
	
	private boolean _selected = false;
	/**
	 * A new entry starts unselected, selectable and not disabled.
	 */
	private boolean _selectable = true;
	private boolean _disabled = false;
	
	static SessionData getSessionData(Object key) {
		if (_sessionDataMap == null) {
			_sessionDataMap = new HashMap();
		}
		
		SessionData sessionData = (SessionData)_sessionDataMap.get(key);
		if (sessionData == null) {
			sessionData = new SessionData();
			_sessionDataMap.put(key, sessionData);
		}
		
		return sessionData;
	}
	
	boolean isSelected() {
		return _selected;
	}

	void setSelected(boolean selected) {
		this._selected = selected;
	}

	boolean isSelectable() {
		return _selectable;
	}

	void setSelectable(boolean selectable) {
		this._selectable = selectable;
	}

	boolean isDisabled() {
		return _disabled;
	}

	void setDisabled(boolean disabled) {
		this._disabled = disabled;
	}
}
