/*
 * Maps letters to the digit keys of a phone keypad so that text can be compared with typed T9
 * digits.
 */
package com.zaldanix.addresssdk.pinyinsearch.util;

class T9Util {
	/**
	 * Letters map regardless of case, so 'S' and 's' both give '7'; any other character, such as a
	 * digit, is returned unchanged and therefore matches itself.
	 */
	static char getT9Number(char word) {
		switch (word) {
		case 'a':
		case 'b':
		case 'c':
		case 'A':
		case 'B':
		case 'C':
			return '2';
		case 'd':
		case 'e':
		case 'f':
		case 'D':
		case 'E':
		case 'F':
			return '3';
		case 'g':
		case 'h':
		case 'i':
		case 'G':
		case 'H':
		case 'I':
			return '4';
		case 'j':
		case 'k':
		case 'l':
		case 'J':
		case 'K':
		case 'L':
			return '5';
		case 'm':
		case 'n':
		case 'o':
		case 'M':
		case 'N':
		case 'O':
			return '6';
		case 'p':
		case 'q':
		case 'r':
		case 's':
		case 'P':
		case 'Q':
		case 'R':
		case 'S':
			return '7';
		case 't':
		case 'u':
		case 'v':
		case 'T':
		case 'U':
		case 'V':
			return '8';
		case 'w':
		case 'x':
		case 'y':
		case 'z':
		case 'W':
		case 'X':
		case 'Y':
		case 'Z':
			return '9';
		}
		return word;
	}
}
