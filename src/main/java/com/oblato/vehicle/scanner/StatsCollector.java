/*
 * Keeps a list of decode attempts, each with a reader name, an elapsed time and whether the result
 * was valid, and summarises the most recent attempts for a given name. recordStats appends
 * records, and getStats walks them backwards to build an immutable Stats snapshot.
 */
package com.oblato.vehicle.scanner;

import com.oblato.vehicle.vinscanner.Result;

import java.util.ArrayList;

public class StatsCollector
{
    /**
     * Caps how many matching records getStats sums.
     */
    private static int RollingHistory = 100;

    private ArrayList<Record> records = new ArrayList<Record>();
    
    public void clear()
    {
        records.clear();
    }
    
    public void recordStats(long id, String name, long elapsed, Result result)
    {
        // Only the result's validity is kept, not the result itself.
        records.add(new Record(id, name, elapsed, result.isValid()));
    }
    
    public Stats getStats(String name)
    {
        Record r;
        int total = 0, success = 0;
        long elapsed = 0;
        
        // Scans newest first and stops once 100 records with this name have been counted; records
        // for other names are passed over without being counted.
        for (int i = records.size() - 1; i >= 0; i--)
        {
            r = records.get(i);
            
            // The == check lets a null name match records whose name is also null.
            if (r.name == name || (r.name != null && r.name.equals(name)))
            {
                ++total;
                elapsed += r.elapsed;
                
                if (r.success)
                {
                    ++success;
                }
            }
            
            if (total == RollingHistory)
            {
                break;
            }
        }
        
        return new Stats(name, total, success, elapsed);
    }
    
    public static class Stats
    {
        private final String name;
        private final int attemptCount;
        private final int successCount;
        private final long elapsed;
        
        public Stats(String name, int attemptCount, int successCount, long elapsed)
        {
            this.name = name;
            this.attemptCount = attemptCount;
            this.successCount = successCount;
            this.elapsed = elapsed;
        }
        
        public String getName()
        {
            return name;
        }
        
        public int getAttemptCount()
        {
            return attemptCount;
        }
        
        public int getSuccessCount()
        {
            return successCount;
        }
        
        public long getElapsed()
        {
            return elapsed;
        }
        
        public double getSuccessRate()
        {
            // With attemptCount 0 this computes 0.0/0, which is NaN, and getAverageElapsed gives
            // NaN in the same case.
            return (successCount * 1.0d) / attemptCount;
        }
        
        public double getAverageElapsed()
        {
            return (elapsed * 1.0d) / attemptCount;
        }
    }
    
    private static class Record
    {
        long id;
        String name;
        long elapsed;
        boolean success;
        
        public Record(long id, String name, long elapsed, boolean success)
        {
            this.id = id;
            this.name = name;
            this.elapsed = elapsed;
            this.success = success;
        }
    }
}
