package app.database;

/**
 * Declares no members and holds no state in this package.
 */
public class EmptyHolder
{
}
