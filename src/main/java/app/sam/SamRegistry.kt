package app.sam

/**
 * A registry of SAM-with-receiver resolvers.
 */
interface SamRegistry
