/*
 * Holds two strings, each null until its own setter runs; getters return them unchanged.
 */
package djha.tradition.pairs;

public class StringPair     {
	String first;
	String second;
	
	
	public String getFirst() {
		return first;
	}
	public void setSecond(String value) {
		this.second=value;
		
	}
	public String getSecond() {
		return second;
	}
	public void setFirst(String value) {
		this.first=value;
		
	}
	
	
}
