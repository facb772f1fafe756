package app.database;

/**
 * Its class object is the lock that every read and write of the shared database takes.
 */
public class DatabaseLock
{
}
