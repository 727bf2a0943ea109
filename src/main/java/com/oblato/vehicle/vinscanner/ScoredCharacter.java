package com.oblato.vehicle.vinscanner;

/**
 * Represents a character read in a row with the score (suspicion) of being incorrect
 */
public class ScoredCharacter
{

	/**
	 * Shared marker for an unread position: NUL character, score 0, flagged unknown. Test
	 * isUnknown rather than the character.
	 */
	public final static ScoredCharacter UnknownScoredCharacter = new ScoredCharacter('\0', 0, true);
	
	private final char character;
	private final int score;
	private final boolean isUnknown;
	
	/**
	 * Creates a known character, with isUnknown false.
	 */
	public ScoredCharacter(char character, int score)
	{
		this(character, score, false);
	}
	
	public ScoredCharacter(char character, int score, boolean unknown)
	{
		this.character = character;
		this.score = score;
		this.isUnknown = unknown;
	}

	/**
	 * @return the character
	 */
	public char getCharacter() {
		return character;
	}

	/**
	 * @return the score
	 */
	public int getScore() {
		return score;
	}

	
	/**
	 * @return the isUnknown
	 */
	public boolean isUnknown() {
		return isUnknown;
	}


	@Override
	public String toString() {
		return "[" + character + ": " + score + "]";
	}
}
