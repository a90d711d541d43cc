package com.fenrirel.profileengine;

/**
 * An exception thrown when the parser determines that the syntax is invalid
 * 
 *
 */
@SuppressWarnings("serial")
public class InvalidRuleException extends Exception {

	/**
	 * Stays 0 unless the line-number constructor is used.
	 */
	private int lineNumber;
	
	public InvalidRuleException(String msg) {
		super(msg);
	}

	public InvalidRuleException(String msg, Exception cause) {
		super(msg, cause);
	}
	
	public InvalidRuleException(String msg, int lineNumber){
		super(msg);
		this.lineNumber=lineNumber;
	}

	public int getLineNumber(){
		return lineNumber;
	}
}
