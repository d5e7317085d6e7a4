package com.torlevan.component.kissnow.device;

public class Tokenizer {

	private String name;
	private String value;
	private int position;
	
	/**
	 * Creates a new Tokenizer for the specified name and value.
	 */
	public Tokenizer(String name, String value) {
		this.name = name;
		this.value = value;
		reset();
	}
	
	/**
	 * Resets this Tokenizer to the starting position.
	 */
	public void reset() {
		this.position = 0;
	}
	
	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Reads the value until the next occurance of the specified delimiter
	 * starting at the tokenizer's current position.
	 * @param delim the delimiter to find.
	 * @return the read value, trimmed.
	 */
	public String readUntil(String delim) {
		
		int end = value.indexOf(delim, this.position);
		if (end == -1) {
			end = value.length();
		}
		
		String token = value.substring(this.position, end);
		this.position = end + delim.length();
		
		return token.trim();
	}
	
	/**
	 * Skips the value until the next occurance of the specified delimiter
	 * starting at the tokenizer's current position.
	 * @param delim the delimiter to find.
	 */
	public void skipPast(String delim) {
		int end = value.indexOf(delim, this.position);
		this.position = end == -1 ? value.length() : end + delim.length();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder(name).append(" ").append(value);
		return buffer.toString();
	}
}
