/*
 * Names the two decoding paths that ReaderSelector switches between.
 */
package com.oblato.vehicle.scanner;

public enum ReaderType
{
    CODE39_READER, DATAMATRIX_READER
}
