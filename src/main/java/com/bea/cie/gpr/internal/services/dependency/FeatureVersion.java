package com.bea.cie.gpr.internal.services.dependency;

/**
 * A class that defines the feature version information. If the version is a 
 * range, the min-max range can be of closed (inclusive) or open (exclusive).
 * 
 *
 */
class FeatureVersion {
	/**
	 * The isMinIncl attribute of FeatureDependency
	 */
	private boolean _isMinIncl;

	/**
	 * The isMaxIncl attribute of FeatureDependency
	 */	
	private boolean _isMaxIncl;
	
	/**
	 * The min attribute of FeatureDependency
	 */
	private String _min;
	
	/**
	 * The max attribute of FeatureDependency
	 */	
	private String _max;
	
	/**
	 * Create a FeatureVersion instance
	 */
	FeatureVersion() {
		super();
	}
	
	/**
	 * Return whether the version is a range or single number. 
	 * 
	 * @return true if it's a range or false otherwise.
	 */
	boolean isRange() {
		return _min == null || _max == null || ! _min.equals(_max); 
	}
	
	/**
	 * Return the isMinIncl value, which indicates if min is inclusive or not.
	 *   
	 * @return true if it's inclusive or false if it's exclusive
	 */
	boolean isMinIncl() {
		return _isMinIncl;
	}
	
	/**
	 * Set the isMinIncl value, which indicates if min is inclusive or not.
	 *   
	 * @param isMinIncl Flag that indicates if min is inclusive
	 */
	void setIsMinIncl(boolean isMinIncl) {
		_isMinIncl = isMinIncl;
	}
	
	/**
	 * Return the isMaxIncl value, which indicates if max is inclusive or not.
	 *   
	 * @return true if it's inclusive or false if it's exclusive
	 */
	boolean isMaxIncl() {
		return _isMaxIncl;
	}
	
	/**
	 * Set the isMaxIncl value, which indicates if max is inclusive or not.
	 *   
	 * @param isMaxIncl Flag that indicates if max is inclusive
	 */
	void setIsMaxIncl(boolean isMaxIncl) {
		_isMaxIncl = isMaxIncl;
	}
	
	/**
	 * Get the min version.
	 *   
	 * @return The min version
	 */
	String getMin() {
		return _min;
	}
	
	/**
	 * Set the min version.
	 *   
	 * @param min The min version
	 */
	void setMin(String min) {
		_min = min;
	}

	/**
	 * Get the max version.
	 *   
	 * @return The max version
	 */
	String getMax() {
		return _max;
	}
	
	/**
	 * Set the max version.
	 *   
	 * @param max The max version
	 */
	void setMax(String max) {
		_max = max;
	}
	
	public String toString() {
		if (! isRange()) {
			return _min;
		}
		
		StringBuffer sb = new StringBuffer();
		String pref = _isMinIncl ? "[" : "(";
		String suff = _isMaxIncl ? "]" : ")";
		String min = _min == null ? "" : _min;
		String max = _max == null? "" : _max;
		return sb.append(pref).append(min).append(",").append(max).append(suff).toString();
	}
}
