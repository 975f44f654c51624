package de.ka.solutecore.engine.search;

/**
 * Told when the user pauses the engine (setSearching(true) while the 30 minutes of sleep run) and
 * when the engine is woken up again (setEnabled(true)).
 */
public interface SearchResultHandler {

    void setSearching(boolean searching);

    void setEnabled(boolean enabled);
}
