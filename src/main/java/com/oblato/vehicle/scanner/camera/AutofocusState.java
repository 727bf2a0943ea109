package com.oblato.vehicle.scanner.camera;

/** The state values for the autofocus engine. */
public enum AutofocusState {
  /** Initializing autofocus. This is seen when the autofocus sensors are spinning up. */
  INITIALIZING,
  /** Autofocus working. This is seen when the actual focusing action is taking place. */
  WORKING,
  /** Ready to take a shot. This is seen when the autofocus sensors finished spinning up. */
  READY 
}
