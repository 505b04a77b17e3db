package com.zaldanix.addresssdk.pinyinsearch.model;

/**
 * One reading of a unit: the T9 digits of a character's pinyin, or of the original text for
 * non-Chinese units.
 */
public class PinyinBaseUnit {

	private String number;

	public PinyinBaseUnit(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
