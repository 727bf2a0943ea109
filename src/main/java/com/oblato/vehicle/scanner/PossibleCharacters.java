/*
 * Holds three ScoredCharacter values in fixed slots named first, second and third. Each slot can
 * be read or replaced on its own, and nothing here orders the slots by score or checks them for
 * null.
 */
package com.oblato.vehicle.scanner;

public class PossibleCharacters
{
    private ScoredCharacter first;
    private ScoredCharacter second;
    private ScoredCharacter third;
    
    public PossibleCharacters(ScoredCharacter first, ScoredCharacter second, ScoredCharacter third)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }
    
    public ScoredCharacter getFirst()
    {
        return first;
    }
    
    public ScoredCharacter getSecond()
    {
        return second;
    }
    
    public ScoredCharacter getThird()
    {
        return third;
    }
    
    public void setFirst(ScoredCharacter first)
    {
        this.first = first;
    }
    
    public void setSecond(ScoredCharacter second)
    {
        this.second = second;
    }
    
    public void setThird(ScoredCharacter third)
    {
        this.third = third;
    }
}
