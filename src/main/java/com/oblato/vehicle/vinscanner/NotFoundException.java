package com.oblato.vehicle.vinscanner;

/**
 * Indicates that the current image was processed, but that no valid VIN could be extracted.
 */
public final class NotFoundException extends ReaderException {

    /**
     * One shared instance, created once in the static initializer and handed out by
     * getNotFoundInstance.
     */
    private final static NotFoundException instance;

    /**
     * Private, so getNotFoundInstance is the only way to obtain this exception.
     */
    private NotFoundException() {
        // do nothing intentionally
    }

    static {
        instance = new NotFoundException();
    }

    /**
     * Get the single immutable instance of this exception.
     * @return The exception
     */
    public static NotFoundException getNotFoundInstance() {
        return instance;
    }

    private static final long serialVersionUID = 5814989579920069874L;
}
