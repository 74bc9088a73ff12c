package discovery;

/**
 * Marker interface for identifiers
 * 
 */
public interface ID {
}
