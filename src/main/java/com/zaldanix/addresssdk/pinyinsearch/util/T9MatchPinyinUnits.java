/*
 * Decides whether a string of T9 keypad digits matches a text that has been split into PinyinUnit
 * entries, each holding one or more PinyinBaseUnit digit strings and a start position in the
 * original text. matchPinyinUnits tries every unit as a starting point and calls findPinyinUnits
 * for each one. findPinyinUnits then walks forward unit by unit, consuming digits from one shared
 * StringBuffer and appending the matched original characters to another. Both buffers are changed
 * in place, and each failed branch puts back exactly what it took, so the caller can rely on the
 * matched text only when true is returned.
 */
package com.zaldanix.addresssdk.pinyinsearch.util;

import com.zaldanix.addresssdk.pinyinsearch.model.PinyinBaseUnit;
import com.zaldanix.addresssdk.pinyinsearch.model.PinyinUnit;

import java.util.List;

public class T9MatchPinyinUnits {

	/**
	 * Recursively matches the remaining T9 digits in checkStr against the pinyin units,
	 * starting at the given unit and base unit, appending matched characters to matchStrPosition.
	 */
	private static boolean findPinyinUnits(List<PinyinUnit> pinyinUnits, int pinyinUnitsIndex, int pinyinBaseUnitIndex, String originalStr, StringBuffer checkStr, StringBuffer matchStrPosition) {

		if (pinyinUnits == null || originalStr == null) {
			return false;
		}
		if (checkStr == null || matchStrPosition == null) {
			return false;
		}

		// A snapshot of the digits as they stood on entry; later checks compare against it, which
		// stays valid because every failed branch restores checkStr to this same content.
		String checkStrStr = checkStr.toString();
		// All digits consumed: the match is complete, even if units remain.
		if (checkStrStr.length() <= 0) {
			return true;
		}
		// Digits remain but no units are left to match them.
		if (pinyinUnitsIndex >= pinyinUnits.size()) {
			return false;
		}

		boolean bResult = false;
		PinyinUnit pinyinUnit = pinyinUnits.get(pinyinUnitsIndex);
		// Every base unit of this unit has been tried without success.
		if (pinyinBaseUnitIndex >= pinyinUnit.getPinyinBaseUnitIndex().size()) {
			return false;
		}

		PinyinBaseUnit pinyinBaseUnit = pinyinUnit.getPinyinBaseUnitIndex().get(pinyinBaseUnitIndex);
		if (pinyinUnit.isPinyin()) {
			// For a pinyin unit, a single digit equal to the first digit of the base unit stands
			// for the initial letter, so one digit is consumed and one original character appended
			// before recursing on the next unit.
			if (checkStrStr.startsWith(String.valueOf(pinyinBaseUnit.getNumber().charAt(0)))) {
				checkStr.delete(0, 1);
				matchStrPosition.append(originalStr.charAt(pinyinUnit.getStartPosition()));
				if (findPinyinUnits(pinyinUnits, pinyinUnitsIndex + 1, 0, originalStr, checkStr, matchStrPosition)) {
					bResult = true;
					return bResult;
				} else {
					// Backtrack: give back the digit and drop the character so the fuller matches
					// below start from the same state.
					checkStr.insert(0, pinyinBaseUnit.getNumber().charAt(0));
					matchStrPosition.deleteCharAt(matchStrPosition.length() - 1);
				}
			}

			// The remaining digits are a prefix of this base unit, so they end inside this
			// syllable and the match succeeds here.
			if (pinyinBaseUnit.getNumber().startsWith(checkStrStr)) {
				matchStrPosition.append(originalStr.charAt(pinyinUnit.getStartPosition()));
				checkStr.delete(0, checkStr.length());
				bResult = true;
				return bResult;
			}

			// The whole base unit is a prefix of the digits, so it is consumed and matching
			// continues at the next unit. Example with number "94" and digits "9426": the
			// initial-letter path already took "9" and failed on "426", the prefix test above
			// fails, and here "94" is taken and "26" goes on to the next unit.
			if (checkStrStr.startsWith(pinyinBaseUnit.getNumber())) {
				checkStr.delete(0, pinyinBaseUnit.getNumber().length());
				matchStrPosition.append(originalStr.charAt(pinyinUnit.getStartPosition()));
				if (findPinyinUnits(pinyinUnits, pinyinUnitsIndex + 1, 0, originalStr, checkStr, matchStrPosition)) {
					bResult = true;
					return bResult;
				} else {
					checkStr.insert(0, pinyinBaseUnit.getNumber());
					matchStrPosition.deleteCharAt(matchStrPosition.length() - 1);
				}
				// If the rest cannot match after taking the whole base unit, the other base units
				// of this unit are not tried.
				return bResult;
			}

			// Nothing matched this base unit, so the next base unit of the same unit is tried with
			// the digits unchanged.
			bResult = findPinyinUnits(pinyinUnits, pinyinUnitsIndex, pinyinBaseUnitIndex + 1, originalStr, checkStr, matchStrPosition);
			return bResult;

		} else {

			// Non-pinyin units are matched digit for digit, so the appended original text has the
			// same length as the digits taken, counted from the unit's start position.
			if (pinyinBaseUnit.getNumber().startsWith(checkStrStr)) {
				matchStrPosition.append(originalStr.substring(pinyinUnit.getStartPosition() + 0, pinyinUnit.getStartPosition() + 0 + checkStrStr.length()));
				checkStr.delete(0, checkStr.length());
				bResult = true;
				return bResult;
			}

			if (checkStrStr.startsWith(pinyinBaseUnit.getNumber())) {
				checkStr.delete(0, pinyinBaseUnit.getNumber().length());
				matchStrPosition.append(originalStr.substring(pinyinUnit.getStartPosition() + 0, pinyinUnit.getStartPosition() + 0 + pinyinBaseUnit.getNumber().length()));
				if (findPinyinUnits(pinyinUnits, pinyinUnitsIndex + 1, 0, originalStr, checkStr, matchStrPosition)) {
					bResult = true;
					return bResult;
				} else {
					checkStr.insert(0, pinyinBaseUnit.getNumber());
					// Removes exactly as many characters as were appended above.
					matchStrPosition.delete(matchStrPosition.length() - pinyinBaseUnit.getNumber().length(), matchStrPosition.length());
				}
				return bResult;
			}

			// Only the first matched unit may be entered partway through; once any character has
			// been matched, later units must match from their start.
			if (matchStrPosition.length() <= 0) {
				// The digits fit entirely inside this base unit, possibly in the middle; index
				// gives that offset in the original text as well.
				if (pinyinBaseUnit.getNumber().contains(checkStrStr)) {
					int index = pinyinBaseUnit.getNumber().indexOf(checkStrStr);
					matchStrPosition.append(originalStr.substring(pinyinUnit.getStartPosition() + index, pinyinUnit.getStartPosition() + index + checkStrStr.length()));
					checkStr.delete(0, checkStr.length());
					bResult = true;
					return bResult;
				} else {
					int num = pinyinBaseUnit.getNumber().length();
					// Tries each suffix of the base unit, longest first, as the lead-in to the
					// digits, recursing on the next unit for the rest. Example: number "123" and
					// digits "2345" try "123", then "23", which fits, leaving "45" for the next
					// unit.
					for (int i = 0; i < num; i++) {
						String tempStr = pinyinBaseUnit.getNumber().substring(i);
						if (checkStrStr.startsWith(tempStr)) {
							checkStr.delete(0, tempStr.length());
							matchStrPosition.append(originalStr.substring(pinyinUnit.getStartPosition() + i, pinyinUnit.getStartPosition() + i + tempStr.length()));
							if (findPinyinUnits(pinyinUnits, pinyinUnitsIndex + 1, 0, originalStr, checkStr, matchStrPosition)) {
								bResult = true;
								return bResult;
							} else {
								checkStr.insert(0, pinyinBaseUnit.getNumber().substring(i));
								matchStrPosition.delete(matchStrPosition.length() - tempStr.length(), matchStrPosition.length());
							}
						}
					}
					bResult = findPinyinUnits(pinyinUnits, pinyinUnitsIndex, pinyinBaseUnitIndex + 1, originalStr, checkStr, matchStrPosition);
					return bResult;
				}
			} else {
				try {
					// Once a match has begun, a non-pinyin base unit that does not match from its
					// start is skipped for the next one.
					bResult = findPinyinUnits(pinyinUnits, pinyinUnitsIndex, pinyinBaseUnitIndex + 1, originalStr, checkStr, matchStrPosition);
					return bResult;
				} finally {

				}
			}
		}

	}

