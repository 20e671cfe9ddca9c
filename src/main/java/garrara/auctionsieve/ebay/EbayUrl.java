/*
 * Wraps a URL string and reads, replaces or appends named parameters in it, using one of two
 * syntaxes fixed at construction. A URL containing '?' is old style, with ?name=value or
 * &name=value separated by '&'; any other URL uses QQnameZvalue segments separated by "QQ". Each
 * public call builds a ParameterSpec for the name, which picks the text to search for, and the
 * private helpers then locate or edit the value in urlString in place.
 */
package garrara.auctionsieve.ebay;

public class EbayUrl {
	String urlString;
	/**
	 * Fixed at construction, and ParameterSpec reads it on every call, so later edits never change
	 * the style.
	 */
	boolean oldStyle;
	
	public EbayUrl(String urlString) {
		this.urlString = urlString;
		if(urlString.contains("?")) {
			this.oldStyle = true;
		}
	}
	
	public String getUrlString() {
		return this.urlString;
	}
	
	public boolean hasParameter(String parameter) {
		return (getParameter(new ParameterSpec(parameter)) != null);
	}
	
	public String getParameter(String parameter) {
		return getParameter(new ParameterSpec(parameter));
	}
		
	/**
	 * The value runs from just after the spec to the next delimiter, or to the end of the string
	 * if none follows. For example, in x?a=1&b=2 the name b uses the spec &b= and yields 2. Only
	 * the first occurrence is read.
	 */
	private String getParameter(ParameterSpec parameter) {
		if(parameter.isUsedInCurrentUrl()) {
			int parameterValueIndex = getValueIndex(parameter);
			int parameterValueDelimeterIndex = getDelimeterIndexAfterValue(parameter, parameterValueIndex);
			if(parameterValueDelimeterIndex != -1) {
				return this.urlString.substring(parameterValueIndex, parameterValueDelimeterIndex);
			} else {
				return this.urlString.substring(parameterValueIndex);
			}
		} else {
			return null;
		}
	}
	
	public void setParameter(String parameter, String value) {
		setParameter(new ParameterSpec(parameter), value);
	}
	
	private void setParameter(ParameterSpec parameter, String value) {
		// In new-style URLs each '+' in the value is rewritten as Q20, so a+b becomes aQ20b;
		// old-style values are written unchanged.
		if(this.oldStyle == false) {
			if(value.contains("+")) {
				StringBuilder newValue = new StringBuilder();
				for(int i = 0; i < value.length(); ++i) {
					char c = value.charAt(i);
					if(c == '+') {
						newValue.append("Q20");
					} else {
						newValue.append(c);
					}
				}
				value = newValue.toString();
			}
		}

		if(parameter.isUsedInCurrentUrl()) {
			int parameterValueIndex = getValueIndex(parameter);
			int parameterValueDelimeterIndex = getDelimeterIndexAfterValue(parameter, parameterValueIndex);
			StringBuilder newUrl = new StringBuilder();
			newUrl.append(this.urlString.substring(0, parameterValueIndex));
			newUrl.append(value);
			if(parameterValueDelimeterIndex != -1) {
				newUrl.append(this.urlString.substring(parameterValueDelimeterIndex));
			}
			this.urlString = newUrl.toString();
		} else {
			this.urlString = this.urlString + parameter.fullSpec + value;
		}
	}
	
	/**
	 * Unlike setParameter, this never replaces an existing value and does no '+' rewriting. It
	 * appends only when the exact name-and-value text is missing, so the same name can end up with
	 * two values.
	 */
	public void addParameter(String parameter, String value){
		ParameterSpec params = new ParameterSpec(parameter);
		String paramString = params.fullSpec + value;
		
		if(!this.urlString.contains(paramString)){
			this.urlString = this.urlString + paramString;
		}
	}
	
	private int getValueIndex(ParameterSpec parameter) {
		return this.urlString.indexOf(parameter.fullSpec) + parameter.fullSpec.length();
	}
	
	private int getDelimeterIndexAfterValue(ParameterSpec parameter, int valueIndex) {
		return this.urlString.indexOf(parameter.nextParameterDelimeter, valueIndex);
	}
	
	private class ParameterSpec {
		public final String name;
		public String parameterDelimeter;
		public final String equalsSign;
		private final String nextParameterDelimeter;
		public String fullSpec;
		
		private ParameterSpec(String name) {
			this.name = name;
			if(oldStyle) {
				this.parameterDelimeter = "?";
				this.equalsSign = "=";
				this.nextParameterDelimeter = "&";
				populateFullSpec();
				// Old style tries ?name= first; if the URL does not contain it, the spec switches
				// to &name=, so both lookup and appending use '&'.
				if(!isUsedInCurrentUrl()) {
					this.parameterDelimeter = "&";
				}
			} else {
				this.parameterDelimeter = "QQ";
				this.equalsSign = "Z";
				this.nextParameterDelimeter = "QQ";
			}
			// Runs for both styles; in old style it rebuilds fullSpec after the delimiter may have
			// changed above.
			populateFullSpec();
		}
		
		private void populateFullSpec() {
			this.fullSpec = this.parameterDelimeter + this.name + this.equalsSign;
		}
		
		public boolean isUsedInCurrentUrl() {
			return EbayUrl.this.urlString.contains(this.fullSpec);
		}
	}
}
