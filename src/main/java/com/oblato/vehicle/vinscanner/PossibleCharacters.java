/*
 * Holds three candidate character slots for one VIN position, named first to third, each readable
 * and replaceable on its own, and prints them in that order as a bracketed, space-separated list.
 */
package com.oblato.vehicle.vinscanner;

/**
 * A class dedicated to holding information about possible characters at a specific position in a VIN
 */
public class PossibleCharacters {

	private ScoredCharacter first;
	private ScoredCharacter second;
	private ScoredCharacter third;

	public PossibleCharacters(ScoredCharacter first, ScoredCharacter second, ScoredCharacter third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public ScoredCharacter getFirst() {
		return first;
	}

	public ScoredCharacter getSecond() {
		return second;
	}

	public ScoredCharacter getThird() {
		return third;
	}

	public void setFirst(ScoredCharacter first) {
		this.first = first;
	}

	public void setSecond(ScoredCharacter second) {
		this.second = second;
	}

	public void setThird(ScoredCharacter third) {
		this.third = third;
	}

	@Override
	public String toString() {
		// Each slot goes through string concatenation, so an empty slot prints as "null" rather
		// than failing.
		return "[" + first + " " + second + " " + third + "]";
	}
}
