/*
 * Reports the device model from Build.MODEL and whether it exactly matches one of a fixed list of
 * model codes flagged as having focus issues.
 */
package com.oblato.vehicle.scanner;

import android.os.Build;

public class SystemInfo
{
    private final static String[] MODELS_WITH_FOCUS_ISSUES = {
        "PC36100",
        "APA292KT",
        "APA7373KT",
        "ADR6300"
    };
    
    public String getModelName()
    {
        return Build.MODEL;
    }
    
    public boolean hasFocusIssues()
    {
        String model = getModelName();
        
        for (String modelNum : MODELS_WITH_FOCUS_ISSUES)
        {
            // The comparison is exact and case-sensitive against each listed code.
            if (modelNum.equals(model))
            {
                return true;
            }
        }
        
        return false;
    }
}
