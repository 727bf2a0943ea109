/*
 * Pairs a character with an integer score and an unknown flag, all fixed at construction; the
 * two-argument constructor sets the flag to false.
 */
package com.oblato.vehicle.scanner;

public class ScoredCharacter
{
	private char character;
	private int score;
	private boolean isUnknown = false;
	
	public ScoredCharacter(char character, int score, boolean isUnknown)
	{
		this.character = character;
		this.score = score;
		this.isUnknown = isUnknown;
	}
	
	public ScoredCharacter(char character, int score)
	{
		this(character, score, false);
	}

	public char getCharacter()
	{
		return character;
	}
	
	public int getScore()
	{
		return score;
	}
	
	public boolean isUnknown()
	{
		return isUnknown;
	}
}