	/**
	 * Returns true when the digits in checkStr match starting at some unit, and matchPositionStr
	 * then holds the matched original text. An empty checkStr succeeds as soon as there is at
	 * least one unit, an empty unit list always fails, and a null originalStr makes every attempt
	 * fail.
	 */
	public static boolean matchPinyinUnits(List<PinyinUnit> pinyinUnits, String originalStr, String checkStr, StringBuffer matchPositionStr) {
		if (pinyinUnits == null || checkStr == null) {
			return false;
		}
		if (matchPositionStr == null) {
			return false;
		}

		StringBuilder tempStrBuilder = new StringBuilder();
		tempStrBuilder.delete(0, tempStrBuilder.length());
		matchPositionStr.delete(0, matchPositionStr.length());

		int size = pinyinUnits.size();
		StringBuffer checkStrBuffer = new StringBuffer();
		// Each start index gets a fresh copy of the digits and an empty result, so leftovers from
		// a failed attempt never carry over; the first success wins.
		for (int i = 0; i < size; i++) {
			matchPositionStr.delete(0, matchPositionStr.length());
			checkStrBuffer.delete(0, checkStrBuffer.length());
			checkStrBuffer.append(checkStr);

			if (findPinyinUnits(pinyinUnits, i, 0, originalStr, checkStrBuffer, matchPositionStr)) {
				return true;
			}
		}
		return false;
	}

}
