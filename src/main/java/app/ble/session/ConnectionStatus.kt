package app.ble.session

/** How far a secure channel is open: NONE before, UNIDIRECTIONAL while the reader authenticates, BIDIRECTIONAL once both sides have. */
enum class ConnectionStatus { NONE, UNIDIRECTIONAL, BIDIRECTIONAL, CLOSED, ERROR }
