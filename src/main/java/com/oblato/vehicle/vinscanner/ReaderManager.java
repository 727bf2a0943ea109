package com.oblato.vehicle.vinscanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * A singular class that keeps track of the readers, holding a single
 * instance of each Reader and whether it is enabled or disabled.
 */
public class ReaderManager {

	/** The static reference to this singular class. */
	private static final ReaderManager instance = new ReaderManager();
	
	/** The list of readers that are actively trying to process barcodes. */
	private List<Reader> readerList = new ArrayList<Reader>();
	
	/** The list of readers that have been disabled. */
	private List<Reader> disabledReaderList = new ArrayList<Reader>();
	
	/**
	 * Singular class to keep track of Readers
	 */
	private ReaderManager()
	{
		
	}
	
	/**
	 * Get the reference to the singular existing ReaderManager
	 * @return the singular instance of the ReaderManager
	 */
	public static ReaderManager getInstance()
	{
		return instance;
	}

	/**
	 * Add a reader to the manager. The Reader will be added to the the enabled state.
	 * This class will keep track of the Reader internally.
	 * @param reader
	 */
	public void addReader(Reader reader)
	{
		// There is no duplicate check, so adding a reader twice makes it appear twice in
		// getReaders.
		this.readerList.add(reader);
	}
	
	/**
	 * Get the list of enabled Readers.
	 * @return An unmodifiable view of the list
	 */
	public List<Reader> getReaders()
	{
		// This read-only view is backed by the live list, so later setEnabled calls show through
		// it.
		return Collections.unmodifiableList(readerList);
	}

	/**
	 * Set the enable state of the reader. If enabled is set to false, then remove the reader
	 * from the list of Readers. Otherwise (enabled set to true), then add the Reader back to the
	 * list of readers
	 * @param reader The reader we are trying to set the enabled state
	 * @param enabled True to enable the reader, false to disabled the reader
	 */
	public void setEnabled(Reader reader, boolean enabled)
	{
		// The current state is not checked. Enabling an already enabled reader adds a second
		// entry, and remove drops only the first equal element. A reader never added here is still
		// moved between the lists.
		if(enabled)
		{
			disabledReaderList.remove(reader);
			readerList.add(reader);
		}
		else
		{
			readerList.remove(reader);
			disabledReaderList.add(reader);
		}
	}

	/**
	 * Check if the reader is in the list of enabled readers.
	 * @param reader The reader to check
	 * @return True if enabled, and false otherwise
	 */
	public boolean isEnabled(Reader reader) {
		// Membership is decided by Reader.equals, which is identity unless an implementation
		// overrides it.
		return readerList.contains(reader);
	}
}
