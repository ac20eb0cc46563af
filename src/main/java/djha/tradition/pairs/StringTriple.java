/*
 * Holds three strings given at construction, each replaceable afterwards through its own setter.
 */
package djha.tradition.pairs;

public class StringTriple {

	String first;
	String second;
	String third;


	/**
	 * Stores arguments unchecked, so nulls pass through; package-private fields stay writable from
	 * this package.
	 */
	public StringTriple(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
	public String getFirst() {
		return first;
	}
	public void setFirst(String value) {
		this.first = value;
		
	}
	public String getThird() {
		return third;
	}
	public void setThird(String value) {
		this.third = value;
		
	}
	public String getSecond() {
		return second;
	}
	public void setSecond(String value) {
		this.second = value;
		
	}
}
