/*
 * Declares an empty marker interface with nothing to implement.
 */
package app.scale.fit;

public interface ScaleMarker {}
