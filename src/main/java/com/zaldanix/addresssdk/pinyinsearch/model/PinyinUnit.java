package com.zaldanix.addresssdk.pinyinsearch.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of the original text that starts at startPosition: one Chinese character (pinyin is
 * true, one base unit per reading) or a run of other characters (pinyin is false).
 */
public class PinyinUnit {

	private boolean pinyin;
	private int startPosition;
	private List<PinyinBaseUnit> pinyinBaseUnitIndex;

	public PinyinUnit(boolean pinyin, int startPosition) {
		this.pinyin = pinyin;
		this.startPosition = startPosition;
		this.pinyinBaseUnitIndex = new ArrayList<>();
	}

	public boolean isPinyin() {
		return pinyin;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public List<PinyinBaseUnit> getPinyinBaseUnitIndex() {
		return pinyinBaseUnitIndex;
	}
}
