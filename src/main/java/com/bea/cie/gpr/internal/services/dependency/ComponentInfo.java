/*
 * Holds a product, release and component triple. Equality and hashing use all three fields, and a
 * matcher compares each field exactly or as a regular expression, chosen per field.
 */
package com.bea.cie.gpr.internal.services.dependency;

/*
 * Component信息类，用来保存已安装的和未安装的Component的信息。
 */
public class ComponentInfo {
	String _product;
	String _release;
	String _component;

	public ComponentInfo(String product, String release, String component) {
		_product = product;
		_release = release;
		_component = component;
	}

	public String getProduct() {
		return _product;
	}
	public String getRelease() {
		return _release;
	}

	public String getComponent() {
		return _component;
	}

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComponentInfo that = (ComponentInfo) o;
	        
        // Null-aware comparison: two null fields count as equal, but a null field against a
        // non-null one does not.
        if (_component != null ? !_component.equals(that._component) : that._component != null)
            return false;
        if (_product != null ? !_product.equals(that._product) : that._product != null) return false;
        if (_release != null ? !_release.equals(that._release) : that._release != null) return false;

	        return true;
	    }

    public int hashCode() {
        int result;
        result = (_product != null ? _product.hashCode() : 0);
        // Multiplier 29 mixes the fields in product, release, component order, so swapped values
        // usually hash differently; a null field contributes 0.
        result = 29 * result + (_release != null ? _release.hashCode() : 0);
        result = 29 * result + (_component != null ? _component.hashCode() : 0);
        return result;
	}

	/*
	 * 对Component是否相同提供正则匹配的功能。
	 * 各字段是否按正则表达式匹配由参数决定。
	 * 返回结果为此Component是否匹配所要求的形式。
	 */
	protected boolean matches(String prod, String rel, String comp, boolean prodRegExp, boolean relRegExp, boolean compRegExp) {
		// Fields are checked in order and the first mismatch returns false. String.matches needs
		// the whole field to match, so the pattern "wl.*" matches "wls" but "ls" does not.
		boolean match = prodRegExp ? _product.matches(prod) : _product.equals(prod);
		if (!match) {
			return false;
		}
		
		match = relRegExp ? _release.matches(rel) : _release.equals(rel);
		if (!match) {
			return false;
		}
		
		return compRegExp ? _component.matches(comp) : _component.equals(comp);
	}
}
