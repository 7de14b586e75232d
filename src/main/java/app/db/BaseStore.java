package app.db;

/**
 * Base of the stores that keep the app's small local state in files of the cache dir.
 */
public abstract class BaseStore {
}
