package app.storage3

/** What the repositories declare that they throw when the provider fails them. */
class StorageException : IllegalStateException()
