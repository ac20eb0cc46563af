/*
 * Holds two changeable strings that start null; same-package code can also set the fields
 * directly.
 */
package djha.tradition.pairs;

public class CrossedStringPair {

	String first;
	String second;
	
	public String getSecond() {
		return second;
	}
	public void setSecond(String value) {
		this.second = value;
		
	}
	public String getFirst() {
		return first;
	}
	public void setFirst(String value) {
		this.first = value;
		
	}

}
