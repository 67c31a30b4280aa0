package app.ble.session

/** What running a server script on the secure element hands back. */
interface ResultItem
